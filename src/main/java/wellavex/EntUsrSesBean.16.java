package wellavex;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Each method borrows a connection from manager by pool name ("usr" or "enter") and tenant ID, and
 * hands it back in finally.
 */
public class EntUsrSesBean {

  static Logger log = new Logger();
  DBConnectionManager manager;
  String strCommonIP;
  String strCommonUser;

  public ArrayList<String> getOneStfDetailById(String tenantID,String stfcod){
      ArrayList<String> oneStfDetail=new ArrayList<String>(55);
      Connection conn=null;
      PreparedStatement cs = null;
      String sql="";
      try{
          conn=manager.getConnection("usr",tenantID);
          sql = " select c_stfnum,c_stfnam,c_act,c_dptnum,c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,c_mbl,c_phn,c_add,"
                  + "c_poscod,c_brt,c_entdat,c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,c_wrkageadjyea,c_wrkageadjmth,"
                  + "c_bthage,c_wrksrt,c_ntvplc,c_facnum,c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,"
                  + "c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,"
                  + "c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg from ta_stfcod where c_stfnum = ? ";
          cs = conn.prepareStatement(sql);
          cs.setString(1,stfcod);
          ResultSet rs = cs.executeQuery();
          if(rs.next()){
              // Columns 1 through 53 are exactly the 53 selected, so the column list and this
              // bound must change together. Only the first matching row is read. An unknown staff
              // number gives an empty list.
              for(int i=1;i<54;i++){
                  oneStfDetail.add(Utils.nullToSpace(rs.getString(i)));
              }
          }
          rs.close();
          cs.close();
      }
      catch (Exception ex)
      {
          System.out.println("EntUsrSesBean-->getOneStfDetailById-->sql："+sql);
          log.writeLog("ERROR", "", "", "EntUsrSesBean", "getOneStfDetailById", ex.getMessage());
          throw new EJBException("EntUsrSesBean-->getAllInnerMailAdd-->error2="+ex.getMessage());
      }
      finally
      {
          try
          {
              if (conn != null)
                  manager.freeConnection("usr",conn);
          }
          catch (Exception e)
          {
          }
      }
      return oneStfDetail;
  }


  /**获取所有有效员工电子邮件信息,用于群发邮件时使用
   * 每个邮件地址返回一条(c_stfnum^^^c_stfnam^^^c_eml^^^c_mbl)信息,各条以";"隔开
   * @param tenantID
   * @return
   */
  public String getStfnumEml(String tenantID)
  {
      Connection conn = null;
      DBManipulation1 dbManipulation = null;
      String allMailAdd="";
      String strSql="";
      String stfnum="";
      String stfnam="";
      String eml="";
      String mbl="";
      String[] emls=null;

      try
        {
          conn = manager.getConnection("usr",tenantID);
          strSql = "SELECT c_stfnum,c_stfnam,c_eml,c_mbl FROM ta_stfcod where isnull(c_eml,'')<>'' and isnull(c_stfnam,'')<>'' and c_mrk='Y' ";
          Statement stmt = conn.createStatement();
          ResultSet rs = stmt.executeQuery(strSql);
          while (rs.next())
          {
              stfnum=rs.getString("c_stfnum").toString().trim();
              stfnam=rs.getString("c_stfnam").toString().trim();
              eml=rs.getString("c_eml").toString().trim();
              mbl=rs.getString("c_mbl").toString().trim();
              // c_eml may hold several addresses separated by ";", and each address gets its own
              // entry. Example: staff 001, name Li, "a@x;b@x", mobile 139 gives
              // "001^^^Li^^^a@x^^^139;001^^^Li^^^b@x^^^139".
              emls=eml.split(";");
              for(int i=0;i<emls.length;i++){
                  allMailAdd=allMailAdd+stfnum+"^^^"+stfnam+"^^^"+emls[i].toString()+"^^^"+mbl+";";
              }
          }
          // Drops the trailing ";" left by the last entry.
          if(allMailAdd.length()>0){
              allMailAdd=allMailAdd.substring(0,allMailAdd.length()-1);
          }
      }
      catch (Exception e)
        {
          // Errors are logged and swallowed. The caller then gets the entries built before the
          // failure, which may still end in ";".
          System.out.println("EntUsrSesBean.isStfnumEml()-->" + strSql);
          log.writeLog("ERROR", "", "", "EntUsrSesBean", "sStfnumEml()", e.getMessage());
      }
      finally
      {
          try
          {
              if (conn != null)
                  manager.freeConnection("usr",conn);
          }
          catch (Exception ex)
          {
          }
      }
      return allMailAdd;
}

