package wellavex;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Builds dom4j documents with an "ent" root and one "row" per record from the tenant's "usr"
 * database. Each method opens its own DBManipulation1 and disconnects it in finally.
 */
public class EntUsrSesBean {
    static Logger log = new Logger();
    String strCommonIP;
    String strCommonUser;

    /**
     * Returns a document with a single row describing the company c_regnum. Its element names
     * differ from the directory methods.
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
                  sqlText(c_regnum) + "'";
              // Only the first row is used. With no row, get(0) throws and the caller receives an
              // EJBException. c_reginnnum (index 3) is fetched but not written to the document.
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
        // The empty language is treated as zh-cn by the overload.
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
        DBManipulation1 DBManipulation11 = null;

        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Document doc = DocumentHelper.createDocument();
        Element root = doc.addElement("ent");
        // An empty language means zh-cn, and any other value selects the English name column. A
        // null language fails here, before the try, so it is not wrapped in an EJBException.
        if(language.equals("")) language = "zh-cn";
        try {
            // With no staff number, or with mrk other than "IA", the empty <ent/> root is returned
            // and no connection is opened. The disConnect call on null in finally is then absorbed
            // by the empty catch.
            if ((stfnum != null) && (!stfnum.equals("")))
                if (mrk.equals("IA")) {
                    DBManipulation11 = new DBManipulation1("usr",
                        tenantID);

                    Vector vct = new Vector();
                    String strSql3 = "";
                    if(language.equals("zh-cn")){
                        strSql3 =
                            "select c_regnum,c_regnam,c_regmotnum,c_reginnnum from ta_regset a where exists "
                            + "(select 4 from ta_regset b where exists"
                            + " (select 1 from tba_usrreg c where b.c_regnum=c.c_regnum and c.c_lstusr like '%("
                            + sqlText(stfnum)
                            +
                            ")%')"
                            + " and LOCATE(b.c_reginnnum,a.c_reginnnum)=1) order by c_reginnnum asc";
                    }else{
                        strSql3 =
                            "select c_regnum,c_enname,c_regmotnum,c_reginnnum from ta_regset a where exists "
                            + "(select 4 from ta_regset b where exists"
                            + " (select 1 from tba_usrreg c where b.c_regnum=c.c_regnum and c.c_lstusr like '%("
                            + sqlText(stfnum)
                            +
                            ")%')"
                            + " and LOCATE(b.c_reginnnum,a.c_reginnnum)=1) order by c_reginnnum asc";
                    }
                    al_Tmp = DBManipulation11.execSQL(strSql3,4);

                    for (Iterator it = al_Tmp.iterator(); it.hasNext(); ) {
                        al_Tmp2 = (ArrayList) it.next();
                        // vct holds flat triples (inner number, name, regnum). The loop below
                        // reads them back in steps of three. Index 1 is c_regnam for zh-cn and
                        // c_enname otherwise.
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
        // The empty language is treated as zh-cn by the overload.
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
                // dptcod is a semicolon-separated list of department prefixes. j counts only
                // non-empty tokens, so only the first written term has no "or". For example,
                // "01;;02" gives c_dptnum like '01%' or c_dptnum like '02%'.
                StringTokenizer st = new StringTokenizer(dptcod, ";");
                int j = 0;
                while (st.hasMoreTokens()) {
                    String tmpdptnum = st.nextToken();
                    if (!tmpdptnum.equals("")) {
                        if (j == 0) {
                            strSql2 = strSql2 + " c_dptnum like  '" +
                                      sqlText(tmpdptnum) + "%' ";
                        } else {
                            strSql2 = strSql2 + " or  c_dptnum like  '" +
                                      sqlText(tmpdptnum) + "%' ";
                        }
                        j++;
                    }
                }
                // If every token was empty, no department filter is added and every staff member
                // with c_mrk='Y' is used.
                if (!strSql2.equals("")) {
                    strSql1 = strSql1 + " and  ( " + strSql2 + " ) ";
                }

                al_Tmp = DBManipulation11.execSQL(strSql1,1);
                // With no matching staff, the document keeps only its empty <ent/> root.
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
                    // left open above. Line 228 closes that parenthesis and both subqueries.
                    for (int k = 0; k < al_Tmp.size(); k++) {
                        al_Tmp2 = (ArrayList)al_Tmp.get(k);
                        String stfnum = al_Tmp2.get(0).toString().trim();
                        if (k == 0)
                            strSql = strSql + " c.c_lstusr like '%(" + sqlText(stfnum) +
                                     ")%' ";
                        else
                            strSql = strSql + " or c.c_lstusr like '%(" +
                                     sqlText(stfnum) + ")%' ";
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
            // The staff query text is logged here, not the exception message.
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
    // The EJBException thrown by the inner catch lands in this outer catch, so callers get null
    // rather than an exception.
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
             // The indexes 0, 1 and 4 depend on the column order of tba_goocls, since the query
             // uses select *.
             al_Tmp = DBManipulation11.execSQL(strSql3,5);
             for (Iterator it = al_Tmp.iterator(); it.hasNext(); ) {
                 al_Tmp2 = (ArrayList) it.next();
                 vct.add(al_Tmp2.get(4).toString().trim());
                 clsnam =al_Tmp2.get(1).toString().trim();
                 // The class name goes through Utils.specialChar before it is placed in the
                 // document.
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
     * Escapes a value for a single-quoted SQL literal by doubling backslashes and quotes, e.g.
     * a\b'c becomes a\\b''c. A null value comes back as null.
     */
    private static String sqlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
