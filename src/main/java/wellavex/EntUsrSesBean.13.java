package wellavex;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Mail-folder, group and department/staff lookups for one tenant. Each method takes a connection
 * from manager under a pool name ("enter" or "usr") and frees it to the same name in finally, so
 * the two names must stay paired.
 */
public class EntUsrSesBean {
    static Logger log = new Logger();
	DBConnectionManager manager;
	String strCommonIP, strCommonUser;
	
	
	//删除邮件目录: 1 有子目录, 3 目录下有邮件, 2 已删除, 0 根目录不删
	
	public String delOneMailMagFld(String tenantID, String code, String mailadd, String c_user,String cname) {
		PreparedStatement cs = null;
		Connection connection = null;
		Vector vtr = new Vector();
		ResultSet rs = null;
		String str_return = "";
		try {
			// A null code throws here and ends in the catch, so the result is "".
			if (!code.equals("root")) {
				int int_flg = 0; 
				connection = manager.getConnection("enter",tenantID);
				String sql = "SELECT * FROM ts_mailmag where c_mailadd= ?  and   c_user= ?  order by c_code asc";
				cs = connection.prepareStatement(sql);
				cs.setString(1, mailadd);
				cs.setString(2, c_user);
				rs = cs.executeQuery();
				while (rs.next()) {
			        vtr.add(rs.getString("c_code"));
			        vtr.add(rs.getString("c_name"));
				}
				// vtr holds pairs of c_code and c_name, so the loop steps by 2 and reads only
				// codes.
				for (int i=0; i<vtr.size(); i+=2){
					String c_code = vtr.get(i).toString().trim();
					// A direct child's code is the parent code plus exactly 4 characters: with
					// code "0001", "00010002" is a child, but "000100020003" (a grandchild) is
					// not.
					if ((c_code.length() == code.length() + 4) && (c_code.substring(0, code.length()).equals(code))) {
						int_flg = 1;
					}
				}
				if (int_flg == 1) {
					str_return = "1";
				}
				else {
					// Only mail not flagged deleted (c_delflg != 1) counts as still in the folder.
					sql="select * from ts_mail where c_user = ? and c_mailadd = ? and c_folder = ? and c_delflg != 1 order by c_senddate desc";
					cs = connection.prepareStatement(sql);
					cs.setString(1, c_user);
					cs.setString(2, mailadd);
					cs.setString(3, code);
					rs = cs.executeQuery();
					if (rs.next()) {
						str_return = "3";
					}
					else {
						sql = "delete   FROM ts_mailmag where c_mailadd= ?  and   c_user= ?  and  c_code=? ";
						cs = connection.prepareStatement(sql);		
						// The parameters are set out of order, but each index matches its
						// placeholder: 1 = mailadd, 2 = c_user, 3 = code.
						cs.setString(3, code);
						cs.setString(1, mailadd);
						cs.setString(2, c_user);      
						cs.executeUpdate();
						str_return = "2";
					}
				}
			}
			else {
				str_return = "0";
			}
		}
		catch(Exception e) {
			 // On any failure the error is only logged, and the method returns "", which is none
			 // of the four codes.
			 log.writeLog("ERROR", strCommonIP, strCommonUser,
                "EntUsrSesBean", "delOneMailMagFld", e.getMessage());
		}finally {
			 try {
				 if (rs != null) rs.close();
				 if (cs != null) cs.close();
				 if (connection != null) manager.freeConnection("enter", connection);
			 }catch (Exception e) {
			 }
		} 
		return str_return;
	}
	
	//////////取得文件目录列表///////////
	
	public Vector getfolderMailMagLst(String tenantID, String mailadd, String c_user) {
		    // The result is flat, alternating c_code and c_name, ordered by code.
		    Vector vct = new Vector();
			ResultSet rs = null;
			PreparedStatement cs = null;
			Connection connection = null;
		try {
		    connection = manager.getConnection("enter", tenantID);
			String sql = "SELECT * FROM ts_mailmag where c_mailadd= ?  and   c_user= ?  order by c_code asc";
			cs = connection.prepareStatement(sql);
			cs.setString(1, mailadd);
		    cs.setString(2, c_user);
			rs = cs.executeQuery();
			while (rs.next()) {
			        vct.add(rs.getString("c_code"));
			        vct.add(rs.getString("c_name"));
			}
			return vct;
		}
		catch (Exception ex) {
 			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("INFO", "", 
                "", "EntUsrSesBean", "getfolderMailMagLst", error);
            throw new EJBException(error);
		}
		finally {
		    try {
				if (rs != null) rs.close();
				if (cs != null) cs.close();
			    if (connection != null) manager.freeConnection("enter", connection);
			}
			catch (Exception e) {
				
			}
		}
	  }
	  