  /**
   * Returns a flat Vector of repeating groups: department code, department name, then a Vector of
   * that department's staff as consecutive (c_stfnum, c_stfnam, c_eml) triples. A blank tenantID
   * defaults to "DBA".
   */
  public Vector getDptAndStfInfo(String tenantID)
  {
      Connection conn = null;
      String strSql="";
      Vector vct=new Vector();
      Vector vctstf=null;
      String strdptcod="";
      try
        {
          String tmpdptcod="";
          Comparator com=Collator.getInstance(java.util.Locale.CHINA);

          if(tenantID==null || tenantID.equals(""))tenantID="DBA";
          conn = manager.getConnection("usr",tenantID);
          Statement stmt = conn.createStatement();

          // The WHERE conditions on b discard the rows the left join keeps for departments without
          // staff. Only departments with at least one active, named staff member who has an e-mail
          // appear.
          strSql=" SELECT a.c_dptcod, a.c_dptnam, b.c_stfnum, b.c_stfnam, b.c_eml"
            +" FROM ta_dptcod as a "
            +" left join "
            +" ta_stfcod as b on b.c_dptnum = a.c_dptcod"
            +" WHERE b.c_mrk='Y' AND isnull(b.c_stfnam,'')<>'' AND isnull(b.c_eml,'')<>'' AND a.c_mrk='Y' ORDER BY c_dptcod ASC,c_stfnam ASC ";
          ResultSet rs = stmt.executeQuery(strSql);
          vctstf=new Vector();

          while (rs.next())
          {
              tmpdptcod=rs.getString(1).trim();
              // strdptcod starts as "", so the first row always opens a new group.
              if(tmpdptcod.equals(strdptcod)){
                  vctstf.add(rs.getString(3).trim());
                  vctstf.add(rs.getString(4).trim());
                  vctstf.add(rs.getString(5).trim());
              }else{
                  // A department change closes the previous group. Its staff Vector is pushed
                  // before the new code and name, so each staff Vector follows its own
                  // department's header.
                  if(vctstf.size()>0){
                     Vector vctstfn =new Vector();
                     List vvv=new ArrayList();
                     Vector vctstfa=new Vector();
                     if(vctstf.size()>=3){
                         for(int i=0;i<vctstf.size();i=i+3){
                             Vector vctstfna=new Vector();
                             vctstfna.add(vctstf.get(i));
                             vctstfna.add(vctstf.get(i+1));
                             vvv.add(vctstf.get(i+1).toString().trim());
                             vctstfna.add(vctstf.get(i+2));
                             vctstfn.add(vctstfna);
                         }
                         // re-order the department's staff by name in Chinese collation
                         Collections.sort(vvv,com);
                         for(int t=0;t<vvv.size();t++){
                             for(int k=0;k<vctstf.size();k=k+3){
                                 if(vvv.get(t).toString().trim().equals(vctstf.get(k+1).toString().trim())){
                                    vctstfa.add(vctstf.get(k));
                                    vctstfa.add(vctstf.get(k+1));
                                    vctstfa.add(vctstf.get(k+2));
                                 }
                             }                             
                         }                           
                     }

                      vct.add(vctstfa);
                  }
                  vct.add(tmpdptcod);
                  vct.add(rs.getString(2).trim());

                  vctstf=new Vector();
                  vctstf.add(rs.getString(3).trim());
                  vctstf.add(rs.getString(4).trim());
                  vctstf.add(rs.getString(5).trim());

                  strdptcod=tmpdptcod;
              }
          }
          // The last department is appended here in the SQL ORDER BY order, without the collator
          // re-sort applied to the earlier groups.
          if(vctstf.size()>0){
              vct.add(vctstf);
          }

          rs.close();
          stmt.close();

      }
       catch (Exception ex)
       {
           System.out.println("EntUsrSesBean-->getDptAndStfInfo-->strSql："+strSql);
          log.writeLog("ERROR", this.strCommonIP, this.strCommonUser,"EntUsrSesBean", "getDptAndStfInfo", ex.getMessage());
          throw new EJBException(ex.getMessage());
      } finally
      {
          try
          {
              if (conn != null)
                  manager.freeConnection("usr",conn);
          } catch (Exception ex)
          {
              throw new EJBException(ex.getMessage());
          }
      }
      return vct;
  }

