/*
 * Keeps a tenant's organisation data in SQL tables reached through two connection groups, "usr"
 * and "enter": departments in ta_dptcod, staff in ta_stfcod and accounts in ts_usr, regions in
 * ta_regset, mail folders in ts_mailmag, and camera records through stored procedures. Hierarchy
 * lives in the codes themselves: a child code is its parent's code followed by four digits, so
 * children are found by prefix and length, and new codes come from the largest sibling plus one.
 * Many readers flatten rows into a Vector at a fixed stride, then build a dom4j document rooted at
 * "ent" with one "row" per record. Each method opens and frees its own connections, and failures
 * are mostly logged and rethrown as EJBException.
 */
package wellavex;

import com.gexin.rp.sdk.base.uitls.StringUtils;
import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import doclib.DocInfSesBean;
import enterbean.EntSys;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import gesman.GesManSesBean;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.ejb.EJBException;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;

/**
 * Instances carry only the service fields below, and each public method that touches the database
 * opens and frees its own connections, so calls do not depend on one another except through
 * tenantID. The camera methods, getUserStrByMoreDptnum, getStfnum, getStfcode and getStfnam take
 * no tenant argument and read that field, so it must first be set by the one-argument constructor
 * or by setService.
 */
public class EntUsrSesBean {

	private static final long serialVersionUID = 1L;
	/**
	 * One logger shared by every instance. Calls pass, in order, the level, the IP and user kept
	 * by setService, a class label, a method label and the message.
	 */
	static Logger log = new Logger();
	/**
	 * Connection pool fetched in the constructor. Each getConnection(group, tenant) must be
	 * matched by a freeConnection with the same group name, which is why the finally blocks free
	 * "usr" and "enter" connections separately.
	 */
	DBConnectionManager manager;

	// Service parameter
	String strCommonIP;
	String strCommonUser;
	String strCommontenantID;
	String strDbname = "";
	/**
	 * Tenant used by the methods that take no tenant argument. It stays "" after the no-argument
	 * constructor until setService sets it.
	 */
	private String tenantID = "";