	  public Vector getAllGesLev(String tenantID, String stfnum) {
			Vector vct = new Vector();
			ResultSet rs = null;
			PreparedStatement cs = null;
			DBManipulation1 DBManipulation = null;
			Connection connection = null;
			ArrayList al_Tmp = new ArrayList(),al_Tmp2=new ArrayList();
			Vector vtr = new Vector();
			String strSql = "";
			
			try {
				connection = manager.getConnection("enter", tenantID);
				DBManipulation = new DBManipulation1("usr", tenantID);
				String sql=" select* from ts_cdsdtl where c_cdslst_id = ? order by c_cod asc";
				cs = connection.prepareStatement(sql);
				cs.setString(1, "0048");
				rs = cs.executeQuery();
				while (rs.next()) {
					vct.add(rs.getString("c_nam"));
				}
				
				// The result is flat triples of level, c_gesnum and c_gesnam. A level with no
				// matching group still gets one triple with two empty strings, so every level
				// appears.
				for(int i=0;i<vct.size();i++){
					
					String geslev = vct.get(i).toString().trim();
					
					ArrayList params = new ArrayList();
					// A blank stfnum lists all groups of the level. Otherwise only groups linked
					// to that staff member with c_hismrk='Y' are listed.
					if(stfnum.trim().equals("")){
						strSql = "SELECT c_gesnum,c_gesnam FROM tba_gescod  where  c_geslev=? order  by c_gesnam ";
						params.add(geslev);
					}else{
						strSql = "SELECT c_gesnum,c_gesnam FROM tba_gescod  where c_gesnum in (select c_gesnum from tba_usrges where c_stfnum=? and c_hismrk='Y') and  c_geslev=? order  by c_gesnam ";
						params.add(stfnum);
						params.add(geslev);
					}
					
					al_Tmp=execQuery(tenantID, strSql, params, 2);
					if(al_Tmp.size()!=0){
							for(int k=0;k<al_Tmp.size();k++){
								al_Tmp2=(ArrayList)al_Tmp.get(k);
								vtr.add(geslev);
								vtr.add(al_Tmp2.get(0).toString().trim());
								vtr.add(al_Tmp2.get(1).toString().trim());
							}
					}else{
						vtr.add(geslev);
						vtr.add("");
						vtr.add("");
					}
				}
				
			  return vtr;
			} catch (Exception ex) {
				String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
				log.writeLog("INFO", "",
						"", "EntUsrSesBean", "getAllMailMagLst", error);
				throw new EJBException(error);
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (cs != null) {
						cs.close();
					}
					if (connection != null) {
						manager.freeConnection("enter", connection);
					}
					DBManipulation.disConnect();
				} catch (Exception e) {

				}
			}
	}
	/**
	 * 根据部门取所有该部门下用户
	 *   			
	 */

	   public Document getPrtStfAndDpt(String tenantID, String dptnum) {
		String strSql="";
		DBManipulation1 DBManipulation = null;
		Document doc;
		ArrayList al_Tmp=new ArrayList(),al_Tmp2=new ArrayList();
		try {
                        DBManipulation = new DBManipulation1("usr", tenantID);
			strSql = strSql + "select c_stfnum,c_stfnam,'stf'   from ta_stfcod where c_dptnum like ? and c_mrk='Y'";
			ArrayList params = new ArrayList();
			// The trailing % makes this a prefix match, so staff in sub-departments whose codes
			// start with dptnum are included.
			params.add(dptnum + "%");
			al_Tmp=execQuery(tenantID, strSql, params, 3);
			Vector vct=new Vector();
			for(int k=0;k<al_Tmp.size();k++){
				al_Tmp2=(ArrayList)al_Tmp.get(k);
			     // Each row has three columns. The loop's own ++ plus L+=2 moves L by 3, so one
			     // row gives one triple.
			     for(int L=0;L<al_Tmp2.size();L++){
			    	vct.add(al_Tmp2.get(L).toString().trim());
			    	vct.add(al_Tmp2.get(L+1).toString().trim());
			    	vct.add(al_Tmp2.get(L+2).toString().trim());
			    	L+=2;
			     }
			}
			doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");
			// Each row element uses i, i+1 and i+2, and i then moves by 3. The third column is the
			// literal 'stf'.
			for(int i=0;i<vct.size();i++){
			   Element note = root.addElement("row");
		       note.addElement("Stfnum").addText(vct.get(i).toString().trim());
		       note.addElement("Stfnam").addText(vct.get(i+1).toString().trim());
		       note.addElement("state").addText(vct.get(i+2).toString().trim());
		       i+=2;
			}
			return doc;
		} catch (Exception ex) {
			System.out.println("EntUsrSesBean-->getPrtStfAndDpt-->sql：" + strSql);
			String error;
                     error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
                     log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                                    "getPrtStfAndDpt", error);
                     throw new EJBException(error);
		} finally {
			try {
				DBManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}/**
	 * 根据部门及经理取所有该部门下用户
	 *   			
	 */
public Document getPrtStfAndDpt(Map ma){  //Map ma: tenantID;dptnum;usr_id
	// All three keys must be present. A missing key throws on toString and ends as an
	// EJBException.
	String tenantID = ma.get("tenantID").toString();
	String dptnum = ma.get("dptnum").toString();
	String usr_id = ma.get("usr_id").toString();
	String strSql="";
	DBManipulation1 DBManipulation = null;
	Document doc;
	ArrayList al_Tmp=new ArrayList(),al_Tmp2=new ArrayList();
	String strWhere = "";
	ArrayList params = new ArrayList();
	HashMap hmDptcod = new HashMap();
	ArrayList alDptcod = new ArrayList();
	OptSesEJBBean optSesEJB = new OptSesEJBBean();
	UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
	try {
    	DBManipulation = new DBManipulation1("usr", tenantID);
    	//取当前用户中文名称(c_stfnam)
 	    String stfnam = "";
	    List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
    	if (!"".equals(usr_id)){
 	        // The active-user list is flat with 4 entries per user: the id at i and the name at
 	        // i+1.
 	        for (int i=0; i<usrLst1.size(); i=i+4){
 		        if (((String)usrLst1.get(i+0)).equals(usr_id)) {
 		            stfnam = ((String)usrLst1.get(i+1)).trim();
 		            break;
 		        }
   		    }
   		}
    	//判断登陆者是否属于mailadmin管理员
    	String sysflag = "N";
 		Vector vg = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "mailadmin", 'U');
		for (int h = 0; h < vg.size(); h++){
			// vg holds 3 entries per member, with the id at positions divisible by 3.
			if ((h%3==0) && (vg.get(h).toString().trim().equals(usr_id))){
 	   		    sysflag = "Y";
 			    break;
 		    }
 		}
		//判断部门经理管理开关 PURADMINMODE
		String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
		// Managed departments are looked up only when PURADMINMODE is "M". Otherwise alDptcod
		// stays empty.
		if (dptadminfalg.equals("M")) {
		    hmDptcod = getDptmanager(tenantID, stfnam); //所管理的部门
			alDptcod = (ArrayList)hmDptcod.get("Record");
		}
		//非管理员
		if (!sysflag.equals("Y")) {
			if (alDptcod.size()>0) {
				String pdcods = "";
				for (int i=0; i<alDptcod.size(); i++) {
					// The first column of each managed-department row is used as the department
					// code.
					String pdCode = ((ArrayList)alDptcod.get(i)).get(0).toString().trim();
					pdcods += "?,";
					params.add(pdCode);
				}
				if (pdcods.length()>0) {
					pdcods = pdcods.substring(0, pdcods.length() - 1);
					strWhere += " and c_dptnum in(" + pdcods + ") ";
				}
			}
			else {
				// A non-admin with no managed departments is limited to c_dptnum = '', so staff
				// with a real department code are excluded.
				strWhere += " and c_dptnum in('') ";
			}
		}
		strSql = strSql + "select c_stfnum,c_stfnam,'stf'   from ta_stfcod where c_dptnum like ? and c_mrk='Y'" + strWhere;
		// The prefix placeholder comes first in the SQL, so its value goes to index 0, ahead of
		// the IN-list values added above.
		params.add(0, dptnum + "%");
		al_Tmp=execQuery(tenantID, strSql, params, 3);
		Vector vct=new Vector();
		for(int k=0;k<al_Tmp.size();k++){
			al_Tmp2=(ArrayList)al_Tmp.get(k);
		     for(int L=0;L<al_Tmp2.size();L++){
		    	vct.add(al_Tmp2.get(L).toString().trim());
		    	vct.add(al_Tmp2.get(L+1).toString().trim());
		    	vct.add(al_Tmp2.get(L+2).toString().trim());
		    	L+=2;
		     }
		}
		doc = DocumentHelper.createDocument();
		Element root = doc.addElement("ent");
		for(int i=0;i<vct.size();i++){
		   Element note = root.addElement("row");
	       note.addElement("Stfnum").addText(vct.get(i).toString().trim());
	       note.addElement("Stfnam").addText(vct.get(i+1).toString().trim());
	       note.addElement("state").addText(vct.get(i+2).toString().trim());
	       i+=2;
		}
		return doc;
	} catch (Exception ex) {
		System.out.println("EntUsrSesBean-->getPrtStfAndDpt-->sql：" + strSql);
		String error;
         error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
         log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                        "getPrtStfAndDpt", error);
         throw new EJBException(error);
	} finally {
		try {
			DBManipulation.disConnect();
		} catch (Exception e) {
		}
	}
} 
/**
	 * 根据以分号分隔的部门代码取四位代码的部门列表
	 *   			
	 */

	   public Document getPrtStfAndDpt(String tenantID, String dptcod,String ext) {
		String strSql="";
		String tmpstrSql="";
		String error="";
		DBManipulation1 DBManipulation = null;
		Document doc;
		ArrayList al_Tmp=new ArrayList(),al_Tmp2=new ArrayList();
		try {
                        DBManipulation = new DBManipulation1("usr", tenantID);
			strSql ="select c_dptcod,c_dptnam from  ta_dptcod  ";
			ArrayList params = new ArrayList();
			int j=0;
			// Each ';'-separated code becomes an ORed prefix match. With "0101;02", the codes
			// "0101" and any 4-character code starting "02" match.
			StringTokenizer st=new StringTokenizer(dptcod,";");
			while (st.hasMoreTokens()){
				String tmpdptnum=st.nextToken();
				if(!tmpdptnum.equals("")){
					if (j==0)	
					  tmpstrSql=tmpstrSql+" c_dptcod like  ? ";
					else	
					  tmpstrSql=tmpstrSql+" or  c_dptcod like  ? ";
					params.add(tmpdptnum + "%");
					j++;
				}
			}
			
			if (!tmpstrSql.equals("")){			
			    strSql=strSql + " where  ( " + tmpstrSql +" )";
			    strSql=strSql + " and char_length(c_dptcod)=4 order by c_dptcod asc ";
			}
			else{
				// With no codes given, every 4-character department is returned.
				strSql=strSql + " where char_length(c_dptcod)=4 order by c_dptcod asc ";
			}
			System.out.println(strSql);
			al_Tmp=execQuery(tenantID, strSql, params, 2);
			Vector vc=new Vector();
			for(int k=0;k<al_Tmp.size();k++){
				al_Tmp2=(ArrayList)al_Tmp.get(k);
			     // Rows have two columns: the loop's ++ plus L+=1 moves L by 2.
			     for(int L=0;L<al_Tmp2.size();L++){
			    	vc.add(al_Tmp2.get(L).toString().trim());
			    	vc.add(al_Tmp2.get(L+1).toString().trim());
			    	L+=1;
			    	
			     }
			}
			doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");
			for(int i=0;i<vc.size();i++){
			   Element note = root.addElement("row");
		       // Department code and name reuse the Stfnum/Stfnam element names, and state is
		       // "dpt". This gives the same row shape as the staff lists.
		       note.addElement("Stfnum").addText(vc.get(i).toString().trim());
		       note.addElement("Stfnam").addText(vc.get(i+1).toString().trim());
		       note.addElement("state").addText("dpt");
		       i++;
			}
			
			return doc;
		} catch (Exception ex) {
			System.out.println("EntUsrSesBean-->getPrtStfAndDpt-->sql：" + strSql);
			error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                           "getPrtStfAndDpt", error);
            throw new EJBException(error);
		} finally {
			try {
				DBManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 根据用户取其管理的部门代码(分号分隔)
	 *    type=email表示取邮箱管理者,其他表示传真管理者   			
	 */

	   public String getDptAdmbyusr(String tenantID, String c_user,String type) {
		String dptcod="",strSql="",tmpdptcod="";
		DBManipulation1 DBManipulation = null;
		try {
			DBManipulation = new DBManipulation1("usr", tenantID);
			if(type.equals("email")){
		       strSql = "select c_dptcod from ta_dptcod where c_mailadmin like ?";
			}
			else{
		       strSql = "select c_dptcod from ta_dptcod where c_faxadmin like ?";
			}
		       ArrayList params = new ArrayList();
		       // The %...% pattern matches any row whose admin column contains c_user anywhere in
		       // its text.
		       params.add("%" + c_user + "%");
		       ArrayList al=execQuery(tenantID, strSql, params, 1);
		       if(al.size()>0){
		       for (int i=0;i<al.size();i++){
			    ArrayList al2=(ArrayList)al.get(i);
			    if(al2.get(0)==null) tmpdptcod="";
			    else	tmpdptcod=al2.get(0).toString().trim();
			    // Empty codes are dropped. The rest are joined with ';' and the trailing separator
			    // is cut, so no match gives "".
			    if(!tmpdptcod.equals(""))
			      dptcod=dptcod+tmpdptcod+";";
		       }
		       }
		       if(dptcod.length()>=1)
		    	   dptcod=dptcod.substring(0,dptcod.length()-1);
			   return dptcod;
		} catch (Exception ex) {
			log.writeLog("ERROR", strCommonIP, strCommonUser,
			         	"EntUsrSesBean", "getDptAdmbyusr", strSql);
					throw new EJBException(ex.getMessage());
		} finally {
	    	try {
					DBManipulation.disConnect();
					} catch (Exception e) {
					}
	   }
	}
	//根据用户取得其作为Client Manager的部门代码(分号分隔)
	public String getDptCltMag(String tenantID, String c_user) {
		String dptcod = "",strSql="",tmpdptcpd="";
		DBManipulation1 DBManipulation = null;
		try {
			DBManipulation = new DBManipulation1("usr", tenantID);
			c_user = c_user.trim();
			// A blank user returns "" without running a query.
			if (!c_user.equals("")){
			    // The four patterns match c_user as a whole entry of a ';'-separated list: the
			    // only entry, the first, a middle one, or the last.
			    strSql = "select * from ta_dptcod where c_clientmanager = ? or c_clientmanager like ? or c_clientmanager like ? or c_clientmanager like ?";
			    ArrayList params = new ArrayList();
			    params.add(c_user);
			    params.add(c_user + ";%");
			    params.add("%;" + c_user + ";%");
			    params.add("%;" + c_user);
		        ArrayList al = execQuery(tenantID, strSql, params, 10);
		        if(al.size() > 0){
		            for (int i=0; i<al.size(); i++){
			            ArrayList al2 = (ArrayList)al.get(i);
			            if(al2.get(0) == null) tmpdptcpd="";
  			            else tmpdptcpd=al2.get(0).toString().trim();
			            // Unlike getDptAdmbyusr, empty codes are kept here, so the result can
			            // contain empty entries between separators.
			            dptcod = dptcod + tmpdptcpd + ";";
                    }
                }
			    if(dptcod.length() >= 1) dptcod = dptcod.substring(0,dptcod.length()-1);
			}
			return dptcod;
		}
		catch (Exception ex) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "getDptCltMag", strSql);
			throw new EJBException(ex.getMessage());
		}
		finally {
	    	try {
					DBManipulation.disConnect();
			}
			catch (Exception e) {
				// Unlike the other methods, a failure while disconnecting is rethrown here and
				// replaces the method's result.
				throw new EJBException(e.getMessage());
			}
		}
}

	/**
	 * Runs one query on the "usr" pool and returns a list of rows, each a list of column strings.
	 * Params are bound as strings in list order, so their order must match the placeholders. Only
	 * the first cols columns are read (fewer if the query returns fewer), and SQL nulls become "".
	 * The caller handles any exception.
	 */
	private ArrayList execQuery(String tenantID, String sql, List params, int cols) throws Exception {
		ArrayList result = new ArrayList();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = manager.getConnection("usr", tenantID);
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, (String) params.get(i));
			}
			rs = ps.executeQuery();
			int count = Math.min(cols, rs.getMetaData().getColumnCount());
			while (rs.next()) {
				ArrayList row = new ArrayList();
				for (int c = 1; c <= count; c++) {
					String val = rs.getString(c);
					row.add(val == null ? "" : val);
				}
				result.add(row);
			}
			return result;
		} finally {
			try {
				if (rs != null) rs.close();
				if (ps != null) ps.close();
				if (conn != null) manager.freeConnection("usr", conn);
			} catch (Exception e) {
			}
		}
	}
}