  //get all personal email addresses
  public ArrayList<String> getAllPerEml(String tenantID) {
      Connection connUsr = null;
      String sql = null;
      ArrayList<String> alPerEml = new ArrayList<String>();


      try {
          connUsr = manager.getConnection("enter", tenantID);

          sql = "SELECT c_mailadd FROM ts_mailparam WHERE c_type = 'U' ";

          Statement stmt = connUsr.createStatement();
          ResultSet rs = stmt.executeQuery(sql);

          while (rs.next()) {

              // Addresses come back lowercased and trimmed.
              String sysEml = rs.getString(1).toLowerCase().trim();
              alPerEml.add(sysEml);

          }
          rs.close();
          stmt.close();


      } catch (Exception e) {
          // Errors are printed, not thrown, and the list read before the failure is returned.
          e.printStackTrace();
      } finally {
          if(connUsr != null){
            manager.freeConnection("enter", connUsr);
          }
      }
      return alPerEml;

  }

  //按输入字符查询楼盘
  public String getQuickSearchData(String tenantID, String content){
      return this.getQuickSearchData(tenantID, content,"");
  }
  
  public String getQuickSearchData(String tenantID, String content,String language){
      Connection connUsr = null;
      String sql = null;
      StringBuffer strXML = new StringBuffer();

      try{
          // An empty language means Chinese. Any value other than "zh-cn" searches and shows the
          // English name c_enname.
          if(language.equals("")) language="zh-cn";
          connUsr=manager.getConnection("usr",tenantID);
          if(language.equals("zh-cn")) sql = "SELECT c_reginnnum,c_regnam,c_regnum FROM ta_regset WHERE c_regnam like ? order by c_reginnnum ";
          else sql = "SELECT c_reginnnum,c_enname,c_regnum FROM ta_regset WHERE c_enname like ? order by c_reginnnum ";
          PreparedStatement stmt=connUsr.prepareStatement(sql);
          // Matches the input anywhere in the name. The text goes through Utils.replaceFuzzy
          // before the % wildcards are added.
          stmt.setString(1, "%"+ Utils.replaceFuzzy(content)+"%");
          ResultSet rs=stmt.executeQuery();
          

          String c_reginnnum = "";
          String c_regnam = "";
          String c_regnum = "";

          strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
          strXML.append("<root>");
          while (rs.next()){
                c_reginnnum = Utils.nullToSpace(rs.getString("c_reginnnum")).trim();
                if(language.equals("zh-cn")) 
                  c_regnam = Utils.nullToSpace(rs.getString("c_regnam")).trim();
                else
                  c_regnam = Utils.nullToSpace(rs.getString("c_enname")).trim();
                c_regnum = Utils.nullToSpace(rs.getString("c_regnum")).trim();
                // Each item reads "name^show('this','regnum','name','reginnnum')".
                strXML.append("<item>"+c_regnam+"^show('this','"+c_regnum+"','"+c_regnam+"','"+c_reginnnum+"')"+"</item>");
          }

          strXML.append("</root>");
          rs.close();
          stmt.close();
      } catch (Exception e) {
          // On failure the error is only printed, and the XML built so far is returned. It may
          // lack the closing root tag or be empty.
          e.printStackTrace();
      } finally {
          if(connUsr != null){
            manager.freeConnection("usr", connUsr);
          }
      }
      return strXML.toString();

  }