	public EntUsrSesBean() {
		// A failure here is only logged, so the object is still created. If getInstance was what
		// threw, manager stays null and later calls that use it fail.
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

	/**
	 * Same as the no-argument constructor, but it also keeps tenantID, which the tenant-less
	 * methods need.
	 */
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
	 * Keeps the tenant, IP and user. IP and user appear only in log entries.
	 */
	public void setService(String tenantID, String inIP, String inUser) {
		try {
			this.tenantID = tenantID;
			strCommonIP = inIP;
			strCommonUser = inUser;
		} catch (Exception e) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "setService", e.getMessage());
		}
	}

	/**
	 * Returns a message when a name in strNames, a ';'-separated list, already appears in the
	 * director list (c_dptdir) of a department other than the one named dptnam, and "" when none
	 * does. Names and list entries are trimmed before comparing, so "a; b" and "a;b" behave alike.
	 * Only the first match found is reported.
	 */
	public String checkDptLstByMotDpt(String tenantID, String strNames, String dptnam){

		DBManipulation1 DBManipulation = null;
		String msg = "";

		// An empty strNames still gives one empty name. That name matches any department whose
		// c_dptdir is empty or has an empty entry between separators.
		String[] name = strNames.split(";");
		// The department being edited is left out by name, so its own directors are not reported
		// as already managing another department.
		String strSql = new StringBuilder().append("SELECT * FROM ta_dptcod where c_dptnam not in('").append(escapeLiteral(dptnam)).append("')").toString();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		try {
			DBManipulation = new DBManipulation1("usr", tenantID);
			al_Tmp = DBManipulation.execSQL(strSql, 9);

			// The loop guards compare msg with == against the literal "". This holds because msg
			// starts as that same literal and changes only on a match, so all three loops end as
			// soon as one match is found.
			for (int k=0; k < al_Tmp.size() && msg == ""; k++) {
				al_Tmp2 = (ArrayList)al_Tmp.get(k);
				// Column 2 of each row holds the ';'-separated director list and column 1 the
				// department name; both are trimmed before use.
				String[] c_dptdir = al_Tmp2.get(2).toString().trim().split(";");
				String c_dptnam = al_Tmp2.get(1).toString().trim();

				for (int i=0; i < name.length && msg == ""; i++) {
					for (int j=0; j < c_dptdir.length && msg == ""; j++) {
						if((name[i].toString().trim()).equals(c_dptdir[j].toString().trim())){
							// The message is built from the matched name as given (untrimmed), the
							// other department's name, and fixed text written with escaped
							// characters.
							msg = name[i] + " \u5df2\u7ecf\u662f " + c_dptnam + " \u7684\u7ba1\u7406\u5458\u3002\u672c\u7cfb\u7edf\u4e0d\u652f\u6301\u540c\u4e00\u4eba\u5458\u7ba1\u7406\u591a\u90e8\u95e8\u3002";
						}
					}
				}

			} //for k

		} catch (Exception ex) {
			// The text from ExceptionHandle is both logged and carried in the EJBException, so the
			// caller sees the same text that was logged.
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "check", error);
			throw new EJBException(error);
		} finally {
			// DBManipulation is null when its constructor threw. The resulting exception here is
			// swallowed, together with any real disconnect failure.
			try {
				DBManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
		return msg;
	}

	/**
	 * Returns one page of departments: the direct children of motDpt, or the top levels when
	 * motDpt is empty. Rows hold Dptcod, Dptnam, Dptdir, Phn and Mrk, and a final count element
	 * gives the number of matches across all pages.
	 */
	public Document getDptLstByMotDpt(String tenantID, String motDpt, int pageCount, int pageIndex) {
		DBManipulation1 DBManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		try {
			DBManipulation = new DBManipulation1("usr", tenantID);
			Vector vct = new Vector();
			String strSql = "";
			int count = 0;
			// null and "" both take the top-level branch. Otherwise quotes in motDpt are doubled
			// before it enters the statement.
			if (motDpt != null && !motDpt.equals("")) {
				motDpt = escapeLiteral(motDpt);
				// A direct child starts with motDpt and is exactly four characters longer; the <>
				// test drops motDpt itself. For motDpt "01", "010002" qualifies while "01" and
				// "0100020001" do not. ltrim and rtrim strip padding stored in the column before
				// its length is measured.
				strSql =
					(new StringBuffer()).append("SELECT * FROM ta_dptcod where c_dptcod like '" +
																			motDpt + "%' and " + "c_dptcod<>'" +
																			motDpt +
																			"' and char_length(ltrim(rtrim(c_dptcod)))=" +
																			"char_length('" +
																			motDpt + "')+4 order by c_dptcod").
					toString();
				al_Tmp = DBManipulation.execSQL(strSql, 6);
			} else {
				// Without a parent, the list holds the codes two or four characters long.
				strSql =
					"SELECT * FROM ta_dptcod where char_length(ltrim(rtrim(c_dptcod)))in ('2','4') order by c_dptcod";
				al_Tmp = DBManipulation.execSQL(strSql, 6);
			}

			for (int k = 0; k < al_Tmp.size(); k++) {
				al_Tmp2 = (ArrayList) al_Tmp.get(k);
				// The inner loop steps by six across one row. A six-value row gives a single pass,
				// so each department adds five values to vct and adds one to count.
				for (int j = 0; j < al_Tmp2.size(); j += 6) {
					vct.add(al_Tmp2.get(j).toString().trim());
					vct.add(al_Tmp2.get(j+1).toString().trim());
					vct.add(al_Tmp2.get(j+2).toString().trim());
					vct.add(al_Tmp2.get(j+3).toString().trim());
					vct.add(al_Tmp2.get(j+4).toString().trim());
					count += 1;
				}
			}

			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");

			// i/5 is the zero-based row number. With pageCount 10 and pageIndex 2, rows 10 to 19
			// are kept and all others skipped; a pageIndex below 1 gives an empty page.
			for (int i = 0; i < vct.size(); i = i + 5) {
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
			// count covers every matched department, not only the page, so a caller can work out
			// how many pages there are.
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

	/**
	 * Returns every department ordered by code as rows of dptnum and dptnam, for selection lists.
	 * Failures are logged at INFO with empty IP and user, then rethrown.
	 */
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
				// Only the first two columns, code and name, are kept. vct holds them as
				// alternating pairs, read two at a time below.
				vct.add(al_Tmp2.get(0).toString().trim());
				vct.add(al_Tmp2.get(1).toString().trim());
			}

			Document doc = DocumentHelper.createDocument();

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
    // A null or blank c_mrk applies no filter, "Y" keeps rows marked Y, and any other value keeps
    // the rest. In SQL a NULL c_mrk fails both the = and the <> test, so such rows appear only
    // when no filter is applied.
    if(c_mrk==null||c_mrk.trim().equals(""))
        ;
    else  if(c_mrk.trim().equals("Y"))
        strWhere = " where c_mrk='Y' ";
    else
        strWhere = " where c_mrk<>'Y' ";
    try {
      DBManipulation = new DBManipulation1("usr", tenantID);
      // strWhere is "" or one of the two fixed clauses above, so no caller text reaches this
      // statement.
      String strSql = new StringBuilder().append("select * from ta_dptcod ").append(strWhere).append(" order by c_dptcod asc").toString();

      al_Tmp = DBManipulation.execSQL(strSql, 6);

      Iterator it = al_Tmp.iterator();
      while (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();
        vct.add(al_Tmp2.get(0).toString().trim());
        vct.add(al_Tmp2.get(1).toString().trim());
      }

      Document doc = DocumentHelper.createDocument();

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

    // Builds one LIKE prefix test per ';'-separated code and joins them with OR; no codes gives
    // every department. For "01;03" the clause is where ( c_dptcod like '01%' or c_dptcod like
    // '03%' ), so descendants at any depth are included.
    try {
      DBManipulation = new DBManipulation1("usr", tenantID);
      strSql = "select * from  ta_dptcod  ";
       int j = 0;
      // j counts accepted tokens, so only the first test goes in without "or". Quotes in each
      // token are doubled by escapeLiteral before it enters the statement.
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

      Document doc = DocumentHelper.createDocument();

      Element root = doc.addElement("ent");

      for (int i = 0; i < vct.size(); i = i + 2) {
        Element note = root.addElement("row");
        note.addElement("dptnum").addText(vct.get(i).toString().trim());
        note.addElement("dptnam").addText(vct.get(i + 1).toString().trim());
      }

      return doc;

    } catch (Exception ex) {
      // On failure the log records the statement built so far rather than the message, which
      // travels in the EJBException. A null dptcod fails in the StringTokenizer before any query
      // runs.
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
    String strWhere = "";

    // The result depends on the caller. usr_id is looked up among active users to get a name;
    // members of the systemadmin group see every department; everyone else sees only the
    // departments that getDptmanager assigns to that name, and only when the PURADMINMODE option
    // is "M".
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
          // getUsrLstActive is read in groups of four: element 0 is compared with usr_id and
          // element 1 gives the name. An empty usr_id skips the search and leaves the name empty.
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
      // The member list comes back flat in groups of three, with an id at every third position
      // starting at 0; the loop tests only those positions, and a match sets sysflag to "Y".
      Vector vg = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
	     "systemadmin",
	     'U');
	 for (int h = 0; h < vg.size(); h++) {
	   if (h % 3 != 0)
	     continue;
	   if (!(vg.get(h).toString().trim()).equals(usr_id))
	     continue;
	   sysflag = "Y";
	 }

      // Outside mode "M", alDptcod stays empty, so a non-admin gets no departments. In mode "M"
      // with an empty name, getDptmanager returns every department.
      String dptadminflag = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
       if ("M".equals(dptadminflag) )
      {
          hmDptcod = this.getDptmanager( tenantID,  stfnam);
          alDptcod = (ArrayList)hmDptcod.get("Record");
      }// 管理部门
      // 非系统管理员只取其管理的部门
      if (sysflag.equals("N")) {
        // Each entry from getDptmanager is a list whose element 0 is a department code. Codes are
        // quote-doubled, quoted and joined with commas, and the trailing comma is cut: codes 01
        // and 0102 give and c_dptcod in('01','0102').
        if (alDptcod.size() > 0) {
          String pdcods = "";
          for (int i = 0; i < alDptcod.size(); i++) {
            ArrayList ac = (ArrayList) alDptcod.get(i);
            String pdCode = escapeLiteral(ac.get(0).toString().trim());
            pdcods = pdcods + "'" + pdCode + "',";
          }
          if (pdcods.length() > 0) {
            pdcods = pdcods.substring(0, pdcods.length() - 1);
            strWhere = strWhere + " and c_dptcod in(" + pdcods + ") ";
          }
        } else {
          // With no managed departments the filter allows only an empty code, which selects no
          // department unless one has an empty code.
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

      Document doc = DocumentHelper.createDocument();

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
   * String.valueOf turns null into the text "null"; single quotes are then doubled, so a'b becomes
   * a''b inside a quoted literal.
   */
  private static String escapeLiteral(String value) {
    return String.valueOf(value).replace("'", "''");
  }



	
	
	/**
	 * Creates a department folder named 新建文件夹N under code str, or at the top level when str is
	 * "root", adds a matching wrksal permission folder, and returns the new code. The code is the
	 * largest sibling code plus one, and N is the largest N among sibling names plus one; both
	 * come from one full read of ta_dptcod.
	 */
	public String addOneDptFld(String tenantID,String str)//传入需要处理的部门编号
	{
		UsrPrmSesEJBBean usrPrmSes = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		DBManipulation1 DBManipulation1 = null;
		String newdptnum = "";
		String newdptnam = "";
		int int_num1=0;
		int int_num2=0;
		
		try {
			usrPrmSes = new UsrPrmSesEJBBean();
			DBManipulation1 = new DBManipulation1("usr",tenantID);
			
			//部门数据表
			String strSql = "select * from ta_dptcod";
			// All departments are read once, and both the root and the child branch below scan
			// this same list.
			al_Tmp = DBManipulation1.execSQL(strSql,6);
						
			//向根目录添加文件夹
			if(str.equals("root")){
			
				//如果有部门
				if(al_Tmp.size() != 0){
					
					//有部门 判断是否新建的文件夹存在
					for(int i=0;i<al_Tmp.size();i++){
						al_Tmp2=(ArrayList)al_Tmp.get(i);
						for(int j=0;j<al_Tmp2.size();j=j+6){
							// A top-level sibling is a code two or four characters long. Only
							// names of the exact form 新建文件夹 followed by digits feed int_num2, so a
							// renamed folder does not affect the numbering.
							if(al_Tmp2.get(j+1).toString().trim().matches("新建文件夹\\d+") && 
							(al_Tmp2.get(j).toString().trim().length() == 4 || al_Tmp2.get(j).toString().trim().length() == 2)){
								// Takes the digits after the five-character prefix.
								if(Integer.parseInt
								(al_Tmp2.get(j + 1).toString().trim().substring(5,al_Tmp2.get(j + 1).toString().trim().length()))>int_num2){
									int_num2=Integer.parseInt(al_Tmp2.get(j + 1).toString().trim().substring(5,al_Tmp2.get(j + 1).toString().trim().length()));
								}
							}
							
							// The test parses column 0 while the assignment reads get(j); with one
							// pass per row these are the same column. Two- and four-character
							// codes share one maximum read as an integer, so "0105" counts as 105.
							if((al_Tmp2.get(j).toString().trim().length() == 4 || 
							 al_Tmp2.get(j).toString().trim().length() == 2) && 
							 Integer.parseInt(al_Tmp2.get(0).toString().trim()) > int_num1){
								int_num1 = Integer.parseInt
								(al_Tmp2.get(j).toString().length() == 4 ? 
								al_Tmp2.get(j).toString().substring(0,4) : 
								al_Tmp2.get(j).toString().substring(0,2));
							}
						}
					}
					
				}else
					newdptnum="01";
				
				// With no departments at all, both counters stay 0, so the result is code "01" and
				// name 新建文件夹1. The "01" set in the else branch is recomputed below to the same
				// value.
				int_num1 = int_num1 + 1;
				int_num2 = int_num2 + 1;
				
				newdptnam="新建文件夹".concat(String.valueOf(int_num2));//文件夹名+递增名
				newdptnum = String.valueOf(int_num1);//部门编号理递增值为部门编号
				
				// Only a one-digit number is padded: 3 becomes "03", while 12 and 105 stay as they
				// are.
				if(newdptnum.length() == 1 )
					newdptnum="0".concat(newdptnum);
				else if(newdptnum.length() == 2 )
					newdptnum=newdptnum.concat("");
				
				// The six values are the code, the name and four empty strings, in the table's
				// column order.
				String strSql_insert = new StringBuffer("insert into ta_dptcod values('").append(sqlText(newdptnum)).append("','").append(sqlText(newdptnam)).append("','','','','')").toString();
										
				DBManipulation1.execUpdate(strSql_insert);
				
				// The new department is mirrored as a wrksal permission folder with the same code
				// and name, so permission data follows the department list.
				usrPrmSes.addOprPrmFld(tenantID,"wrksal",newdptnum,"",newdptnam);
						
			}else{
				//根目录以外的文件夹
	
				
					if(al_Tmp.size() != 0){
						
					//有部门 判断是否新建的文件夹存在
					for(int i=0;i<al_Tmp.size();i++){
						al_Tmp2=(ArrayList)al_Tmp.get(i);
						for(int j=0;j<al_Tmp2.size();j=j+6){
							// A child of str is a code exactly four characters longer that starts
							// with str. For str "01" with children "010001" and "010003", the
							// largest suffix is 3, so the new code is "010004".
							if(al_Tmp2.get(j).toString().trim().length()==str.length() + 4 && 
								al_Tmp2.get(j).toString().trim().substring(0,str.length()).equals(str)){
								
								String strTmp = al_Tmp2.get(j).toString().trim();
								
								if(Integer.parseInt(strTmp.substring(strTmp.length()-4,strTmp.length())) > int_num1){
									int_num1 = Integer.parseInt(strTmp.substring(strTmp.length()-4,strTmp.length()));
								}
								// N is read only from the names of str's direct children, so
								// folder numbering restarts under each parent.
								String str_tmp=al_Tmp2.get(j + 1).toString().trim();
								if(str_tmp.matches("新建文件夹\\d+") && 
								Integer.parseInt(str_tmp.substring(5,str_tmp.length()))>int_num2){
									int_num2=Integer.parseInt(str_tmp.substring(5,str_tmp.length()));
								}
								
							}
						}
					}
					
				}else{
					// The str+"0001" set here is recomputed below to the same value, because both
					// counters start at 0.
					newdptnum = str.concat("0001");
				}
				
				int_num1 = int_num1 + 1;
				int_num2 = int_num2 + 1;
				
				newdptnam="新建文件夹".concat(String.valueOf(int_num2));//文件夹名+递增编号
				newdptnum= String.valueOf(int_num1);//部门编号理递增值为部门编号
				
				// The suffix is padded to four digits: 7 becomes "0007" and 42 becomes "0042".
				// Past 9999 it grows to five digits.
				if(newdptnum.length() == 1 )
					newdptnum="000".concat(newdptnum);
				else if(newdptnum.length() == 2 )
					newdptnum="00".concat(newdptnum);
				else if(newdptnum.length() == 3 )
					newdptnum="0".concat(newdptnum);
				else
					newdptnum=newdptnum.concat("");
				
				// The parent code is put in front, giving str followed by the four-digit suffix.
				newdptnum = new StringBuilder(str).append(newdptnum).toString();
				
				String strSql_insert = new StringBuffer("insert into ta_dptcod values('").append(sqlText(newdptnum)).append("','").append(sqlText(newdptnam)).append("','','','','')").toString();
				
				DBManipulation1.execUpdate(strSql_insert);
				
				usrPrmSes.addOprPrmFld(tenantID,"wrksal",newdptnum,"",newdptnam);
				
			
		  }//if else
		}//try
		catch(Exception ex){
			// Any failure reaches the caller as an EJBException.
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			// Logged at INFO with the service IP and user before the rethrow.
			log.writeLog("INFO",strCommonIP,strCommonUser,"EntUsrSesBean","addOneDptFld",error);
			throw new EJBException(error);
		}finally{
			try{
				DBManipulation1.disConnect();
			}
			catch(Exception ex){
				
			}
		}
		// On the root path the code has two digits or more; on the child path it is str plus four
		// digits.
		return newdptnum; 
	}//addOneDptFld
	
	//deleting a department folder
	public String delOneDptFld(String tenantID,String dptnum)
	{
		// Deletes one department folder and returns a status: "0" for root, "1" when a direct
		// child exists, "3" when staff still belong to it, "2" once deleted, and "" when an error
		// occurs, which is only logged.
		UsrPrmSesEJBBean usrPrmSes = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		DBManipulation1 DBManipulation1 = null;
		DBManipulation1 DBManipulation2 = null;
		String str_return="";
		
		try {
			usrPrmSes = new UsrPrmSesEJBBean();
			
			//判断是不是根目录
			if(!dptnum.equals("root")){

				// int_flg becomes 1 when any code is exactly four characters longer than dptnum
				// and starts with it.
				int int_flg = 0;//是否有子文件夹
				DBManipulation1 = new DBManipulation1("usr",tenantID);
				// Two handles are opened: "usr" for the department and staff tables, "enter" for
				// the mail parameter table.
				DBManipulation2 = new DBManipulation1("enter",tenantID);
				
				//部门数据表
				String strSql = "select * from ta_dptcod";
				al_Tmp = DBManipulation1.execSQL(strSql,6);
				
				//判断是否有子文件夹
					for(int i = 0;i < al_Tmp.size();i ++){
						
						al_Tmp2 = (ArrayList)al_Tmp.get(i);//获取第i条记录
						
						for(int j = 0;j < al_Tmp2.size();j = j + 6){
							
							if(al_Tmp2.get(j).toString().trim().length()==dptnum.length() + 4 && al_Tmp2.get(j).toString().trim().substring(0,dptnum.length()).equals(dptnum))
							
							{
								
								int_flg = 1;//有子文件夹
							}
						}
						
					}
					
					if(int_flg == 1){
					
						str_return = "1";
					}else{
						
						// Only staff whose c_dptnum equals this code count; staff of child
						// departments are covered by the child test above.
						String sql = new StringBuffer("select * from ta_stfcod where c_dptnum='").append(sqlText(dptnum)).append("'").toString();
				
						ArrayList tmp = new ArrayList();
						
						//判断部门文件夹下是否有员工
						tmp = DBManipulation1.execSQL(sql,1);
						
						if(tmp.size() == 0){//删除
						
							// Removal runs in order: the department row, its department-type ("D")
							// sender mail settings in ts_mailparam, then the wrksal permission
							// folder. Each step is a separate call.
							String StrSql_delete = new StringBuffer("delete from ta_dptcod where c_dptcod='").append(sqlText(dptnum)).append("'").toString();
						
							DBManipulation1.execUpdate(StrSql_delete);
							
							String  strsql =  "delete from ts_mailparam where c_user='"+Utils.pasteStr(dptnum)+"' and c_type = 'D' ";
								
							DBManipulation2.execUpdate(strsql);//删除发件邮箱
							
							usrPrmSes.delOprPrmFld(tenantID,"wrksal",dptnum,"");
							
							str_return="2";
						}else//拥有员工
							str_return="3";
					}
					
			}else
				str_return="0";//不能删除根目录
		  
		}catch(Exception ex){
			// The error is logged and swallowed, and the method returns str_return, which is still
			// "" because each status is set only after the step it reports succeeds.
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","delOneDptFld",ex.getMessage());
		}finally{
			
			try{
				// Each handle is freed only if it was created, so the root path, which opens none,
				// frees nothing.
				if(DBManipulation1 != null)
					DBManipulation1.disConnect();
				if(DBManipulation2 != null)
					DBManipulation2.disConnect();
			}
			catch(Exception ex){
				
			}
		}
		return str_return; 
	}
	
	//更新一个部门的信息
	public void updOneDtp(String tenantID,String dptnum,String dptnam,String dptdir,String phn,String mrk){
		// Overwrites name, director list, phone and mark of one department, leaving every other
		// column as it is. A code that matches no row changes nothing.
		DBManipulation1 DBManipulation1 = null;
		try {
			DBManipulation1 = new DBManipulation1("usr",tenantID);
			String strSql = new StringBuffer("update ta_dptcod set c_dptnam = '").append(sqlText(dptnam)).append("', c_dptdir").append('=').append('\'').append(sqlText(dptdir)).append("',c_phn='").append(sqlText(phn)).append("',c_mrk='").append(sqlText(mrk)).append("' where c_dptcod='").append(sqlText(dptnum)).append("'").toString();
			DBManipulation1.execUpdate(strSql);
		}catch(Exception ex){
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","updOneDtp",error);
			throw new EJBException(error);
		}finally{
			try{
				DBManipulation1.disConnect();
			}
			catch(Exception ex){
				
			}
		}
	}
	
	/**
	 * Packs the arguments into the map form. dpthlpmrk is not put in the map, so the help mark
	 * is left as it is.
	 */
	public void updOneDtp(String tenantID,String dptnum,String dptnam,String dptdir,String phn,String mrk,String mailadmin,String faxadmin,String clientmanager,String faxnnum){
		
		HashMap hmpa=new HashMap();
		hmpa.put("tenantID",tenantID);
		hmpa.put("dptnum",dptnum);
		hmpa.put("dptnam",dptnam);
		hmpa.put("dptdir",dptdir);
		hmpa.put("phn",phn);
		hmpa.put("mrk",mrk);
		hmpa.put("mailadmin",mailadmin);
		hmpa.put("faxadmin",faxadmin);
		hmpa.put("clientmanager",clientmanager);
		hmpa.put("faxnnum",faxnnum);
		
		updOneDtp(hmpa);
	}
	
	/**
	 * Updates one department from a map with the keys tenantID, dptnum, dptnam, dptdir, phn, mrk,
	 * mailadmin, faxadmin, clientmanager, faxnnum and an optional dpthlpmrk. When the PURADMINMODE
	 * option is "T", only name, director list, phone, mark and help mark are written; otherwise
	 * the mail admin, fax admin, client manager and fax number are written too.
	 */
	public void updOneDtp(HashMap hmpa){
		
		DBManipulation1 DBManipulation1 = null;
		
		String tenantID= (String)hmpa.get("tenantID");
		String dptnum= (String)hmpa.get("dptnum");
		String dptnam= (String)hmpa.get("dptnam");
		String dptdir= (String)hmpa.get("dptdir");
		String phn= (String)hmpa.get("phn");
		String mrk= (String)hmpa.get("mrk");
		String mailadmin= (String)hmpa.get("mailadmin");
		String faxadmin= (String)hmpa.get("faxadmin");
		String clientmanager= (String)hmpa.get("clientmanager");
		String faxnnum= (String)hmpa.get("faxnnum");
		String dpthlpmrk=(String)hmpa.get("dpthlpmrk");
		// A null dpthlpmrk adds nothing, so the help mark keeps its stored value; "x" adds
		// ,c_dpthlpmrk='x' to the SET list.
		String hlpmrkSet = dpthlpmrk == null ? "" : ",c_dpthlpmrk='" + sqlText(dpthlpmrk) + "'";
		
		String dptadminflag=(String)hmpa.get("dptadminfalg");//flag是存在T  、 为空 更改所有内容
		OptSesEJBBean optSesEJB=null;
		
		try {
			optSesEJB=new OptSesEJBBean();
			DBManipulation1 = new DBManipulation1("usr",tenantID);
			
			// The tenant option decides the branch; a missing option (null) becomes "" and takes
			// the full update.
			dptadminflag= optSesEJB.getOptVal(tenantID,"PURADMINMODE");
			if(dptadminflag==null){dptadminflag="";}
			
			if("T".equals(dptadminflag)){
				String strSql = new StringBuffer("update ta_dptcod set c_dptnam = '").append(sqlText(dptnam)).append("', c_dptdir").append('=').append('\'').append(sqlText(dptdir)).append("',c_phn='").append(sqlText(phn)).append("',c_mrk='").append(sqlText(mrk)).append("'").append(hlpmrkSet).append(" where c_dptcod='").append(sqlText(dptnum)).append("'").toString();
				DBManipulation1.execUpdate(strSql);
				
			}else{
			String strSql ="" ;
			strSql= " update ta_dptcod set c_dptnam = '"+sqlText(dptnam)+"',"+ " c_dptdir"+'=' +'\''+sqlText(dptdir)+"',"+
				    "c_phn='"+sqlText(phn)+"',"+"c_mrk='"+sqlText(mrk)+"'," +			   
				    " c_mailadmin='"+sqlText(mailadmin)+"'," + "c_faxadmin='"+sqlText(faxadmin)+"',"+            
				    "c_clientmanager='"+sqlText(clientmanager)+"',"+ " c_faxnnum='"+sqlText(faxnnum)+"'"+
				    hlpmrkSet+ " where" +  " c_dptcod='"+sqlText(dptnum)+"'" ; 
			DBManipulation1.execUpdate(strSql);
			}
			
			
			
			
		}catch(Exception ex){
			// Failures are not logged here; the message is rethrown as it is.
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				DBManipulation1.disConnect();
			}
			catch(Exception ex){
				
			}
		}
		
	}
	
	/**
	 * Returns one department's details without its code and name: director list, phone, mark, mail
	 * admin, fax admin, client manager, fax number and help mark, read by column positions 2 to 9.
	 * A code with no row makes al.get(0) throw, which reaches the caller as EJBException.
	 */
	public Document getOneDpt(String tenantID,String dptnum)
	{
		DBManipulation1 DBManipulation1 = null;
		try {
			DBManipulation1 = new DBManipulation1("usr",tenantID);

			String strSql = new StringBuffer("select * from ta_dptcod where c_dptcod='").append(sqlText(dptnum)).append("'").toString();

			ArrayList al = DBManipulation1.execSQL(strSql,10);
			ArrayList al2 = (ArrayList)al.get(0);
			
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");
			Element note = root.addElement("row");
			String dptdir = al2.get(2).toString().trim();
			String dptphn = al2.get(3).toString().trim();
			String dptmrk = al2.get(4).toString().trim();
			
			String mailadmin="";//邮箱管理员                                   
			// A Java null and the stored text "null" both become "", here and in the four fields
			// below.
			if(al2.get(6)==null){mailadmin="";}else{
				mailadmin=al2.get(6).toString().trim();
			}
			
			if(mailadmin.equals("null")){mailadmin="";}
			
			String faxadmin="";//传真管理员 
			if(al2.get(7)==null){faxadmin="";}else
			{
				faxadmin=al2.get(7).toString().trim();
			}
			
			if(faxadmin.equals("null")){faxadmin="";}
			
			String clientmanager="";//客户经理      
			if(al2.get(8)==null){clientmanager="";}else{
				clientmanager=al2.get(8).toString().trim();
			}
			
			if(clientmanager.equals("null")){clientmanager="";}
			
			String faxnnum="";//传真号码  
			if(al2.get(9)==null){faxnnum="";}else{
				faxnnum=al2.get(9).toString().trim();
			}
			
			if(faxnnum.equals("null")){faxnnum="";}
			
			String dpthlpmrk="";//部门帮助               
			if(al2.get(5)==null){dpthlpmrk="";}else{
				dpthlpmrk=al2.get(5).toString().trim();
			}
			
			if(dpthlpmrk.equals("null")){dpthlpmrk="";}
			
			note.addElement("dptdir").addText(dptdir);
			note.addElement("dptphn").addText(dptphn);
			note.addElement("dptmrk").addText(dptmrk);
			note.addElement("mailadmin").addText(mailadmin);
			note.addElement("faxadmin").addText(faxadmin);
			note.addElement("clientmanager").addText(clientmanager);
			note.addElement("faxnnum").addText(faxnnum);
			note.addElement("dpthlpmrk").addText(dpthlpmrk);
			return doc;
		}catch(Exception ex){
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getOneDpt",error);
			throw new EJBException(error);
		}finally{
			try{
				DBManipulation1.disConnect();
			}
			catch(Exception ex){
				
			}
		}
	}
	
	
	 /**
	  * Renames one department and its wrksal permission folder and returns the code. "root" is
	  * refused before any connection opens, with an EJBException that is not logged.
	  */
	 public String savOneDptFld(String tenantID,String dptnum,String dptnam)//保存时要更改权限表里的部门编号对应的部门名称
	 {

	  UsrPrmSesEJBBean usrPrmSes = null;
	  DBManipulation1 DBManipulation1=null;

	  //判断是不是根目录
	  if(dptnum.equals("root"))
	  {
		   String error = "请选择要修改的文件夹";
		   throw new EJBException(error);
	  }

	  try {
		   usrPrmSes = new UsrPrmSesEJBBean();
		   DBManipulation1 = new DBManipulation1("usr",tenantID);

		   // Only c_dptnam changes; the director list and other columns stay as they are.
		   String strSql = new StringBuffer("update ta_dptcod set c_dptnam='").append(sqlText(dptnam)).append("' where c_dptcod='").append(sqlText(dptnum)).append("'").toString();
		   DBManipulation1.execUpdate(strSql);

		   usrPrmSes.savOprPrmFld(tenantID,"wrksal",dptnum,dptnam);


		   return dptnum;

		  }catch(Exception ex){
		   String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
		   log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","savOneDptFld",error);
		   throw new EJBException(error);
		  }finally{
		   try{
		    DBManipulation1.disConnect();
		   }
		   catch(Exception ex){
		    
		    // A disconnect failure is only printed and does not affect the return value or an
		    // exception already thrown.
		    System.out.println("=disConnect=="+ex.getMessage());
		   }
	  }

	 }

	
	/**
	 * String.valueOf turns null into "null" before Utils.pasteStr prepares the text. The callers
	 * place the result between single quotes.
	 */
	private static String sqlText(String value){
		return Utils.pasteStr(String.valueOf(value));
	}
	
	/**
	 * Returns the active staff (c_mrk 'Y') of one department ordered by staff number. When the
	 * SELSTFBYSALESFLG option is "Y" or missing, every active member is listed; any other value
	 * also requires c_ex1 'Y'.
	 */
	public Document  getPrtStf (String tenantID,String dptnum){
		
		OptSesEJBBean optSesEJB=null;		
		DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		Document doc=null;
		
		try {

			optSesEJB = new OptSesEJBBean();
			String opt=optSesEJB.getOptVal(tenantID,"SELSTFBYSALESFLG");
			if(opt==null){opt="Y";}
			opt = opt.trim();
			
			String strSql="";
			DBManipulation1 = new DBManipulation1("usr" ,tenantID);
			
			if(opt.equals("Y")){
				strSql = new StringBuilder("select * from ta_stfcod where c_dptnum='")
					.append(sqlText(dptnum)).append("' and c_mrk='Y' order by c_stfnum asc").toString();
				
			}else{
				strSql = new StringBuilder("select * from ta_stfcod where c_dptnum='")
						.append(sqlText(dptnum)).append("' and c_mrk='Y' and c_ex1='Y' ")
						.append("order by c_stfnum asc").toString();
			}
		
			// Rows are read as 35 columns, and eight are kept per staff member: positions 0, 2, 1,
			// 6, 4, 10, 9 and 32, in the order the row elements are written below.
			al_Tmp = DBManipulation1.execSQL(strSql,35);
			
			Vector vct=new Vector();
			
			for(int i=0;i<al_Tmp.size();i ++){
				
				al_Tmp2=(ArrayList)al_Tmp.get(i);
				
				for(int j=0;j<al_Tmp2.size();j=j + 35){
					vct.add(al_Tmp2.get(j).toString().trim());//员工号
					vct.add(al_Tmp2.get(j+2).toString().trim());//员工称谓
					vct.add(al_Tmp2.get(j+1).toString().trim());//员工姓名
					vct.add(al_Tmp2.get(j+6).toString().trim());//员工性别
					vct.add(al_Tmp2.get(j+4).toString().trim());//员工职务
					vct.add(al_Tmp2.get(j+10).toString().trim());//员工手机号码
					vct.add(al_Tmp2.get(j+9).toString().trim());//员工地址
					vct.add(al_Tmp2.get(j+32).toString().trim());//标记
				}
			}	
			
			 doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");			
			
				// vct is walked in steps of eight, one row element per staff member.
				for(int i = 0;i < vct.size();i = i + 8){					
					
					Element note = root.addElement("row");
					
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());//员工号       
					note.addElement("Act").addText(vct.get(i + 1).toString().trim());//员工称谓
					note.addElement("Stfnam").addText(vct.get(i + 2).toString().trim());//员工姓名   
					note.addElement("Sex").addText(vct.get(i + 3).toString().trim());//员工性别    
					
					note.addElement("Dut").addText(vct.get(i + 4).toString().trim());//员工职务 
					note.addElement("Mbl").addText(vct.get(i + 5).toString().trim());//员工手机号码
					note.addElement("Add").addText(vct.get(i + 6).toString().trim());//员工地址	
					note.addElement("GOFlg").addText(vct.get(i+7).toString().trim());//标记
				}
		}catch(Exception ex){		
			
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getPrtStf",error);	
			throw new EJBException(error);
		}finally
		{
			try{
				DBManipulation1.disConnect();
			}
			catch(Exception ex){
				
			}			
		}
		
		return doc;		
	}

 


	/**
	 * Returns one page of a department's staff, active or not, with seven fields each and a total
	 * count. Paging counts members: pageCount 20 and pageIndex 2 shows members 20 to 39, and count
	 * ends as the number of all members.
	 */
	public Document getPrtStf(String tenantID,String dptnum,int pageCount,int pageIndex) {
        DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		String strSql;
		try {
			Vector vct=new Vector();
			DBManipulation1=new DBManipulation1("usr",tenantID);
			// dptnum passes through Utils.specCharInSQL before it is quoted into the statement.
			strSql=new StringBuffer("select * from ta_stfcod where c_dptnum='")
	        .append(Utils.specCharInSQL(dptnum)).append("' order by c_stfnum asc").toString();		  
		    al_Tmp=DBManipulation1.execSQL(strSql,18);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  // Each row is read as 18 columns, and positions 0, 2, 1, 6, 4, 10 and 9 are kept.
			  for(int j=0;j<al_Tmp2.size();j=j+18){   
				   vct.add(al_Tmp2.get(j).toString().trim()); //c_stfnum
				   vct.add(al_Tmp2.get(j+2).toString().trim());
				   vct.add(al_Tmp2.get(j+1).toString().trim());
				   vct.add(al_Tmp2.get(j+6).toString().trim());
				   vct.add(al_Tmp2.get(j+4).toString().trim());
				   vct.add(al_Tmp2.get(j+10).toString().trim()); //c_mbl
				   vct.add(al_Tmp2.get(j+9).toString().trim()); //c_add
			  }
		    }
		    
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			int count=0;
			for (int i = 0; i < vct.size(); i=i+7) {
				// count is the member's position in the full list; both bounds decide whether it
				// falls on the requested page.
				if(count>=pageCount*(pageIndex-1)&&count<pageCount*pageIndex){
				    Element note=root.addElement("row");
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());
					note.addElement("Act").addText(vct.get(i+1).toString().trim());
					note.addElement("Stfnam").addText(vct.get(i+2).toString().trim());
					note.addElement("Sex").addText(vct.get(i+3).toString().trim());
					note.addElement("Dut").addText(vct.get(i+4).toString().trim());
					note.addElement("Mbl").addText(vct.get(i+5).toString().trim());
					note.addElement("Add").addText(vct.get(i+6).toString().trim());
				}
				count++;
			}
			root.addElement("count").addText(String.valueOf(count));
			return doc;			
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getPrtStf", error);
			throw new EJBException(error);
		}
		finally{
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
			
		}
		
	}
	/**
	 * Returns one page of staff with a given mark, joined to their department names, for one
	 * department or for all when dptnum is "root". Staff without a matching department row are
	 * left out by the join. Each row also carries the account id from getUsrinfBystfnum, and count
	 * comes from a separate count query.
	 */
	public Document getPrtStf(String tenantID, String dptnum,String mrk,int pageCount,int pageIndex) {
		DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		String strSql;
		// The cap is the last row of the requested page: pageCount 20 and pageIndex 3 gives 60.
		String rowcount=String.valueOf(pageCount*pageIndex);
		StringBuffer sb = new StringBuffer();
		try {
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			Vector vct=new Vector();
			DBManipulation1=new DBManipulation1("usr",tenantID);
			// set rowcount limits how many rows the server returns for the select, and the
			// trailing set rowcount 0 lifts the limit again on the same connection. Rows before
			// the page are still fetched and skipped below.
			sb.append("set rowcount ")
			   .append(rowcount)
			   .append(" select ")
			   .append(" sd.c_stfnum,sd.c_stfnam,dd.c_dptnam,sd.c_dut,sd.c_sex,sd.c_mbl,sd.c_eml ")
			   .append(" from ta_stfcod as sd,ta_dptcod as dd where 1>0 ");
			if(!dptnum.equals("root")){
				sb.append(" and sd.c_dptnum='")
				.append(Utils.specCharInSQL(dptnum)).append("'");
			}
			sb.append(" and sd.c_mrk='")
			 .append(Utils.specCharInSQL(mrk)).append("' and sd.c_dptnum=dd.c_dptcod order by c_stfnum asc");
			sb.append("  set rowcount 0  ") ;
			strSql=sb.toString();
			
		    al_Tmp=DBManipulation1.execSQL(strSql,7);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+7){   
				   vct.add(al_Tmp2.get(j).toString().trim());     //c_stfnum
				   vct.add(al_Tmp2.get(j+1).toString().trim()); //c_stfnam
				   vct.add(al_Tmp2.get(j+2).toString().trim()); //c_dptnam
				   vct.add(al_Tmp2.get(j+3).toString().trim()); //c_dut
				   vct.add(al_Tmp2.get(j+4).toString().trim()); //c_sex
				   vct.add(al_Tmp2.get(j+5).toString().trim()); //c_mbl
				   vct.add(al_Tmp2.get(j+6).toString().trim()); //c_eml
                   // One lookup per returned row fetches c_id for the staff number. Its value may
                   // be null, which the row writer turns into "".
                   vct.add(usrPrmSesEJB.getUsrinfBystfnum(tenantID,al_Tmp2.get(j).toString().trim()).get("c_id")); 
			  }
		    }
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			int count=0;
			for (int i = 0; i < vct.size(); i=i+8) {
				// Only the lower bound is checked, because the row cap already stops at the page's
				// end. For page 3 of 20, members 40 to 59 are written.
				if(count>=pageCount*(pageIndex-1)){
				    Element note=root.addElement("row");
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());
					note.addElement("Stfnam").addText(vct.get(i+1).toString().trim());
					note.addElement("Dptnam").addText(vct.get(i+2).toString().trim());
					note.addElement("Dut").addText(vct.get(i+3).toString().trim());
					note.addElement("Sex").addText(vct.get(i+4).toString().trim());
					note.addElement("Mbl").addText(vct.get(i+5).toString().trim());
					note.addElement("Add").addText(vct.get(i+6).toString().trim());
					note.addElement("Stfenam").addText(vct.get(i+7)==null?"":vct.get(i+7).toString().trim());
				}
				count++;
			}

		    // The count query repeats the filters without the row cap, so count is the total
		    // across all pages.
		    StringBuffer sb1 = new StringBuffer();
		    sb1.append("select count(c_stfnum)  from ta_stfcod as sd,ta_dptcod as dd where 1>0  ");
			 if(!dptnum.equals("root")){
				sb1.append(" and sd.c_dptnum='")
				.append(Utils.specCharInSQL(dptnum)).append("'");
		   }
		   sb1.append(" and sd.c_mrk='")
			 .append(Utils.specCharInSQL(mrk)).append("' and sd.c_dptnum=dd.c_dptcod ");
			 strSql=sb1.toString();
			al_Tmp=DBManipulation1.execSQL(strSql,1);
			root.addElement("count").addText(((ArrayList)al_Tmp.get(0)).get(0).toString().trim());
			return doc;			
		} catch (Exception ex) {
			// The first statement is printed and logged whatever step failed, and the original
			// message is rethrown.
			System.out.println("error sql="+sb.toString());
			log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getPrtStf", sb.toString());
			throw new EJBException(ex.getMessage());
		}
		finally {
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
		}

	}
	
	
	/**
	 * Returns one page of staff whose help mark, e-mail, number, mobile or name contains hlpmrk,
	 * ignoring case, with department names, account ids and a total count. An empty or null hlpmrk
	 * matches every staff member joined to a department.
	 */
	public Document getPrtStfByHlpmrk(String tenantID, String hlpmrk,int pageCount,int pageIndex) {
		DBManipulation1 DBManipulation1=null;
		String strSql="";
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		String rowcount=String.valueOf(pageCount*pageIndex);
		try {
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			Vector vct=new Vector();
			DBManipulation1=new DBManipulation1("usr",tenantID);
				// hlpmrk is trimmed and passed through Utils.specCharInSQL once; the same text
				// goes into both the page query and the count query below.
				if (hlpmrk==null) hlpmrk="";else hlpmrk=hlpmrk.trim();
				hlpmrk=Utils.specCharInSQL(hlpmrk);
				strSql = new StringBuilder("set rowcount ").append(rowcount)
				  .append("  select s.c_stfnum,s.c_stfnam,d.c_dptnam,s.c_dut,s.c_sex,s.c_mbl,s.c_eml ")
				  .append(" from ta_stfcod as s ,ta_dptcod as d  ")
				  .append(" where (upper(s.c_stfhlpmrk) like upper('%")
				  .append(hlpmrk)
				  .append("%') ")
				  .append(" or  upper(s.c_eml) like upper('%")
				  .append(hlpmrk)
				  .append("%') ")
				  .append(" or  upper(s.c_stfnum) like upper('%")
				  .append(hlpmrk)
				  .append("%') ")
				  .append(" or  upper(s.c_mbl) like upper('%")
				  .append(hlpmrk)
				  .append("%') ")
				  .append(" or  upper(s.c_stfnam) like upper('%")
				  .append(hlpmrk)
				  .append("%')) ") 
				  .append(" and s.c_dptnum=d.c_dptcod order by c_stfnum asc  set rowcount 0 ")
				  .toString();
		    al_Tmp=DBManipulation1.execSQL(strSql,7);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+7){   
				   vct.add(al_Tmp2.get(j).toString().trim());     //c_stfnum
				   vct.add(al_Tmp2.get(j+1).toString().trim()); //c_stfnam
				   vct.add(al_Tmp2.get(j+2).toString().trim()); //c_dptnam
				   vct.add(al_Tmp2.get(j+3).toString().trim()); //c_dut
				   vct.add(al_Tmp2.get(j+4).toString().trim()); //c_sex
				   vct.add(al_Tmp2.get(j+5).toString().trim()); //c_mbl
			       vct.add(al_Tmp2.get(j+6).toString().trim()); //c_eml
				   vct.add(usrPrmSesEJB.getUsrinfBystfnum(tenantID, al_Tmp2.get(j).toString().trim()).get("c_id")); 
			  }
		    }
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			int count=0;
			for (int i = 0; i < vct.size(); i=i+8) {
				// Both bounds are checked here, although the row cap already limits the upper end.
				if(count>=pageCount*(pageIndex-1)&&count<pageCount*pageIndex){
				    Element note=root.addElement("row");
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());
					note.addElement("Stfnam").addText(vct.get(i+1).toString().trim());
					note.addElement("Dptnam").addText(vct.get(i+2).toString().trim());
					note.addElement("Dut").addText(vct.get(i+3).toString().trim());
					note.addElement("Sex").addText(vct.get(i+4).toString().trim());
					note.addElement("Mbl").addText(vct.get(i+5).toString().trim());
					note.addElement("Add").addText(vct.get(i+6).toString().trim());
					note.addElement("Stfenam").addText(vct.get(i+7)==null?"":vct.get(i+7).toString().trim());
				}
				count++;
			}
		    // The count query has the same filters without the cap, so count covers every match.
		    strSql = new StringBuilder()
			  .append("select  count(s.c_stfnum) from ta_stfcod as s ,ta_dptcod as d  ")
			  .append("where (upper(s.c_stfhlpmrk) like upper('%")
			  .append(hlpmrk)
			  .append("%') ")
			  .append(" or  upper(s.c_eml) like upper('%")
			  .append(hlpmrk)
			  .append("%') ")
			  .append(" or  upper(s.c_stfnum) like upper('%")
			  .append(hlpmrk)
			  .append("%') ")
			  .append(" or  upper(s.c_mbl) like upper('%")
			  .append(hlpmrk)
			  .append("%') ")
			  .append(" or  upper(s.c_stfnam) like upper('%")
			  .append(hlpmrk)
			  .append("%')) ")
			  .append(" and s.c_dptnum=d.c_dptcod ")
			  .toString();
			al_Tmp=DBManipulation1.execSQL(strSql,1);
			root.addElement("count").addText(((ArrayList)al_Tmp.get(0)).get(0).toString().trim());
			return doc;
		} catch (Exception ex) {
			System.out.println("error sql="+strSql);
			 // This path does not log; the statement is printed and the message is rethrown with a
			 // method prefix.
			 throw new EJBException("EntUsrSesBean-->getPrtStfByHlpmrk-->error="+ex.getMessage()); 		
		}
		finally {
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * Returns the number and name of every staff member of one department, active or not, ordered
	 * by number, for selection lists.
	 */
	public Document getPrtStfForSel(String tenantID, String dptnum) {
		String strSql;
        DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		try {
			Vector vct=new Vector();
			DBManipulation1=new DBManipulation1("usr",tenantID);
			strSql=new StringBuffer("select * from ta_stfcod where c_dptnum='")
	           .append(Utils.specCharInSQL(dptnum)).append("' order by c_stfnum asc").toString();		  
		    al_Tmp=DBManipulation1.execSQL(strSql,18);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+18){   
				   vct.add(al_Tmp2.get(j).toString().trim()); //c_stfnum
				   vct.add(al_Tmp2.get(j+1).toString().trim()); //c_stfnam
			  }
		    }
		    
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			for (int i = 0; i < vct.size(); i=i+2) {
				    Element note=root.addElement("row");
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());
					note.addElement("Stfnam").addText(vct.get(i+1).toString().trim());
			}
			return doc;			
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getPrtStfForSel", error);
			throw new EJBException(error);
		}
		finally{
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
			
		}
		
	}
	
	/**
	 * Returns every department ordered by code as rows of Dptcod, Dptnam, Dptdir, Phn and Mrk,
	 * with no paging and no count.
	 */
	public Document getAllDptLst(String tenantID) {
		DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		try {
			DBManipulation1=new DBManipulation1("usr",tenantID);
			Vector vct=new Vector();
			String strSql="select * from  ta_dptcod order by c_dptcod asc";
		    al_Tmp=DBManipulation1.execSQL(strSql,6);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+6){   
				   vct.add(al_Tmp2.get(j).toString().trim());     //c_dptcod
				   vct.add(al_Tmp2.get(j+1).toString().trim()); //c_dptnam
				   vct.add(al_Tmp2.get(j+2).toString().trim()); //c_dptdir
				   vct.add(al_Tmp2.get(j+3).toString().trim()); //c_phn
				   vct.add(al_Tmp2.get(j+4).toString().trim()); //c_mrk
			  }
		    }
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			for (int i = 0; i < vct.size(); i=i+5) {
				    Element note=root.addElement("row");
					note.addElement("Dptcod").addText(vct.get(i).toString().trim());
					note.addElement("Dptnam").addText(vct.get(i+1).toString().trim());
					note.addElement("Dptdir").addText(vct.get(i+2).toString().trim());
					note.addElement("Phn").addText(vct.get(i+3).toString().trim());
					note.addElement("Mrk").addText(vct.get(i+4).toString().trim());
			}
			return doc;
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getAllDptLst", error);
			throw new EJBException(error);
		}
		finally{
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
			
		}
		
	}
	
	/**
	 * Paged form of getAllDptLst. The row number is i/5, so pageCount 10 and pageIndex 1 shows
	 * rows 0 to 9, and count is the number of all departments.
	 */
	public Document getAllDptLst(String tenantID,int pageCount,int pageIndex) {
		DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		try {
			DBManipulation1=new DBManipulation1("usr",tenantID);
			Vector vct=new Vector();
			String strSql="select * from  ta_dptcod order by c_dptcod asc";
		    al_Tmp=DBManipulation1.execSQL(strSql,6);
		    int count=0;
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+6){   
				   vct.add(al_Tmp2.get(j).toString().trim());     //c_dptcod
				   vct.add(al_Tmp2.get(j+1).toString().trim()); //c_dptnam
				   vct.add(al_Tmp2.get(j+2).toString().trim()); //c_dptdir
				   vct.add(al_Tmp2.get(j+3).toString().trim()); //c_phn
				   vct.add(al_Tmp2.get(j+4).toString().trim()); //c_mrk
				   count++;
			  }
		    }
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			for (int i = 0; i < vct.size(); i=i+5) {				
				if(i/5>=pageCount*(pageIndex-1)&&i/5<pageCount*pageIndex){
				    Element note=root.addElement("row");
					note.addElement("Dptcod").addText(vct.get(i).toString().trim());
					note.addElement("Dptnam").addText(vct.get(i+1).toString().trim());
					note.addElement("Dptdir").addText(vct.get(i+2).toString().trim());
					note.addElement("Phn").addText(vct.get(i+3).toString().trim());
					note.addElement("Mrk").addText(vct.get(i+4).toString().trim());
				}
			}
			root.addElement("count").addText(String.valueOf(count));
			return doc;
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getAllDptLst", error);
			throw new EJBException(error);
		}
		finally{
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
			
		}
		
	}



    /**
     * Deletes several staff members one after another. For each one, the e-mail addresses leave
     * the limit set; customer links and the staff row go in one "usr" transaction; group
     * memberships, mail settings and the account go in one "enter" transaction; and the diarep
     * permission is removed.
     */
    public void delSomStf(String tenantID, String c_stfnum[])
    {
        UsrPrmSesEJBBean usrPrmSes;
        usrPrmSes = null;
        Connection stfConn = null;
        Connection usrConn = null;
        GesManSesBean gesManSes;
        ArrayList alSql;
        String strSql = "";
        gesManSes = null;
        alSql=null;
        try
        {
        	usrPrmSes = new UsrPrmSesEJBBean();
            stfConn = manager.getConnection("usr", tenantID);
            usrConn = manager.getConnection("enter", tenantID);
            gesManSes = new GesManSesBean();
                        
            // Each staff number is handled and committed in turn. The first exception stops the
            // loop and reaches the caller, and staff numbers already processed stay deleted.
            for(int s=0;s<c_stfnum.length;s++){
    		  	//删除之前修改邮箱集权限
    			Document taDoc = getOneStf(tenantID, c_stfnum[s].trim());
    			// ent/row is where getOneStf puts the staff fields; its c_eml holds ';'-separated
    			// addresses.
    			Element row = (Element) taDoc.selectSingleNode("ent/row");
    			// An empty address still yields one empty element, so delLmtGesEmlSet is called
    			// with one empty string. A value made only of separators yields no elements and
    			// skips the call.
    			String c_eml = Utils.nullToSpace(row.element("c_eml").getText());
    			String[] c_emls = c_eml.split(";");
    			if(c_emls.length >0) {
    				gesManSes.delLmtGesEmlSet(tenantID, c_emls);
    			}
            alSql = new ArrayList();
            ArrayList alSql2 = new ArrayList();
            String stfnum = c_stfnum[s].trim();
            // Every statement takes the staff number as its only parameter, which execUpdate binds
            // at position 1.
            strSql="delete from ta_stfcod where c_stfnum=?";
            String strSqlUsr="delete from ts_usr where c_stf_id=?";
            String strSqlUsrGrp="delete from ts_grpusr where c_usr_id=(select c_id from ts_usr where c_stf_id=?)";
            String strSqlmail="delete from ts_mailparam where c_user=(select c_id from ts_usr where c_stf_id=?)";
            String strSqlUserges="delete from tba_usrges where c_stfnum=?";
            //只由该员工负责的记录，设置c_lastdiscarddate
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This update must run before the tba_usrges delete, because its subquery reads
            // tba_usrges to find customers linked to this staff member alone; after the delete,
            // nothing would match. For example, G1 linked only to this staff member gets the
            // timestamp, while G2 linked to this member and one other is left alone. Rows with
            // c_gesprop 'S' are never touched.
            String strSqlges="update tba_gescod set  c_lastdiscarddate='"+ sdf.format(new Date()) +"' where c_gesprop!='S' and c_gesnum in (select t1.c_gesnum from tba_usrges t1 join tba_usrges t2 on t1.c_gesnum=t2.c_gesnum where t1.c_gesnum in(select c_gesnum from tba_usrges group by c_gesnum having count(c_gesnum)=1) "
            		                      +"and t1.c_stfnum=?)";
            		                      
            alSql.add(strSqlges);
            alSql.add(strSqlUserges);
            alSql.add(strSql);
            // In alSql2 the group and mail deletions find the account through a subquery on ts_usr
            // by c_stf_id, so the ts_usr row must be removed last; in the reverse order both
            // subqueries would find nothing.
            alSql2.add(strSqlUsrGrp);
            alSql2.add(strSqlmail);
            alSql2.add(strSqlUsr);
            // The two lists run as separate transactions on separate connections, so when the
            // second fails the first has already committed.
            execUpdate(stfConn, alSql, stfnum);
            execUpdate(usrConn, alSql2, stfnum);
       
            //删除该员工的diarep权限
            usrPrmSes.delOprPrmFld(tenantID, "diarep", c_stfnum[s].trim(), "");

           }
        }
        catch(Exception ex) { 
            // The failure is logged and rethrown, so the caller learns that the deletion stopped
            // part way.
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("INFO", strCommonIP, strCommonUser, "EntUsrSesBean", "delSomStf", ex.getMessage());
            throw new EJBException(error);
        }
        finally
        {
            try
            {
                // Each connection is returned to the group it came from.
                if (stfConn != null)
                    manager.freeConnection("usr", stfConn);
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
     * the table's column order must match these indexes. Any failure, including no staff row, is
     * thrown as EJBException.
     */
    public Document getOneStf(String tenantID,String stfnum)
    {
        Connection stfConn;
        String strSql;
        stfConn = null;
        Connection usrConn=null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        strSql = "";
        Document doc = DocumentHelper.createDocument();
        try
        {
            // Both groups are needed: the staff and department tables are read under "usr" and the
            // account table under "enter".
            stfConn = manager.getConnection("usr", tenantID);
            usrConn = manager.getConnection("enter", tenantID);
            //先查员工表，再查部门名称
            strSql = "select * from ta_stfcod where c_stfnum=?";
            // Reads 58 columns for the staff number; no row makes get(0) throw, which ends as
            // EJBException. queryRows turns SQL NULL into "", so the toString calls below do not
            // meet null.
            al_Tmp = queryRows(stfConn, strSql, 58, stfnum);
            al_Tmp2 = (ArrayList)al_Tmp.get(0);
 
            strSql = "select c_dptnam from ta_dptcod where c_dptcod=?";
            // Column 3 is the department code. al_Tmp now holds the department-name result, read
            // further down, while al_Tmp2 keeps the staff row.
            al_Tmp = queryRows(stfConn, strSql, 1, al_Tmp2.get(3).toString().trim());
            
            //查询员工密码创建时间
            String sqlUsrr = "SELECT c_pwdstadat FROM ts_usr where c_stf_id = ?";
            // Reads the account's password start date from the first matching ts_usr row.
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
            // An unknown department code leaves c_dptnam empty.
            if (al_Tmp!=null && al_Tmp.size() > 0)
            {
                c_dptnam.addText(((ArrayList)al_Tmp.get(0)).get(0).toString().trim());
            } else 
            {
                c_dptnam.addText("");
            }            
            // Keeps the first 10 characters, the yyyy-MM-dd part, so "1990-05-01 00:00:00.0" gives
            // "1990-05-01". A date that is not set stays empty.
            String brtDay = al_Tmp2.get(14).toString().trim();
            if (brtDay.length() > 10)  brtDay = brtDay.substring(0, 10);
            Element c_brt = note.addElement("c_brt");
            c_brt.addText(brtDay.trim());
            // The entry date gets the same ten-character cut as the birth date.
            brtDay = al_Tmp2.get(15).toString().trim();
            if (brtDay.length() > 10)   brtDay = brtDay.substring(0, 10);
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
			// Positions 54 to 56 are skipped; c_whatsapp is read from position 57.
			c_whatsapp.addText(al_Tmp2.get(57).toString().trim());
            
            //员工密码创建时间
            Element c_pwdstadat = note.addElement("c_pwdstadat");
            // The first 10 characters of the first ts_usr row are kept. A staff member without a
            // ts_usr row gets an empty value.
            c_pwdstadat.addText(alUsrr.isEmpty() ? "" : ((ArrayList)alUsrr.get(0)).get(0).toString().substring(0,10).trim());
            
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
            try
            {
                if (stfConn != null)
                    manager.freeConnection("usr", stfConn);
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
     * Runs a query with one string parameter and returns each row as a list of cols values read by
     * position, with SQL NULL turned into "". The result set and statement are closed even on
     * failure; the connection is left open for the caller.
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
     * Runs each statement on conn with param bound at position 1 and commits them as one unit; any
     * failure rolls all of them back and rethrows. The caller's auto-commit setting is restored in
     * every case. Each statement must take exactly one parameter.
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
            // The rollback undoes every statement in the list, including those that already ran.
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
		// Returns the c_nam of the ts_usr row whose id is userid, or "" when there is none. Errors
		// are logged and the current value, normally "", is returned instead of an exception.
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

    /**
     * Form without c_stfenam; it delegates to the next overload.
     */
    public void updOneStf(String tenantID, String c_stfnum, String c_stfnam,String c_act, String c_dptnum, String c_dut,
            String c_stfidy,String c_sex,String c_nat,String c_kng, String c_eml, String c_mbl, String c_phn,
            String c_add, String c_poscod, java.sql.Date c_brt, java.sql.Date c_entdat, String c_mrk, String c_stfhlpmrk,String c_wrkageyea,
            String c_wrkagemth,String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage, String c_wrksrt, String c_ntvplc,
            String c_facnum, String c_bwnnum, String c_roonum, String c_tchttl, String c_mrgsta, String c_pic,
            String c_ex1, String c_ex2, String c_ex3, String c_ex4, String c_ex5, String c_ex6, String c_ex7,
            String c_ex8, String c_ex9, String c_ex10,String c_ex11, String c_ex12, String c_ex13, String c_ex14,
            String c_ex15, String c_ex16, String c_ex17, String c_ex18, String c_ex19, String c_ex20, String c_gdyflg,
            String c_dzyflg) {
    	// Passes null for c_stfenam, which is then left as it is.
    	updOneStf(tenantID, c_stfnum, c_stfnam, c_act, c_dptnum, c_dut, c_stfidy, c_sex, c_nat, c_kng, c_eml, c_mbl, c_phn, c_add, c_poscod, c_brt, c_entdat,
        		 c_mrk, c_stfhlpmrk, c_wrkageyea, c_wrkagemth, c_wrkageadjyea, c_wrkageadjmth, c_bthage, c_wrksrt, c_ntvplc, c_facnum, c_bwnnum, c_roonum, 
        		 c_tchttl, c_mrgsta, c_pic, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5, c_ex6, c_ex7, c_ex8, c_ex9, c_ex10, c_ex11, c_ex12, c_ex13, c_ex14, c_ex15, 
        		 c_ex16, c_ex17, c_ex18, c_ex19, c_ex20, c_gdyflg, c_dzyflg, null);		
    }

    /**
     * Form without c_whatsapp and c_pwdstadat; it delegates to the full updOneStf.
     */
    public void updOneStf(String tenantID, String c_stfnum, String c_stfnam,String c_act, String c_dptnum, String c_dut,
            String c_stfidy,String c_sex,String c_nat,String c_kng, String c_eml, String c_mbl, String c_phn,
            String c_add, String c_poscod, java.sql.Date c_brt, java.sql.Date c_entdat, String c_mrk, String c_stfhlpmrk,String c_wrkageyea,
            String c_wrkagemth,String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage, String c_wrksrt, String c_ntvplc,
            String c_facnum, String c_bwnnum, String c_roonum, String c_tchttl, String c_mrgsta, String c_pic,
            String c_ex1, String c_ex2, String c_ex3, String c_ex4, String c_ex5, String c_ex6, String c_ex7,
            String c_ex8, String c_ex9, String c_ex10,String c_ex11, String c_ex12, String c_ex13, String c_ex14,
            String c_ex15, String c_ex16, String c_ex17, String c_ex18, String c_ex19, String c_ex20, String c_gdyflg,
            String c_dzyflg, String c_stfenam) {
    	// Passes null for c_whatsapp and c_pwdstadat, which are then left as they are.
    	updOneStf(tenantID, c_stfnum, c_stfnam, c_act, c_dptnum, c_dut, c_stfidy, c_sex, c_nat, c_kng, c_eml, c_mbl, c_phn, c_add, c_poscod, c_brt, c_entdat,
       		 c_mrk, c_stfhlpmrk, c_wrkageyea, c_wrkagemth, c_wrkageadjyea, c_wrkageadjmth, c_bthage, c_wrksrt, c_ntvplc, c_facnum, c_bwnnum, c_roonum, 
       		 c_tchttl, c_mrgsta, c_pic, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5, c_ex6, c_ex7, c_ex8, c_ex9, c_ex10, c_ex11, c_ex12, c_ex13, c_ex14, c_ex15, 
       		 c_ex16, c_ex17, c_ex18, c_ex19, c_ex20, c_gdyflg, c_dzyflg, c_stfenam, null, null);		
   }
     



 /**
  * Updates one staff member in ta_stfcod and the matching account in ts_usr, refreshes the e-mail
  * limit set and renames the diarep permission entry. When c_mrk is "N" it also records a
  * departure and detaches the member's customers. The member must exist, because getOneStf runs
  * first and throws otherwise.
  */
 public void updOneStf(String tenantID,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,String c_dut,
 String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,String c_mbl,
 String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,String c_mrk,String c_stfhlpmrk,
 String c_wrkageyea,String c_wrkagemth,String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,
 String c_wrksrt,String c_ntvplc,String c_facnum,String c_bwnnum,String c_roonum,
 String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
 String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
 String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg,String c_stfenam,String c_whatsapp,String c_pwdstadat){
   DBManipulation1 dbManipulation1=null;
   DBManipulation1 dbManipulation2=null;
   String strSql=null;
   UsrPrmSesEJBBean usrPrmSes=null;
   SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  try {
  	 usrPrmSes=new UsrPrmSesEJBBean();
     // getOneStf throws for an unknown staff number, which stops the update before anything
     // changes.
     Document doc = getOneStf(tenantID,c_stfnum);
	 Element row_o = (Element)doc.selectSingleNode("ent/row");

	 GesManSesBean gesManSes=null;
	 gesManSes =new GesManSesBean();
	 String originalEml = "";
	 if(row_o.element("c_eml").getText()==null) {
		 originalEml = "" ;
	 }else {
		 originalEml = row_o.element("c_eml").getText().toString().trim();
	 }
	 // The old addresses are removed before the new ones are added, so an address kept across the
	 // update is removed and then added back.
	 if(!originalEml.equals("")) {
		String[] originalEmlArray=originalEml.split(";");
		gesManSes.delLmtGesEmlSet(tenantID,originalEmlArray);
	 }


   		String eml = "";
   		if(c_eml==null) {
			 eml = "";
		 }else {
			 eml = c_eml.toString().trim();
		 }
   		if(!eml.equals("")) {

   			String[] emlArray=eml.split(";");
   			HashMap hm=null;
   			// An address already in the limit set is only printed and skipped; each other address
   			// is added, trimmed.
   			for (int i=0;i<emlArray.length;i++) {
   				hm=gesManSes.getLmtGesEmlSet(tenantID,emlArray[i]);
   				ArrayList al=null;
   				if(hm!=null) {
   					al=(ArrayList)hm.get("Record");
   				}
   				if(al!=null && al.size()>0){
   					System.out.println("此邮件地址["+emlArray[i]+"]已经存在，不能增加");
   				}else {
   					gesManSes.addLmtGesEmlSet(tenantID,emlArray[i].toString().trim());
   				}
   				hm=null;
   			}
   		}
   	     dbManipulation1 = new DBManipulation1("usr",tenantID);

   ArrayList params=new ArrayList();
   // bind appends each value to params and returns "?", so the order of placeholders in the SQL
   // matches the list. These leading columns are always written, so a null stores NULL. Dates
   // become yyyy-mm-dd text through Objects.toString, or NULL.
   strSql = new StringBuffer("update ta_stfcod set c_stfnam=").append(bind(params,c_stfnam)).
   append(",c_dptnum=").append(bind(params,c_dptnum)).append(",c_dut=").append(bind(params,c_dut)).
   append(",c_stfidy=").append(bind(params,c_stfidy)).append(",c_sex=").append(bind(params,c_sex)).
   append(",c_nat=").append(bind(params,c_nat)).append(",c_kng=").append(bind(params,c_kng)).
   append(",c_eml=").append(bind(params,c_eml)).
   append(",c_mbl=").append(bind(params,c_mbl)).append(",c_phn=").
   append(bind(params,c_phn)).append(",c_add=").append(bind(params,c_add)).
   append(",c_poscod=").append(bind(params,c_poscod)).
   append(",c_brt=").append(bind(params,java.util.Objects.toString(c_brt,null))).
   append(",c_entdat=").append(bind(params,java.util.Objects.toString(c_entdat,null))).append(",c_mrk=").append(bind(params,c_mrk)).
   append(",c_stfhlpmrk=").append(bind(params,c_stfhlpmrk)).
   append(",c_act=").append(bind(params,c_act)).toString();
   // Each of these columns changes only when its argument is non-null, so null keeps the stored
   // value and "" clears it.
   if(c_wrkageyea!=null)strSql=strSql+",c_wrkageyea="+bind(params,c_wrkageyea);
   if(c_wrkagemth!=null)strSql=strSql+",c_wrkagemth="+bind(params,c_wrkagemth);
   if(c_wrkageadjyea!=null)strSql=strSql+",c_wrkageadjyea="+bind(params,c_wrkageadjyea);
   if(c_wrkageadjmth!=null)strSql=strSql+",c_wrkageadjmth="+bind(params,c_wrkageadjmth);
   if(c_bthage!=null)strSql=strSql+",c_bthage="+bind(params,c_bthage);
   if(c_wrksrt!=null)strSql=strSql+",c_wrksrt="+bind(params,c_wrksrt);
   if(c_ntvplc!=null)strSql=strSql+",c_ntvplc="+bind(params,c_ntvplc);
   if(c_facnum!=null)strSql=strSql+",c_facnum="+bind(params,c_facnum);
   if(c_bwnnum!=null)strSql=strSql+",c_bwnnum="+bind(params,c_bwnnum);
   if(c_roonum!=null)strSql=strSql+",c_roonum="+bind(params,c_roonum);
   if(c_tchttl!=null)strSql=strSql+",c_tchttl="+bind(params,c_tchttl);
   if(c_mrgsta!=null)strSql=strSql+",c_mrgsta="+bind(params,c_mrgsta);
   if(c_pic!=null)strSql=strSql+",c_pic="+bind(params,c_pic);
   if(c_ex1!=null)strSql=strSql+",c_ex1="+bind(params,c_ex1);
   if(c_ex2!=null)strSql=strSql+",c_ex2="+bind(params,c_ex2);
   if(c_ex3!=null)strSql=strSql+",c_ex3="+bind(params,c_ex3);
   if(c_ex4!=null)strSql=strSql+",c_ex4="+bind(params,c_ex4);
   if(c_ex5!=null)strSql=strSql+",c_ex5="+bind(params,c_ex5);
   if(c_ex6!=null)strSql=strSql+",c_ex6="+bind(params,c_ex6);
   if(c_ex7!=null)strSql=strSql+",c_ex7="+bind(params,c_ex7);
   if(c_ex8!=null)strSql=strSql+",c_ex8="+bind(params,c_ex8);
   if(c_ex9!=null)strSql=strSql+",c_ex9="+bind(params,c_ex9);
   if(c_ex10!=null)strSql=strSql+",c_ex10="+bind(params,c_ex10);
   if(c_ex11!=null)strSql=strSql+",c_ex11="+bind(params,c_ex11);
   if(c_ex12!=null)strSql=strSql+",c_ex12="+bind(params,c_ex12);
   if(c_ex13!=null)strSql=strSql+",c_ex13="+bind(params,c_ex13);
   if(c_ex14!=null)strSql=strSql+",c_ex14="+bind(params,c_ex14);
   if(c_ex15!=null)strSql=strSql+",c_ex15="+bind(params,c_ex15);
   if(c_ex16!=null)strSql=strSql+",c_ex16="+bind(params,c_ex16);
   if(c_ex17!=null)strSql=strSql+",c_ex17="+bind(params,c_ex17);
   if(c_ex18!=null)strSql=strSql+",c_ex18="+bind(params,c_ex18);
   if(c_ex19!=null)strSql=strSql+",c_ex19="+bind(params,c_ex19);
   if(c_ex20!=null)strSql=strSql+",c_ex20="+bind(params,c_ex20);
   if(c_gdyflg!=null)strSql=strSql+",c_gdyflg="+bind(params,c_gdyflg);
   if(c_dzyflg!=null)strSql=strSql+",c_dzyflg="+bind(params,c_dzyflg);
   if(c_stfenam!=null)strSql=strSql+",c_stfenam="+bind(params,c_stfenam);
   if(c_whatsapp!=null)strSql=strSql+",c_whatsapp="+bind(params,c_whatsapp);
   // The staff number is bound last, matching the final placeholder.
   strSql = strSql + " where c_stfnum=" + bind(params,c_stfnum);
   dbManipulation1.execUpdate(strSql,(String[])params.toArray(new String[0]));

               dbManipulation2 = new DBManipulation1("enter",tenantID);
       params=new ArrayList();
       // In ts_usr, c_dptnum, c_mrk, c_stfhlpmrk and c_ex1 to c_ex20 are always written, with a
       // null ex value stored as ""; c_gdyflg, c_dzyflg, c_stfenam and c_pwdstadat change only
       // when non-null. The account is found by c_stf_id.
       strSql="update ts_usr set c_dptnum="+bind(params,c_dptnum)+","+
       " c_mrk="+bind(params,c_mrk)+","+
       " c_stfhlpmrk="+bind(params,c_stfhlpmrk)+","+
       " c_ex1="+bind(params,c_ex1==null?"":c_ex1)+","+
       " c_ex2="+bind(params,c_ex2==null?"":c_ex2)+","+
       " c_ex3="+bind(params,c_ex3==null?"":c_ex3)+","+
       " c_ex4="+bind(params,c_ex4==null?"":c_ex4)+","+
       " c_ex5="+bind(params,c_ex5==null?"":c_ex5)+","+
       " c_ex6="+bind(params,c_ex6==null?"":c_ex6)+","+
       " c_ex7="+bind(params,c_ex7==null?"":c_ex7)+","+
       " c_ex8="+bind(params,c_ex8==null?"":c_ex8)+","+
       " c_ex9="+bind(params,c_ex9==null?"":c_ex9)+","+
       " c_ex10="+bind(params,c_ex10==null?"":c_ex10)+","+
       " c_ex11="+bind(params,c_ex11==null?"":c_ex11)+","+
       " c_ex12="+bind(params,c_ex12==null?"":c_ex12)+","+
       " c_ex13="+bind(params,c_ex13==null?"":c_ex13)+","+
       " c_ex14="+bind(params,c_ex14==null?"":c_ex14)+","+
       " c_ex15="+bind(params,c_ex15==null?"":c_ex15)+","+
       " c_ex16="+bind(params,c_ex16==null?"":c_ex16)+","+
       " c_ex17="+bind(params,c_ex17==null?"":c_ex17)+","+
       " c_ex18="+bind(params,c_ex18==null?"":c_ex18)+","+
       " c_ex19="+bind(params,c_ex19==null?"":c_ex19)+","+
       " c_ex20="+bind(params,c_ex20==null?"":c_ex20)+
       (c_gdyflg==null?"":" ,c_gdyflg="+bind(params,c_gdyflg))+
       (c_dzyflg==null?"":" ,c_dzyflg="+bind(params,c_dzyflg))+
       (c_stfenam==null?"":" ,c_stfenam="+bind(params,c_stfenam))+
       (c_pwdstadat==null?"":" ,c_pwdstadat="+bind(params,c_pwdstadat))+
       " where c_stf_id="+bind(params,c_stfnum);
       dbManipulation2.execUpdate(strSql,(String[])params.toArray(new String[0]));

       // Keeps the diarep permission entry's name in step with c_stfnam.
       usrPrmSes.savOprPrmFld(tenantID,"diarep",c_stfnum,c_stfnam);
       Timestamp ts = new Timestamp(System.currentTimeMillis());
       // The first ten characters of a Timestamp string are the yyyy-mm-dd date, the form
       // addOneStfAwy expects.
       String  awydat = ts.toString().substring(0,10);

       // A mark of "N" records a departure row, whose method also writes c_mrk 'N', and then
       // detaches the member's customers.
       if(c_mrk!=null&&c_mrk.equals("N")) {
			ArrayList al=new ArrayList();

			addOneStfAwy(tenantID,c_stfnum, c_stfnam,awydat,"","",null,null,null,null,null,null,null,null,null,null);

			//删除 留言提醒供料员
			String strSql2=new StringBuffer("delete from tba_usrges where c_stfnum=?").toString();
	        //加唯一供料家庭辞退时间，辞退的工号
	        String strSql3=new StringBuffer("update tba_gescod set ").append(" c_lastdiscarddate='").append(dateFormat.format(new Date())).append("',c_laststfnums=?").append(" where c_gesprop!='S' and c_gesnum in (select t1.c_gesnum from tba_usrges t1 join tba_usrges t2 on t1.c_gesnum=t2.c_gesnum where t1.c_gesnum in(select c_gesnum from tba_usrges group by c_gesnum having count(c_gesnum)=1) ").append("and t1.c_stfnum=?)").toString();
            // Each entry holds a statement followed by its parameter values in placeholder order.
            // The discard-date update comes first because its subquery finds, through tba_usrges,
            // the customers linked only to this member, and the delete that follows removes those
            // links; it also writes c_stfnam into c_laststfnums.
            al.add(new String[]{strSql3,c_stfnam,c_stfnum.trim()});
            al.add(new String[]{strSql2,c_stfnum.trim()});
            dbManipulation1.execUpdate(al);
		}
       }
	    catch (Exception ex) {
      // The last statement built is printed, then the message is rethrown without logging.
      System.err.println(strSql);
      System.out.println("EntUsrSesBean-->updOneStf-->error:" + ex.getMessage());
      throw new EJBException(ex.getMessage());
    } finally{
    	try {
    		// When dbManipulation1 was never created, the null error lands in this catch and is
    		// only printed.
    		dbManipulation1.disConnect();
    		dbManipulation2.disConnect();
    	}catch(Exception ex) {
    		System.out.println("EntUsrSesBean-->updOneStf-->关闭连接失败error:" + ex.getMessage());
    	}
    }

 }

 /** 把 value 加到 params 末尾，返回它在 SQL 中的占位符 */
 private static String bind(List params, String value) {
   params.add(value);
   return "?";
 }
/**
 * Returns a region's inner number, or "" when the region number is unknown. The number is bound as
 * a parameter.
 */
public String getOneReginnum(String tenantID, String c_regnum) {
     DBManipulation1 dbManipulation1 = null;
     ArrayList al_Tmp = new ArrayList();
     String strSql = "";
     try {
       dbManipulation1 = new DBManipulation1("usr", tenantID);
       strSql = "select c_reginnnum from ta_regset where c_regnum = ?";
       al_Tmp = dbManipulation1.execSQL(strSql, 1, c_regnum);

       if (al_Tmp.size() == 0) {
         return "";
       }
       return ( (ArrayList) al_Tmp.get(0)).get(0).toString().trim();

     }
     catch (Exception ex) {
       String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
       log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getOneReginnum",error);
       throw new EJBException(error);
     }
     finally {
       try {
         if (dbManipulation1!= null) {
           dbManipulation1.disConnect();
         }
       }
       catch (Exception ex) {}
     }

   }
/**
 * Adds a region with the default time zone: "" here becomes "8" in the full form.
 */
public void addOneReg(String tenantID, String c_regnum, String c_regnam, String c_regmotnum) {
     addOneReg(tenantID, c_regnum, c_regnam, c_regmotnum, "");
   }

   /**
    * Adds a region with an empty English name.
    */
   public void addOneReg(String tenantID, String c_regnum, String c_regnam, String c_regmotnum, String timezone) {
	 addOneReg(tenantID, c_regnum, c_regnam, c_regmotnum, timezone,"");
   }





    /**
     * 添加企业用户区域
     *
     * @param tenantID
     * @param c_regnum
     * @param c_regnam
     * @param c_regmotnum
     * @param timezone
     * @param dc_enname
     */
    public void addOneReg(String tenantID, String c_regnum, String c_regnam, String c_regmotnum, String timezone,
                          String dc_enname) {


        // Adds a region and derives its inner number. Under a parent, it is the parent's inner
        // number plus a four-digit suffix one past the largest existing child's; without a parent,
        // it is one past the largest four-character inner number. For a parent with inner "0003"
        // and children "00030001" and "00030002", the new region gets "00030003".
        DBManipulation1 DBManipulation11 = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String newInn = "";

        Iterator it = null;
        // Only "" becomes the default "8"; a null time zone is not replaced.
        if ("".equals(timezone))
            timezone = "8";
        if (dc_enname == null)
            dc_enname = "";
        // null becomes "", and the test below also treats a single space as no parent.
        if (c_regmotnum == null)
            c_regmotnum = "";

        // 有母码
        if ((c_regmotnum != null) && (!c_regmotnum.equals("")) && (!c_regmotnum.equals(" "))) {
            String lastInnnum = null;
            String str_tmp = "";
            try {
                DBManipulation11 = new DBManipulation1("usr", tenantID);
                String strSql2 = "";
                // Children of the parent are the rows whose c_regmotnum equals its number.
                // Descending order puts the largest inner number first; siblings created here
                // share the parent's prefix and a four-digit suffix, so text order matches numeric
                // order.
                strSql2 = "select * from ta_regset where c_regmotnum='" + sqlText(c_regmotnum)
                        + "' order by c_reginnnum desc";
                al_Tmp = DBManipulation11.execSQL(strSql2, 5);
                it = al_Tmp.iterator();
            } catch (Exception ex) {
                String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
                log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "addOneReg", error);
                throw new EJBException(error);
            } finally {
                try {
                    // The handle is closed before the result is used; the iterator walks the list
                    // already fetched.
                    DBManipulation11.disConnect();
                } catch (Exception e) {}
            }

            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
                lastInnnum = al_Tmp2.get(3).toString().trim();
                str_tmp = al_Tmp2.get(3).toString().trim();
            }

            // 区域作为母码存在
            if (lastInnnum == null) {
                // No children yet, so the parent's own row supplies the prefix. A missing parent
                // row makes get(0) throw, and the caller gets the fixed message asking for the
                // parent to be created first.
                try {
                    DBManipulation11 = new DBManipulation1("usr", tenantID);
                    String strSql3 = "";
                    strSql3 = "select * from ta_regset where c_regnum='" + sqlText(c_regmotnum) + "'";
                    al_Tmp = DBManipulation11.execSQL(strSql3, 5);
                    al_Tmp2 = (ArrayList) al_Tmp.get(0);
                    newInn = al_Tmp2.get(3).toString().trim() + "0001";
                } catch (Exception ex) {
                	String error =  "请先创建母码";
                    log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "addOneReg", error);
                    throw new EJBException(error);
                } finally {
                    try {
                        DBManipulation11.disConnect();
                    } catch (Exception e) {}
                }
            }// 作为母码存在
            // 区域母码在子码中存在
            else {
                int str_tmp_Len = str_tmp.length();
                // The last four digits are incremented and re-padded: "00030009" gives "00030010".
                // After 9999 the suffix becomes 10000 and the code grows by one character.
                newInn = str_tmp.substring(0, str_tmp.length() - 4);
                String lastFourNumber = str_tmp.substring(str_tmp_Len - 4);
                int theNumber = Integer.parseInt(lastFourNumber);
                theNumber++;
                lastFourNumber = String.valueOf(theNumber);
                if (lastFourNumber.length() == 1) {
                    lastFourNumber = "000" + lastFourNumber;
                } else if (lastFourNumber.length() == 2) {
                    lastFourNumber = "00" + lastFourNumber;
                } else if (lastFourNumber.length() == 3) {
                    lastFourNumber = "0" + lastFourNumber;
                } else {
                    lastFourNumber = "" + lastFourNumber;
                }
                newInn += lastFourNumber;
            }
        }// 有母码
        // 不存在母码
        else {
            int int_num = 0;
            try {
                DBManipulation11 = new DBManipulation1("usr", tenantID);
                // Four underscores match inner numbers exactly four characters long, which mark
                // top-level regions.
                String strSql = "select * from ta_regset where c_reginnnum like '____' order by c_reginnnum desc";
                al_Tmp = DBManipulation11.execSQL(strSql, 5);
                it = al_Tmp.iterator();
            } catch (Exception ex) {
                String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
                log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "addOneReg", error);
                throw new EJBException(error);
            } finally {
                try {
                    DBManipulation11.disConnect();
                } catch (Exception e) {}
            }// finally end

            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
                // With no top-level region, int_num stays 0, so the first one gets "0001".
                int_num = Integer.parseInt(al_Tmp2.get(3).toString().trim());
            }

            int_num += 1;
            newInn = String.valueOf(int_num);
            if (newInn.length() == 1) {
                newInn = "000" + newInn;
            } else if (newInn.length() == 2) {
                newInn = "00" + newInn;
            } else if (newInn.length() == 3) {
                newInn = "0" + newInn;
            } else {
                newInn = "" + newInn;
            }
        }// 不存在母码

        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            String strSql4 = "";
            // Values follow the table's column order: number, name, parent, inner number, time
            // zone, English name.
            strSql4 = "insert into ta_regset values('" + sqlText(c_regnum) + "','" + sqlText(c_regnam) + "','"
                    + sqlText(c_regmotnum) + "','" + sqlText(newInn) + "','" + sqlText(timezone) + "','"
                    + sqlText(dc_enname) + "')";
            DBManipulation11.execUpdate(strSql4);

        } catch (Exception ex) {
            String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "addOneReg", error);
            throw new EJBException(error);
        } finally {
            try {
                DBManipulation11.disConnect();
            } catch (Exception e) {}
        }// finally end
    }// addOneReg() end

    /**
     * 修改某一区域的名称<br>
     * 上级区域不存在的情况: <br>
     * 那么该区域的母码假如为空,即该区域为一级区域,在此情况下更改该区域下面的子区域的母码为此Regnumnew并改变新编码长度为4.<br>
     * 假如某一区域下没有子区域的情况下作为一级区域将本区域改变编码长度为4.<br>
     *
     * @param tenantID
     * @param c_regnumnew
     * @param c_regnumold
     * @param c_regnam
     * @param c_regmotnum
     */
    public void updOneReg(String tenantID, String c_regnumnew, String c_regnumold, String c_regnam, String c_regmotnum) {
        // Delegates with time zone "", which the full form turns into "8".
        updOneReg(tenantID, c_regnumnew, c_regnumold, c_regnam, c_regmotnum, "");
    }

    public void updOneReg(String tenantID, String c_regnumnew, String c_regnumold, String c_regnam, String c_regmotnum,
                          String timezone) {
        // Delegates with an empty English name.
        updOneReg(tenantID, c_regnumnew, c_regnumold, c_regnam, c_regmotnum, timezone, "");
    }

    /*
     * 修改区域，同时更新时区信息
     */
    public void updOneReg(String tenantID, String c_regnumnew, String c_regnumold, String c_regnam, String c_regmotnum,
                          String timezone, String dc_enname) {
        // Changes a region's name, time zone, English name, number and parent. Moving it to the
        // top level or under a new parent gives it a new inner number, and every descendant's
        // inner number is rebuilt from that at the end. A number change also repoints the direct
        // children's c_regmotnum.
        DBManipulation1 DBManipulation11 = null;

        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();

        String strSourceinnnum = "", strSourcemotnum = "", paramInnum = "", newInn = "";
        boolean flag = false;// 用来判定是否需要更新子区域编码的标志

        if ("".equals(timezone))
            timezone = "8";
        if (dc_enname == null)
            dc_enname = "";

        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            // The old row supplies the current inner number (column 3) and parent (column 2); an
            // unknown old number makes get(0) throw.
            String strSql = "select * from ta_regset where c_regnum='" + sqlText(c_regnumold) + "'";
            al_Tmp = DBManipulation11.execSQL(strSql, 5);
            al_Tmp2 = (ArrayList) al_Tmp.get(0);
            strSourceinnnum = al_Tmp2.get(3).toString().trim();// innnum
            strSourcemotnum = al_Tmp2.get(2).toString().trim();// regmotnum

            // With a new parent, its inner number is read here to build the new prefix; an unknown
            // parent throws the same way.
            if (!c_regmotnum.equals("")) {
                String sqlString = "select c_reginnnum from ta_regset where c_regnum='" + sqlText(c_regmotnum) + "'";
                al_Tmp = DBManipulation11.execSQL(sqlString, 1);
                ArrayList al_Tmp3 = (ArrayList) al_Tmp.get(0);
                paramInnum = al_Tmp3.get(0).toString().trim();
            }
        } catch (Exception ex) {
            String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "updOneReg", error);
            throw new EJBException(error);
        } finally {
            try {
                DBManipulation11.disConnect();
            } catch (Exception e) {}
        }

        try {
            // 区域没有上级区域
            if (c_regmotnum.equals("")) {
                // 下面是往数据库提交数据
                // 取得所有编码前四位中最大的值，然后加1，变换成四位数
                DBManipulation11 = new DBManipulation1("usr", tenantID);
                // A region whose inner number is not four characters long is being moved to the
                // top, so it needs a fresh top-level number.
                if (!(strSourceinnnum.length() == 4)) {// 本区域编码长度不等于4
                    long int_num = 0;
                    String strSql7 = "select * from ta_regset";
                    al_Tmp = DBManipulation11.execSQL(strSql7, 4);
                    Iterator it = al_Tmp.iterator();
                    while (it.hasNext()) {
                        al_Tmp2 = (ArrayList) it.next();
                        if (al_Tmp2.get(3).toString().trim().length() == 4) {
                            // The maximum runs over the first four characters of every inner
                            // number, the top-level part of each. For "0002", "00020001" and
                            // "0005", int_num ends at 5 and the new number is "0006".
                            if (Integer.parseInt(al_Tmp2.get(3).toString().trim()) >= int_num) {
                                int_num = Integer.parseInt(al_Tmp2.get(3).toString().trim());
                            }
                        } else {
                            if (Integer.parseInt(al_Tmp2.get(3).toString().substring(0, 4)) >= int_num) {
                                int_num = Integer.parseInt(al_Tmp2.get(3).toString().substring(0, 4));
                            }
                        }
                    }
                    int_num += 1;
                    newInn = String.valueOf(int_num);
                    if (newInn.length() == 1) {
                        newInn = "000" + newInn;
                    } else if (newInn.length() == 2) {
                        newInn = "00" + newInn;
                    } else if (newInn.length() == 3) {
                        newInn = "0" + newInn;
                    } else {
                        newInn = "" + newInn;
                    }
                    // With the same number the row is updated in place and its parent cleared;
                    // with a new number the old row is deleted and re-inserted under the new one.
                    if (c_regnumnew.equals(c_regnumold)) {
                        // 编号没有变化
                        String strSql8 = "update ta_regset set c_regnam='" + sqlText(c_regnam) + "',c_regmotnum='"
                                + "',c_reginnnum='" + sqlText(newInn) + "',c_time_zone='" + sqlText(timezone)
                                + "',c_enname='" + sqlText(dc_enname)
                                + "' where c_regnum='" + sqlText(c_regnumold) + "'";

                        DBManipulation11.execUpdate(strSql8);
                    } else {
                        // 编号有变化
                        String strSql9 = "delete from ta_regset where c_regnum='" + sqlText(c_regnumold) + "'";
                        DBManipulation11.execUpdate(strSql9);
                        String strSql10 = "insert into ta_regset values('" + sqlText(c_regnumnew) + "','"
                                + sqlText(c_regnam) + "','"
                                + "','" + sqlText(newInn) + "','" + sqlText(timezone) + "','" + sqlText(dc_enname) + "')";
                        DBManipulation11.execUpdate(strSql10);
                    }
                    // The region's inner number changed, so its descendants are rewritten below.
                    flag = true;
                }// 本区域编码长度不等于4,产生新的四位编码
                else {
                    // Already top level: the inner number is kept, and only name, time zone and
                    // English name change, or the row is re-inserted under the new number.
                    if (c_regnumnew.equals(c_regnumold)) {
                        // 编号没有变化
                        String strSql2 = "update ta_regset set c_regnam='" + sqlText(c_regnam) + "',c_time_zone='"
                                + sqlText(timezone) + "',c_enname='" + sqlText(dc_enname) + "' where c_regnum='"
                                + sqlText(c_regnumold) + "'";
                        DBManipulation11.execUpdate(strSql2);
                    } else {
                        // 编号有变化
                        String strSql3 = "delete from ta_regset where c_regnum='" + sqlText(c_regnumold) + "'";
                        DBManipulation11.execUpdate(strSql3);
                        String strSql4 = "insert into ta_regset values('" + sqlText(c_regnumnew) + "','"
                                + sqlText(c_regnam) + "','"
                                + "','" + sqlText(strSourceinnnum) + "','" + sqlText(timezone) + "','"
                                + sqlText(dc_enname) + "')";
                        DBManipulation11.execUpdate(strSql4);
                    }
                    // Direct children are pointed at the region's number, which may be the new
                    // one, and take its time zone.
                    String strSql5 = "update ta_regset set c_regmotnum='" + sqlText(c_regnumnew) + "',c_time_zone='"
                            + sqlText(timezone) + "' where c_regmotnum='" + sqlText(c_regnumold) + "'";
                    DBManipulation11.execUpdate(strSql5);
                }
            }// 本区域没有上一级区域
            else {
                DBManipulation11 = new DBManipulation1("usr", tenantID);
                String SqlA = "";
                // With the same parent, the inner code stays as it is, and only the name, time
                // zone and English name are written here; a new number is written below.
                if (strSourcemotnum.equals(c_regmotnum.trim())) {
                    SqlA = "update ta_regset set c_regnam='" + sqlText(c_regnam) + "',c_time_zone='"
                            + sqlText(timezone) + "',c_enname='"
                            + sqlText(dc_enname) + "' where c_regnum='" + sqlText(c_regnumold) + "'";
                } else {
                	// Looks at every descendant of the new parent, largest inner number first, and
                	// takes the four digits right after the parent's prefix. For parent "0005"
                	// whose largest descendant is "000500020001", those digits are "0002", so the
                	// region gets "00050003".
                	String SqlB = "select * from ta_regset where c_reginnnum like '" + sqlText(paramInnum)
                            + "%' and c_reginnnum<>'" + sqlText(paramInnum) + "'  order by c_reginnnum desc";
                    ArrayList alB = DBManipulation11.execSQL(SqlB, 4);
                    int num = 0;
                    String theBiggest = "";
                    if (alB == null || alB.size() == 0) {
                        theBiggest = "";
                    } else {
                        String temp = ((ArrayList) alB.get(0)).get(3).toString().trim();
                        int len = paramInnum.length();
                        int str_tmp_Len = temp.length();
                        if (str_tmp_Len == (len + 4)) {
                            theBiggest = temp.substring(len);
                        } else {
                            theBiggest = temp.substring(len, len + 4);
                        }
                        num = Integer.parseInt(theBiggest) + 1;
                    }

                    // With no descendant, num stays 0 and becomes "0001".
                    if (num == 0) {
                        newInn = "0001";
                    } else {
                        newInn = String.valueOf(num);
                    }

                    if (newInn.length() == 1) {
                        newInn = "000" + newInn;
                    } else if (newInn.length() == 2) {
                        newInn = "00" + newInn;
                    } else if (newInn.length() == 3) {
                        newInn = "0" + newInn;
                    } else {
                        newInn = "" + newInn;
                    }

                    newInn = "" + paramInnum + newInn;

                    // The region takes its new inner number and parent in the same update.
                    SqlA = "update ta_regset set c_regnam='" + sqlText(c_regnam) + "',c_reginnnum='" + sqlText(newInn)
                            + "',c_regmotnum='" + sqlText(c_regmotnum) + "',c_time_zone='" + sqlText(timezone)
                            + "',c_enname='" + sqlText(dc_enname)
                            + "' where c_regnum='" + sqlText(c_regnumold) + "'";
                    // 需要更改下面的所有子区域的reginnnum，标志为true
                    flag = true;
                }
                DBManipulation11.execUpdate(SqlA);
            }
            // 编号有变化：写入新编号，直接子区域的母码指向新编号
            if (!c_regnumnew.equals(c_regnumold)) {
                // Both updates bind their values as parameters. When the row was already
                // re-inserted under the new number above, the first update matches nothing, and
                // the second still repoints the children.
                DBManipulation11.execUpdate("update ta_regset set c_regnum=? where c_regnum=?", c_regnumnew, c_regnumold);
                DBManipulation11.execUpdate("update ta_regset set c_regmotnum=? where c_regmotnum=?", c_regnumnew, c_regnumold);
            }

            if (flag) {
                // Every row whose inner number starts with the old one, apart from the old value
                // itself, has that prefix replaced by newInn and takes the new time zone. With old
                // "00020003" and newInn "00050003", "000200030001" becomes "000500030001".
                int strSourceinnnum_len = strSourceinnnum.length();
                String sql = "select * FROM ta_regset where c_reginnnum like '" + sqlText(strSourceinnnum)
                        + "%' and c_reginnnum<>'" + sqlText(strSourceinnnum) + "'";
                ArrayList al2 = DBManipulation11.execSQL(sql, 4);
                Iterator iterator = al2.iterator();
                while (iterator.hasNext()) {
                    String sql2 = "";
                    ArrayList al2_tmp = (ArrayList) iterator.next();
                    String currentInnum = newInn
                            + al2_tmp.get(3).toString().substring(strSourceinnnum_len);
                    sql2 = "update ta_regset set c_reginnnum='" + sqlText(currentInnum) + "',c_time_zone='"
                            + sqlText(timezone)
                            + "' where c_reginnnum='" + sqlText(al2_tmp.get(3).toString().trim()) + "'";
                    // Rows are matched by their old inner number, so each descendant is updated
                    // once.
                    DBManipulation11.execUpdate(sql2);
                }
            }
        } catch (Exception ex) {
            String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "updOneReg", error);
            throw new EJBException(error);
        } finally {
            try {
                DBManipulation11.disConnect();
            } catch (Exception e) {}
        }
    }// updOneReg() end

    /**
     * 删除某一区域<br>
     * 此区域下面没有子区域,并且此区域下面没有客户才允许删除<br>
     *
     * @param tenantID
     * @param c_regnum
     * @return 是否已删除
     */
    public boolean delOneReg(String tenantID, String c_regnum)  {
        // Returns true after deleting, and false when the region has descendants or when customers
        // in tba_gescod point at it; only the customer case is logged. An unknown region number
        // makes get(0) throw, reported as EJBException.
        boolean flag = true;
        DBManipulation1 DBManipulation11 = null;
        String strSql = "";
        String reginnnum;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp3 = new ArrayList();

        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            strSql = "select c_reginnnum from ta_regset where c_regnum='" + sqlText(c_regnum) + "'";
            al_Tmp = DBManipulation11.execSQL(strSql, 1);
            ArrayList al_Tmp1 = (ArrayList) al_Tmp.get(0);
            reginnnum = al_Tmp1.get(0).toString().trim();

            // Descendants are found by inner-number prefix, so one at any depth blocks the delete.
            strSql = "select * from ta_regset where c_reginnnum like '" + sqlText(reginnnum) + "%' and c_reginnnum<>'"
                    + sqlText(reginnnum) + "'";
            al_Tmp = DBManipulation11.execSQL(strSql, 4);
            if (al_Tmp.size() == 0) {
                strSql = "select c_gesnum,c_gesnam from tba_gescod where c_reg = '" + sqlText(c_regnum) + "'";
                al_Tmp3 = DBManipulation11.execSQL(strSql, 2);
                if (al_Tmp3.size() == 0) {
                    strSql = "delete from ta_regset where c_regnum='" + sqlText(c_regnum.trim()) + "'";
                    DBManipulation11.execUpdate(strSql);
                } else {
                	String error =  "此区域下已经有客户存在，不允许删除该区域";
                    log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "delOneReg", error);
                    flag = false;
                }
            } else {
                flag = false;
            }
        } catch (Exception ex) {
            String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "delOneReg", ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                DBManipulation11.disConnect();
            } catch (Exception e) {}
        }
        return flag;
    }// delOneReg() end

    /**
     * 删除某一部门<br>
     * 此部门下面没有子部门才允许删除<br>
     *
     * @param tenantID
     * @param c_dptcod 部门编號
     * @return 是否已删除
     */
    public boolean delOneDpt(String tenantID, String c_dptcod)  {
    	
        // Deletes a department and its department-type ("D") mail settings, or returns false when
        // any other code starts with c_dptcod. Unlike delOneDptFld, it does not look at staff or
        // permission folders.
        boolean flag = true;
        DBManipulation1 DBManipulation11 = null;
        DBManipulation1 DBManipulation2 = null;
        String strSql = "";
        ArrayList al_Tmp = new ArrayList();

        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            strSql = "select c_dptcod from ta_dptcod where c_dptcod like '" + sqlText(c_dptcod) + "%' and c_dptcod<>'"
                    + sqlText(c_dptcod) + "'";
            al_Tmp = DBManipulation11.execSQL(strSql, 1);
            if (al_Tmp.size() == 0) {
                strSql = "delete from ta_dptcod where c_dptcod='" + sqlText(c_dptcod.trim()) + "'";
                DBManipulation11.execUpdate(strSql);
                DBManipulation2 = new DBManipulation1("enter", tenantID);
                String sql = "delete from ts_mailparam where c_user = '"+Utils.pasteStr(c_dptcod.trim())+"' and c_type = 'D' ";//删除邮件参数表中该部门的数据
                DBManipulation2.execUpdate(sql);

            } else {
                flag = false;
            }
        } catch (Exception ex) {
            String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "delOneDpt", ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                if(DBManipulation11!=null){
                    DBManipulation11.disConnect();
                }
                if(DBManipulation2!=null){
                    DBManipulation2.disConnect();
                }
            } catch (Exception e) {}
        }
        return flag;
    }// delOneDpt() end

    /**
     * 删除一些区域<br>
     * 单个区域删除失败时只记录日志，继续删除其余区域<br>
     *
     * @param tenantID
     * @param c_regnum
     */
    public void delSomReg(String tenantID, String[] c_regnum)  {
        // Deletes each listed region in turn, without checking descendants or customers. Each
        // delete has its own try, so a failing one is logged at INFO and the rest still run; only
        // a failure to open the handle is rethrown.
        DBManipulation1 DBManipulation11 = null;
        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            String strSql = "";
            for (int i = 0; i < c_regnum.length; i++) {
				try {
                	strSql = "delete from ta_regset where c_regnum='" + sqlText(c_regnum[i].trim()) + "'";
					DBManipulation11.execUpdate(strSql);
				} catch (Exception ex) {
					log.writeLog("INFO", strCommonIP, strCommonUser, "EntUsrSesBean", "delSomReg", ex.getMessage());
				}
            }
        } catch (Exception ex) {
            String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "delSomReg", ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                DBManipulation11.disConnect();
            } catch (Exception e) {}
        }
    }// delSomReg() end



    /**
     * Returns one region's number, name, parent, time zone and English name; the inner number is
     * selected but left out. sqlTextEsc doubles backslashes and quotes in the number.
     */
    public Document getOneReg(String tenantID, String c_regnum) {
        DBManipulation1 DBManipulation11 = null;

        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();

        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            //--获取公司基础信息
              String strSql =
                  "select c_regnum,c_regnam,c_regmotnum,c_reginnnum,c_time_zone,c_enname from ta_regset where c_regnum='" +
                  sqlTextEsc(c_regnum) + "'";
              al_Tmp = DBManipulation11.execSQL(strSql,6);
              al_Tmp2 = (ArrayList) al_Tmp.get(0);
              //--创建XML目录文档
              Document doc = DocumentHelper.createDocument();
              Element root = doc.addElement("ent");
              Element note = root.addElement("row");
              note.addElement("regnum").addText(al_Tmp2.get(0).toString().trim());
              note.addElement("regnam").addText(al_Tmp2.get(1).toString().trim());
              note.addElement("regmotnum").addText(al_Tmp2.get(2).toString().trim());
              note.addElement("timezone").addText(al_Tmp2.get(4).toString().trim());
              note.addElement("regennam").addText(al_Tmp2.get(5).toString().trim());
                return doc;
        } catch (Exception ex) {
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                         "getOneReg", ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                DBManipulation11.disConnect();
            } catch (Exception ex1) {}
        }

    }

    /**
     * 功能：返回员工所关联公司的XML目录文档
     * @param tenantID String
     * @param nod String
     * @param mrk String
     * @param stfnum String
     * @return Document
     */
    public Document getGesRegDir(String tenantID, String nod, String mrk,String stfnum) {
        // Delegates with language "", which means "zh-cn".
        return getGesRegDir(tenantID, nod, mrk, stfnum, "");
    }

    /**
     * 功能：返回员工所关联公司的XML目录文档
     * @param tenantID String
     * @param nod String
     * @param mrk String
     * @param stfnum String
     * @param language String
     * @return Document
     */
    public Document getGesRegDir(String tenantID, String nod, String mrk,String stfnum,String language) {
        // Returns the regions assigned to one staff member together with all their descendants,
        // ordered by inner number, but only when stfnum is non-empty and mrk is "IA"; any other
        // call gets an empty "ent" document. Language "zh-cn" labels rows with c_regnam, and
        // anything else with c_enname.
        DBManipulation1 DBManipulation11 = null;

        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Document doc = DocumentHelper.createDocument();
        Element root = doc.addElement("ent");
        if(language.equals("")) language = "zh-cn";
        try {
            if ((stfnum != null) && (!stfnum.equals("")))
                if (mrk.equals("IA")) {
                    DBManipulation11 = new DBManipulation1("usr",
                        tenantID);

                    Vector vct = new Vector();
                    String strSql3 = "";
                    if(language.equals("zh-cn")){
                        // Region a is kept when some region b assigned to the member has an inner
                        // number that a's starts with, which LOCATE(...)=1 tests.
                        // tba_usrreg.c_lstusr holds numbers in parentheses, so stfnum "12" matches
                        // "(12)" but not "(120)".
                        strSql3 =
                            "select c_regnum,c_regnam,c_regmotnum,c_reginnnum from ta_regset a where exists "
                            + "(select 4 from ta_regset b where exists"
                            + " (select 1 from tba_usrreg c where b.c_regnum=c.c_regnum and c.c_lstusr like '%("
                            + sqlTextEsc(stfnum)
                            +
                            ")%')"
                            + " and LOCATE(b.c_reginnnum,a.c_reginnnum)=1) order by c_reginnnum asc";
                    }else{
                        strSql3 =
                            "select c_regnum,c_enname,c_regmotnum,c_reginnnum from ta_regset a where exists "
                            + "(select 4 from ta_regset b where exists"
                            + " (select 1 from tba_usrreg c where b.c_regnum=c.c_regnum and c.c_lstusr like '%("
                            + sqlTextEsc(stfnum)
                            +
                            ")%')"
                            + " and LOCATE(b.c_reginnnum,a.c_reginnnum)=1) order by c_reginnnum asc";
                    }
                    al_Tmp = DBManipulation11.execSQL(strSql3,4);

                    for (Iterator it = al_Tmp.iterator(); it.hasNext(); ) {
                        al_Tmp2 = (ArrayList) it.next();
                        // Stored as inner number, name and number, the order of the row elements
                        // below.
                        vct.add(al_Tmp2.get(3).toString().trim());
                        vct.add(al_Tmp2.get(1).toString().trim());
                        vct.add(al_Tmp2.get(0).toString().trim());
                    }
                    for (int i = 0; i < vct.size(); i += 3) {
                        Element note = root.addElement("row");
                        note.addElement("Reginnnum").addText(vct.get(i).
                            toString().trim());
                        note.addElement("Regnam").addText(vct.get(i + 1).
                            toString().trim());
                        note.addElement("Regnum").addText(vct.get(i + 2).
                            toString().trim());
                    }
                    return doc;
                }
            return doc;
        } catch (Exception ex) {
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                         "getGesRegDir", error);
            throw new EJBException(error);
        } finally {
            // When no query ran, DBManipulation11 is null and the resulting exception is
            // swallowed.
            try {
                DBManipulation11.disConnect();
            } catch (Exception ex1) {}
        }

    }

    /**
     * 功能：返回公司按部门关系划分的XML文档
     * @param tenantID String
     * @param dptcod String
     * @return Document
     */
    public Document getDptRegDir(String tenantID, String dptcod) {
        // Delegates with language "", which means "zh-cn".
        return getDptRegDir(tenantID,dptcod,"");
    }

    /**
     * 功能：返回公司按部门关系划分的XML文档
     * @param tenantID String
     * @param dptcod String
     * @param language String
     * @return Document
     */
    public Document getDptRegDir(String tenantID, String dptcod,String language) {
        // Returns the regions, with their descendants, assigned to any active staff member of the
        // given departments. dptcod is a ';'-separated list of code prefixes; an empty or null
        // list, or no active staff, gives an empty "ent" document.
        DBManipulation1 DBManipulation11 = null;

        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();

        Document doc = DocumentHelper.createDocument();
        Element root = doc.addElement("ent");
        String strSql = "";
        String strSql1 = "";
        String strSql2 = "";
        if(language.equals("")) language = "zh-cn";
        try {
            if (!(dptcod == null) && !dptcod.equals("")) {
                DBManipulation11 = new DBManipulation1("usr", tenantID);
                Vector vct = new Vector();
                strSql1 =
                    "select c_stfnum "
                    + " from ta_stfcod where  c_mrk='Y' ";
                // Each non-empty token becomes one c_dptnum LIKE prefix test, joined with OR;
                // "01;03" selects staff in 01, in 03 and in all their sub-departments.
                StringTokenizer st = new StringTokenizer(dptcod, ";");
                int j = 0;
                while (st.hasMoreTokens()) {
                    String tmpdptnum = st.nextToken();
                    if (!tmpdptnum.equals("")) {
                        if (j == 0) {
                            strSql2 = strSql2 + " c_dptnum like  '" +
                                      sqlTextEsc(tmpdptnum) + "%' ";
                        } else {
                            strSql2 = strSql2 + " or  c_dptnum like  '" +
                                      sqlTextEsc(tmpdptnum) + "%' ";
                        }
                        j++;
                    }
                }
                if (!strSql2.equals("")) {
                    strSql1 = strSql1 + " and  ( " + strSql2 + " ) ";
                }

                al_Tmp = DBManipulation11.execSQL(strSql1,1);
                if (al_Tmp.size() > 0) {
                    if(language.equals("zh-cn")) {
                        strSql =
                                "select c_regnum,c_regnam,c_regmotnum,c_reginnnum from ta_regset a where exists "
                                + "(select 4 from ta_regset b where exists"
                                +
                                " (select 1 from tba_usrreg c where b.c_regnum=c.c_regnum and (";
                    }else {
                        strSql =
                                "select c_regnum,c_enname,c_regmotnum,c_reginnnum from ta_regset a where exists "
                                + "(select 4 from ta_regset b where exists"
                                +
                                " (select 1 from tba_usrreg c where b.c_regnum=c.c_regnum and (";
                    }
                    // Adds one c_lstusr term per staff number, joined by OR inside the parenthesis
                    // left open above. The statement after the loop closes it and both subqueries.
                    for (int k = 0; k < al_Tmp.size(); k++) {
                        al_Tmp2 = (ArrayList)al_Tmp.get(k);
                        String stfnum = al_Tmp2.get(0).toString().trim();
                        if (k == 0)
                            strSql = strSql + " c.c_lstusr like '%(" + sqlTextEsc(stfnum) +
                                     ")%' ";
                        else
                            strSql = strSql + " or c.c_lstusr like '%(" +
                                     sqlTextEsc(stfnum) + ")%' ";
                    }
                    strSql = strSql +
                             ")) and LOCATE(b.c_reginnnum,a.c_reginnnum)=1) order by c_reginnnum asc";
                    al_Tmp = DBManipulation11.execSQL(strSql,4);

                    for (Iterator it = al_Tmp.iterator(); it.hasNext(); ) {
                        al_Tmp2 = (ArrayList) it.next();
                        vct.add(al_Tmp2.get(3).toString().trim());
                        vct.add(al_Tmp2.get(1).toString().trim());
                        vct.add(al_Tmp2.get(0).toString().trim());
                    }
                    for (int i = 0; i < vct.size(); i += 3) {
                        Element note = root.addElement("row");
                        note.addElement("Reginnnum").addText(vct.get(i).
                            toString().trim());
                        note.addElement("Regnam").addText(vct.get(i + 1).
                            toString().trim());
                        note.addElement("Regnum").addText(vct.get(i + 2).
                            toString().trim());
                    }
                }
            }
            return doc;
        } catch (Exception ex) {
            // The log records the staff query text, while the message travels in the EJBException.
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                         "getDptRegDir", strSql1);
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                DBManipulation11.disConnect();
            } catch (Exception ex1) {}
        }

    }

    /**
     
     获取 tba_goocls 分类目录的XML文档，出错时返回 null
     
     **/
    public Document getgood( String tenantID,String stfnum){
    // Returns goods categories from tba_goocls ordered by inner number, as Clsinnnum, Clsnam and
    // Clsnum rows. The inner catch logs and throws, and the outer catch turns that into the null
    // return.
    try{
        DBManipulation1 DBManipulation11 = null;
       
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
       
        String clsnam="";
        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            Vector vct = new Vector();
            String strSql3 =
                "select * from tba_goocls order by c_clsinnnum asc";
             al_Tmp = DBManipulation11.execSQL(strSql3,5);
             for (Iterator it = al_Tmp.iterator(); it.hasNext(); ) {
                 al_Tmp2 = (ArrayList) it.next();
                 vct.add(al_Tmp2.get(4).toString().trim());
                 clsnam =al_Tmp2.get(1).toString().trim();
                 // Utils.specialChar is applied to the name before it is stored.
                 if(clsnam!=null)clsnam = Utils.specialChar(clsnam);
                 vct.add(clsnam);
                 vct.add(al_Tmp2.get(0).toString().trim());
             }

            
            Document doc = DocumentHelper.createDocument();
            Element root = doc.addElement("ent");
            for (int i = 0; i < vct.size(); i += 3) {
                Element note = root.addElement("row");
                note.addElement("Clsinnnum").addText(vct.get(i).
                                                     toString().trim());
                note.addElement("Clsnam").addText(vct.get(i + 1).
                                                  toString().trim());
                note.addElement("Clsnum").addText(vct.get(i + 2).
                                                  toString().trim());
            }
            
            return doc;
        } catch (Exception ex) {
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                         "getgood", error);
            throw new EJBException(error);
        } finally {
            try {
                DBManipulation11.disConnect();
            } catch (Exception ex1) {}
        }
    } catch(Exception e){
        return null;
    }
    
    }
   
    /**
     * 功能：返回公司通用XML文档
     * @param tenantID String
     * @param nod String
     * @param mrk String
     * @return Document
     */
    public Document getAllRegDir(String tenantID, String nod, String mrk) {
        return getAllRegDir(tenantID,nod,mrk, "");
    }

    /**
     * null stays null. Backslashes are doubled first, then single quotes, so a\'b becomes a\\''b.
     */
    private static String sqlTextEsc(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }




	/*
     *@function：取得所有注册单位代码和名称
     *@parm:tenantID
     */
	public Document getAllRegDir(String tenantID,String nod,String mrk,String language){

		// Chooses the listing by mrk: "IP" gives top-level regions, or the direct children of
		// inner number nod; "IA" gives every region; "O" gives the regions under parent number
		// nod, or the top-level ones when nod is ""; any other mrk returns null. Language "zh-cn"
		// uses c_regnam and other values c_enname, while the "O" lists always use c_regnam.
		if(language.equals(""))
			language = "zh-cn";

		if(mrk.equals("IP")){
			if(nod.equals("")){
				DBManipulation1 DBManipulation11 = null;
		    	ArrayList al_Tmp = new ArrayList();
				ArrayList al_Tmp2 = new ArrayList();
				try{
					DBManipulation11 = new DBManipulation1("usr",tenantID);

					Vector vct = new Vector();
					String strSql = "select c_regnum,c_regnam,c_regmotnum,c_reginnnum,c_time_zone,c_enname from ta_regset order by c_reginnnum asc";
					al_Tmp = DBManipulation11.execSQL(strSql,6);
			    	Iterator it = al_Tmp.iterator();
					while(it.hasNext()){
						al_Tmp2 = (ArrayList)it.next();
							// only top-level entries (four-character inner number)
							if(al_Tmp2.get(3).toString().trim().length()==4){
								vct.add(al_Tmp2.get(3).toString().trim());
								if(language.equals("zh-cn"))
									vct.add(al_Tmp2.get(1).toString().trim());
								else
									vct.add(al_Tmp2.get(5).toString().trim());
								vct.add(al_Tmp2.get(0).toString().trim());
								
							}
					}
					Document doc = DocumentHelper.createDocument();
					Element root = doc.addElement("ent");
					for(int i = 0;i < vct.size();i += 3){
						Element note = root.addElement("row");
							note.addElement("Reginnnum").addText(vct.get(i).toString().trim());
							note.addElement("Regnam").addText(vct.get(i+1).toString().trim());
							note.addElement("Regnum").addText(vct.get(i+2).toString().trim());
					}
					return doc;
				}catch(Exception ex){
					String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
					log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllRegDir",error);
				    throw new EJBException(error);
				}finally{
					try {
						DBManipulation11.disConnect();
					} catch (Exception e) {

					}
				}
			}else{
				DBManipulation1 DBManipulation11 = null;
		    	ArrayList al_Tmp = new ArrayList();
				ArrayList al_Tmp2 = new ArrayList();
				// A direct child of nod is four characters longer and starts with it: nod "0003"
				// selects inner numbers of length 8 that begin "0003".
				int nod_len_4 = nod.length()+4;
				try{
					DBManipulation11 = new DBManipulation1("usr",tenantID);
					Vector vct = new Vector();
					String strSql = "select c_regnum,c_regnam,";
					strSql += "c_regmotnum,c_reginnnum,c_time_zone,c_enname from ta_regset where length(trim(c_reginnnum))='"+nod_len_4+"' and substring(c_reginnnum,1,'"+nod.length()+"')='"+nod.replace("'","''")+"' order by c_reginnnum asc";
					al_Tmp = DBManipulation11.execSQL(strSql,6);
					Iterator it = al_Tmp.iterator();
					while(it.hasNext()){
						al_Tmp2 = (ArrayList)it.next();
						vct.add(al_Tmp2.get(3).toString().trim());
						if(language.equals("zh-cn"))	
							vct.add(al_Tmp2.get(1).toString().trim());
						else
							vct.add(al_Tmp2.get(5).toString().trim());
						vct.add(al_Tmp2.get(0).toString().trim());
					}
					Document doc = DocumentHelper.createDocument();
					Element root = doc.addElement("ent");
					Element note;
					for(int i = 0;i < vct.size();i += 3){
						note = root.addElement("row");
						note.addElement("Reginnnum").addText(vct.get(i).toString().trim());
						note.addElement("Regnam").addText(vct.get(i+1).toString().trim());
						note.addElement("Regnum").addText(vct.get(i+2).toString().trim());
					}
					return doc;
				}catch(Exception ex){
					String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
					log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllRegDir",error);
				    throw new EJBException(error);
				}finally{
					try {
						DBManipulation11.disConnect();
					} catch (Exception e) {

					}
				}
			}
		}else if(mrk.equals("IA")){
				DBManipulation1 DBManipulation11 = null;
		    	ArrayList al_Tmp = new ArrayList();
				ArrayList al_Tmp2 = new ArrayList();
				try{
					DBManipulation11 = new DBManipulation1("usr",tenantID);
					Vector vct = new Vector();
					String strSql = "select c_regnum,c_regnam,";
					strSql += "c_regmotnum,c_reginnnum,c_time_zone,c_enname from ta_regset order by c_reginnnum asc";
					al_Tmp = DBManipulation11.execSQL(strSql,6);
					Iterator it = al_Tmp.iterator();
					while(it.hasNext()){
						al_Tmp2 = (ArrayList)it.next();
						vct.add(al_Tmp2.get(3).toString().trim());
						if(language.equals("zh-cn"))	
							vct.add(al_Tmp2.get(1).toString().trim());
						else
							vct.add(al_Tmp2.get(5).toString().trim());
						vct.add(al_Tmp2.get(0).toString().trim());
					}
					Document doc = DocumentHelper.createDocument();
					Element root = doc.addElement("ent");
					Element note;
					for(int i = 0;i < vct.size();i += 3){
						note = root.addElement("row");
						note.addElement("Reginnnum").addText(vct.get(i).toString().trim());
						note.addElement("Regnam").addText(vct.get(i+1).toString().trim());
						note.addElement("Regnum").addText(vct.get(i+2).toString().trim());
					}
					return doc;
				}catch(Exception ex){
					String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
					log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllRegDir",error);
				    throw new EJBException(error);
				}finally{
					try {
						DBManipulation11.disConnect();
					} catch (Exception e) {

					}
				}
		}else if(mrk.equals("O")){
			if(nod.equals("")){
				DBManipulation1 DBManipulation11 = null;
		    	ArrayList al_Tmp = new ArrayList();
				ArrayList al_Tmp2 = new ArrayList();
				try{
					DBManipulation11 = new DBManipulation1("usr",tenantID);
					Vector vct = new Vector();
					// An empty c_regmotnum marks a top-level region here. Rows hold number and
					// name only, ordered by number.
					String strSql = "select * from ta_regset where c_regmotnum=''";
					strSql += " order by c_regnum asc";
					al_Tmp = DBManipulation11.execSQL(strSql,4);
					Iterator it = al_Tmp.iterator();
					while(it.hasNext()){
						al_Tmp2 = (ArrayList)it.next();
						vct.add(al_Tmp2.get(0).toString().trim());
						vct.add(al_Tmp2.get(1).toString().trim());
					}
					Document doc = DocumentHelper.createDocument();
					Element root = doc.addElement("ent");
					for(int i = 0;i < vct.size();i += 2){
						Element note = root.addElement("row");
						note.addElement("Regnum").addText(vct.get(i).toString().trim());
						note.addElement("Regnam").addText(vct.get(i+1).toString().trim());
					}
					return doc;
				}catch(Exception ex){
					String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
					log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllRegDir",error);
				    throw new EJBException(error);
				}finally{
					try {
						DBManipulation11.disConnect();
					} catch (Exception e) {

					}
				}
				
			}else{
				DBManipulation1 DBManipulation11 = null;
		    	ArrayList al_Tmp = new ArrayList();
				ArrayList al_Tmp2 = new ArrayList();
				try{
					DBManipulation11 = new DBManipulation1("usr",tenantID);
					Vector vct = new Vector();
					String strSql = "select * from ta_regset where c_regmotnum='"+nod.trim().replace("'","''")+"' order by c_regnum asc";
					al_Tmp = DBManipulation11.execSQL(strSql,4);
			    	Iterator it = al_Tmp.iterator();
					while(it.hasNext()){
						al_Tmp2 = (ArrayList)it.next();
						vct.add(al_Tmp2.get(0).toString().trim());
						vct.add(al_Tmp2.get(1).toString().trim());
					}
					vct = new Vector(Sort.sort(vct,2,0,0));
					Document doc = DocumentHelper.createDocument();
					Element root = doc.addElement("ent");
					for(int i = 0;i < vct.size();i += 2){
						Element note = root.addElement("row");
						note.addElement("Regnum").addText(vct.get(i).toString().trim());
						note.addElement("Regnam").addText(vct.get(i+1).toString().trim());
					}
					return doc;
				}catch(Exception ex){
					String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
					log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllRegDir",error);
				    throw new EJBException(error);
				}finally{
					try {
						DBManipulation11.disConnect();
					} catch (Exception e) {
						
					}
				}
			}
		}else
			return null;
	}
	
	/*
     *@function：取得所有注册单位代码和名称
     *@parm:tenantID
     */
	public Document getAllRegNumAndNam(String tenantID){
		return getAllRegNumAndNam(tenantID,"");
	}
	
	public Document getAllRegNumAndNam(String tenantID,String language){
		DBManipulation1 DBManipulation11 = null;
    	ArrayList al_Tmp = new ArrayList();
    	ArrayList al_Tmp2 = new ArrayList();
    	// null or "" means "zh-cn". Only "en-us" switches the label to the English name and the
    	// element to regennam; every other value gives regnumnam.
    	if(language==null || language.equals("")){
    		language="zh-cn";
    	}
		try{
			DBManipulation11 = new DBManipulation1("usr",tenantID);
			Vector vct = new Vector();
			String strSql = "select c_regnum,c_regnam,c_regmotnum,c_reginnnum,c_time_zone,c_enname from ta_regset order by c_regnum asc";
			al_Tmp = DBManipulation11.execSQL(strSql,6);
		    	Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				al_Tmp2 = (ArrayList)it.next();
				// The label is the number followed by the name in parentheses, for example
				// R1(Name) for number R1.
				vct.add(al_Tmp2.get(0).toString().trim());
				if(language.equals("en-us")){
					vct.add(al_Tmp2.get(0).toString().trim()+"("+al_Tmp2.get(5).toString().trim()+")");
				}else{
					vct.add(al_Tmp2.get(0).toString().trim()+"("+al_Tmp2.get(1).toString().trim()+")");
				}
			}
			
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");
			for(int i = 0;i < vct.size();i += 2){
				Element note = root.addElement("row");
				note.addElement("regnum").addText(vct.get(i).toString().trim());
				if(language.equals("en-us")){
					note.addElement("regennam").addText(vct.get(i+1).toString().trim());
				}else{
					note.addElement("regnumnam").addText(vct.get(i+1).toString().trim());
				}
			}
			return doc;
		}catch(Exception ex){
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllRegNumAndNam",error);
		    throw new EJBException(error);
		}finally{
			try {
				DBManipulation11.disConnect();
			} catch (Exception e) {

			}
		}
	}
	
	
	/**
	 * Returns every region as number, name and parent, collected as flat triples and passed
	 * through Sort.sort before the rows are written.
	 */
	public Document getAllReg(String tenantID){
		DBManipulation1 DBManipulation11 = null;
    	ArrayList al_Tmp = new ArrayList();
    	ArrayList al_Tmp2 = new ArrayList();
    	
		try{
			DBManipulation11 = new DBManipulation1("usr",tenantID);
			Vector vct = new Vector();
			String strSql = "select * from ta_regset order by c_regmotnum asc";
			al_Tmp = DBManipulation11.execSQL(strSql,4);
			Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				al_Tmp2 = (ArrayList)it.next();
				vct.add(al_Tmp2.get(0).toString().trim());
				vct.add(al_Tmp2.get(1).toString().trim());
				vct.add(al_Tmp2.get(2).toString().trim());
			}
			vct = new Vector(Sort.sort(vct,3,0,2));
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");
			// The loop starts at 2 and reads the triple ending at i, so vct must hold whole
			// triples.
			for(int i = 2;i < vct.size();i += 3){
				Element note = root.addElement("row");
				note.addElement("regnum").addText(vct.get(i-2).toString().trim());
				note.addElement("regnam").addText(vct.get(i-1).toString().trim());
				note.addElement("regmotnum").addText(vct.get(i).toString().trim());
			}
			return doc;
		}catch(Exception ex){
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllReg",error);
		    throw new EJBException(error);
		}finally{
			try {
				DBManipulation11.disConnect();
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Paged list of all regions ordered by inner number; count is the total number of regions.
	 */
	public Document getAllReg(String tenantID, int pageCount, int pageIndex){
		DBManipulation1 DBManipulation11 = null;
    	ArrayList al_Tmp = new ArrayList();
    	ArrayList al_Tmp2 = new ArrayList();

		try{
			DBManipulation11 = new DBManipulation1("usr",tenantID);
			Vector vct = new Vector();
			int count = 0;
			String strSql = "select * from ta_regset order by c_reginnnum asc";
			al_Tmp = DBManipulation11.execSQL(strSql,4);
			Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				al_Tmp2 = (ArrayList)it.next();
				vct.add(al_Tmp2.get(0).toString().trim());
				vct.add(al_Tmp2.get(1).toString().trim());
				vct.add(al_Tmp2.get(2).toString().trim());				
			}

			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");

			for(int i = 0;i < vct.size();i += 3){
				if(count >= pageCount * (pageIndex - 1) && count < pageCount * pageIndex){
					Element note = root.addElement("row");
					note.addElement("regnum").addText(vct.get(i).toString().trim());
					note.addElement("regnam").addText(vct.get(i+1).toString().trim());
					note.addElement("regmotnum").addText(vct.get(i+2).toString().trim());
				}
				count ++;
			}

			root.addElement("count").addText(String.valueOf(count));

			return doc;
		}catch(Exception ex){
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllReg",error);
		    throw new EJBException(error);
		}finally{
			try {
				DBManipulation11.disConnect();
			} catch (Exception e) {
	
			}
		}
	}

	/**
	 * Paged list of the top-level regions (parent NULL or "") when strwhere is empty or null, or
	 * else of the direct children of region strwhere, with English names; count is the total of
	 * that list.
	 */
	public Document getAllReg(String tenantID, int pageCount, int pageIndex, String strwhere){
		DBManipulation1 DBManipulation11 = null;
    	ArrayList al_Tmp = new ArrayList();
    	ArrayList al_Tmp2 = new ArrayList();

		try{
			// "".equals(null) is false, so the null test on the right still runs and turns null
			// into "".
			if("".equals(strwhere) || strwhere == null)
				strwhere = "";
			try{
				DBManipulation11 = new DBManipulation1("usr",tenantID);
				Vector vct = new Vector();
				int count = 0;
				String strSql = "";

				if("".equals(strwhere)){
					strSql = "select c_regnum,c_regnam,c_regmotnum,c_reginnnum,c_enname from ta_regset where c_regmotnum is null or c_regmotnum = '' order by c_reginnnum asc";
				}else{
					strSql = "select c_regnum,c_regnam,c_regmotnum,c_reginnnum,c_enname from ta_regset where c_regmotnum = '"+strwhere.replace("'","''")+"' order by c_reginnnum asc";
				} 
				al_Tmp = DBManipulation11.execSQL(strSql,5);
				Iterator it = al_Tmp.iterator();
				while(it.hasNext()){
					al_Tmp2 = (ArrayList)it.next();
					vct.add(al_Tmp2.get(0).toString().trim());
					vct.add(al_Tmp2.get(1).toString().trim());
					vct.add(al_Tmp2.get(2).toString().trim());
					vct.add(al_Tmp2.get(4).toString().trim());  //-----------用以显示英文名称
				}

				Document doc = DocumentHelper.createDocument();
				Element root = doc.addElement("ent");

				for(int i = 0;i < vct.size();i += 4){
					if(count >= pageCount * (pageIndex - 1) && count < pageCount * pageIndex){
						Element note = root.addElement("row");
						note.addElement("regnum").addText(vct.get(i).toString().trim());
						note.addElement("regnam").addText(vct.get(i+1).toString().trim());
						note.addElement("regmotnum").addText(vct.get(i+2).toString().trim());

						note.addElement("regennam").addText(vct.get(i+3).toString().trim());  //-----------用以显示英文名称而增加的节点
					}
					count ++;
				}
				root.addElement("count").addText(String.valueOf(count));
				return doc;
			}catch(Exception ex){
				String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
				log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllReg",error);
			    throw new EJBException(error);
			}finally{
				try {
					DBManipulation11.disConnect();
				} catch (Exception e) {

				}
			}
		}finally{
			
		}
	}



  /**
   * Doubles single quotes; null stays null.
   */
  private static String sqlStr(String s) {
    return s == null ? null : s.replace("'", "''");
  }

  /**
   * Renders a date as a quoted yyyy-mm-dd literal, or as the unquoted keyword null.
   */
  private static String sqlDate(java.sql.Date d) {
    return d == null ? "null" : "'" + d + "'";
  }

  /**
   * Renders a numeric value: null or the text "null" gives the keyword null, and anything else is
   * parsed as BigDecimal, so " 12.50 " gives 12.50 and a non-number such as "" throws
   * NumberFormatException.
   */
  private static String sqlNum(String s) {
    if (s == null || s.trim().equalsIgnoreCase("null")) {
      return "null";
    }
    return new java.math.BigDecimal(s.trim()).toString();
  }

  /**
   * Returns the top-level regions, or the children of strwhere, as a flat Vector of number, name
   * and parent triples ordered by inner number.
   */
  public Vector getAllReg(String tenantID, String strwhere ){
    DBManipulation1 DBManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vct =new Vector ();
    try {
      if ( "".equals(strwhere ) || strwhere ==null){
        strwhere = "";
      }
      DBManipulation = new DBManipulation1("usr",tenantID);
      String strSql = "";
      if ( "".equals(strwhere ) ){
        strSql = "select * from ta_regset where c_regmotnum is null or c_regmotnum = '' order by c_reginnnum asc";
      }
      else{
        strSql = "select * from ta_regset where c_regmotnum = '"+sqlStr(strwhere) +"' order by c_reginnnum asc";
      }
      al_Tmp = DBManipulation.execSQL(strSql,4);
      Iterator it=al_Tmp.iterator();
      while(it.hasNext()){
        al_Tmp2 = (ArrayList)it.next();
        vct.add(al_Tmp2.get(0).toString().trim());
        vct.add(al_Tmp2.get(1).toString().trim());
        vct.add(al_Tmp2.get(2).toString().trim());
      }
    }
    catch(Exception ex) {
      System.out.println(ex.getMessage() );
      log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllReg",ex.getMessage());
      throw new EJBException(ex.getMessage());
    }
    finally{
      try {
        DBManipulation.disConnect();
      }
      catch(Exception e) {
      }
    }
    return vct;
  }

  public Vector getAllReg(String tenantID, String strwhere ,String num,String state){
    DBManipulation1 DBManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    ArrayList al_Tmp4;
    Vector vct =new Vector ();
    String strSql = "";
    try {
      if ( "".equals(strwhere ) || strwhere ==null){
        strwhere = "";
      }
      DBManipulation = new DBManipulation1("usr",tenantID);
      // state "stf" lists the regions assigned to staff number num, top-level ones or those under
      // parent strwhere. state "dpt" treats num as ';'-separated department prefixes: regions
      // assigned to any active member there and under parent strwhere, or every region under that
      // parent when those departments have no active staff.
      if (state.trim().equals("stf")){
        if ( "".equals(strwhere ) ){
          strSql = "select a.* from ta_regset a,tba_usrreg b where a.c_regnum=b.c_regnum and b.c_lstusr like '%("
              +sqlStr(num)+")%' and isnull(a.c_regmotnum,'')=''  order by c_reginnnum asc";
        }
        else{
          strSql = "select a.* from ta_regset a,tba_usrreg b where a.c_regnum=b.c_regnum and b.c_lstusr like '%(" +
              sqlStr(num)+")%' and  a.c_regmotnum = '"+sqlStr(strwhere) +"'  order by c_reginnnum asc";
        }
      }
      else if (  state.trim().equals("dpt")){
        String tmpstrSql = "";
        String  strSql1 = " select c_stfnum  FROM ta_stfcod where  c_mrk='Y' ";
        int j = 0;
        StringTokenizer st = new StringTokenizer(num,";");
        while(st.hasMoreTokens()) {
          String tmpdptnum = st.nextToken();
          if (!tmpdptnum.equals(""))   {
            if (j==0){
              tmpstrSql = tmpstrSql + " c_dptnum like  '" +sqlStr(tmpdptnum)+"%' ";
            }
           else{
              tmpstrSql = tmpstrSql + " or  c_dptnum like  '" +sqlStr(tmpdptnum)+"%' ";
            }
           j++;
          }
        }
        if (!tmpstrSql.equals("")){
          strSql1 = strSql1 + " and  ( " +tmpstrSql+" ) ";
        }
        ArrayList al_Tmp3 = DBManipulation.execSQL(strSql1,1);
        if (al_Tmp3.size()>0){
          strSql = "select a.* from ta_regset a,tba_usrreg b where a.c_regnum=b.c_regnum and ( ";
          for (int k=0;k<al_Tmp3.size();k++){
            al_Tmp4 = (ArrayList)al_Tmp3.get(k);
            String stfnum = al_Tmp4.get(0).toString().trim();
            if (k == 0){
              strSql = strSql + " b.c_lstusr like '%("+sqlStr(stfnum)+")%' " ;
            }
            else {
              strSql = strSql + " or b.c_lstusr like '%("+sqlStr(stfnum)+")%' " ;
            }
          }
          // isnull turns a NULL parent into '', so an empty strwhere picks the top-level regions.
          strSql = strSql +" )  and isnull(a.c_regmotnum,'') = '"+ sqlStr(strwhere) +"'  order by c_reginnnum asc";
        }
        else{
          strSql = "select * from ta_regset where isnull(c_regmotnum,'') = '"+sqlStr(strwhere) +"' order by c_reginnnum asc";
        }
      }
      al_Tmp = DBManipulation.execSQL(strSql,4);
      Iterator it=al_Tmp.iterator();
      while(it.hasNext()){
        al_Tmp2 = (ArrayList)it.next();
        vct.add(al_Tmp2.get(0).toString().trim());
        vct.add(al_Tmp2.get(1).toString().trim());
        vct.add(al_Tmp2.get(2).toString().trim());
      }
    }
    catch(Exception ex) {
      System.out.println("strSql===="+strSql);
      log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllReg",ex.getMessage());
      throw new EJBException(ex.getMessage());
    }
    finally{
      try {
        DBManipulation.disConnect();
      }
      catch(Exception e) {
      }
    }
    return vct;
  }

  /**
   * Form without c_stfenam: passes "" and delegates.
   */
  public void addOneStf(String tenantID ,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,
        String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,
        String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,
        String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,
        String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,
        String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
        String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
        String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,
        String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg,String id_sub,String pwd,String typ,
        String dsc,Timestamp usrstadat,String authusbserno,String bbsUsr){

      this.addOneStf(tenantID,c_stfnum,c_stfnam,c_act,c_dptnum,
        c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,
        c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,
        c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,
        c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,c_facnum,
        c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,
        c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,
        c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,
        c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,"",id_sub,pwd,typ,
        dsc,usrstadat,authusbserno,bbsUsr);
    }

    /**
     * Form without the c_whatsapp value and password validity: passes "" for both and delegates.
     */
    public void addOneStf(String tenantID ,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,
        String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,
        String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,
        String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,
        String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,
        String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
        String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
        String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,
        String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg,String c_stfenam,String id_sub,String pwd,String typ,
        String dsc,Timestamp usrstadat,String authusbserno,String bbsUsr){

      this.addOneStf(tenantID,c_stfnum,c_stfnam,c_act,c_dptnum,
        c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,
        c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,
        c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,
        c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,c_facnum,
        c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,
        c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,
        c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,
        c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,c_stfenam,id_sub,pwd,typ,
        dsc,usrstadat,authusbserno,bbsUsr,"","");
    }

    /**
     * Inserts a staff row, then adds the diarep permission entry, a departure record when c_mrk is
     * "N", and each e-mail address not yet in the limit set. The steps are separate calls; an
     * error at any step is logged and rethrown.
     */
    public void addOneStf(String tenantID ,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,
        String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,
        String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,
        String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,
        String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,
        String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
        String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
        String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,
        String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg,String c_stfenam,String id_sub,String pwd,String typ,
        String dsc,Timestamp usrstadat,String authusbserno,String bbsUsr,String whatsapp,String pw_validity) {
    	
    UsrPrmSesEJBBean usrPrmSes = null;
    DBManipulation1 DBManipulation = null;
    try {
      usrPrmSes = new UsrPrmSesEJBBean();
      DBManipulation = new DBManipulation1("usr",tenantID);   
      // c_act is filled with id_sub
      String strSql =new StringBuffer("insert into ta_stfcod(c_stfnum,c_stfnam,c_act,c_dptnum,").append("c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,").append("c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,").append("c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,").append("c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,c_facnum,").append("c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,").append("c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,").append("c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,").append("c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,c_stfenam,c_whatsapp)").append(" values('"+sqlStr(c_stfnum)+"','"+sqlStr(c_stfnam)+"','"+sqlStr(id_sub)+"','"+sqlStr(c_dptnum)+"','").append(sqlStr(c_dut)+"','"+sqlStr(c_stfidy)+"','"+sqlStr(c_sex)+"','"+sqlStr(c_nat)+"','"+sqlStr(c_kng)+"','"+sqlStr(c_eml)+"','").append(sqlStr(c_mbl)+"','"+sqlStr(c_phn)+"','"+sqlStr(c_add)+"','"+sqlStr(c_poscod)+"',"+sqlDate(c_brt)+","+sqlDate(c_entdat)+",'").append(sqlStr(c_mrk)+"','"+sqlStr(c_stfhlpmrk)+"',"+ Integer.parseInt(c_wrkageyea) +","+ Integer.parseInt(c_wrkagemth)+",").append(Integer.parseInt(c_wrkageadjyea)+","+Integer.parseInt(c_wrkageadjmth)+","+Integer.parseInt(c_bthage)+",'"+sqlStr(c_wrksrt)+"','"+sqlStr(c_ntvplc)+"','"+sqlStr(c_facnum)+"','").append(sqlStr(c_bwnnum)+"','"+sqlStr(c_roonum)+"','"+sqlStr(c_tchttl)+"','"+sqlStr(c_mrgsta)+"','"+sqlStr(c_pic)+"','"+sqlStr(c_ex1)+"','"+sqlStr(c_ex2)+"',").append(sqlNum(c_ex3)+",'"+sqlStr(c_ex4)+"','"+sqlStr(c_ex5)+"','"+sqlStr(c_ex6)+"','"+sqlStr(c_ex7)+"','"+sqlStr(c_ex8)+"','"+sqlStr(c_ex9)+"','"+sqlStr(c_ex10)+"','").append(sqlStr(c_ex11)+"','"+sqlStr(c_ex12)+"','"+sqlStr(c_ex13)+"','"+sqlStr(c_ex14)+"','"+sqlStr(c_ex15)+"','"+sqlStr(c_ex16)+"','"+sqlStr(c_ex17)+"','").append(sqlStr(c_ex18)+"','"+sqlStr(c_ex19)+"','"+sqlStr(c_ex20)+"','"+sqlStr(c_gdyflg)+"','"+sqlStr(c_dzyflg)+"','"+sqlStr(c_stfenam)+"','"+sqlStr(whatsapp)+"')").toString();
      
      // The work-age columns go through Integer.parseInt, so a null or non-numeric value throws
      // before the insert runs. c_ex3 goes through sqlNum and the dates through sqlDate, while
      // every other value is quote-doubled and quoted.
      DBManipulation.execUpdate(strSql);

      usrPrmSes.addOprPrmFld(tenantID,"diarep",c_stfnum,"",c_stfnam );

      Timestamp ts = new Timestamp(System.currentTimeMillis());
      String awydat = ts.toString().substring(0, 10);
      // A new member marked "N" gets a departure row dated today; addOneStfAwy also writes c_mrk
      // 'N'.
      if (c_mrk!=null && c_mrk.equals("N"))
            addOneStfAwy(tenantID,c_stfnum,c_stfnam,awydat,"","",null,null,null,null,null,null,null,null,null,null);

      GesManSesBean gesManSes = null;
      gesManSes = new GesManSesBean();
      String eml = c_eml == null ? "" : c_eml.toString().trim();
      // Addresses already in the limit set are printed and skipped.
      if (!eml.equals("")) {
          String[] emlArray = eml.split(";");
          HashMap hm = null;
          for (int i = 0; i < emlArray.length; i++) {
              hm = gesManSes.getLmtGesEmlSet(tenantID,emlArray[i] );
              ArrayList al = null;
              if (hm != null)
              {
                al = (ArrayList) hm.get("Record");
              }
              if (al!=null && al.size()>0)  {
                  System.out.println("此邮件地址["+emlArray[i]+"]已经存在，不能增加");
              } else {
                  gesManSes.addLmtGesEmlSet(tenantID,emlArray[i].toString().trim() );
              }
              hm = null;
          }
      }
    }
    catch(Exception ex) {
      log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","addOneStf",ex.getMessage());
      throw new EJBException(ex.getMessage());
    }
    finally{
      try {
        DBManipulation.disConnect();
      }
      catch(Exception e) {
      }
    }
  }

  /**
   * Form without c_stfenam: passes "" to the overload that also writes ts_usr.
   */
  public void addOneStf(String tenantID ,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,
        String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,
        String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,
        String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,
        String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,
        String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
        String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
        String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,
        String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg)
  {
     this.addOneStf(tenantID,c_stfnum,c_stfnam,c_act,c_dptnum,
        c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,
        c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,
        c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,
        c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,c_facnum,
        c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,
        c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,
        c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,
        c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,"");
  }


    /**
     * Doubles single quotes. null stays null, and when concatenated between quotes it becomes the
     * text 'null'.
     */
    private static String esc(String s){
        return s==null?null:s.replace("'","''");
    }
    /**
     * Inserts the staff row, then an account row in ts_usr built from the same statement, then
     * runs the permission, departure and e-mail steps shared with the other form. c_ex3 is checked
     * by BigDecimal and then inserted unquoted, so "5" gives 5 and null gives NULL.
     */
    public void addOneStf(String tenantID,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg,String c_stfenam){
        String strSql="";
        UsrPrmSesEJBBean usrPrmSes=null;
        DBManipulation1 dbManip=null;
        try{
        	usrPrmSes=new UsrPrmSesEJBBean();
                dbManip=new DBManipulation1("usr",tenantID);
                if(c_ex3!=null){new java.math.BigDecimal(c_ex3.trim());}
        	strSql="insert into ta_stfcod(c_stfnum,c_stfnam,c_act,c_dptnum,c_dut,c_stfidy,c_sex,c_nat,c_kng,"
        	+"c_eml,c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,"
        	+"c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,"
        	+"c_facnum,c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,"
        	+"c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,c_stfenam)"
        	+" values('"+esc(c_stfnum)+"','"+esc(c_stfnam)+"','"+esc(c_act)+"','"+esc(c_dptnum)+"','"+esc(c_dut)+"','"+esc(c_stfidy)+"','"+esc(c_sex)+"','"+esc(c_nat)
        	+"','"+esc(c_kng)+"','"+esc(c_eml)+"','"+esc(c_mbl)+"','"+esc(c_phn)+"','"+esc(c_add)+"','"+esc(c_poscod)+"',"+sqlDate(c_brt)+","+sqlDate(c_entdat)+",'"
        	+esc(c_mrk)+"','"+esc(c_stfhlpmrk)+"',"+Integer.parseInt(c_wrkageyea)+","+Integer.parseInt(c_wrkagemth)+","+Integer.parseInt(c_wrkageadjyea)+","
        	+Integer.parseInt(c_wrkageadjmth)+","+Integer.parseInt(c_bthage)+",'"+esc(c_wrksrt)+"','"+esc(c_ntvplc)+"','"+esc(c_facnum)
        	+"','"+esc(c_bwnnum)+"','"+esc(c_roonum)+"','"+esc(c_tchttl)+"','"+esc(c_mrgsta)+"','"+esc(c_pic)+"','"+esc(c_ex1)+"','"+esc(c_ex2)+"',"+c_ex3+",'"+esc(c_ex4)+"','"+esc(c_ex5)+"','"
        	+esc(c_ex6)+"','"+esc(c_ex7)+"','"+esc(c_ex8)+"','"+esc(c_ex9)+"','"+esc(c_ex10)+"','"+esc(c_ex11)+
            "','"+esc(c_ex12)+"','"+esc(c_ex13)+"','"+esc(c_ex14)+"','"+esc(c_ex15)+"','"+esc(c_ex16)+"','"+esc(c_ex17)+"','"+esc(c_ex18)+"','"+esc(c_ex19)+"','"+esc(c_ex20)+"','"+esc(c_gdyflg)+"','"
        	+esc(c_dzyflg)+"','"+esc(c_stfenam)+"')";
        dbManip.execUpdate(strSql);
        // The ts_usr insert reuses the statement, renaming only the table and its first two
        // columns, c_stfnum to c_stf_id and c_stfnam to c_nam. Every other column name and value
        // stays the same, and it runs on the same "usr" handle.
        strSql=strSql.replace("ta_stfcod(c_stfnum,c_stfnam","ts_usr (c_stf_id,c_nam");
        dbManip.execUpdate(strSql);
        usrPrmSes.addOprPrmFld(tenantID,"diarep",c_stfnum,"",c_stfnam);//增加该员工的每日汇报权限
        //c_mrk为"N"时增加员工的离岗记录
        Timestamp ts=new Timestamp(System.currentTimeMillis());
        String awydat=ts.toString().substring(0,10);
        if(c_mrk!=null && c_mrk.equals("N")){addOneStfAwy(tenantID,c_stfnum,c_stfnam, awydat, "","",null,
	             null,null,null,null,null,null,null,null,null);}
        //增加工号的同时把邮箱加到邮箱名单中
        GesManSesBean gesManSes=null;
        gesManSes=new GesManSesBean();
        String eml=c_eml==null?"":c_eml.toString().trim();
        if(!eml.equals("")){
        String[] emlArray=eml.split(";");
        HashMap hm=null;
        for(int i=0;i<emlArray.length;i++){
        	hm=gesManSes.getLmtGesEmlSet(tenantID,emlArray[i]);
        	ArrayList al=null;
        	if(hm!=null){al=(ArrayList) hm.get("Record");}
        	if(al!=null && al.size()>0){System.out.println("此邮件地址["+emlArray[i]+"]已经存在，不能增加");}
        	else{gesManSes.addLmtGesEmlSet(tenantID,emlArray[i].toString().trim());}
        	hm=null;
        }
        }
        }catch(Exception ex){
        	log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","addOneStf",ex.getMessage());
        	throw new EJBException(ex.getMessage());
        }finally{try{dbManip.disConnect();}catch(Exception e){}}
    }
    public Collection getDptNumAndNamViaStfNum(String tenantID,String stfnum) { //通过员工编号返回员工所属的部门编号及部门名称
        Vector vct=new Vector();
        DBManipulation1 dbManip=null;
        ArrayList al_Tmp=new ArrayList();
        ArrayList al_Tmp2=new ArrayList();
        String strSql="";
        try{
            dbManip=new DBManipulation1("usr",tenantID);
            // Returns a two-element collection, department code then name, or null when the staff
            // number has no matching department.
            strSql="select a.c_dptnum,b.c_dptnam from ta_stfcod as a,ta_dptcod as b where a.c_dptnum=b.c_dptcod and "
            +"a.c_stfnum='"+esc(stfnum)+"'";
            al_Tmp=dbManip.execSQL(strSql,2);
            if(al_Tmp!=null && al_Tmp.size()>0){al_Tmp2=(ArrayList)al_Tmp.get(0);}else{return null;}
            vct.add(al_Tmp2.get(0).toString().trim());
            vct.add(al_Tmp2.get(1).toString().trim());
            return vct;
        }
        catch(Exception ex){
            System.out.println("usr"+tenantID+"   strSql="+strSql);
        	throw new EJBException(ex.getMessage());
       }
        finally {
            try{
                dbManip.disConnect();
            }
            catch(Exception e) {
                // A disconnect failure throws from finally, replacing the return value or any
                // earlier exception.
                throw new EJBException("关闭连接失败："+e.getMessage());
            }
        }
    }
    public Document findPrtStfByHlpmrk(String tenantID, String hlpmrk) {  //根据助记码或姓名查找在职员工信息
        OptSesEJBBean optSesEJB = null;
        DBManipulation1 dbManip=null;
        try {
            optSesEJB = new OptSesEJBBean();
            String opt = optSesEJB.getOptVal(tenantID, "SELSTFBYSALESFLG");//为"Y"时查询所有在职员工,否则只查询c_ex1为"Y"的员工
            if (opt==null) {opt="Y";}
            opt=opt.trim();
            String strSql = "";
            dbManip = new DBManipulation1("usr",tenantID);
            ArrayList vct2=new ArrayList();
            ArrayList vct=new ArrayList();
            // With SELSTFBYSALESFLG "Y" or missing, every active member whose help mark or name
            // contains hlpmrk is found, ignoring case; otherwise c_ex1 must be 'Y' too.
            if(opt.equals("Y")){
	          strSql = "select * from ta_stfcod where c_mrk='Y' and (upper(c_stfhlpmrk) like upper('%"+Utils.pasteStr(hlpmrk)
	            +"%') " +
	            		"or upper(c_stfnam) like upper('%"+Utils.pasteStr(hlpmrk)+"%'))";
            }
            else{strSql = "select * from ta_stfcod where c_mrk='Y' and c_ex1='Y' and (upper(c_stfhlpmrk) like upper('%"
	            +Utils.pasteStr(hlpmrk) + "%') " +
	            		"or upper(c_stfnam) like upper('%"+Utils.pasteStr(hlpmrk)+"%'))";
            }
            vct2 = dbManip.execSQL(strSql,35);
            for(int j=0;j<vct2.size();j++){
            vct.add(((ArrayList)vct2.get(j)).get(0).toString().trim());
            vct.add(((ArrayList)vct2.get(j)).get(2).toString().trim());
            vct.add(((ArrayList)vct2.get(j)).get(1).toString().trim());
            vct.add(((ArrayList)vct2.get(j)).get(6).toString().trim());
            vct.add(((ArrayList)vct2.get(j)).get(4).toString().trim());
            vct.add(((ArrayList)vct2.get(j)).get(10).toString().trim());
            // Add is taken from column 12 here, while getPrtStf uses column 9.
            vct.add(((ArrayList)vct2.get(j)).get(12).toString().trim());
            vct.add(((ArrayList)vct2.get(j)).get(32).toString().trim());
            }
           Document doc=DocumentHelper.createDocument();
           Element root=doc.addElement("ent");
           // Eight values per member; the index is advanced at the end of the loop body.
           for(int i=0;i<vct.size();){
           Element note=root.addElement("row");
           note.addElement("Stfnum").addText(vct.get(i).toString().trim());
           note.addElement("Act").addText(vct.get(i+1).toString().trim());
           note.addElement("Stfnam").addText(vct.get(i+2).toString().trim());
           note.addElement("Sex").addText(vct.get(i+3).toString().trim());
           note.addElement("Dut").addText(vct.get(i+4).toString().trim());
           note.addElement("Mbl").addText(vct.get(i+5).toString().trim());
           note.addElement("Add").addText(vct.get(i+6).toString().trim());
           note.addElement("GOFlg").addText(vct.get(i+7).toString().trim());
           i=i+8;
           }
           return doc;
        }
        catch (Exception ex) {
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
    		log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","findPrtStfByHlpmrk",error);
    		throw new EJBException(error);
        } finally {  
        	try{
                  dbManip.disConnect();
                  }catch(Exception e){}
        }
    }
    public HashMap getAllSalDpt(String tenantID) {  //查找所有的业务部门
        OptSesEJBBean optSesEJB = null;
        HashMap hm=new HashMap();
        DBManipulation1 dbManip=null;
        ArrayList al_Tmp=new ArrayList();
        ArrayList al_Tmp2=new ArrayList();
        ArrayList arraylist=new ArrayList();
        try {
            optSesEJB = new OptSesEJBBean();
            dbManip = new DBManipulation1("usr",tenantID);
            String opt = optSesEJB.getOptVal(tenantID, "SALDPTMOTCOD");//销售部门的编号
            if (opt==null || opt.length()==0) {opt="";}
            // SALDPTMOTCOD holds ';'-separated department codes, matched exactly. A missing option
            // gives in (''), which selects no department unless one has an empty code. The map
            // holds the full six-column rows under "allRecord".
            String[] sopt=opt.split(";");
            String strSql = "select * from ta_dptcod where c_dptcod in (";
            if(sopt.length>0){
	            for(int i=0;i<sopt.length;i++){
	            	if(i==0){strSql=strSql+"'"+esc(sopt[i].trim())+"'";}
	            	else{strSql=strSql+",'"+esc(sopt[i].trim())+"'";}
	            }
            }
            strSql=strSql+") order by c_dptcod ";
            al_Tmp=dbManip.execSQL(strSql, 6);
           //将结果转进collection中
           Iterator it = al_Tmp.iterator();
           while(it.hasNext()){
        	   al_Tmp2=(ArrayList) it.next();
        	   arraylist.add(al_Tmp2);
           }
        }
        catch (Exception ex) {
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
    		log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","findPrtStfByHlpmrk",error);
    		throw new EJBException(error);
        } finally {  
        	try{
                  dbManip.disConnect();
                  }catch(Exception e){}
        }
        hm.put("allRecord",arraylist);
        return hm;
    }
    public HashMap getAllSalStf(String tenantID) {  //查找所有的业务员工    
        OptSesEJBBean optSesEJB = null;
        HashMap hm=new HashMap();
        DBManipulation1 dbManip=null;
        ArrayList al_Tmp=new ArrayList();
        ArrayList al_Tmp2=new ArrayList();
        ArrayList arraylist=new ArrayList();
        try {
            optSesEJB = new OptSesEJBBean();
            dbManip = new DBManipulation1("usr",tenantID);
            String opt = optSesEJB.getOptVal(tenantID, "SALDPTMOTCOD");//销售部门的编号，可有多个，以分号隔开
            ArrayList params = new ArrayList();
            // Starting from 1=0 means that no configured code gives no rows. Each code adds an
            // OR'd prefix test whose value is bound: "01;03" binds "01%" and "03%".
            String strSql = "select * from ta_stfcod where 1=0";
            for (String sopt : Utils.nullToSpace(opt).split(";")) {
                if (!sopt.trim().equals("")) strSql = strSql + " or c_dptnum like " + bind(params, sopt.trim() + "%");
            }
            al_Tmp=dbManip.execSQL(strSql, 18, (String[]) params.toArray(new String[0]));
           //将结果转进collection中
           Iterator it = al_Tmp.iterator();
           while(it.hasNext()){
        	   al_Tmp2=(ArrayList) it.next();
        	   arraylist.add(al_Tmp2);
           }
        }
        catch (Exception ex) {
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
    		log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","findPrtStfByHlpmrk",error);
    		throw new EJBException(error);
        } finally {  
        	try{
                  dbManip.disConnect();
                  }catch(Exception e){}
        }
        hm.put("allRecord",arraylist);
        return hm;
    }
    public Collection getPrtStfforJSP(String tenantID,String dptnum) {//通过部门编号查询员工
        DBManipulation1 dbManip=null;
        ArrayList al_Tmp=new ArrayList();
        ArrayList al_Tmp2=new ArrayList();
        Vector vct = new Vector();
        try{
        dbManip=new DBManipulation1("usr",tenantID);
    	// Returns a flat collection with seven values per staff member in number order: positions
    	// 0, 2, 1, 6, 4, 10 and 12 of the 18-column row.
    	String strSql="select * from ta_stfcod where "+
      	" c_dptnum='"+esc(dptnum)+"' order by c_stfnum asc";
    	al_Tmp=dbManip.execSQL(strSql, 18);
    	for(int k=0;k<al_Tmp.size();k++){
    	al_Tmp2=(ArrayList)al_Tmp.get(k);
    	for(int j=0;j<al_Tmp2.size();){
		vct.add(al_Tmp2.get(j).toString().trim());//0
		vct.add(al_Tmp2.get(j+2).toString().trim());//2
		vct.add(al_Tmp2.get(j+1).toString().trim());//1
		vct.add(al_Tmp2.get(j+6).toString().trim());//6
		vct.add(al_Tmp2.get(j+4).toString().trim());//4
		vct.add(al_Tmp2.get(j+10).toString().trim());//10
		vct.add(al_Tmp2.get(j+12).toString().trim());//12
		j=j+18;
    	}
    	}
        } catch (Exception ex) {
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
    		log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getPrtStfforJSP",error);
    		throw new EJBException(error);
        }finally{
        	try{
			   dbManip.disConnect();
               }catch(Exception e){}
        }
        return vct;
    }
    public Collection getSalDptforJSP(String tenantID,String dptnum) {//通过部门编号查询部门
       DBManipulation1 dbManip=null;
       ArrayList al_Tmp=new ArrayList();
       ArrayList al_Tmp2=new ArrayList();
       Vector vct = new Vector();
       try{
       dbManip=new DBManipulation1("usr",tenantID);
   	   // Returns the departments whose code starts with dptnum, ordered by name, six values each;
   	   // an empty dptnum gives every department.
   	   String strSql="select * from ta_dptcod where "+
     	" c_dptcod like '"+esc(dptnum)+"%' order by c_dptnam asc";
   	   al_Tmp=dbManip.execSQL(strSql, 6);
   	   for(int k=0;k<al_Tmp.size();k++){
   	   al_Tmp2=(ArrayList)al_Tmp.get(k);
   	   for(int j=0;j<al_Tmp2.size();){
		vct.add(al_Tmp2.get(j).toString().trim());//0
		vct.add(al_Tmp2.get(j+1).toString().trim());//1
		vct.add(al_Tmp2.get(j+2).toString().trim());//2
		vct.add(al_Tmp2.get(j+3).toString().trim());//3
		vct.add(al_Tmp2.get(j+4).toString().trim());//4
		vct.add(al_Tmp2.get(j+5).toString().trim());//5
		j=j+6;
   	   }
   	   }
       } catch (Exception ex) {
           String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
   		log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getPrtStfforJSP",error);
   		throw new EJBException(error);
       }finally{
       	try{
			   dbManip.disConnect();
              }catch(Exception e){}
       }
       return vct;
   }


	
	
	/**
	 * Recomputes work age and age for every staff member from c_entdat and c_brt and writes them
	 * back one row at a time, returning true once every row is done.
	 */
	public boolean adjWrkAndBthAge(String strSchemaName){
		DBManipulation1 db=null;
		boolean isSuccess=false;
		ArrayList tmpList=new ArrayList();
		ArrayList array_row=new ArrayList();
		Calendar cal = Calendar.getInstance();
		int intnowByYear = cal.get(Calendar.YEAR);
    	int intnowByMonth = cal.get(Calendar.MONTH) + 1;
		try{
			db = new DBManipulation1("usr",strSchemaName);
			String strSql="select c_stfnum,c_entdat,c_wrkageadjyea,c_wrkageadjmth,c_brt from ta_stfcod";
			tmpList = db.execSQL(strSql,5);			
			
			for(Iterator i=tmpList.iterator();i.hasNext();){
				//取出一人信息
				array_row = (ArrayList)i.next();
				String strStfnum=array_row.get(0).toString().trim();				
				
				//计算开始工作总月份
				int intwrkStartByYear = 0;
				int intwrkStartByMonth = 0;
				int intwrkDefByMonth = 0;	//工龄总月份
				int intwrkByYear = 0;		//工龄调整 年
				int intwrkByMonth = 0;		//工龄调整 月
				if(array_row.get(1) != null && !array_row.get(1).toString().equals("")){
					// Dates are read by position as yyyy-mm-dd text: characters 0 to 3 give the
					// year and 5 to 6 the month.
					intwrkStartByYear = Integer.parseInt(array_row.get(1).toString().substring(0,4));
					intwrkStartByMonth = Integer.parseInt(array_row.get(1).toString().substring(5,7));				
				}
				
				//工龄调整
				if(array_row.get(2) != null && !array_row.get(2).toString().equals("")){
					intwrkByYear = Integer.parseInt(array_row.get(2).toString());
				}
				if(array_row.get(3) != null && !array_row.get(3).toString().equals("")){
					intwrkByMonth = Integer.parseInt(array_row.get(3).toString());
				}
				
				//当前时间 - 出入司实践 + 工龄调整
				intwrkDefByMonth = (intnowByYear - intwrkStartByYear) * 12 + intnowByMonth - intwrkStartByMonth + intwrkByYear * 12 + intwrkByMonth;
				// Worked example: entry in month 5, with now in month 3 four years later, gives 48
				// + 3 - 5 = 46 months; an adjustment of 1 year 2 months makes 60, so 5 years and 0
				// months.
				int yearDef = intwrkDefByMonth/12;
				int monthDef = intwrkDefByMonth%12;
				
				//更新到数据库：没有入司日期时不改工龄，没有出生日期时不改年龄
				strSql = "update ta_stfcod set c_stfnum=c_stfnum";
				// The no-op c_stfnum=c_stfnum gives the SET list a first item, so each optional
				// part can begin with a comma.
				if(intwrkStartByYear != 0) strSql += ",c_wrkageyea='" + yearDef + "',c_wrkagemth='" + monthDef+"'";
				
				//出生时间
				if(!array_row.get(4).toString().equals("")){
					int intbrtByYear = Integer.parseInt(array_row.get(4).toString().substring(0,4));
					int intbrtByMonth = Integer.parseInt(array_row.get(4).toString().substring(5,7));
					
					//计算总月份，和差 为年龄
					intwrkDefByMonth = (intnowByYear - intbrtByYear)*12 + intnowByMonth - intbrtByMonth;
					// Age is whole years: born in month 8, with now in month 3 thirty years later,
					// gives 360 + 3 - 8 = 355 months, so 29.
					int yearAge = intwrkDefByMonth / 12;
					strSql += ",c_bthage='"+yearAge+"'";
				}
				// The staff number is bound as the only parameter.
				db.execUpdate(strSql + " where c_stfnum=?", strStfnum);
			}
			isSuccess = true;
		}
		catch(Exception e){
			String strError = ExceptionHandle.exceptionHandle(3,e.getMessage());					
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","adjWrkAndBthAge",strError);	
			throw new EJBException(strError);
		}
		finally{
			try{db.disConnect();}catch(Exception e){}
		}
		return isSuccess;
	}

	/******************************************************************************
    Function Name: getAfterLastStfnum
	Function: 获得最后一个staff工号之后的下一个工号
	*******************************************************************************/
	public String getAfterLastStfnum(String strSchemaName){		
		// Returns the next free four-digit staff number: one past the largest, or, when that would
		// pass four digits, the first gap counting up from 0001. An empty table gives "0001".
		DBManipulation1 db=null;		
		ArrayList tmpList=new ArrayList();				
		String strReturn = "";
		try{
			db = new DBManipulation1("usr",strSchemaName);
			// Ordered as text, so the first row holds the largest number when all numbers share
			// one width.
			String strSql="SELECT c_stfnum FROM ta_stfcod order by c_stfnum desc";
			tmpList = db.execSQL(strSql,1);	
			if(tmpList.size()!=0){
				String tmpStfnum=((ArrayList)tmpList.get(0)).get(0).toString().trim();
				// A non-numeric largest number throws here and is reported as EJBException.
				int intStfnum=Integer.parseInt(tmpStfnum);
				intStfnum++;
				String strStfnum=String.valueOf(intStfnum);
				if(strStfnum.length()==1){
					strReturn="000"+strStfnum;
				}
				if(strStfnum.length()==2){
					strReturn="00"+strStfnum;
				}
				if(strStfnum.length()==3){
					strReturn="0"+strStfnum;
				}
				if(strStfnum.length()==4){
					strReturn=strStfnum;
				}
				if(strStfnum.length()>4){
					String strStf="";
					strStfnum="0001";
					// The list runs largest first, so walking from its end visits numbers in
					// ascending order. With "0001", "0002" and "0005" at the end, the search moves
					// to "0003", stops at "0005" and returns "0003". Setting m to 0 followed by
					// the decrement ends the loop.
					for(int m=tmpList.size();m>0;){
						strStf=((ArrayList)tmpList.get(m-1)).get(0).toString().trim();
						intStfnum=Integer.parseInt(strStf);										
						if(strStf.equals(strStfnum)){
							intStfnum++;
							strStfnum=String.valueOf(intStfnum);
							if(strStfnum.length()==1){
								strStfnum="000"+strStfnum;
							}
							if(strStfnum.length()==2){
								strStfnum="00"+strStfnum;
							}
							if(strStfnum.length()==3){
								strStfnum="0"+strStfnum;
							}
						}else{
							m=0;
						}											
						m--;
					}
					strReturn=strStfnum;
				}
			}else{
				strReturn = "0001";
			}			
		}
		catch(Exception e){
			String strError = ExceptionHandle.exceptionHandle(3,e.getMessage());					
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAfterLastStfnum",strError);	
			throw new EJBException(strError);
		}
		finally{
			try{db.disConnect();}catch(Exception e){}
		}	
		return strReturn;	
	}
	//-------------------------------------------------------------------------------------------------------------------	
	/******************************************************************************
    Function Name: hasExistofStfnum
	Function: 判断是否存在某个工号
	*******************************************************************************/
	public boolean hasExistofStfnum(String strSchemaName,String c_stfnum){		
		// True when a staff row with this number exists; quotes in the number are doubled.
		boolean b=false;
		DBManipulation1 db=null;		
		ArrayList tmpList=new ArrayList();		
		try{
			db = new DBManipulation1("usr",strSchemaName);
			String strSql="select c_stfnum from ta_stfcod where c_stfnum='"+(c_stfnum == null ? null : c_stfnum.replace("'", "''"))+"'";
			tmpList = db.execSQL(strSql,1);			
			if(tmpList.size()!=0){
				b=true;
			}			
		}
		catch(Exception e){
			String strError = ExceptionHandle.exceptionHandle(3,e.getMessage());					
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","hasExistofStfnum",strError);	
			throw new EJBException(strError);
		}
		finally{
			try{db.disConnect();}catch(Exception e){}
		}	
		return b;	
	}
	//return a boolean par
	public boolean hasExistofRegnum(String strSchemaName,String c_regnum){
		// True when a region with this number exists.
		boolean b=false;
		DBManipulation1 db=null;		
		ArrayList tmpList=new ArrayList();		
		try{
			db = new DBManipulation1("usr",strSchemaName);
			String strSql="select c_regnum from ta_regset where c_regnum='"+(c_regnum == null ? null : c_regnum.replace("'", "''"))+"'";
			tmpList = db.execSQL(strSql,1);			
			if(tmpList.size()!=0){
				b=true;
			}			
		}
		catch(Exception e){
			String strError = ExceptionHandle.exceptionHandle(3,e.getMessage());					
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","hasExistofStfnum",strError);	
			throw new EJBException(strError);
		}
		finally{
			try{db.disConnect();}catch(Exception e){}
		}	
		return b;
	}
	/**
	 * True when a region numbered c_regmotnum exists, that is, when it can serve as a parent.
	 */
	public boolean hasExistofRegmotnum(String strSchemaName,String c_regmotnum){		
		boolean b=false;
		DBManipulation1 db=null;		
		ArrayList tmpList=new ArrayList();		
		try{
			db = new DBManipulation1("usr",strSchemaName);
			String strSql="select c_regmotnum from ta_regset where c_regnum='"+(c_regmotnum == null ? null : c_regmotnum.replace("'", "''"))+"'";
			tmpList = db.execSQL(strSql,1);			
			if(tmpList.size()!=0){
				b=true;
			}			
		}
		catch(Exception e){
			String strError = ExceptionHandle.exceptionHandle(3,e.getMessage());					
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","hasExistofStfnum",strError);	
			throw new EJBException(strError);
		}
		finally{
			try{db.disConnect();}catch(Exception e){}
		}	
		return b;	
	}
	
	//-------------------------------------------------------------------------------------------------------------
	public HashMap getAllRegOrdbyRegNum(String schemaName) {
		// Returns the first four columns of every region, ordered by number, under key "a". Errors
		// carry the time, "01" and a fixed text.
		HashMap hm = new HashMap();
		DBManipulation1 db = null;
		ArrayList tmpList = new ArrayList();
		try {
			db = new DBManipulation1("usr", schemaName);
			String strSql = "select * from ta_regset order by c_regnum";
			tmpList = db.execSQL(strSql, 4);
			hm.put("a", tmpList);
		}

		catch (Exception e) {
			log.writeLog("ERROR", "", "","GesManSesBean",
					"getAllRegOrdbyRegNum", e.getMessage());
			throw new EJBException(new Date() + ";" + "01" + ";" + "内部错误;"
					+ e.getMessage());
		}
		finally {
			try {
				db.disConnect();
			} catch (Exception e1) {
			}
		}
		return hm;
	}

		/**
		 * 新增邮件管理文件夹,名称按"新建文件夹N"自动编号
		 * @return 新文件夹代码
		 */
		public String addOneMailMagFld(String strSchemaName,String parentcode,String mailadd,String cUser) {
			// Adds a mail folder named 新建文件夹N, at the top level when parentcode is "root" or else
			// as a child of parentcode, and returns its code. The code and N come from the largest
			// sibling values across every row of ts_mailmag, whatever its mail address or user;
			// the new row stores mailadd and cUser.
			Connection con = null;
			String newfoldernum = "";
			String newfoldernam = "";
			ResultSet rst = null;
			PreparedStatement ppst = null;
			int int_num1 = 0;
			int int_num2 = 0;
			Vector vtChild = new Vector();
			try {
				con = manager.getConnection("enter", strSchemaName);
				String sql = "SELECT * FROM ts_mailmag  order by c_code asc";// 查询所有文件夹
				ppst = con.prepareStatement(sql);
				rst = ppst.executeQuery();
				while (rst.next()) {
					vtChild.add(rst.getString("c_code").toString().trim());
					vtChild.add(rst.getString("c_name").toString().trim());
				}
				rst.close();
				ppst.close();
				// 递加1形成文件夹代码
				// 如果目录代码为"root"则说明是新增一级目录
				if (parentcode.equals("root")) {
					if (vtChild.size() != 0)// 全部文件夹代码和名称都放入vtChild中
					{
						for(int i = 0; i < vtChild.size() ; i+=2)
						{
						
							String t_code = vtChild.get(i).toString().trim();
							String t_name = vtChild.get(i+1).toString().trim();
							// Only a name of 新建文件夹 followed by digits gives a number.
							if(t_name.matches("新建文件夹\\d+") && t_code.length() == 4 && Integer.parseInt(t_name.substring(5, t_name.length()))> int_num2){	
								int_num2 = Integer.parseInt(t_name.substring(5, t_name.length()));						
							}
							// Top-level codes are four digits; for "0001" and "0004" the new code
							// is "0005".
							if (t_code.length() == 4 && Integer.parseInt(t_code) > int_num1) // 找出同级目录中编码值最大的那个
								int_num1 = Integer.parseInt(t_code.substring(0,4));
						}						
					} else {						
						// The "0001" set for an empty table is recomputed below to the same value.
						newfoldernum = "0001";
					}
					int_num1++;
					int_num2++;
					newfoldernam = "新建文件夹";
					newfoldernam = newfoldernam +String.valueOf(int_num2);
					newfoldernum = String.valueOf(int_num1);
					if (newfoldernum.length() == 1) {
						newfoldernum = "000" + newfoldernum;
					} else if (newfoldernum.length() == 2) {
						newfoldernum = "00" + newfoldernum;
					} else if (newfoldernum.length() == 3) {
						newfoldernum = "0" + newfoldernum;
					} else {
						newfoldernum = "" + newfoldernum;
					}
					// Values go in column order: code, name, mail address, user.
					sql = "insert into ts_mailmag values( ? , ? , ? , ? );";
					ppst = con.prepareStatement(sql);
					ppst.setString(1,newfoldernum);
					ppst.setString(2,newfoldernam);
					ppst.setString(3,mailadd);
					ppst.setString(4,cUser);
					ppst.executeUpdate();
				} 
				else {
					if (vtChild.size() != 0) {
						for(int i = 0; i< vtChild.size(); i+=2){
							String t_code = vtChild.get(i).toString().trim();
							String t_name = vtChild.get(i+1).toString().trim();
							// Children of parentcode are four characters longer and start with it;
							// N is taken only from their names.
							if (t_code.length() == parentcode.length() + 4
									&& t_code.substring(0,parentcode.length()).equals(parentcode)) {
									String str_tmp = t_code;
									if (Integer.parseInt(str_tmp.substring(str_tmp.length() - 4,str_tmp.length())) > int_num1) {
										int_num1 = Integer.parseInt(str_tmp.substring(str_tmp.length() - 4,str_tmp.length()));
									}
									String str_tmp1 = t_name;
									if(str_tmp1.matches("新建文件夹\\d+") && Integer.parseInt(str_tmp1.substring(5, str_tmp1.length()))>int_num2 ){
										int_num2 = Integer.parseInt(str_tmp1.substring(5, str_tmp1.length()));
										 
									}
									
								}		
							}					
						}else{
							// Recomputed below to parentcode followed by "0001".
							newfoldernum = parentcode.concat("0001");
							
						}
						int_num1++;
						int_num2++;
						newfoldernam = "新建文件夹";
						newfoldernam = newfoldernam + String.valueOf(int_num2);
						newfoldernum = String.valueOf(int_num1);
					if (newfoldernum.length() == 1) {
						newfoldernum = "000" + newfoldernum;
					} else if (newfoldernum.length() == 2) {
						newfoldernum = "00" + newfoldernum;
					} else if (newfoldernum.length() == 3) {
						newfoldernum = "0" + newfoldernum;
					} else {
						newfoldernum = "" + newfoldernum;
					}
					newfoldernum = parentcode + newfoldernum;
					sql = "insert into ts_mailmag values( ? , ? , ? , ? );";
					ppst = con.prepareStatement(sql);
					ppst.setString(1,newfoldernum);
					ppst.setString(2,newfoldernam);
					ppst.setString(3,mailadd);
					ppst.setString(4,cUser);
					ppst.executeUpdate();
				}
			} catch (Exception e) {
				String error = ExceptionHandle.exceptionHandle(3, e.getMessage());
				log.writeLog("INFO", strCommonIP, strCommonUser, "EntUsrSesBean","addOneMailFld", error);
				throw new EJBException(error);
			} finally {
				try {
					if (rst != null) {
						rst.close();
					}
					if (ppst != null) {
						ppst.close();
					}
					if (con != null) {
						manager.freeConnection("enter", con);
					}
				} catch (Exception e) {
				}
		
	}
	
	return newfoldernum;
}




	/**
	 * 添加文件夹,代码在父目录代码后递加生成
	 * @param strSchemaName
	 * @param cUser 用户编号
	 * @param parentCode 目录代码
	 * @param folderName 目录名称
	 * @return 新文件夹代码
	 */
	public String addCustomFolder(String strSchemaName, String cUser, String parentCode, String folderName) {
		String newfoldernum = "";
		Connection con = null;
		PreparedStatement ppst = null;
		ResultSet rst = null;
		String sqlString = "";
		int int_num1 = 0;
		ArrayList<String> list_temp = new ArrayList<String>();
		// A null folder name becomes 新建文件夹 and a null parent code becomes "root", through
		// Utils.nullToDefault.
		folderName = Utils.nullToDefault(folderName, "新建文件夹");
		parentCode = Utils.nullToDefault(parentCode, "root");
		// Only when the system is offline and no schema was given does the call fall back to the
		// "DBA" database.
		if (!EntSys.getSysOnline() && (strSchemaName == null || strSchemaName.equals(""))){
			strSchemaName = "DBA";
		}
		try {
			con = manager.getConnection("enter", strSchemaName);
			
			
			// Codes of every user's folders are read, so new codes do not repeat a code held by
			// another user.
			sqlString = "SELECT c_code FROM ts_mailmag order by c_code asc";//查询所有文件夹
			ppst = con.prepareStatement(sqlString);
			rst = ppst.executeQuery();
			while(rst.next()){
				list_temp.add(rst.getString("c_code").toString().trim());
			}
			
			rst.close();
			rst = null;
			ppst.close();
			ppst = null;
			
			//递加1形成文件夹代码
			if(parentCode.equals("root"))//如果目录代码为"root"则说明是新增一级目录
			{
				if(list_temp.size() != 0){
					for(int i=0; i<list_temp.size(); i++){
						String c_code1 = list_temp.get(i).toString().trim();
						// Only four-character codes count at the top level; the largest plus one,
						// padded to four digits, is the new code.
						if(c_code1.length() == 4 && Integer.parseInt(c_code1) > int_num1){
							int_num1 = Integer.parseInt(c_code1);
						}
					}
				}else{
					newfoldernum = "0001";
				}
				int_num1++;
				newfoldernum = String.valueOf(int_num1);
				if (newfoldernum.length() == 1) {
					newfoldernum = "000" + newfoldernum;
				} else if (newfoldernum.length() == 2) {
					newfoldernum = "00" + newfoldernum;
				} else if (newfoldernum.length() == 3) {
					newfoldernum = "0" + newfoldernum;
				} else {
					newfoldernum = "" + newfoldernum;
				}
				// Three values are written: code, name and user.
				sqlString = "insert into ts_mailmag(c_code,c_name,c_user) values( ? , ? , ? );";
				ppst = con.prepareStatement(sqlString);
				ppst.setString(1, newfoldernum);
				ppst.setString(2, folderName);
				ppst.setString(3, cUser);
				ppst.executeUpdate();
				ppst.close();
				ppst = null;
			} else {
				//如果不是为新增一级目录,则目录代码为前面的代码加上递加的自身代码
				if (list_temp.size() != 0) {
					for(int i=0; i<list_temp.size(); i++){
						String c_code1 = list_temp.get(i).toString().trim();
						// A child is four characters longer than parentCode and starts with it;
						// for parent "0002" with child "00020003", the new code is "00020004".
						if (c_code1.length() == parentCode.length() + 4
								&& c_code1.substring(0, parentCode.length())
										.equals(parentCode)) {
							String str_tmp = c_code1;
							if (Integer.parseInt(str_tmp.substring(
									str_tmp.length() - 4, str_tmp.length())) > int_num1)
								int_num1 = Integer.parseInt(str_tmp.substring(
										str_tmp.length() - 4, str_tmp.length()));
						}
					}
				} else {
					newfoldernum = parentCode.concat("0001");
				}
				int_num1++;
				newfoldernum = String.valueOf(int_num1);
				if (newfoldernum.length() == 1) {
					newfoldernum = "000" + newfoldernum;
				} else if (newfoldernum.length() == 2) {
					newfoldernum = "00" + newfoldernum;
				} else if (newfoldernum.length() == 3) {
					newfoldernum = "0" + newfoldernum;
				} else {
					newfoldernum = "" + newfoldernum;
				}
				newfoldernum = parentCode + newfoldernum;
				sqlString = "insert into ts_mailmag(c_code,c_name,c_user) values( ? , ? , ? );";
				ppst = con.prepareStatement(sqlString);
				ppst.setString(1, newfoldernum);
				ppst.setString(2, folderName);
				ppst.setString(3, cUser);
				ppst.executeUpdate();
				ppst.close();
				ppst = null;
			}
		} catch (SQLException e) {
			// Only SQLException is caught here; a NumberFormatException from a non-numeric code
			// reaches the caller directly.
			e.printStackTrace();
			throw new EJBException(e.getMessage());
		} finally {
			try{
				if(rst != null){
					rst.close();
				}
				if(ppst != null){
					ppst.close();
				}
				if(con != null){
					manager.freeConnection("enter", con);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return newfoldernum;
	}



    //数据库连接管理器
    


    //-----------------------------------------------------------------内部邮件 ----------Start
    /**
     * 修改自定义文件夹
     */
    public void updateCustomFolder(String tenantID, String user_id_global,
                                          String folder_code, String folder_name) {
        Connection conn = null;
        PreparedStatement cs = null;
        String sql = "";
        folder_name = Utils.nullToDefault(folder_name, "新建文件夹");
			// Only when the system is offline and no database name was given does the call fall
			// back to the "DBA" database. Online calls pass tenantID through unchanged.
			if (!EntSys.getSysOnline() && (tenantID == null||tenantID.equals("")))
				tenantID = "DBA";
        try {
            conn = manager.getConnection("enter", tenantID);
		  // The folder is renamed only when both code and owner match, so a code belonging to
		  // another user changes nothing.
		  sql="update ts_mailmag " +
				" set c_name= ? " +
				"  where c_code = ? " +
				" and  c_user = ? ";
            cs = conn.prepareStatement(sql);
        	cs.setString(1,folder_name);
			cs.setString(2,folder_code);
			cs.setString(3,user_id_global);
		  // SQL errors are printed and rethrown, so the caller learns that the rename failed.
		  cs.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new EJBException(ex.getMessage());
        } finally {
            try {
				if(cs!=null) cs.close();
				if(conn!=null) manager.freeConnection("enter",conn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

	/**
	 * 删除自定义文件夹
	 */
    public String deleteCustomFolder(String tenantID, String user_id_global,
                                          String folder_code, String folder_name) {
        Connection conn = null;
        PreparedStatement cs = null;
		PreparedStatement cs1 =null;
        ResultSet rs = null;
        String sql = "";
		String sql1="";
        folder_name = Utils.nullToDefault(folder_name, "新建文件夹");
			if (!EntSys.getSysOnline() && (tenantID == null||tenantID.equals("")))
				tenantID = "DBA";
		// Returns "0" for root without opening a connection, "1" when the user has a folder
		// directly under this one, and "" after the folder is removed.
		if(folder_code.equals("root"))
				return "0";
        try {
            conn = manager.getConnection("enter", tenantID);
			 sql = "SELECT c_code FROM ts_mailmag where  c_user= ? "+
					  " order by c_code asc";
			cs = conn.prepareStatement(sql);
			cs.setString(1,user_id_global);
			rs = cs.executeQuery();
			  while(rs.next()){
				String c_code=rs.getString("c_code").toString().trim();
				// A direct child is four characters longer than the folder code and starts with
				// it; only this user's folders are checked.
				if(c_code.length()==folder_code.length()+4){
					if(c_code.substring(0, folder_code.length()).equals(folder_code))//被删文件夹下有文件夹无法删除
				return "1";
				}
			  }			
			rs.close();
			cs.close();
			sql="select * from ts_mail " +
				" where c_user = ? " +
				"  and c_folder = ? ";
            cs = conn.prepareStatement(sql);
			cs.setString(1,user_id_global);
			cs.setString(2,folder_code);
			rs = cs.executeQuery();
			// Mail left in the folder, external and internal, is moved back to 收件箱 before the
			// folder row is removed, so no message points at a deleted folder.
			if(rs.next()){
			sql1="update ts_mail " +
				" set c_folder='收件箱' " +
				" where c_user = ? " +
				"  and c_folder = ? ";
            cs1 = conn.prepareStatement(sql1);
			cs1.setString(1,user_id_global);
			cs1.setString(2,folder_code);
			cs1.executeUpdate();
			cs1.close();
			}
			// The internal-mail update runs whether or not external mail was found.
			sql1="update ts_mailinside " +
				" set c_folder='收件箱' " +
				" where c_user = ? " +
				"  and c_folder = ? ";
            cs1 = conn.prepareStatement(sql1);
			cs1.setString(1,user_id_global);
			cs1.setString(2,folder_code);
			cs1.executeUpdate();
			cs1.close();
			rs.close();
			cs.close();
			 sql = "delete " +
					  " from ts_mailmag where c_user= ? " +
					  " and  c_code=? ";
			cs = conn.prepareStatement(sql);
			cs.setString(1,user_id_global);
			cs.setString(2,folder_code);
			 cs.execute();

        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new EJBException(ex.getMessage());
        } finally {
            try {
				if(rs!=null) rs.close();
				if(cs!=null) cs.close();
				if(cs1!=null) cs1.close();
				if(conn!=null) manager.freeConnection("enter",conn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // An empty string means the delete path ran to the end. A SQLException is rethrown.
        return "";
    }
    
	/**
	 * 查询自定义文件夹
	 */
    public List<String> getCustomFolder(String tenantID, String user_id_global) {
    	// Returns this user's folders as a flat list of code then name, ordered by code.
    	List<String> lst_result_content = new ArrayList<String>();//结果集
        Connection conn = null;
        PreparedStatement cs = null;
        ResultSet rs = null;
        String sql = "";
			if (!EntSys.getSysOnline() && (tenantID == null||tenantID.equals("")))
				tenantID = "DBA";
        try {
            conn = manager.getConnection("enter", tenantID);
		  sql="SELECT * FROM ts_mailmag where   c_user= ? " +
					"  order by c_code asc";
            cs = conn.prepareStatement(sql);
			cs.setString(1,user_id_global);
            rs = cs.executeQuery();
            while (rs.next()) {
            lst_result_content.add(rs.getString("c_code").toString().trim());
            lst_result_content.add(rs.getString("c_name").toString().trim());
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new EJBException(ex.getMessage());
        } finally {
            try {
				if(rs!=null) rs.close();
				if(cs!=null) cs.close();
				if(conn!=null) manager.freeConnection("enter",conn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return lst_result_content;
    }
    
    
	public List getAppCustomFolder(String tenantID, 
			String user_id_global, String cst_id, String stfnum,
			String asp_cod, String mystfnum, GesManSesBean gesManSes, DocInfSesBean docInfSes) {
		// Returns the folders of this user, or of the account for stfnum when given, as a flat
		// list of triples: quoted code, quoted name, quoted parent code. SQL errors are only
		// printed, and the method still returns al, which is empty if the failure came before the
		// list was built.
		List<String> lst_result_content = new ArrayList<String>();// 结果集
		Connection conn = null;
		PreparedStatement cs = null;
		ResultSet rs = null;
		String sql = "";
		StringBuffer strxml = new StringBuffer();
		String curr_usr_id1 = "";
		List al = new ArrayList();
		
		try {
			// A non-empty stfnum switches to that staff member's account through
			// getOneUserIdByStfnum; otherwise user_id_global is used.
			if (stfnum != "" && !stfnum.equals("")) {
				curr_usr_id1 = gesManSes.getOneUserIdByStfnum(asp_cod, stfnum);
			} else {
				curr_usr_id1 = user_id_global;
			}
			
			//我的文件夹已上传文件数量
			HashMap<String, String> myFileCountHm = docInfSes
					.getMyFileCountHm(asp_cod, curr_usr_id1);
			
			if (!EntSys.getSysOnline() && (tenantID == null
					|| tenantID.equals("")))
				tenantID = "DBA";
			conn = manager.getConnection("enter", tenantID);
			
			// 显示我的文件夹信息
			sql = "SELECT * FROM ts_mailmag where   c_user= ? "
					+ "  order by c_code asc";
			cs = conn.prepareStatement(sql);
			cs.setString(1, curr_usr_id1);
			rs = cs.executeQuery();
			while (rs.next()) {
				lst_result_content.add(rs.getString("c_code").toString().trim());
				lst_result_content.add(rs.getString("c_name").toString().trim());
			}
			List list_result = new ArrayList();
			String value_temp1 = "";
			String value_temp2 = "";

			for (int i = 0; i < lst_result_content.size(); i = i + 2) {
				value_temp1 = lst_result_content.get(i).toString().trim();
				value_temp2 = lst_result_content.get(i + 1).toString().trim();
				// Quotes in a name become &acute; so the name can sit inside single quotes.
				if (value_temp2.contains("'")) {
					value_temp2 = value_temp2.replace("'", "&acute;");
				}

				list_result.add("'" + value_temp1 + "'");
				list_result.add("'" + value_temp2 + "'");
				// The parent code is the code minus its last four characters: "00010002" gives
				// '0001', and a top-level code gives ''.
				if (value_temp1.length() > 4) {
					value_temp1 = value_temp1.substring(0, (value_temp1
							.length() - 4));
					list_result.add("'" + value_temp1 + "'");
				} else {
					list_result.add("''");
				}

			}
			strxml.append("<script language=\"javascript\" src=\"../js/SofeeTree_new.js\"></script>");
			strxml.append("<script language=\"javascript\">");
			strxml.append("var SofeeTreeConfig = {");
			strxml.append("rootIcon        : '../image/fldclo.gif',");
			strxml.append("openRootIcon    : '../image/fldopn1.gif',");
			strxml.append("folderIcon      : '../image/fldclo.gif',");
			strxml.append("openFolderIcon  : '../image/fldopn1.gif',");
			strxml.append("fileIcon        : '../image/fldclo.gif',");
			strxml.append("iIcon           : '../image/monitor/I_new2.png',");
			strxml.append("lIcon           : '../image/monitor/L_new2.png',");
			strxml.append("lMinusIcon      : '../image/Tminus1.png',");
			strxml.append("lPlusIcon       : '../image/Tplus1.png',");
			strxml.append("tIcon           : '../image/monitor/T_new2.png',");
			strxml.append("tMinusIcon      : '../image/Tminus1.png',");
			strxml.append("tPlusIcon       : '../image/Tplus1.png',");
			strxml.append("blankIcon       : '../image/monitor/blank2.png',");
			strxml.append("defaultText     : 'Tree Item',");
			strxml.append("defaultAction   : 'javascript:void(0);',");
			strxml.append("defaultBehavior : 'classic',");
			strxml.append("usePersistence\t: false");
			strxml.append("}");
			strxml.append("var tree = new SofeeTree('我的文件夹',null,null,'../image/Tplus1.png','../image/Tminus1.png');");
			strxml.append("tree.action=\"javascript:receivebox('root');\";");

			al = list_result;
			for (int i = 0; i < list_result.size(); i = i + 3) {
				if (!list_result.get(i + 2).toString().trim().equals("''")) {
					String tmp = list_result.get(i).toString().trim().replace("'", "");
					int fileCount = 0;
					// File counts are summed over every key that contains the folder code, so keys
					// that merely contain it, such as longer codes starting with it, also add to
					// the total.
					for (String key : myFileCountHm.keySet()) {
						if (key.indexOf(tmp) > -1) {
							fileCount += Integer.parseInt(myFileCountHm.get(key));
						}
					}
					String strCount = "";
					if (fileCount == 0) {
						strCount = "";
					} else {
						strCount = fileCount + "";
					}
					String tmp1 = list_result.get(i + 1) + "," + list_result.get(i + 1) + strCount;
					strxml.append("var a_" +list_result.get(i)+ "=new SofeeTreeItem('"+ tmp1 + "');");
					strxml.append("a_" + list_result.get(i) + ".action=\"javascript:receivebox('" + list_result.get(i) + "');\";");
					strxml.append("var theRoot=findroot(\"" + list_result.get(i + 2) + "\");");
					strxml.append("eval(theRoot+\".add(a_" + list_result.get(i) + ")\");");
				} else {
					String tmp = list_result.get(i).toString().trim().replace("'", "");
					int fileCount = 0;
					for (String key : myFileCountHm.keySet()) {
						if (key.indexOf(tmp) > -1) {
							fileCount = fileCount + Integer.parseInt(myFileCountHm.get(key));
						}
					}
					String strCount = "";
					if (fileCount == 0) {
						strCount = "";
					} else {
						strCount = fileCount + "";
					}
					String tmp1 = list_result.get(i + 1) + "," + list_result.get(i + 1) + strCount;
					strxml.append("var a_" +list_result.get(i)+ "=new SofeeTreeItem('"+ tmp1 + "');");
					strxml.append("a_" + list_result.get(i)	+ ".action=\"javascript:receivebox('" + list_result.get(i) + "');\";");
					strxml.append("tree.add(a_" + list_result.get(i) + ");");
				}
			}

			strxml.append("document.write(tree);");
			strxml.append("</script>");

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				if (conn != null)
					manager.freeConnection("enter", conn);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return al;
	}

    //------------------------------------------------------邮件文件夹操作 ---------Start
    /**
	 * 查询邮件文件夹
	 */
    public Document getAllMailMagLst(String tenantID, String mailadd, String c_user) {
        // Returns the folders of one mail address and user as c_code and c_name rows ordered by
        // code.
        Vector vct = new Vector();
        ResultSet rs = null;
        PreparedStatement cs = null;
        Connection conn = null;
        try {
            conn = manager.getConnection("enter", tenantID);
		  String sql = "SELECT * FROM ts_mailmag where c_mailadd= ? " +
               	 " and   c_user= ? " +
  					" order by c_code asc";
            cs = conn.prepareStatement(sql);
        	cs.setString(1,mailadd);
			cs.setString(2,c_user);
            rs = cs.executeQuery();
            while (rs.next()) {
              vct.add(rs.getString("c_code"));
              vct.add(rs.getString("c_name"));
            }
            Document doc=DocumentHelper.createDocument();
        	Element root=doc.addElement("ent");
        	for(int i=0;i<vct.size();i+=2){
        		Element note=root.addElement("row");
        		note.addElement("c_code").addText(vct.get(i).toString().trim());
        		note.addElement("c_name").addText(vct.get(i+1).toString().trim());
        	}
        	return doc;
        } catch (Exception ex) {
          String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
          log.writeLog("INFO", "", "", "EntUsrSesBean", "getAllMailMagLst",
              error);
          throw new EJBException(error);
        } finally {
          try {
            if(rs!=null) rs.close();
            if(cs!=null) cs.close();
            if(conn!=null) manager.freeConnection("enter",conn);
          } catch (Exception e) {
          }
        }
    }


	/**
	 * 保存邮件文件夹
	 */
    public String savOneMailMagFld(String tenantID, String col_code,
        String col_name, String mailadd, String c_user) {
        // Renames one folder of a mail address and user and returns its code; "root" is refused
        // before connecting.
        PreparedStatement cs = null;
        Connection conn = null;
      if(col_code.equals("root")){
		   String error = "请选择要修改的文件夹";
          throw new EJBException(error);
        }
        try {
          conn = manager.getConnection("enter", tenantID);
		  String sql="update ts_mailmag " +
				" set c_name= ? " +
				"  where c_code = ? " +
				" and c_mailadd = ? " +
				" and  c_user = ? ";
            cs = conn.prepareStatement(sql);
        	cs.setString(1,col_name);
			cs.setString(2,col_code);
		  	cs.setString(3,mailadd);
		  	cs.setString(4,c_user);
		  	cs.executeUpdate();
            return col_code;
        } catch (Exception ex) {
          String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
          log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
              "savOneMailMagFld", error);
          throw new EJBException(error);
        } finally {
          try {
           if(cs!=null) cs.close();
           if(conn!=null) manager.freeConnection("enter",conn);
          } catch (Exception ex) {
            System.out.println("=disConnect=="+ex.getMessage());
          }
        }
    }
	//------------------------------------------------------邮件文件夹操作 ---------End


	
	
	//删除邮件目录: 1 有子目录, 3 目录下有邮件, 2 已删除, 0 根目录不删
	
	public String delOneMailMagFld(String tenantID, String code, String mailadd, String c_user,String cname) {
		PreparedStatement cs = null;
		Connection connection = null;
		Vector vtr = new Vector();
		ResultSet rs = null;
		String str_return = "";
		try {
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
				// A direct child is four characters longer than code and starts with it.
				for (int i=0; i<vtr.size(); i+=2){
					String c_code = vtr.get(i).toString().trim();
					if ((c_code.length() == code.length() + 4) && (c_code.substring(0, code.length()).equals(code))) {
						int_flg = 1;
					}
				}
				if (int_flg == 1) {
					str_return = "1";
				}
				else {
					// Mail flagged c_delflg 1 does not count, so a folder holding only such mail
					// can still be deleted.
					sql="select * from ts_mail where c_user = ? and c_mailadd = ? and c_folder = ? and c_delflg != 1 order by c_senddate desc";
					cs.close();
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
						cs.close();
						cs = connection.prepareStatement(sql);		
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
			 // Errors are logged and swallowed; the status returned is whatever was set before,
			 // usually "".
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
		    // Returns code and name pairs for one mail address and user, ordered by code.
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
	  
	  /**
	   * Returns flat triples of level name, customer number and customer name, one per customer,
	   * for each level in the code list whose c_cdslst_id is "0048". With a staff number, only
	   * that member's customers with c_hismrk 'Y' count; a level with no customers still gives one
	   * triple with empty number and name.
	   */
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
				
				for(int i=0;i<vct.size();i++){
					
					String geslev = vct.get(i).toString().trim();
					
					ArrayList params = new ArrayList();
					if(stfnum.trim().equals("")){
						strSql = "SELECT c_gesnum,c_gesnam FROM tba_gescod  where  c_geslev=? order  by c_gesnam ";
						params.add(geslev);
					}else{
						strSql = "SELECT c_gesnum,c_gesnam FROM tba_gescod  where c_gesnum in (select c_gesnum from tba_usrges where c_stfnum=? and c_hismrk='Y') and  c_geslev=? order  by c_gesnam ";
						params.add(stfnum);
						params.add(geslev);
					}
					
					// execQuery opens its own "usr" connection and binds the parameters for each
					// level.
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
			// Lists the active staff of dptnum and every sub-department, matched by code prefix,
			// as rows of Stfnum, Stfnam and state "stf".
			strSql = strSql + "select c_stfnum,c_stfnam,'stf'   from ta_stfcod where c_dptnum like ? and c_mrk='Y'";
			ArrayList params = new ArrayList();
			params.add(dptnum + "%");
			al_Tmp=execQuery(tenantID, strSql, params, 3);
			Vector vct=new Vector();
			for(int k=0;k<al_Tmp.size();k++){
				al_Tmp2=(ArrayList)al_Tmp.get(k);
			     // Three values per row: L+=2 plus the loop's L++ advance one whole row.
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
	}/**
	 * 根据部门及经理取所有该部门下用户
	 *   			
	 */
public Document getPrtStfAndDpt(Map ma){  //Map ma: tenantID;dptnum;usr_id
	// Same listing as the two-argument form, limited by role: mailadmin members see every matching
	// staff member, others see only staff in the departments getDptmanager gives their name when
	// PURADMINMODE is "M", and no staff otherwise.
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
	    // Active users come in groups of four: element 0 is matched against usr_id and element 1
	    // gives the name.
	    List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
    	if (!"".equals(usr_id)){
 	        for (int i=0; i<usrLst1.size(); i=i+4){
 		        if (((String)usrLst1.get(i+0)).equals(usr_id)) {
 		            stfnam = ((String)usrLst1.get(i+1)).trim();
 		            break;
 		        }
   		    }
   		}
    	//判断登陆者是否属于mailadmin管理员
    	String sysflag = "N";
 		Vector vg = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "mailadmin", 'U');
		for (int h = 0; h < vg.size(); h++){
			if ((h%3==0) && (vg.get(h).toString().trim().equals(usr_id))){
 	   		    sysflag = "Y";
 			    break;
 		    }
 		}
		//判断部门经理管理开关 PURADMINMODE
		String dptadminflag = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
		if ("M".equals(dptadminflag)) {
		    hmDptcod = getDptmanager(tenantID, stfnam); //所管理的部门
			alDptcod = (ArrayList)hmDptcod.get("Record");
		}
		//非管理员
		if (!sysflag.equals("Y")) {
			if (alDptcod.size()>0) {
				String pdcods = "";
				for (int i=0; i<alDptcod.size(); i++) {
					String pdCode = ((ArrayList)alDptcod.get(i)).get(0).toString().trim();
					// Each managed code adds a placeholder and a parameter, so two codes give
					// in(?,?).
					pdcods += "?,";
					params.add(pdCode);
				}
				if (pdcods.length()>0) {
					pdcods = pdcods.substring(0, pdcods.length() - 1);
					strWhere += " and c_dptnum in(" + pdcods + ") ";
				}
			}
			else {
				strWhere += " and c_dptnum in('') ";
			}
		}
		strSql = strSql + "select c_stfnum,c_stfnam,'stf'   from ta_stfcod where c_dptnum like ? and c_mrk='Y'" + strWhere;
		// The prefix is inserted at the front of params because its placeholder comes first in the
		// statement, before the department codes.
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
			// Returns the four-character departments that start with any ';'-separated prefix, or
			// every four-character department when none is given, as rows of Stfnum (code), Stfnam
			// (name) and state "dpt". For "01;0203", codes such as "0105" and "0203" qualify.
			strSql ="select c_dptcod,c_dptnam from  ta_dptcod  ";
			ArrayList params = new ArrayList();
			int j=0;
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
				strSql=strSql + " where char_length(c_dptcod)=4 order by c_dptcod asc ";
			}
			System.out.println(strSql);
			al_Tmp=execQuery(tenantID, strSql, params, 2);
			Vector vc=new Vector();
			for(int k=0;k<al_Tmp.size();k++){
				al_Tmp2=(ArrayList)al_Tmp.get(k);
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
			// type "email" searches c_mailadmin and any other value c_faxadmin; the matching
			// department codes are joined with ';', and "" means none.
			if(type.equals("email")){
		       strSql = "select c_dptcod from ta_dptcod where c_mailadmin = ? or c_mailadmin like ? or c_mailadmin like ? or c_mailadmin like ?";
			}
			else{
		       strSql = "select c_dptcod from ta_dptcod where c_faxadmin = ? or c_faxadmin like ? or c_faxadmin like ? or c_faxadmin like ?";
			}
		       ArrayList params = new ArrayList();
		       // The four patterns match c_user as a whole entry of the ';'-separated admin list:
		       // the only entry, the first, a middle one, or the last.
		       params.add(c_user);
		       params.add(c_user + ";%");
		       params.add("%;" + c_user + ";%");
		       params.add("%;" + c_user);
		       // Empty codes are skipped and the trailing ';' is cut, so two matches give "01;02".
		       ArrayList al=execQuery(tenantID, strSql, params, 1);
		       if(al.size()>0){
		       for (int i=0;i<al.size();i++){
			    ArrayList al2=(ArrayList)al.get(i);
			    if(al2.get(0)==null) tmpdptcod="";
			    else	tmpdptcod=al2.get(0).toString().trim();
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
		String dptcod = "",strSql="",tmpdptcod="";
		DBManipulation1 DBManipulation = null;
		try {
			DBManipulation = new DBManipulation1("usr", tenantID);
			// A blank user returns "" without a query; otherwise the codes of departments whose
			// c_clientmanager lists the user are joined with ';'.
			c_user = c_user.trim();
			if (!c_user.equals("")){
			    // The four patterns match the user as the whole value, the first entry, a middle
			    // entry or the last entry of the ';'-separated list.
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
			            if(al2.get(0) == null) tmpdptcod="";
  			            else tmpdptcod=al2.get(0).toString().trim();
			            dptcod = dptcod + tmpdptcod + ";";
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
				throw new EJBException(e.getMessage());
			}
		}
}

	/**
	 * Runs a query on its own "usr" connection, binding each parameter as a string in order, and
	 * returns each row as a list of up to cols values with NULL turned into "". When cols exceeds
	 * the query's columns, only the query's columns are read.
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




    /*
     * 返回该用户作为客户经理所负责的部门(部门代码和部门名称)
     */
    public List getDptManList(String tenantID, String UserName) {
        List list = new ArrayList();
        ArrayList al = new ArrayList();
        DBManipulation1 DBManipulation = null;

        // Returns [code, name] rows of the departments whose c_clientmanager lists UserName as a
        // whole ';'-separated entry.
        UserName = Utils.pasteStr(Utils.nullToDefault(UserName, ""));
        // 转义单引号,防止SQL注入
        UserName = UserName == null ? "" : UserName.replace("'", "''");
        String sql = "select c_dptcod ,c_dptnam from ta_dptcod where "
                + "c_clientmanager = '" + UserName
                + "' or c_clientmanager like '" + UserName + ";%' or "
                + "c_clientmanager like '%;" + UserName
                + ";%' or c_clientmanager like '%;" + UserName + "'";
        try {

            DBManipulation = new DBManipulation1("usr", tenantID);
            al = DBManipulation.execSQL(sql, 2);
            if (al.size() > 0) {
                for (int i = 0; i < al.size(); i++) {
                    ArrayList al2 = new ArrayList();
                    al2 = (ArrayList) al.get(i);
                    if (al2 != null) {
                        list.add(al2);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("SQL=" + sql);
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "getDptManList", sql);
            throw new EJBException(ex.getMessage());
        } finally {
            try {

                DBManipulation.disConnect();
            } catch (Exception ex) {
                throw new EJBException(ex.getMessage());
            }
        }
        return list;
    }

    /**
     *
     * 返回部门的email和fax,以分号隔开
     */
    public String getDptEmlOrFax(String tenantID, String dptcod, String type) {
        String strSql = "", tmpstrSql = "", tememlorfax = "";
        DBManipulation1 DBManipulation = null;
        String emlorfax = "";

        try {
            OptSesEJBBean optSesEJB = new OptSesEJBBean();

            // For email, each code's department-type mail settings are fetched with a JSON filter
            // holding c_user and c_type "D", and column 0, the address, is kept; otherwise the
            // c_faxnnum of each listed department is read. Non-empty values are joined with ';'.
            DBManipulation = new DBManipulation1("usr", tenantID);

            // 邮件
            if (type.equals("email")) {
                StringTokenizer st = new StringTokenizer(dptcod, ";");
                while (st.hasMoreTokens()) {
                    String tmpdptcod = st.nextToken();
                    JSONObject jo = new JSONObject();
                    jo.put("c_user", tmpdptcod);
                    jo.put("c_type", "D");
                    ArrayList al = optSesEJB.getUsrMailParamInfo(tenantID, jo
                            .toString());
                    if (al.size() > 0) {
                        for (int i = 0; i < al.size(); i++) {
                            ArrayList arrlst = (ArrayList) al.get(i);
                            // 邮箱地址
                            String strmailadd = arrlst.get(0) == null ? ""
                                    : arrlst.get(0).toString().trim();
                            if (!strmailadd.equals("")) {
                                emlorfax += strmailadd + ";";
                            }
                        }
                    }
                }

            } else {
                strSql = "select c_faxnnum  from ta_dptcod  ";
                int j = 0;
                StringTokenizer st = new StringTokenizer(dptcod, ";");
                while (st.hasMoreTokens()) {
                    String tmpdptcod = st.nextToken();
                    if (!tmpdptcod.equals("")) {
                        // 转义单引号,防止SQL注入
                        String safedptcod = tmpdptcod.replace("'", "''");
                        if (j == 0) {
                            tmpstrSql += " c_dptcod =  '" + safedptcod + "' ";
                        } else {
                            tmpstrSql += " or c_dptcod =  '" + safedptcod + "' ";
                        }
                        j++;
                    }
                }
                // 没有部门代码时不取任何部门的传真
                strSql += " where  ( " + (tmpstrSql.equals("") ? "1=0" : tmpstrSql) + " ) ";
                ArrayList al = DBManipulation.execSQL(strSql, 1);
                if (al.size() > 0) {
                    for (int i = 0; i < al.size(); i++) {
                        ArrayList al2 = (ArrayList) al.get(i);
                        if (al2.get(0) == null) {
                            tememlorfax = "";
                        } else {
                            tememlorfax = al2.get(0).toString().trim();
                        }
                        if (!tememlorfax.equals("")) {
                            emlorfax += tememlorfax + ";";
                        }
                    }
                }

            }
            if (emlorfax.length() >= 1) {
                emlorfax = emlorfax.substring(0, emlorfax.length() - 1);
            }
            return emlorfax;
        } catch (Exception ex) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "getDptEmlOrFax", strSql);
            throw new EJBException(ex.getMessage());
        } finally {
            try {

                if (DBManipulation != null) DBManipulation.disConnect();
            } catch (Exception ex) {
                throw new EJBException(ex.getMessage());
            }
        }

    }

    /**
     * 根据部门代码(以分号隔开)返回部门的发件箱参数设置
     *
     * @param tenantID
     * @param dptcod
     */
    public Vector getDptEmlOrFax(String tenantID, String dptcod) {

        // Returns twelve values per mail setting of each listed department, taken from source row
        // positions 0, 3, 4, 1, 2, 6, 7, 8, 9, 10, 11 and 5, in that order. An empty send SSL flag
        // becomes "N" and an empty send port "25".
        Vector vtr = new Vector();
        String strSql = "";
        try {
            OptSesEJBBean optSesEJB = new OptSesEJBBean();

            StringTokenizer st = new StringTokenizer(dptcod, ";");
            while (st.hasMoreTokens()) {
                String tmpdptcod = st.nextToken();
                if (!tmpdptcod.equals("")) {
                    JSONObject jo = new JSONObject();
                    jo.put("c_user", tmpdptcod);
                    jo.put("c_type", "D");
                    ArrayList al = optSesEJB.getUsrMailParamInfo(tenantID, jo
                            .toString());
                    if (al.size() > 0) {
                        for (int i = 0; i < al.size(); i++) {
                            ArrayList arrlst = (ArrayList) al.get(i);
                            // 邮箱地址
                            String strmailadd = arrlst.get(0).toString().trim();
                            // 邮箱名
                            String strmailusr = arrlst.get(1).toString().trim();
                            // 邮箱密码
                            String strmailpsw = arrlst.get(2).toString().trim();
                            // 收件箱地址
                            String strmailpopadd = arrlst.get(3).toString().trim();
                            // 发件箱地址
                            String strmailsmtpadd = arrlst.get(4).toString()
                                    .trim();
                            // 发件箱用户名
                            String strmailsendusr = arrlst.get(5).toString()
                                    .trim();
                            // 收邮件后删除邮件
                            String strmaildelflg = arrlst.get(6).toString()
                                    .trim();
                            // 删除日期
                            String strmaildeldat = arrlst.get(7).toString()
                                    .trim();
                            // 邮箱ssl安全认证
                            String strmailpopsslflg = arrlst.get(8).toString()
                                    .trim();
                            // 邮箱端口
                            String strmailpopport = arrlst.get(9).toString()
                                    .trim();
                            // 发件ssl安全认证
                            String strmailsmtpsslflg = arrlst.get(10)
                                    .toString().trim();
                            if (strmailsmtpsslflg.equals("")) {
                                strmailsmtpsslflg = "N";
                            }
                            // 发件端口
                            String strmailsmtpport = arrlst.get(11).toString()
                                    .trim();
                            if (strmailsmtpport.equals("")) {
                                strmailsmtpport = "25";
                            }
                            vtr.add(strmailadd);
                            vtr.add(strmailpopadd);
                            vtr.add(strmailsmtpadd);
                            vtr.add(strmailusr);
                            vtr.add(strmailpsw);
                            vtr.add(strmaildelflg);
                            vtr.add(strmaildeldat);
                            vtr.add(strmailpopsslflg);
                            vtr.add(strmailpopport);
                            vtr.add(strmailsmtpsslflg);
                            vtr.add(strmailsmtpport);
                            vtr.add(strmailsendusr);
                        }
                    }
                }
            }
            return vtr;
        } catch (Exception ex) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "getDptEmlOrFax", strSql);
            throw new EJBException(ex.getMessage());
        }
    }

    /**
     * 根据部门代码(以分号隔开)返回部门的发件箱参数设置,可选从上级部门返回
     *
     * @param hm tenantID, dptcod, isGetPreDept
     */
    public Vector getDptEmlOrFax(HashMap hm) {

        String tenantID = (String) hm.get("tenantID");
        String dptcod = (String) hm.get("dptcod");
        // Same twelve-value layout as the two-argument form; when isGetPreDept is "Y", each
        // department's rows come from getUsrMailParamInfoHm instead.
        String isGetPreDept = (String) hm.get("isGetPreDept");

        Vector vtr = new Vector();
        String strSql = "";
        try {
            OptSesEJBBean optSesEJB = new OptSesEJBBean();

            StringTokenizer st = new StringTokenizer(dptcod, ";");
            while (st.hasMoreTokens()) {
                String tmpdptcod = st.nextToken();
                if (!tmpdptcod.equals("")) {
                    JSONObject jo = new JSONObject();
                    jo.put("c_user", tmpdptcod);
                    jo.put("c_type", "D");
                    ArrayList al = optSesEJB.getUsrMailParamInfo(tenantID, jo
                            .toString());
                    // StringUtils.isNotBlank handles null before equals is called.
                    if (StringUtils.isNotBlank(isGetPreDept)
                            && isGetPreDept.equals("Y")) {// 从上级部门是否返回
                        HashMap hmp = new HashMap();
                        hmp.put("tenantID", tenantID);
                        hmp.put("strjson", jo.toString());
                        al = optSesEJB.getUsrMailParamInfoHm(hmp);
                    }
                    if (al.size() > 0) {
                        for (int i = 0; i < al.size(); i++) {
                            ArrayList arrlst = (ArrayList) al.get(i);
                            String strmailadd = arrlst.get(0).toString().trim();// 邮箱地址
                            String strmailusr = arrlst.get(1).toString().trim(); // 邮箱名
                            String strmailpsw = arrlst.get(2).toString().trim(); // 邮箱密码
                            String strmailpopadd = arrlst.get(3).toString()
                                    .trim(); // 收件箱地址
                            String strmailsmtpadd = arrlst.get(4).toString()
                                    .trim(); // 发件箱地址
                            String strmailsendusr = arrlst.get(5).toString()
                                    .trim(); // 发件箱用户名
                            String strmaildelflg = arrlst.get(6).toString()
                                    .trim(); // 收邮件后删除邮件
                            String strmaildeldat = arrlst.get(7).toString()
                                    .trim(); // 删除日期
                            String strmailpopsslflg = arrlst.get(8).toString()
                                    .trim(); // 邮箱ssl安全认证
                            String strmailpopport = arrlst.get(9).toString()
                                    .trim(); // 邮箱端口
                            String strmailsmtpsslflg = arrlst.get(10)
                                    .toString().trim(); // 发件ssl安全认证
                            if (strmailsmtpsslflg.equals("")) {
                                strmailsmtpsslflg = "N";
                            }
                            String strmailsmtpport = arrlst.get(11).toString()
                                    .trim(); // 发件端口
                            if (strmailsmtpport.equals("")) {
                                strmailsmtpport = "25";
                            }
                            vtr.add(strmailadd);
                            vtr.add(strmailpopadd);
                            vtr.add(strmailsmtpadd);
                            vtr.add(strmailusr);
                            vtr.add(strmailpsw);
                            vtr.add(strmaildelflg);
                            vtr.add(strmaildeldat);
                            vtr.add(strmailpopsslflg);
                            vtr.add(strmailpopport);
                            vtr.add(strmailsmtpsslflg);
                            vtr.add(strmailsmtpport);
                            vtr.add(strmailsendusr);
                        }
                    }
                }
            }
            return vtr;
        } catch (Exception ex) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "getDptEmlOrFax", strSql);
            throw new EJBException(ex.getMessage());
        }
    }

    /**
     * 将所有人员的c_ex2清空,再将指定工号的有效人员(c_mrk='Y')的c_ex2置为Y
     */
    public void SetFlgGiveoutByStfnum(String tenantID, String stfnum) {
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("usr", tenantID);
            // First clears c_ex2 on every staff row, then sets it to Y for the given number when
            // that member is active, so only rows with that number can hold Y. The two updates are
            // separate calls.
            String strSql = "update ta_stfcod set c_ex2='' ";
            dbManipulation.execUpdate(strSql);

            // 转义单引号,防止SQL注入
            String safestfnum = stfnum == null ? null : stfnum.replace("'", "''");
            String strSql1 = "update ta_stfcod set c_ex2='Y' where  c_stfnum='"
                    + safestfnum + "' and c_mrk='Y' ";
            dbManipulation.execUpdate(strSql1);
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "GesManSesBean",
                    "SetFlgGiveoutByStfnum", e.getMessage());
            throw new EJBException(new Date() + e.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 根据cameraid获取cameraInfo
     */
    public Vector getCameraInfo(String cameraid) {
        Connection connection = null;
        CallableStatement csUsr = null;
        ResultSet rsUsr = null;
        Vector vct = new Vector();
        try {
            // Uses the tenantID field. Each row from the procedure becomes four values: server IP,
            // camera name, camera id and view name, with NULL turned into "".
            connection = manager.getConnection("enter", tenantID);
            csUsr = connection
                    .prepareCall("{call entsp_tscamerainfo_getinfobycameraid(?)}");
            csUsr.setString(1, cameraid);

            rsUsr = csUsr.executeQuery();
            while (rsUsr.next()) {
                String c_serverip = "";
                if (rsUsr.getString("c_serverip") == null) {
                    c_serverip = "";
                } else {
                    c_serverip = rsUsr.getString("c_serverip");
                }
                String c_cameranam = "";
                if (rsUsr.getString("c_cameranam") == null) {
                    c_cameranam = "";
                } else {
                    c_cameranam = rsUsr.getString("c_cameranam");
                }
                String c_cameraid = "";
                if (rsUsr.getString("c_cameraid") == null) {
                    c_cameraid = "";
                } else {
                    c_cameraid = rsUsr.getString("c_cameraid");
                }
                String c_cameraviewnam = "";
                if (rsUsr.getString("c_cameraviewnam") == null) {
                    c_cameraviewnam = "";
                } else {
                    c_cameraviewnam = rsUsr.getString("c_cameraviewnam");
                }
                vct.add(c_serverip);
                vct.add(c_cameranam);
                vct.add(c_cameraid);
                vct.add(c_cameraviewnam);
            }
            rsUsr.close();
            csUsr.close();
        } catch (Exception e) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "getCameraInfo", e.getMessage());
            throw new EJBException(new Date() + e.getMessage());
        } finally {
            try {
                if (rsUsr != null) rsUsr.close();
                if (csUsr != null) csUsr.close();
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex) {
                // A close failure throws from finally, replacing the return value or an earlier
                // exception.
                throw new EJBException("EntUsrSesBean-->getCameraInfo="
                        + ex.getMessage());
            }
        }
        return vct;
    }

    /**
     * 根据ServerIp获取CameraInfoList
     */
    public Vector getCameraInfoByServerIp(String serverip) {
        Connection connection = null;
        CallableStatement csUsr = null;
        ResultSet rsUsr = null;
        Vector vct = new Vector();
        try {
            // Same four-value layout as getCameraInfo, for every camera of one server IP, using
            // the tenantID field.
            connection = manager.getConnection("enter", tenantID);
            csUsr = connection
                    .prepareCall("{call entsp_tscamerainfo_getcamerainfobyip(?)}");
            csUsr.setString(1, serverip);

            rsUsr = csUsr.executeQuery();
            while (rsUsr.next()) {
                String c_serverip = "";
                if (rsUsr.getString("c_serverip") == null) {
                    c_serverip = "";
                } else {
                    c_serverip = rsUsr.getString("c_serverip");
                }
                String c_cameranam = "";
                if (rsUsr.getString("c_cameranam") == null) {
                    c_cameranam = "";
                } else {
                    c_cameranam = rsUsr.getString("c_cameranam");
                }
                String c_cameraid = "";
                if (rsUsr.getString("c_cameraid") == null) {
                    c_cameraid = "";
                } else {
                    c_cameraid = rsUsr.getString("c_cameraid");
                }
                String c_cameraviewnam = "";
                if (rsUsr.getString("c_cameraviewnam") == null) {
                    c_cameraviewnam = "";
                } else {
                    c_cameraviewnam = rsUsr.getString("c_cameraviewnam");
                }
                vct.add(c_serverip);
                vct.add(c_cameranam);
                vct.add(c_cameraid);
                vct.add(c_cameraviewnam);
            }
            rsUsr.close();
            csUsr.close();
        } catch (Exception e) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "getCameraInfoByServerIp", e.getMessage());
            throw new EJBException(new Date() + e.getMessage());
        } finally {
            try {
                if (rsUsr != null) rsUsr.close();
                if (csUsr != null) csUsr.close();
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex) {
                throw new EJBException("EntUsrSesBean-->getCameraInfoByServerIp="
                        + ex.getMessage());
            }
        }
        return vct;
    }

    /**
     * 增加一个cameraInfo
     */
    public void addCameraInfo(String serverip, String cameranam,
            String cameraviewnam, String cameraid) {
        Connection connection = null;
        CallableStatement cs = null;
        try {
            // Uses the tenantID field; the arguments go to the procedure as server IP, name, view
            // name and id.
            connection = manager.getConnection("enter", tenantID);
            cs = connection
                    .prepareCall("{call entsp_tscamerainfo_addone(?,?,?,?)}");
            cs.setString(1, serverip);
            cs.setString(2, cameranam);
            cs.setString(3, cameraviewnam);
            cs.setString(4, cameraid);
            cs.executeUpdate();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "addCameraInfo", e.getMessage());
            throw new EJBException(new Date() + e.getMessage());
        } finally {
            try {
                if (cs != null) cs.close();
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex) {
                throw new EJBException("EntUsrSesBean-->addCameraInfo="
                        + ex.getMessage());
            }
        }

    }

    /**
     * 更新cameraInfo
     */
    public void updateCameraInfo(String serverip, String cameranam,
            String cameraviewnam, String cameraid) {
        Connection connection = null;
        CallableStatement cs = null;
        try {
            // Uses the tenantID field, with the same argument order as addCameraInfo.
            connection = manager.getConnection("enter", tenantID);
            cs = connection
                    .prepareCall("{call entsp_tscamerainfo_updateone(?,?,?,?)}");
            cs.setString(1, serverip);
            cs.setString(2, cameranam);
            cs.setString(3, cameraviewnam);
            cs.setString(4, cameraid);
            cs.executeUpdate();
            cs.close();
        } catch (Exception e) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "updateCameraInfo", e.getMessage());
            throw new EJBException(new Date() + e.getMessage());
        } finally {
            try {
                if (cs != null) cs.close();
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex) {
                throw new EJBException("EntUsrSesBean-->updateCameraInfo="
                        + ex.getMessage());
            }
        }

    }

    /**
     * 删除cameraInfo
     */
    public void delCameraInfo(String[] cameraid) {
        Connection connection = null;
        CallableStatement cs = null;
        try {
            connection = manager.getConnection("enter", tenantID);
            // One procedure call per id; the first failure stops the loop and is rethrown.
            for (int i = 0; i < cameraid.length; i++) {
                cs = connection
                        .prepareCall("{call entsp_tscamerainfo_deleteone(?)}");
                cs.setString(1, cameraid[i]);
                cs.executeUpdate();
                cs.close();
            }
        } catch (Exception e) {
            log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
                    "delCameraInfo", e.getMessage());
            throw new EJBException(new Date() + e.getMessage());
        } finally {
            try {
                if (cs != null) cs.close();
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex) {
                throw new EJBException("EntUsrSesBean-->delCameraInfo="
                        + ex.getMessage());
            }
        }

    }


    
    /**
     * 根据员工编号获取对应的用户ID
     *@param stfnum 员工编号
     *@return String 用户ID，找不到时为空串
     */
    public String getUserIDByStfnum(String tenantID,String stfnum) {
		
		Connection conn = null;
		String strusrid="";
        String sql = "";
        
		try {
			conn = manager.getConnection("enter",tenantID);
			
			// Returns the c_id of the first account with this staff number, or "" when there is
			// none.
			sql = "select c_id from ts_usr where c_stf_id = ? ";
			PreparedStatement cs = conn.prepareStatement(sql);
			cs.setString(1, stfnum);
			ResultSet rs = cs.executeQuery();
			if(rs.next()){
		    	if(rs.getString("c_id")==null){
		    		strusrid="";}
				else{
					strusrid=rs.getString("c_id").toString().trim();
				}
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("EntUsrSesBean-->getUserIDByStfnum-->sql："+sql);
			
			log.writeLog("ERROR", "", "", "EntUsrSesBean", "getUserIDByStfnum", ex.getMessage());
			throw new EJBException("EntUsrSesBean-->getUserIDByStfnum-->error1="+ex.getMessage());
		} finally {
			try {
				if (conn != null) {
					manager.freeConnection("enter", conn);
				}
			} catch (Exception ex) {
				throw new EJBException("EntUsrSesBean-->getUserIDByStfnum-->error2="+ex.getMessage());
			}
		}
		return strusrid;
	}
    
	//将员工离开的记录写入tbc_stfawy，并将该员工标记为无效
	private void addOneStfAwy(String tenantID,String c_stfnum, String c_stfnam, String c_awydat, String c_awyrsn, String c_not, String c_ex1, String c_ex2, String c_ex3, String c_ex4, String c_ex5, String c_ex6, String c_ex7, String c_ex8, String c_ex9, String c_ex10) {
		DBManipulation1 dbManipulation = null;
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);
			// c_awydat must be yyyy-mm-dd, because Timestamp.valueOf needs the full yyyy-mm-dd
			// hh:mm:ss form it is padded to; callers pass the first ten characters of a Timestamp
			// string.
			Timestamp ts_awydat = Timestamp.valueOf(c_awydat+" 00:00:00.0");
			String strSql="insert into tbc_stfawy (c_stfnum, c_stfnam, c_awydat, c_awyrsn, c_not, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5, c_ex6, c_ex7, c_ex8, c_ex9, c_ex10 ) values('"+
			escapeSql(c_stfnum)+"','"+escapeSql(c_stfnam)+"','"+ts_awydat+"','"+escapeSql(c_awyrsn)+"','"+escapeSql(c_not)+"','"+escapeSql(c_ex1)+"','"+escapeSql(c_ex2)+"','"+escapeSql(c_ex3)+"','"+escapeSql(c_ex4)+"','"+escapeSql(c_ex5)+"','"+escapeSql(c_ex6)+"','"+escapeSql(c_ex7)+"','"+escapeSql(c_ex8)+"','"+escapeSql(c_ex9)+"','"+escapeSql(c_ex10)+"')";
			// The departure row is written before the mark changes; the two statements are
			// separate calls.
			dbManipulation.execUpdate(strSql);
			//离职标记位更改
			strSql = "update ta_stfcod set c_mrk='N' where c_stfnum='"+escapeSql(c_stfnum)+"'";
			dbManipulation.execUpdate(strSql);
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "EntUsrSesBean", "addOneStfAwy", e.getMessage());
			throw new EJBException(new Date() + ";01;内部错误;" + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e2) {
			}
		}
	}
	
	/**
	 * 根据客户经理（登陆用户代码）得到该客户经理的所有（下属）部门的经理信息
	 * @param c_user 登陆用户代码
	 * @return 经理的信息(部门代码,部门名称);
	 */
	 public HashMap getDptmanager(String tenantID,String c_user) {
		DBManipulation1 DBManipulation1 = null;
		try {
			HashMap hm = new HashMap();
			String strSql = "";
			ArrayList arraylist = new ArrayList();
			ArrayList al_Tmp = new ArrayList();
			ArrayList al_Tmp2 = new ArrayList();
			try {
				DBManipulation1 = new DBManipulation1("usr",tenantID);
				
				c_user=c_user.trim();
				// A blank user selects every department, otherwise only those whose client-manager
				// list names the user. The map holds [code, name] lists under "Record".
				if("".equals(c_user)){
					strSql ="select c_dptcod,c_dptnam from ta_dptcod";
				}
				else{
					/**
					 * 分4种情况：
					 * 1).只有一个客户经理的ID，
					 * 2).客户经理的ID在分隔符内后面，
					 * 3).客户经理的ID不在分隔符内后面，
					 * 4).客户经理的ID在分隔符内中间，
					 */
					String user = escapeSql(c_user);
					// The four tests match c_clientmanager when it is exactly the user, or begins
					// with the user and ';', ends with ';' and the user, or holds the user between
					// two ';'. isnull turns NULL into '' so such rows simply fail every test.
					strSql ="select c_dptcod,c_dptnam from ta_dptcod where isnull(c_clientmanager,'') = '"+user+"' or isnull(c_clientmanager,'') like '"+user+";%' or isnull(c_clientmanager,'') like '%;"+user+"' or isnull(c_clientmanager,'') like '%;"+user+";%'";
				}
				al_Tmp  = DBManipulation1.execSQL(strSql,2);
				for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				    ArrayList al = new ArrayList();
				    al_Tmp2 = (ArrayList) it.next();
				    //组合进入数组
				    al.add(al_Tmp2.get(0));
				    al.add(al_Tmp2.get(1));
				    arraylist.add(al);
				}
				hm.put("Record",arraylist);
			} catch (Exception ex) {
				String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
				log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "getDptmanager", error);
				throw new EJBException(error);
			}
			return hm;
		} finally {
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * @desc 根据多个部门获得这些部门的全部在职员工编号
	 * @param String dptnum 部门编号集合（分号分隔）
	 * @return 一个String（类似：'stfnum','stfnum'）
	 */
	public String getStfStrByMoreDptnum(String tenantID,String dptnum){
		DBManipulation1 dbManipulation = null;  
		String strSql="";
		ArrayList al_Tmp = new ArrayList();//取得数据库纪录的临时记录
		ArrayList al_Tmp2 = new ArrayList();//取得数据库纪录的临时记录
		String tmpstrSql="";
		String StrStfnum = "";
		// Quotes in the whole list are doubled before it is split. For "01;02" the result is the
		// number of each active member of departments starting with 01 or 02, quoted and
		// comma-joined, such as '0001','0007'; no prefixes means every active member.
		dptnum = escapeSql(dptnum);
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);  
			strSql = " SELECT c_stfnum  FROM ta_stfcod where  c_mrk='Y' ";								
			int j=0;
		    StringTokenizer st = new StringTokenizer(dptnum,";");
		    while(st.hasMoreTokens()) {
		    	String tmpdptnum=st.nextToken();
		    	if(!tmpdptnum.equals("")){
		    		if(j==0)
		    		{
		    			tmpstrSql=tmpstrSql+" c_dptnum like  '"+tmpdptnum+"%' ";
		    		}
		    		else
		    		{
		    			tmpstrSql=tmpstrSql+" or  c_dptnum like  '"+tmpdptnum+"%' ";
		    		}
		    		j++;
		    	}
		    }
		    if(!tmpstrSql.equals("")){
		    	strSql=strSql+" and  ( "+tmpstrSql+" ) ";
		    }								
			al_Tmp = dbManipulation.execSQL(strSql,1);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				String tmpstfnum="";
				if(al_Tmp2.get(0)==null){
					tmpstfnum="";
				}
				else
				{
					tmpstfnum=al_Tmp2.get(0).toString().trim();
				}
				if(!tmpstfnum.equals("")){
					StrStfnum=StrStfnum+"'"+tmpstfnum+"',";	
				}
			}
			// The trailing comma is cut, and no staff gives "".
			if(StrStfnum.length()>=1)
			{
				StrStfnum=StrStfnum.substring(0,StrStfnum.length()-1);
			}
		} catch (Exception ex) {
			System.out.println("error in EntUsrSesBean-->getStfStrByMoreDptnum,sql:"+strSql);
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "getStfStrByMoreDptnum", strSql);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
				throw new EJBException(ex.getMessage());
			}
		}
		return StrStfnum;
	}
	
	/**
	 * @desc 根据多个部门获得这些部门所有在职员工的用户ID串
	 * @param String dptnum 部门代码集合（格式为：dptcode1;dptcode2;dptcode3）类似 01XXX01;010401XXX02;01XXX03;010401
	 * @return 一个String（类似：'userid','userid'）
	 */
	public String getUserStrByMoreDptnum(String dptnum){
		DBManipulation1 dbManipulation = null;  
		 Connection conn = null;
		String strSql="";
		ArrayList al_Tmp = new ArrayList();//取得数据库纪录的临时记录
		ArrayList al_Tmp2 = new ArrayList();//取得数据库纪录的临时记录
		String StrUserId="";
		String tmpstfnum="";
		String tmpuserid="";
		CallableStatement cs1 = null;
		ResultSet rs1 = null;
		dptnum = escapeSql(dptnum);
		String tmpstrSql="";
		try {
			// Uses the tenantID field. Each active staff number found is turned into an account id
			// by the entsp_tsusr_findUsridByStfid procedure; members without an account are
			// skipped, and the ids are quoted and comma-joined.
			dbManipulation = new DBManipulation1("usr",tenantID);  
			conn = manager.getConnection("enter",tenantID);
			strSql = " SELECT c_stfnum  FROM ta_stfcod where  c_mrk='Y' ";								
			int j=0;
		    StringTokenizer st = new StringTokenizer(dptnum,";");
		    while(st.hasMoreTokens()) {
		    	String tmpdptnum=st.nextToken();
		    	if(!tmpdptnum.equals("")){
		    		if(j==0)
		    		{
		    			tmpstrSql=tmpstrSql+" c_dptnum like  '"+tmpdptnum+"%' ";
		    		}
		    		else
		    		{
		    			tmpstrSql=tmpstrSql+" or  c_dptnum like  '"+tmpdptnum+"%' ";
		    		}
		    		j++;
		    	}
		    }
		    if(!tmpstrSql.equals("")){
		    	strSql=strSql+" and  ( "+tmpstrSql+" ) ";
		    }								
			al_Tmp = dbManipulation.execSQL(strSql,1);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				if(al_Tmp2.get(0)==null){
					tmpstfnum="";
				}
				else
				{
					tmpstfnum=al_Tmp2.get(0).toString().trim();
				}
				tmpuserid="";
				// A new call is prepared and closed for every staff member.
				cs1 = conn.prepareCall("{call entsp_tsusr_findUsridByStfid(?)}");
				cs1.setString(1, tmpstfnum);
				rs1 = cs1.executeQuery();
			    if(rs1.next()){   		
			       	if(rs1.getString("c_id")==null)
			       	{
			       		tmpuserid="";
			       	}
			       	else
			       	{
			       		tmpuserid=rs1.getString("c_id").trim();
			       	}
			    }
			    if(!tmpuserid.equals("")){
			    	StrUserId=StrUserId+"'"+tmpuserid+"',";	
			    }
			    rs1.close();
			    cs1.close();
			}
			if(StrUserId.length()>=1)
			{
				StrUserId=StrUserId.substring(0,StrUserId.length()-1);
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "getUserStrByMoreDptnum", strSql);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				 if(rs1!=null) rs1.close();
				 if(cs1!=null) cs1.close();
				 if(conn!=null)  manager.freeConnection("enter",conn);
				dbManipulation.disConnect();
			} catch (Exception ex) {
				throw new EJBException(ex.getMessage());
			}
		}
		return StrUserId;
	}
	
	/**
	 * 根据部门代码得到该部门（含下级部门）所有员工的编号（以逗号分隔）
	 * @param String dptnum 部门代码
	 * @return 员工编号集合
	 */
	public String getStfnum(String dptnum){
		DBManipulation1 dbManipulation = null;  
		ArrayList al_Tmp = new ArrayList();//取得数据库纪录的临时记录
		ArrayList al_Tmp2 = new ArrayList();//取得数据库纪录的临时记录
		String strSql="";
		// Uses the tenantID field. Every staff member in dptnum or below, active or not, is listed
		// as a quoted, comma-joined number, and the last comma is cut.
		dptnum=escapeSql(dptnum)+"%";
		String stfnumS="";
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);  
			strSql = " SELECT c_stfnum,c_stfnam,c_dptnum FROM ta_stfcod  where c_dptnum like '"+dptnum+"' ";								
			al_Tmp = dbManipulation.execSQL(strSql,3);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				stfnumS=stfnumS+"'"+al_Tmp2.get(0).toString()+"',";
			}
			int ni = stfnumS.lastIndexOf(",");
			if (ni != -1) stfnumS = stfnumS.substring(0, ni);
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "getStfnum()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
		return stfnumS;
	}
	
	/**
	 * @descriptions:根据部门编号得到该部门所有员工的所有代码
	 * @param:部门编号 员工代码	 
	 * @return：员工的代码
	 */
	public String getStfcode(String dptnum,List usrLst1){
		return getStfcode(dptnum,usrLst1,"c_stfnam");
	}
	
	/**
	 * @descriptions:根据部门编号得到该部门所有员工的编号
	 * @param:部门编号 员工代码	 员工的类型为所有代码还是员工名字
	 * @return：员工的代码（所有代码）
	 */
	public String getStfcode(String dptnum,List usrLst1,String usrType){
		DBManipulation1 dbManipulation = null;  
		ArrayList al_Tmp = new ArrayList();//取得数据库纪录的临时记录
		ArrayList al_Tmp2 = new ArrayList();//取得数据库纪录的临时记录
		String strSql="";
		// For each staff member in dptnum or below, the group of four in usrLst1 whose element 2
		// equals the staff number supplies the value: element 0 for "c_stfnam", element 2 for
		// "c_stfnum". A member with no match still adds '', so the list keeps one entry per
		// member; with several matches the last wins.
		dptnum=escapeSql(dptnum)+"%";
		String stfnumS="";
		String stfnum="";
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);  
			strSql = " SELECT c_stfnum,c_stfnam,c_dptnum FROM ta_stfcod  where c_dptnum like '"+dptnum+"' ";								
			al_Tmp = dbManipulation.execSQL(strSql,3);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				stfnum="";
				if(!"".equals(al_Tmp2.get(0).toString())){
					for(int i=0;i<usrLst1.size();i=i+4){
						if(((String)usrLst1.get(i+2)).equals(al_Tmp2.get(0).toString()))
						{
							if("c_stfnam".equals(usrType))
								stfnum = ((String)usrLst1.get(i+0)).trim();
							else if("c_stfnum".equals(usrType))
								stfnum = ((String)usrLst1.get(i+2)).trim();
						}
					}
				}	
				stfnumS=stfnumS+"'"+stfnum+"',";
			}
			if(!stfnumS.equals("")){
				int ni = stfnumS.lastIndexOf(",");
				stfnumS = stfnumS.substring(0, ni);
			}
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "getStfcode()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
		return stfnumS;
	}
	
	/**
	 * @descriptions:根据部门编号得到该部门所有员工的姓名
	 * @param:部门编号 员工代码
	 * @return：员工的名字
	 */
	public String getStfnam(String dptnum,List usrLst1){
		// Same walk as getStfcode, taking element 1 of the matching group; unmatched members add
		// ''.
		DBManipulation1 dbManipulation = null;  
		ArrayList al_Tmp = new ArrayList();//取得数据库纪录的临时记录
		ArrayList al_Tmp2 = new ArrayList();//取得数据库纪录的临时记录
		String strSql="";
		dptnum=escapeSql(dptnum)+"%";
		String stfnamS="";
		String stfnam="";
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);  
			strSql = " SELECT c_stfnum,c_stfnam,c_dptnum FROM ta_stfcod  where c_dptnum like '"+dptnum+"' ";								
			al_Tmp = dbManipulation.execSQL(strSql,3);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				stfnam="";
				if(!"".equals(al_Tmp2.get(0).toString())){
					for(int i=0;i<usrLst1.size();i=i+4){
						if(((String)usrLst1.get(i+2)).equals(al_Tmp2.get(0).toString()))
						{
							stfnam = ((String)usrLst1.get(i+1)).trim();
						}
					}
				}	
				stfnamS=stfnamS+"'"+stfnam+"',";
			}
			if(!stfnamS.equals("")){
				int ni = stfnamS.lastIndexOf(",");
				stfnamS = stfnamS.substring(0, ni);
			}
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "getStfnam()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
		return stfnamS;
	}
	
	public String getAllInnerMailAdd(String tenantID){
		StringBuilder allInnerMailAdd = new StringBuilder();
		
		Connection conn = null;
		String sql = "";
		
		//获得ts_mailparam表里面的邮箱
		try {
			conn = manager.getConnection("enter",tenantID);
			Statement cs = conn.createStatement();
			
			// Collects every address in ts_mailparam, then every staff c_eml value as stored, each
			// followed by ';'. The result keeps a trailing ';' and any duplicates.
			sql = "select c_mailadd from ts_mailparam ";
			ResultSet rs = cs.executeQuery(sql);
			while(rs.next()){
				if(!Utils.nullToSpace(rs.getString("c_mailadd")).equals("")){
					allInnerMailAdd.append(Utils.nullToSpace(rs.getString("c_mailadd"))).append(";");
				}
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("EntUsrSesBean-->getAllInnerMailAdd-->sql："+sql);
			log.writeLog("ERROR", "", "", "EntUsrSesBean", "getAllInnerMailAdd", ex.getMessage());
			throw new EJBException("EntUsrSesBean-->getAllInnerMailAdd-->error1="+ex.getMessage());
		} finally {
			try {
				if (conn != null) {
					manager.freeConnection("enter", conn);
				}
			} catch (Exception ex) {
			}
			conn = null;
		}
		//获得ta_stfcod表里面的邮箱
		try {
			// conn is reused after the first release, cleared so that only a "usr" connection is
			// freed under "usr". If the first block throws, this query never runs.
			conn = manager.getConnection("usr",tenantID);
			Statement cs = conn.createStatement();
			
			sql = "select c_eml as c_mailadd from ta_stfcod";
			ResultSet rs = cs.executeQuery(sql);
			while(rs.next()){
				if(!Utils.nullToSpace(rs.getString("c_mailadd")).equals("")){
					allInnerMailAdd.append(Utils.nullToSpace(rs.getString("c_mailadd"))).append(";");
				}
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("EntUsrSesBean-->getAllInnerMailAdd-->sql："+sql);
			log.writeLog("ERROR", "", "", "EntUsrSesBean", "getAllInnerMailAdd", ex.getMessage());
			throw new EJBException("EntUsrSesBean-->getAllInnerMailAdd-->error2="+ex.getMessage());
		} finally {
			try {
				if (conn != null) {
					manager.freeConnection("usr", conn);
				}
			} catch (Exception ex) {
			}
		}
		
		return allInnerMailAdd.toString();
	}
	
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}




  public ArrayList<String> getOneStfDetailById(String tenantID,String stfcod){
      ArrayList<String> oneStfDetail=new ArrayList<String>(55);
      Connection conn=null;
      PreparedStatement cs = null;
      String sql="";
      try{
          conn=manager.getConnection("usr",tenantID);
          // Returns all 53 selected columns, c_stfnum through c_dzyflg, in select order with NULL
          // as ""; an unknown staff number gives an empty list.
          sql = " select c_stfnum,c_stfnam,c_act,c_dptnum,c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,c_mbl,c_phn,c_add,"
                  + "c_poscod,c_brt,c_entdat,c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,c_wrkageadjyea,c_wrkageadjmth,"
                  + "c_bthage,c_wrksrt,c_ntvplc,c_facnum,c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,"
                  + "c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,"
                  + "c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg from ta_stfcod where c_stfnum = ? ";
          cs = conn.prepareStatement(sql);
          cs.setString(1,stfcod);
          ResultSet rs = cs.executeQuery();
          if(rs.next()){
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
          // Only active members with both a name and an e-mail are read. Each address in a
          // ';'-separated c_eml gives its own entry: c_eml "e1;e2" yields
          // 0001^^^N^^^e1^^^M;0001^^^N^^^e2^^^M for number 0001, name N and mobile M.
          strSql = "SELECT c_stfnum,c_stfnam,c_eml,c_mbl FROM ta_stfcod where isnull(c_eml,'')<>'' and isnull(c_stfnam,'')<>'' and c_mrk='Y' ";
          Statement stmt = conn.createStatement();
          ResultSet rs = stmt.executeQuery(strSql);
          while (rs.next())
          {
              stfnum=rs.getString("c_stfnum").toString().trim();
              stfnam=rs.getString("c_stfnam").toString().trim();
              eml=rs.getString("c_eml").toString().trim();
              mbl=Utils.nullToSpace(rs.getString("c_mbl")).trim();
              emls=eml.split(";");
              for(int i=0;i<emls.length;i++){
                  allMailAdd=allMailAdd+stfnum+"^^^"+stfnam+"^^^"+emls[i].toString()+"^^^"+mbl+";";
              }
          }
          rs.close();
          stmt.close();
          if(allMailAdd.length()>0){
              allMailAdd=allMailAdd.substring(0,allMailAdd.length()-1);
          }
      }
      catch (Exception e)
        {
          // Errors are logged and rethrown, so the caller never takes a partial list as whole.
          System.out.println("EntUsrSesBean.isStfnumEml()-->" + strSql);
          log.writeLog("ERROR", "", "", "EntUsrSesBean", "sStfnumEml()", e.getMessage());
          throw new EJBException(e.getMessage());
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
          Comparator com=Collator.getInstance(Locale.CHINA);

          // An empty tenant falls back to "DBA". The result is flat: department code, department
          // name, then a Vector of that department's staff triples (number, name, e-mail), for
          // each department in code order.
          if(tenantID==null || tenantID.equals(""))tenantID="DBA";
          conn = manager.getConnection("usr",tenantID);
          Statement stmt = conn.createStatement();

          // The WHERE conditions on b keep only departments with at least one matching staff
          // member despite the left join; ordering by c_dptcod keeps each department's rows
          // together, which the grouping below relies on.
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
              // A new code closes the previous group: its staff go through sortStfByNam before the
              // new department's code and name are added.
              if(tmpdptcod.equals(strdptcod)){
                  vctstf.add(rs.getString(3).trim());
                  vctstf.add(rs.getString(4).trim());
                  vctstf.add(rs.getString(5).trim());
              }else{
                  if(vctstf.size()>0){
                      vct.add(sortStfByNam(vctstf,com));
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
          // The last department goes through the same collator re-sort as the earlier groups.
          if(vctstf.size()>0){
              vct.add(sortStfByNam(vctstf,com));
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

  /**
   * Re-orders one department's (c_stfnum, c_stfnam, c_eml) triples by name in Chinese collation.
   */
  private static Vector sortStfByNam(Vector vctstf, Comparator com)
  {
                     // Names are sorted with the collator and a repeated name is visited once; for
                     // each name, every triple with that name is copied in original order, so
                     // members who share a name each appear once. Fewer than three values give an
                     // empty Vector.
                     List stfnams=new ArrayList();
                     Vector vctstfa=new Vector();
                     if(vctstf.size()>=3){
                         for(int i=0;i<vctstf.size();i=i+3){
                             stfnams.add(vctstf.get(i+1).toString().trim());
                         }
                         // re-order the department's staff by name in Chinese collation
                         Collections.sort(stfnams,com);
                         for(int t=0;t<stfnams.size();t++){
                             if(t>0 && stfnams.get(t).equals(stfnams.get(t-1))) continue;
                             for(int k=0;k<vctstf.size();k=k+3){
                                 if(stfnams.get(t).toString().trim().equals(vctstf.get(k+1).toString().trim())){
                                    vctstfa.add(vctstf.get(k));
                                    vctstfa.add(vctstf.get(k+1));
                                    vctstfa.add(vctstf.get(k+2));
                                 }
                             }                             
                         }                           
                     }
                     return vctstfa;
  }

  //get all personal email addresses
  public ArrayList<String> getAllPerEml(String tenantID) {
      Connection connUsr = null;
      String sql = null;
      ArrayList<String> alPerEml = new ArrayList<String>();


      try {
          connUsr = manager.getConnection("enter", tenantID);

          // User-type (c_type 'U') addresses, lower-cased and trimmed; NULL becomes "".
          sql = "SELECT c_mailadd FROM ts_mailparam WHERE c_type = 'U' ";

          Statement stmt = connUsr.createStatement();
          ResultSet rs = stmt.executeQuery(sql);

          while (rs.next()) {

              String sysEml = Utils.nullToSpace(rs.getString(1)).toLowerCase().trim();
              alPerEml.add(sysEml);

          }
          rs.close();
          stmt.close();


      } catch (Exception e) {
          // Errors are printed and rethrown, so a partial list is never returned.
          e.printStackTrace();
          throw new EJBException(e.getMessage());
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
          // Language "" means "zh-cn", which searches c_regnam; any other value searches c_enname.
          // content passes through Utils.replaceFuzzy inside a contains pattern.
          if(language.equals("")) language="zh-cn";
          connUsr=manager.getConnection("usr",tenantID);
          if(language.equals("zh-cn")) sql = "SELECT c_reginnnum,c_regnam,c_regnum FROM ta_regset WHERE c_regnam like ? order by c_reginnnum ";
          else sql = "SELECT c_reginnnum,c_enname,c_regnum FROM ta_regset WHERE c_enname like ? order by c_reginnnum ";
          PreparedStatement stmt=connUsr.prepareStatement(sql);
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
                // Each item reads "name^show('this','regnum','name','reginnnum')". The script's
                // arguments go through Utils.specialChar, and the item text is escaped as XML.
                strXML.append(DocumentHelper.createElement("item").addText(c_regnam+"^show('this','"+Utils.specialChar(c_regnum)+"','"+Utils.specialChar(c_regnam)+"','"+Utils.specialChar(c_reginnnum)+"')").asXML());
          }

          strXML.append("</root>");
          rs.close();
          stmt.close();
      } catch (Exception e) {
          // Errors are only printed, and whatever XML was built is still returned, possibly
          // without its closing tag.
          e.printStackTrace();
      } finally {
          if(connUsr != null){
            manager.freeConnection("usr", connUsr);
          }
      }
      return strXML.toString();

  }

  public ArrayList<String> getDptNameEmlOrFax(String tenantID,String dptcod,String type){
    String sql = "";
    String tmpsql = "";
    String tmpdptcod = "";
    Connection conn = null;
    Connection conn2 = null;
    ArrayList<String> alstr=new ArrayList<String>();
    try{
            conn = manager.getConnection("usr",tenantID);
            conn2 = manager.getConnection("enter",tenantID);
            String dptnam = "";
            String mailadd="";
            // For each ';'-separated code, every department-type mail setting adds the pair
            // department name, address; a code without a department row gives an empty name.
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
    	// Builds grid XML for assigning mail: one row per active staff member with a currently
    	// valid account, checked when that account id is listed in the EMAILDISPENSERANGE option.
    	// Row ids count only the rows written.
    	StringBuffer strXML = new StringBuffer("");
        String strSql="";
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
                // The WHERE on sd.c_mrk keeps only rows that have a staff member, so departments
                // without staff do not appear.
                strSql = "SELECT sd.c_stfnum,sd.c_stfnam,sd.c_mrk,dp.c_dptcod,dp.c_dptnam FROM ta_stfcod as sd " +
                		"right join ta_dptcod as dp on sd.c_dptnum= dp.c_dptcod where sd.c_mrk ='Y' order by c_dptnam desc, c_stfnam";
                PreparedStatement ps = conn.prepareStatement(strSql);
                ResultSet rs = ps.executeQuery();
                
                int i=0;
                OptSesEJBBean optSesEJB= null;
	        optSesEJB= new OptSesEJBBean();
	        String saleRanges = optSesEJB.getOptVal(tenantID, "EMAILDISPENSERANGE");
	        String[] sales = null;
	        if(saleRanges != null && !saleRanges.trim().equals("")){
	        	sales = saleRanges.split(";");	        	
	        }
                while (rs.next()){
                	boolean select = false;
                	String stfnum = rs.getString("c_stfnum");
                	// A member without a valid account gets usrid "" and is skipped after the
                	// range check.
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
                	if(usrid == null || usrid.trim().equals("")) continue;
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

    stfnum=stfnum.trim();
    // An account counts when c_usestalbl is 'A', or when it is 'U' and the current time is after
    // c_usrstadat and no later than c_usrstpdat. "" means there is no such account.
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
