package wellavex;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;

import enterbean.EntSys;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Department queries on ta_dptcod for one tenant. Results are dom4j documents with root "ent" and
 * one "row" per department.
 */
public class EntUsrSesBean {

	private static final long serialVersionUID = 1L;
	static Logger log = new Logger();
	DBConnectionManager manager;

	// Service parameter
	String strCommonIP;
	String strCommonUser;
	String strCommontenantID;
	String strDbname = "";
	private String tenantID = "";

	/**
	 * Failures are only logged, so manager and strDbname can stay unset after construction.
	 */
	public EntUsrSesBean() {
		try {
			manager = DBConnectionManager.getInstance();
			strCommonIP = "";
			strCommonUser = "";
			strCommontenantID = "";
			strDbname = EntSys.getDbname();
		} catch (Exception e) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "ejbCreate", e.getMessage());
		}
	}

	public EntUsrSesBean(String tenantID) {
		try {
			this.tenantID = tenantID;
			manager = DBConnectionManager.getInstance();
			strCommonIP = "";
			strCommonUser = "";
			strCommontenantID = "";
			strDbname = EntSys.getDbname();
		} catch (Exception e) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "ejbCreate", e.getMessage());
		}
	}

	/**
	 * Only IP and user are kept. They appear only in log entries, and the tenantID argument is not
	 * stored.
	 */
	public void setService(String tenantID, String inIP, String inUser) {
		try {
			strCommonIP = inIP;
			strCommonUser = inUser;
		} catch (Exception e) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "setService", e.getMessage());
		}
	}

	public String checkDptLstByMotDpt(String tenantID, String strNames, String dptnam){

		DBManipulation1 DBManipulation = null;
		String msg = "";

		String[] name = strNames.split(";");
		// The department named dptnam is excluded, so people who already manage it are not
		// reported as conflicts against it.
		String strSql = new StringBuilder().append("SELECT * FROM ta_dptcod where c_dptnam not in('").append(escapeLiteral(dptnam)).append("')").toString();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		try {
			DBManipulation = new DBManipulation1("usr", tenantID);
			al_Tmp = DBManipulation.execSQL(strSql, 9);

			// msg keeps the reference of the "" literal it started with until a match assigns a
			// new string, so this reference check stops all three loops at the first match and
			// only one conflict is ever reported.
			for (int k=0; k < al_Tmp.size() && msg == ""; k++) {
				al_Tmp2 = (ArrayList)al_Tmp.get(k);
				// Column 2 holds a ";"-separated list of names, which is compared after trimming
				// against each name in strNames. Column 1 is the department name used in the
				// message.
				String[] c_dptdir = al_Tmp2.get(2).toString().trim().split(";");
				String c_dptnam = al_Tmp2.get(1).toString().trim();

				for (int i=0; i < name.length && msg == ""; i++) {
					for (int j=0; j < c_dptdir.length && msg == ""; j++) {
						if((name[i].toString().trim()).equals(c_dptdir[j].toString().trim())){
							msg = name[i] + " \u5df2\u7ecf\u662f " + c_dptnam + " \u7684\u7ba1\u7406\u5458\u3002\u672c\u7cfb\u7edf\u4e0d\u652f\u6301\u540c\u4e00\u4eba\u5458\u7ba1\u7406\u591a\u90e8\u95e8\u3002";
						}
					}
				}

			} //for k

		} catch (Exception ex) {
			// Errors are logged and then rethrown as EJBException.
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "check", error);
			throw new EJBException(error);
		} finally {
			try {
				// If opening the connection failed, DBManipulation is null and the resulting
				// exception is swallowed here, so the original error still propagates.
				DBManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
		return msg;
	}

	public Document getDptLstByMotDpt(String tenantID, String motDpt, int pageCount, int pageIndex) {
		DBManipulation1 DBManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		try {
			DBManipulation = new DBManipulation1("usr", tenantID);
			Vector vct = new Vector();
			String strSql = "";
			int count = 0;
			if (motDpt != null && !motDpt.equals("")) {
				motDpt = escapeLiteral(motDpt);
				// Selects only direct children of motDpt: the code starts with motDpt, differs
				// from it, and is exactly 4 characters longer. For example, "0102" yields
				// "01020001" but not "0102000101". char_length of the escaped literal still counts
				// the unescaped length.
				strSql =
					(new StringBuffer()).append("SELECT * FROM ta_dptcod where c_dptcod like '" +
																			motDpt + "%' and " + "c_dptcod<>'" +
																			motDpt +
																			"' and char_length(ltrim(rtrim(c_dptcod)))=" +
																			"char_length('" +
																			motDpt + "')+4").
					toString();
				al_Tmp = DBManipulation.execSQL(strSql, 6);
			} else {
				// Without a parent code, only the top two levels are listed: codes of length 2 or
				// 4.
				strSql =
					"SELECT * FROM ta_dptcod where char_length(ltrim(rtrim(c_dptcod)))in ('2','4') order by c_dptcod";
				al_Tmp = DBManipulation.execSQL(strSql, 6);
			}

			for (int k = 0; k < al_Tmp.size(); k++) {
				al_Tmp2 = (ArrayList) al_Tmp.get(k);
				// Each row is read in steps of 6, matching the width passed to execSQL, and only
				// the first 5 columns are kept. count counts every row before paging, so it is the
				// total and not the page size.
				for (int j = 0; j < al_Tmp2.size(); j += 6) {
					vct.add(al_Tmp2.get(j).toString().trim());
					vct.add(al_Tmp2.get(j+1).toString().trim());
					vct.add(al_Tmp2.get(j+2).toString().trim());
					vct.add(al_Tmp2.get(j+3).toString().trim());
					vct.add(al_Tmp2.get(j+4).toString().trim());
					count += 1;
				}
			}

			org.dom4j.Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");

			for (int i = 0; i < vct.size(); i = i + 5) {
				// Pages are 1-based and pageCount is rows per page. For example, pageCount 10 and
				// pageIndex 2 keep rows 10 to 19. A pageIndex or pageCount of 0 yields no rows,
				// but count is still written.
				if (i/5 < pageCount * (pageIndex - 1) || i/5 >= pageCount * (pageIndex)) {
					continue;
				}
				Element note = root.addElement("row");
				note.addElement("Dptcod").addText(vct.get(i).toString().trim());
				note.addElement("Dptnam").addText(vct.get(i + 1).toString().trim());
				note.addElement("Dptdir").addText(vct.get(i + 2).toString().trim());
				note.addElement("Phn").addText(vct.get(i + 3).toString().trim());
				note.addElement("Mrk").addText(vct.get(i + 4).toString().trim());
			}
			root.addElement("count").addText(String.valueOf(count));

			return doc;
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "getAllDptLst", error);
			throw new EJBException(error);
		} finally {
			try {
				DBManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

	public Document getAllDptLstForSel(String tenantID) {

		DBManipulation1 DBManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		Vector vct = new Vector();

		try {
			DBManipulation = new DBManipulation1("usr", tenantID);
			String strSql = "select * from ta_dptcod order by c_dptcod asc";

			al_Tmp = DBManipulation.execSQL(strSql, 6);

			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList)it.next();
				vct.add(al_Tmp2.get(0).toString().trim());
				vct.add(al_Tmp2.get(1).toString().trim());
			}

			org.dom4j.Document doc = DocumentHelper.createDocument();

			Element root = doc.addElement("ent");

			for (int i = 0; i < vct.size(); i = i + 2) {
				Element note = root.addElement("row");
				note.addElement("dptnum").addText(vct.get(i).toString().trim());
				note.addElement("dptnam").addText(vct.get(i + 1).toString().trim());
			}

			return doc;

		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			log.writeLog("INFO", "", "", "EntUsrSesBean", "getAllDptLstForSel", error);
			throw new EJBException(error);
		} finally {
			try {
				DBManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

  /**
   *
   * @param tenantID String
   * @param c_mrk String "" 全部,"Y":预采购部门,"N":非预采购部门
   * @return Document
   */
  public Document getAllDptLstForSel(String tenantID, String c_mrk) {

    DBManipulation1 DBManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vct = new Vector();
    String strWhere = "";
    // A null or blank value adds no filter. "Y" keeps only 'Y' rows. Any other value keeps rows
    // whose c_mrk is not 'Y'; in SQL, rows with a NULL c_mrk fail both tests and appear only in
    // the unfiltered list.
    if(c_mrk==null||c_mrk.trim().equals(""))
        ;
    else  if(c_mrk.trim().equals("Y"))
        strWhere = " where c_mrk='Y' ";
    else
        strWhere = " where c_mrk<>'Y' ";
    try {
      DBManipulation = new DBManipulation1("usr", tenantID);
      String strSql = new StringBuilder().append("select * from ta_dptcod ").append(strWhere).append(" order by c_dptcod asc").toString();

      al_Tmp = DBManipulation.execSQL(strSql, 6);

      Iterator it = al_Tmp.iterator();
      while (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();
        vct.add(al_Tmp2.get(0).toString().trim());
        vct.add(al_Tmp2.get(1).toString().trim());
      }

      org.dom4j.Document doc = DocumentHelper.createDocument();

      Element root = doc.addElement("ent");

      for (int i = 0; i < vct.size(); i = i + 2) {
        Element note = root.addElement("row");
        note.addElement("dptnum").addText(vct.get(i).toString().trim());
        note.addElement("dptnam").addText(vct.get(i + 1).toString().trim());
      }

      return doc;

    } catch (Exception ex) {
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      log.writeLog("INFO", "", "", "EntUsrSesBean", "getAllDptLstForSel", error);
      throw new EJBException(error);
    } finally {
      try {
        DBManipulation.disConnect();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * 根据部门编号前缀(以;分隔)获取部门列表
   * @param tenantID String
   * @param dptcod String
   * @return Document
   */
  public Document getDptLstByDptcod(String tenantID, String dptcod) {

    DBManipulation1 DBManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vct = new Vector();
    String strSql = "";
    String tmpstrSql = "";

    try {
      DBManipulation = new DBManipulation1("usr", tenantID);
      strSql = "select * from  ta_dptcod  ";
       int j = 0;
      // Empty tokens are skipped and the prefixes are ORed. For example, "01;02" gives where (
      // c_dptcod like '01%' or c_dptcod like '02%' ). If no token remains, there is no where
      // clause and every department is returned. A null dptcod throws and surfaces as
      // EJBException.
      for (StringTokenizer st = new StringTokenizer(dptcod, ";"); st.hasMoreTokens();) {
         String tmpdptnum = escapeLiteral(st.nextToken());
         if ( tmpdptnum.equals(""))continue;
          if( j==0)
          {
               tmpstrSql = tmpstrSql +" c_dptcod like  '"+tmpdptnum+"%' ";
          }
          else
          {
             tmpstrSql = tmpstrSql +" or  c_dptcod like  '"+tmpdptnum+"%' ";
          }
        j++;
      }
      if(!tmpstrSql.equals(""))
       strSql = strSql + " where  ( "+ tmpstrSql +" )";
       strSql = strSql + " order by c_dptcod asc ";
      al_Tmp = DBManipulation.execSQL(strSql, 6);

      Iterator it = al_Tmp.iterator();
      while (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();
        vct.add(al_Tmp2.get(0).toString().trim());
        vct.add(al_Tmp2.get(1).toString().trim());
      }

      org.dom4j.Document doc = DocumentHelper.createDocument();

      Element root = doc.addElement("ent");

      for (int i = 0; i < vct.size(); i = i + 2) {
        Element note = root.addElement("row");
        note.addElement("dptnum").addText(vct.get(i).toString().trim());
        note.addElement("dptnam").addText(vct.get(i + 1).toString().trim());
      }

      return doc;

    } catch (Exception ex) {
      // Logs the SQL built so far rather than the exception, then rethrows with the exception
      // message.
      log.writeLog("INFO", "", "", "EntUsrSesBean", "getDptLstByDptcod", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        DBManipulation.disConnect();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * 根据用户id获取用户对应部门列表
   *
   * @param tenantID String
   * @param dptcod String
   * @param usr_id String
   * @return Document
   */
  public Document getDptLstByDptcod(String tenantID, String dptcod, String usr_id) {

    DBManipulation1 DBManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vct = new Vector();
    String strSql = "";
    String tmpstrSql = "";
    String strWhere = "";

    OptSesEJBBean optSesEJB = new OptSesEJBBean();
    UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
    // 分级
    HashMap hmDptcod = new HashMap();
    ArrayList alDptcod = new ArrayList();
    try {
      DBManipulation = new DBManipulation1("usr", tenantID);
      strSql = "select * from  ta_dptcod  ";
      // 条件
      strSql += "where 1=1 ";
      // 管理部门
      String stfnam = "";
      List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID)); //获取所有用户
      if (!"".equals(usr_id))
      {
          // User entries come in groups of 4, with id at offset 0 and name at offset 1. If usr_id
          // is empty or not found, stfnam stays "".
          for (int i = 0; i < usrLst1.size(); i += 4) //usr_id不是空
          {
              String usrId = (String) usrLst1.get(i + 0);
              if (!usrId.equals(usr_id))
                  continue;
              else
              {
                  stfnam = (String) usrLst1.get(i + 1);
                  stfnam = stfnam.trim();
                  break;
              }
          }
      }
      // 是否为系统管理员
      String sysflag = "N";
      // The entries come in groups of 3 with the id first. There is no break, so the whole list is
      // scanned and any match makes the user a system admin, who gets every department.
      Vector vg = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
	     "systemadmin",
	     new Character('U'));
	 for (int h = 0; h < vg.size(); h++) {
	   if (h % 3 != 0)
	     continue;
	   if (!(vg.get(h).toString().trim()).equals(usr_id))
	     continue;
	   sysflag = "Y";
	 }

      String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
       // Only mode "M" loads managed departments. In any other mode alDptcod stays empty, so a
       // non-admin gets the in('') filter below and sees only a department whose code is empty.
       if (dptadminfalg.equals("M") )
      {
          hmDptcod = this.getDptmanager( tenantID,  stfnam);
          alDptcod = (ArrayList)hmDptcod.get("Record");
      }// 管理部门
      // 非系统管理员只取其管理的部门
      if (sysflag.equals("N")) {
        if (alDptcod.size() > 0) {
          String pdcods = "";
          for (int i = 0; i < alDptcod.size(); i++) {
            ArrayList ac = (ArrayList) alDptcod.get(i);
            String pdCode = escapeLiteral(ac.get(0).toString().trim());
            pdcods = pdcods + "'" + pdCode + "',";
          }
          if (pdcods.length() > 0) {
            // Drops the trailing comma left by the loop.
            pdcods = pdcods.substring(0, pdcods.length() - 1);
            strWhere = strWhere + " and c_dptcod in(" + pdcods + ") ";
          }
        } else {
          strWhere = strWhere + " and c_dptcod in('') ";
        }
      }
      strSql = strSql + strWhere;
      strSql = strSql + " order by c_dptcod asc ";

      al_Tmp = DBManipulation.execSQL(strSql, 6);

      Iterator it = al_Tmp.iterator();
      while (it.hasNext()) {
          al_Tmp2 = (ArrayList) it.next();
          vct.add(al_Tmp2.get(0).toString().trim());
          vct.add(al_Tmp2.get(1).toString().trim());
      }

      org.dom4j.Document doc = DocumentHelper.createDocument();

      Element root = doc.addElement("ent");

      for (int i = 0; i < vct.size(); i = i + 2) {
          Element note = root.addElement("row");
          note.addElement("dptnum").addText(vct.get(i).toString().trim());
          note.addElement("dptnam").addText(vct.get(i + 1).toString().trim());
      }

      return doc;
    } catch (Exception ex) {
      log.writeLog("INFO", "", "", "EntUsrSesBean", "getDptLstByDptcod", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
          DBManipulation.disConnect();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Doubles single quotes so the value can sit inside a '...' SQL literal. A null becomes the text
   * "null".
   */
  private static String escapeLiteral(String value) {
    return String.valueOf(value).replace("'", "''");
  }

}