  /**
   * dptcod is a ";"-separated list of department codes. For each code, every type 'D' row in
   * ts_mailparam adds a (department name, address) pair to the flat result. A code with no such
   * row adds nothing, and an unknown code gives an empty name.
   */
  public ArrayList<String> getDptNameEmlOrFax(String tenantID,String dptcod,String type){
    String sql = "";
    String tmpsql = "";
    String tmpdptcod = "";
    String emlorfax = "";
    String tememlorfax = "";
    Connection conn = null;
    Connection conn2 = null;
    ArrayList<String> alstr=new ArrayList<String>();
    try{
            conn = manager.getConnection("usr",tenantID);
            conn2 = manager.getConnection("enter",tenantID);
            String dptnam = "";
            String mailadd="";
            int j = 0;
            StringTokenizer st = new StringTokenizer(dptcod, ";");
            while (st.hasMoreTokens())
            {
                tmpdptcod = st.nextToken();
                // --获取该部门组下的所有部门的邮件地址
                sql = "select c_mailadd from ts_mailparam "+
                " where c_type = 'D' and c_user = ? ";
                PreparedStatement stmt2 = conn2.prepareStatement(sql);
                stmt2.setString(1, tmpdptcod);
                ResultSet rs2 = stmt2.executeQuery();
                while(rs2.next()){
                    dptnam = "";
                    mailadd = rs2.getString("c_mailadd")==null?"":rs2.getString("c_mailadd").trim();
                    // The name comes from the usr database while the addresses come from the enter
                    // database, hence the two connections. The lookup repeats for every address
                    // row of the same department.
                    tmpsql = "select c_dptnam from ta_dptcod "+
                        " where c_dptcod = ? ";
                    PreparedStatement stmt = conn.prepareStatement(tmpsql);
                    stmt.setString(1, tmpdptcod);
                    ResultSet rs = stmt.executeQuery();
                    if(rs.next()){
                        dptnam = rs.getString("c_dptnam")==null?"":rs.getString("c_dptnam").trim();
                    }
                    rs.close();
                    stmt.close();
                    alstr.add(dptnam);
                    alstr.add(mailadd);


                }
                rs2.close();
                stmt2.close();

        }
    } catch (Exception ex){
            log.writeLog("ERROR", this.strCommonIP,this.strCommonUser, "EntUsrSesBean", "getDptEmlOrFax", sql);
            throw new EJBException(ex.getMessage());
    }finally {
        try{
                if (conn2 != null)
                    manager.freeConnection("enter",conn2);
                if (conn != null)
                    manager.freeConnection("usr",conn);
           } catch (Exception ex){
            throw new EJBException(ex.getMessage());
           }
    }
    return alstr;
  }
  
