package wellavex;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.UsrPrmSesEJBBean;

import gesman.GesManSesBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class EntUsrSesBean
{

    public void delSomStf(String tenantID, String c_stfnum[])
    {
        UsrPrmSesEJBBean usrPrmSes;
        usrPrmSes = null;
        Connection logConn = null;
        Connection usrConn = null;
        GesManSesBean gesManSes;
        ArrayList alSql;
        String strSql = "";
        gesManSes = null;
        alSql=null;
        try
        {
        	usrPrmSes = new UsrPrmSesEJBBean();
            logConn = manager.getConnection("usr", tenantID);
            usrConn = manager.getConnection("enter", tenantID);
            gesManSes = new GesManSesBean();
                        
            // Each staff number is handled and committed in turn. The first exception stops the
            // loop, and staff numbers already processed stay deleted.
            for(int s=0;s<c_stfnum.length;s++){
    		  	//删除之前修改邮箱集权限
    			Document taDoc = getOneStf(tenantID, c_stfnum[s].trim());
    			Element row = (Element) taDoc.selectSingleNode("ent/row");
    			String c_eml = Utils.nullToSpace(row.element("c_eml").getText());
    			String[] c_emls = c_eml.split(";");
    			if(c_emls.length >0) {
    				gesManSes.delLmtGesEmlSet(tenantID, c_emls);
    			}
            alSql = new ArrayList();
            ArrayList alSql2 = new ArrayList();
            String stfnum = c_stfnum[s].trim();
            // Every statement is bound to the trimmed staff number through its single placeholder.
            strSql="delete from ta_stfcod where c_stfnum=?";
            String strSqlUsr="delete from ts_usr where c_stf_id=?";
            String strSqlUsrGrp="delete from ts_grpusr where c_usr_id=(select c_id from ts_usr where c_stf_id=?)";
            String strSqlmail="delete from ts_mailparam where c_user=(select c_id from ts_usr where c_stf_id=?)";
            String strSqlUserges="delete from tba_usrges where c_stfnum=?";
            //只由该员工负责的记录，设置c_lastdiscarddate
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This update must run before the tba_usrges delete, because its subquery reads
            // tba_usrges to find games linked to this staff member alone; after the delete,
            // nothing would match. For example, G1 linked only to this staff member gets the
            // timestamp, while G2 linked to this member and one other is left alone. Rows with
            // c_gesprop 'S' are never touched.
            String strSqlges="update tba_gescod set  c_lastdiscarddate='"+ sdf.format(new Date()) +"' where c_gesprop!='S' and c_gesnum in (select t1.c_gesnum from tba_usrges t1 join tba_usrges t2 on t1.c_gesnum=t2.c_gesnum where t1.c_gesnum in(select c_gesnum from tba_usrges group by c_gesnum having count(c_gesnum)=1) "
            		                      +"and t1.c_stfnum=?)";
            		                      
            // The order matters: tba_gescod first, then tba_usrges, then ta_stfcod.
            alSql.add(strSqlges);
            alSql.add(strSqlUserges);
            alSql.add(strSql);
            // These two deletes find the user id through ts_usr by c_stf_id, so they must run
            // before the ts_usr delete added last.
            alSql2.add(strSqlUsrGrp);
            alSql2.add(strSqlmail);
            alSql2.add(strSqlUsr);
            // Each connection commits its own list, and the first commits before the second runs.
            // If the second list fails, the ta_* changes stay committed.
            execUpdate(logConn, alSql, stfnum);
            execUpdate(usrConn, alSql2, stfnum);
       
            //删除该员工的diarep权限
            usrPrmSes.delOprPrmFld(tenantID, "diarep", c_stfnum[s].trim(), "");

           }
        }
        catch(Exception ex) { 
            // Exceptions are logged at INFO and not rethrown, so the caller gets no sign that the
            // deletion stopped part way.
            log.writeLog("INFO", strCommonIP, strCommonUser, "EntUsrSesBean", "delSomStf", ex.getMessage());
        }
        finally
        {
            // Both connections are released whether the loop finished or not. A failure while
            // releasing is only printed.
            try
            {
                // Each connection goes back under the same pool name it was taken from.
                if (logConn != null)
                    manager.freeConnection("usr", logConn);
                if (usrConn != null)
                    manager.freeConnection("enter", usrConn);
            }
            catch(Exception ex)
            {
                System.out.println(ex.getMessage());
            }
        }
    }

    /**
     * Builds ent/row with one element per ta_stfcod column, chosen by position in a select *, so
     * the table's column order must match these indexes. Any failure, including no staff row or no
     * ts_usr row, is thrown as EJBException.
     */
    public Document getOneStf(String tenantID,String stfnum)
    {
        Connection logConn;
        String strSql;
        logConn = null;
        Connection usrConn=null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        strSql = "";
        Document doc = DocumentHelper.createDocument();
        try
        {
            logConn = manager.getConnection("usr", tenantID);
            usrConn = manager.getConnection("enter", tenantID);
            //先查员工表，再查部门名称
            strSql = "select * from ta_stfcod where c_stfnum=?";
            // Reads the first 58 columns. Column 3 holds the department code and column 57 the
            // whatsapp value. Columns 54 to 56 are read but not emitted.
            al_Tmp = queryRows(logConn, strSql, 58, stfnum);
            al_Tmp2 = (ArrayList)al_Tmp.get(0);
 
            strSql = "select c_dptnam from ta_dptcod where c_dptcod=?";
            // A missing department gives an empty list, which becomes an empty c_dptnam below.
            al_Tmp = queryRows(logConn, strSql, 1, al_Tmp2.get(3).toString().trim());
            
            //查询员工密码创建时间
            String sqlUsrr = "SELECT c_pwdstadat FROM ts_usr where c_stf_id = ?";
            ArrayList alUsrr = queryRows(usrConn, sqlUsrr, 1, stfnum); 
            
            
            Element root = doc.addElement("ent");
            Element note = root.addElement("row");

            Element c_stfnam = note.addElement("c_stfnam");
            c_stfnam.addText(al_Tmp2.get(1).toString().trim());
            Element c_act = note.addElement("c_act");
            c_act.addText(al_Tmp2.get(2).toString().trim());
            Element c_dptnum = note.addElement("c_dptnum");
            c_dptnum.addText(al_Tmp2.get(3).toString().trim());
            Element c_dut = note.addElement("c_dut");
            c_dut.addText(al_Tmp2.get(4).toString().trim());
            Element c_stfidy = note.addElement("c_stfidy");
            c_stfidy.addText(al_Tmp2.get(5).toString().trim());
            Element c_sex = note.addElement("c_sex");
            c_sex.addText(al_Tmp2.get(6).toString().trim());
            Element c_nat = note.addElement("c_nat");
            c_nat.addText(al_Tmp2.get(7).toString().trim());
            Element c_kng = note.addElement("c_kng");
            c_kng.addText(al_Tmp2.get(8).toString().trim());
            Element c_eml = note.addElement("c_eml");
            c_eml.addText(al_Tmp2.get(9).toString().trim());
            Element c_mbl = note.addElement("c_mbl");
            c_mbl.addText(al_Tmp2.get(10).toString().trim());
            Element c_phn = note.addElement("c_phn");
            c_phn.addText(al_Tmp2.get(11).toString().trim());
            Element c_add = note.addElement("c_add");
            c_add.addText(al_Tmp2.get(12).toString().trim());
            Element c_poscod = note.addElement("c_poscod");
            c_poscod.addText(al_Tmp2.get(13).toString().trim());
            Element c_dptnam = note.addElement("c_dptnam");
            if (al_Tmp!=null && al_Tmp.size() > 0)
            {
                c_dptnam.addText(((ArrayList)al_Tmp.get(0)).get(0).toString().trim());
            } else 
            {
                c_dptnam.addText("");
            }            
            // Keeps the first 10 characters, the yyyy-MM-dd part, so "1990-05-01 00:00:00.0" gives
            // "1990-05-01". A value shorter than 10 characters throws here and fails the whole
            // call.
            String brtDay = al_Tmp2.get(14).toString().trim().substring(0, 10);
            if (brtDay == null)  brtDay = "";
            Element c_brt = note.addElement("c_brt");
            c_brt.addText(brtDay.trim());
            brtDay = al_Tmp2.get(15).toString().trim().substring(0, 10);
            if (brtDay == null)   brtDay = "";
            Element c_entdat = note.addElement("c_entdat");
            c_entdat.addText(brtDay.trim());
            Element c_mrk = note.addElement("c_mrk");
            c_mrk.addText(al_Tmp2.get(16).toString().trim());
            Element c_stfhlpmrk = note.addElement("c_stfhlpmrk");
            c_stfhlpmrk.addText(al_Tmp2.get(17).toString().trim());
            Element c_wrkageyea = note.addElement("c_wrkageyea");

            c_wrkageyea.addText(al_Tmp2.get(18).toString().trim());
            Element c_wrkagemth = note.addElement("c_wrkagemth");
            c_wrkagemth.addText(al_Tmp2.get(19).toString().trim());
            Element c_wrkageadjyea = note.addElement("c_wrkageadjyea");
            c_wrkageadjyea.addText(al_Tmp2.get(20).toString().trim());
            Element c_wrkageadjmth = note.addElement("c_wrkageadjmth");
            c_wrkageadjmth.addText(al_Tmp2.get(21).toString().trim());
            Element c_bthage = note.addElement("c_bthage");
            c_bthage.addText(al_Tmp2.get(22).toString().trim());
            Element c_wrksrt = note.addElement("c_wrksrt");

            c_wrksrt.addText(al_Tmp2.get(23).toString().trim());
            Element c_ntvplc = note.addElement("c_ntvplc");
            c_ntvplc.addText(al_Tmp2.get(24).toString().trim());
            Element c_facnum = note.addElement("c_facnum");
            c_facnum.addText(al_Tmp2.get(25).toString().trim());
            Element c_bwnnum = note.addElement("c_bwnnum");
           
            c_bwnnum.addText(al_Tmp2.get(26).toString().trim());
            Element c_roonum = note.addElement("c_roonum");
            c_roonum.addText(al_Tmp2.get(27).toString().trim());
            Element c_tchttl = note.addElement("c_tchttl");
            
            c_tchttl.addText(al_Tmp2.get(28).toString().trim());
            Element c_mrgsta = note.addElement("c_mrgsta");
           
            c_mrgsta.addText(al_Tmp2.get(29).toString().trim());
            Element c_pic = note.addElement("c_pic");

          
            c_pic.addText(al_Tmp2.get(30).toString().trim());
            Element c_ex1 = note.addElement("c_ex1");
            c_ex1.addText(al_Tmp2.get(31).toString().trim());
            Element c_ex2 = note.addElement("c_ex2");
            c_ex2.addText(al_Tmp2.get(32).toString().trim());
            Element c_ex3 = note.addElement("c_ex3");
            c_ex3.addText(al_Tmp2.get(33).toString().trim());
            Element c_ex4 = note.addElement("c_ex4");            
           
            c_ex4.addText(al_Tmp2.get(34).toString().trim());
            Element c_ex5 = note.addElement("c_ex5");            
           
            c_ex5.addText(al_Tmp2.get(35).toString().trim());
            Element c_ex6 = note.addElement("c_ex6");
            c_ex6.addText(al_Tmp2.get(36).toString().trim());
            Element c_ex7 = note.addElement("c_ex7");
            c_ex7.addText(al_Tmp2.get(37).toString().trim());
            Element c_ex8 = note.addElement("c_ex8");
            c_ex8.addText(al_Tmp2.get(38).toString().trim());
            Element c_ex9 = note.addElement("c_ex9");
            c_ex9.addText(al_Tmp2.get(39).toString().trim());
            Element c_ex10 = note.addElement("c_ex10");
            c_ex10.addText(al_Tmp2.get(40).toString().trim());
            Element c_ex11 = note.addElement("c_ex11");
            c_ex11.addText(al_Tmp2.get(41).toString().trim());
            Element c_ex12 = note.addElement("c_ex12");
            c_ex12.addText(al_Tmp2.get(42).toString().trim());
            Element c_ex13 = note.addElement("c_ex13");
            c_ex13.addText(al_Tmp2.get(43).toString().trim());
            Element c_ex14 = note.addElement("c_ex14");
            c_ex14.addText(al_Tmp2.get(44).toString().trim());
            Element c_ex15 = note.addElement("c_ex15");
           
            c_ex15.addText(al_Tmp2.get(45).toString().trim());
            Element c_ex16 = note.addElement("c_ex16");
            c_ex16.addText(al_Tmp2.get(46).toString().trim());
            Element c_ex17 = note.addElement("c_ex17");
            c_ex17.addText(al_Tmp2.get(47).toString().trim());
            Element c_ex18 = note.addElement("c_ex18");
            c_ex18.addText(al_Tmp2.get(48).toString().trim());
            Element c_ex19 = note.addElement("c_ex19");
            c_ex19.addText(al_Tmp2.get(49).toString().trim());
            Element c_ex20 = note.addElement("c_ex20");
          
            c_ex20.addText(al_Tmp2.get(50).toString().trim());
            Element c_gdyflg = note.addElement("c_gdyflg");
            c_gdyflg.addText(al_Tmp2.get(51).toString().trim());
                        
            Element c_dzyflg = note.addElement("c_dzyflg");
            c_dzyflg.addText(al_Tmp2.get(52).toString().trim());
            
            Element c_stfenam = note.addElement("c_stfenam");
            c_stfenam.addText(al_Tmp2.get(53).toString().trim());
			
			//		whatsapp	
			Element c_whatsapp = note.addElement("c_whatsapp");
			c_whatsapp.addText(al_Tmp2.get(57).toString().trim());
            
            //员工密码创建时间
            Element c_pwdstadat = note.addElement("c_pwdstadat");
            // The first 10 characters of the first ts_usr row are kept. If there is no ts_usr row
            // for the staff number, get(0) throws.
            c_pwdstadat.addText(((ArrayList)alUsrr.get(0)).get(0).toString().substring(0,10).trim());
            
            return doc;
        }
        catch(Exception ex)
        {
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "getOneStf", ex.getMessage());
            throw new EJBException(error);
        }
        finally
        {
            // Each release has its own try, so a failure freeing the first connection does not
            // stop the second from being freed.
            try
            {
                if (logConn != null)
                    manager.freeConnection("usr", logConn);
            }
            catch(Exception ex) { }
            try
            {
                if (usrConn != null)
                    manager.freeConnection("enter", usrConn);
            }
            catch(Exception ex) { }
        }
    }

    /**
     * Binds param to the single placeholder and returns one list per row holding the first cols
     * columns as strings, with SQL null turned into "". No match gives an empty list. The
     * statement and result set are closed even when reading fails.
     */
    private ArrayList queryRows(Connection conn, String sql, int cols, String param) throws Exception
    {
        ArrayList rows = new ArrayList();
        PreparedStatement ps = conn.prepareStatement(sql);
        try
        {
            ps.setString(1, param);
            ResultSet rs = ps.executeQuery();
            try
            {
                while (rs.next())
                {
                    ArrayList row = new ArrayList();
                    for (int i = 1; i <= cols; i++)
                    {
                        String v = rs.getString(i);
                        row.add(v == null ? "" : v);
                    }
                    rows.add(row);
                }
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            ps.close();
        }
        return rows;
    }

    /**
     * Runs every statement in one transaction with the same value bound to the first placeholder,
     * so each statement must take exactly one parameter. On any failure it rolls back and
     * rethrows. The connection's previous auto-commit setting is always restored.
     */
    private void execUpdate(Connection conn, ArrayList sqls, String param) throws Exception
    {
        boolean autoCommit = conn.getAutoCommit();
        conn.setAutoCommit(false);
        try
        {
            for (int i = 0; i < sqls.size(); i++)
            {
                PreparedStatement ps = conn.prepareStatement((String) sqls.get(i));
                try
                {
                    ps.setString(1, param);
                    ps.executeUpdate();
                }
                finally
                {
                    ps.close();
                }
            }
            conn.commit();
        }
        catch (Exception ex)
        {
            // The rollback undoes the statements that already ran in this list, so either all of
            // them commit or none do.
            conn.rollback();
            throw ex;
        }
        finally
        {
            conn.setAutoCommit(autoCommit);
        }
    }

    /**
     * 根据id从ts_usr查询这条记录对应的姓名
     */
	public String getOneStfNam(String tenantID, String userid) {
		Connection connection = null;
		PreparedStatement cs = null;
		ResultSet rs = null;
		String stfnam = "";
		String sql = "";
		try {
			connection = manager.getConnection("enter", tenantID);
			sql = "select * from ts_usr where c_id = ?";
			cs = connection.prepareStatement(sql);
			cs.setString(1, userid);
			rs = cs.executeQuery();
			if (rs.next()) {
				stfnam= rs.getString("c_nam");
			}
    		rs.close();
    		cs.close();
			
			return stfnam;
		} catch (Exception ex) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "getOneStfNam", ex.getMessage());
			return stfnam;
		} finally {
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception e) {
			}
		}
	}

    public void updOneStf(String tenantID, String c_stfnum, String c_stfnam,String c_act, String c_dptnum, String c_dut,
            String c_stfidy,String c_sex,String c_nat,String c_kng, String c_eml, String c_mbl, String c_phn,
            String c_add, String c_poscod, java.sql.Date c_brt, java.sql.Date c_entdat, String c_mrk, String c_stfhlpmrk,String c_wrkageyea,
            String c_wrkagemth,String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage, String c_wrksrt, String c_ntvplc,
            String c_facnum, String c_bwnnum, String c_roonum, String c_tchttl, String c_mrgsta, String c_pic,
            String c_ex1, String c_ex2, String c_ex3, String c_ex4, String c_ex5, String c_ex6, String c_ex7,
            String c_ex8, String c_ex9, String c_ex10,String c_ex11, String c_ex12, String c_ex13, String c_ex14,
            String c_ex15, String c_ex16, String c_ex17, String c_ex18, String c_ex19, String c_ex20, String c_gdyflg,
            String c_dzyflg) {
    	// Passes "" for c_stfenam.
    	updOneStf(tenantID, c_stfnum, c_stfnam, c_act, c_dptnum, c_dut, c_stfidy, c_sex, c_nat, c_kng, c_eml, c_mbl, c_phn, c_add, c_poscod, c_brt, c_entdat,
        		 c_mrk, c_stfhlpmrk, c_wrkageyea, c_wrkagemth, c_wrkageadjyea, c_wrkageadjmth, c_bthage, c_wrksrt, c_ntvplc, c_facnum, c_bwnnum, c_roonum, 
        		 c_tchttl, c_mrgsta, c_pic, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5, c_ex6, c_ex7, c_ex8, c_ex9, c_ex10, c_ex11, c_ex12, c_ex13, c_ex14, c_ex15, 
        		 c_ex16, c_ex17, c_ex18, c_ex19, c_ex20, c_gdyflg, c_dzyflg, "");		
    }

    public void updOneStf(String tenantID, String c_stfnum, String c_stfnam,String c_act, String c_dptnum, String c_dut,
            String c_stfidy,String c_sex,String c_nat,String c_kng, String c_eml, String c_mbl, String c_phn,
            String c_add, String c_poscod, java.sql.Date c_brt, java.sql.Date c_entdat, String c_mrk, String c_stfhlpmrk,String c_wrkageyea,
            String c_wrkagemth,String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage, String c_wrksrt, String c_ntvplc,
            String c_facnum, String c_bwnnum, String c_roonum, String c_tchttl, String c_mrgsta, String c_pic,
            String c_ex1, String c_ex2, String c_ex3, String c_ex4, String c_ex5, String c_ex6, String c_ex7,
            String c_ex8, String c_ex9, String c_ex10,String c_ex11, String c_ex12, String c_ex13, String c_ex14,
            String c_ex15, String c_ex16, String c_ex17, String c_ex18, String c_ex19, String c_ex20, String c_gdyflg,
            String c_dzyflg, String c_stfenam) {
    	// Passes two trailing empty strings for the parameters this overload does not take.
    	updOneStf(tenantID, c_stfnum, c_stfnam, c_act, c_dptnum, c_dut, c_stfidy, c_sex, c_nat, c_kng, c_eml, c_mbl, c_phn, c_add, c_poscod, c_brt, c_entdat,
       		 c_mrk, c_stfhlpmrk, c_wrkageyea, c_wrkagemth, c_wrkageadjyea, c_wrkageadjmth, c_bthage, c_wrksrt, c_ntvplc, c_facnum, c_bwnnum, c_roonum, 
       		 c_tchttl, c_mrgsta, c_pic, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5, c_ex6, c_ex7, c_ex8, c_ex9, c_ex10, c_ex11, c_ex12, c_ex13, c_ex14, c_ex15, 
       		 c_ex16, c_ex17, c_ex18, c_ex19, c_ex20, c_gdyflg, c_dzyflg, c_stfenam, "", "");		
   }
     
    /**
     * Connections taken from this manager must be freed under the same pool name they were
     * obtained with.
     */
    DBConnectionManager manager; 

    static Logger log= new Logger();
    String strCommonIP;
    String strCommonUser;
}