    /**
     * 生成邮件分派用的员工列表(grid XML),只列出有有效账户的员工,
     * 在EMAILDISPENSERANGE选项中的账户被勾选
     * @param tenantID such "DBA"
     * @return strXML
     */
    public StringBuffer getStaffListForEmailDispense(String tenantID)
    {
    	StringBuffer strXML = new StringBuffer("");
        String strSql="";
        String tmpstrSql="";
        String tememlorfax = "";
        Connection conn = null;
        try
        {
            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?> ");
            strXML.append("<root>");
            strXML.append("<setting>");
            strXML.append("<item name=\"systemadmin\">Y</item>");
            strXML.append("</setting>");
    		       strXML.append("<metadata category=\"grid\">");
    		       strXML.append("<rows name=\"grid1\">");
    		       strXML.append("<head>");
    		       strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
    		       strXML.append("<column id=\"usrcode\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">员工代码</column>");
    		       strXML.append("<column id=\"usrid\" hideFlag=\"true\" type=\"ro\" sort=\"str\" width=\"100\">员工账户</column>");
    		       strXML.append("<column id=\"usrnam\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">员工姓名</column>");
    		       strXML.append("<column id=\"dpt\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"170\">所属部门</column>");
    		       strXML.append("<column id=\"view\" hideFlag=\"true\" type=\"imgbtn\" sort=\"str\" width=\"60\">查看详细</column>");
    		       strXML.append("</head>");

                conn = manager.getConnection("usr",tenantID);     
                // The WHERE on sd drops the departments the right join would add without staff, so
                // every row is an active staff member.
                strSql = "SELECT sd.c_stfnum,sd.c_stfnam,sd.c_mrk,dp.c_dptcod,dp.c_dptnam FROM ta_stfcod as sd " +
                		"right join ta_dptcod as dp on sd.c_dptnum= dp.c_dptcod where sd.c_mrk ='Y' order by c_dptnam desc, c_stfnam";
                PreparedStatement ps = conn.prepareStatement(strSql);
                ResultSet rs = ps.executeQuery();
                
                int i=0;
                OptSesEJBBean optSesEJB= null;
	        optSesEJB= new OptSesEJBBean();
	        // EMAILDISPENSERANGE holds ";"-separated user IDs, and staff whose valid account ID is
	        // in it get a ticked checkbox. A blank or missing option leaves every box clear.
	        String saleRanges = optSesEJB.getOptVal(tenantID, "EMAILDISPENSERANGE");
	        String[] sales = null;
	        if(saleRanges != null && !saleRanges.trim().equals("")){
	        	sales = saleRanges.split(";");	        	
	        }
                while (rs.next()){
                	boolean select = false;
                	String stfnum = rs.getString("c_stfnum");
                	// This does one account lookup per staff row, each on its own "enter"
                	// connection.
                	String usrid=getUserIDByStfnumAndValidDate(tenantID,stfnum);
                	if(sales != null && sales.length > 0){
                		for(int k=0;k<sales.length;k++){
                			String sale = sales[k];
                			if(sale != null) sale = sale.trim();
                			if(usrid != null) usrid = usrid.trim();
                			if(usrid != null && usrid.equals(sale)){
                				select = true;
                				break;
                			}
                		}
                		
                	}
                	// Staff without a currently valid account are left out. i advances only for
                	// written rows, so row ids run 0, 1, 2 without gaps.
                	if(usrid == null || usrid.trim().equals("")) continue;
        			// Cells must follow the head column order: chk, usrcode, usrid, usrnam, dpt,
        			// view.
        			strXML.append("<row id=\"" + i + "\">");
        			strXML.append("<cell>" + (select?"1":"0") + "</cell>");
        			strXML.append("<cell>" + stfnum + "</cell>");
        			strXML.append("<cell>" + usrid + "</cell>");
        			strXML.append("<cell>" + rs.getString("c_stfnam") + "</cell>");
                     strXML.append("<cell>" + rs.getString("c_dptnam") + "</cell>");

                    strXML.append("<cell><![CDATA[../image/edit.gif^查看^javascript:doView(\""+ stfnum +"\");^_self]]></cell>");
                    strXML.append("</row>");
                    i++;
                }
                
                rs.close();
                ps.close();
                strXML.append("</rows>");
                strXML.append("</metadata>");
                strXML.append("</root>");
        }
        catch (Exception ex)
        {
            log.writeLog("ERROR", this.strCommonIP,this.strCommonUser, "EntUsrSesBean", "getStaffListForEmailDispense", strSql);
            throw new EJBException(ex.getMessage());
        }
        finally
        {
            try
            {
                if(conn!=null){
                	manager.freeConnection("usr",conn);
                }
            } catch (Exception ex)
            {
                throw new EJBException(ex.getMessage());
            }
        }
        return strXML;
    }
    
    public String getUserIDByStfnumAndValidDate(String tenantID,String stfnum){
    Connection conn = null;
    String strusrid = "";
    String sql = "";
    try
  {
    conn = manager.getConnection("enter",tenantID);

    // A null stfnum throws here and surfaces as EJBException.
    stfnum=stfnum.trim();
    // An account is valid when c_usestalbl is 'A', or when it is 'U' and the current database time
    // is after c_usrstadat and at most c_usrstpdat. Only the first match is used, and no match
    // returns "".
    sql="select c_id from ts_usr where c_stf_id = ? and (c_usestalbl='A' or (c_usestalbl='U' and getDate() > c_usrstadat and getDate() <= c_usrstpdat ))";
    PreparedStatement cs= conn.prepareStatement(sql);
    cs.setString(1,stfnum);
    ResultSet rs = cs.executeQuery();
    if(rs.next()){
        if( rs.getString("c_id")!=null)
            strusrid =rs.getString("c_id").toString().trim();
    }
    rs.close();
    cs.close();
  }
  catch (Exception ex)
  {
      System.out.println("EntUsrSesBean-->getUserIDByStfnumAndValidDate-->sql："+sql);
      log.writeLog("ERROR", "", "", "EntUsrSesBean", "getUserIDByStfnumAndValidDate", ex.getMessage());
      throw new EJBException("EntUsrSesBean-->getUserIDByStfnumAndValidDate-->error1="+ex.getMessage());
  }
  finally
  {
      try
      {
          if (conn != null)
              manager.freeConnection("enter",conn);
      }
      catch (Exception ex)
      {
          throw new EJBException("EntUsrSesBean-->getUserIDByStfnumAndValidDate-->error2="+ex.getMessage());
      }
  }
  return strusrid;
}
    
       
}
