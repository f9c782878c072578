package wellavex;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.EJBException;

/**
 * 封装企业端用户信息的CRUD部分，为用户服务。
 */
public class EntUsrSesBean {

    static Logger log = new Logger();

    /**
     * Passed into every log entry written by this class.
     */
    String strCommonIP;
    String strCommonUser;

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


        DBManipulation1 DBManipulation11 = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String newInn = "";

        Iterator it = null;
        // Only an empty time zone is replaced with "8". A null time zone is passed on unchanged.
        if ("".equals(timezone))
            timezone = "8";
        if (dc_enname == null)
            dc_enname = "";

        // 有母码
        if ((c_regmotnum != null) && (!c_regmotnum.equals("")) && (!c_regmotnum.equals(" "))) {
            String lastInnnum = null;
            String str_tmp = "";
            try {
                DBManipulation11 = new DBManipulation1("usr", tenantID);
                String strSql2 = "";
                // Siblings under one parent share a code length, so the first row of this
                // descending order carries the highest suffix. With no rows, lastInnnum stays null
                // and the parent's own code is used instead.
                strSql2 = "select * from ta_regset where c_regmotnum='" + sqlText(c_regmotnum)
                        + "' order by c_reginnnum desc";
                al_Tmp = DBManipulation11.execSQL(strSql2, 5);
                it = al_Tmp.iterator();
            } catch (Exception ex) {
                String error =  ExceptionHandle.exceptionHandle(3, ex.getMessage());
                log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean", "addOneReg", error);
                throw new EJBException(error);
            } finally {
                // The empty catch also swallows the NullPointerException raised when the
                // connection was never opened, so the original exception still propagates.
                try {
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
                try {
                    DBManipulation11 = new DBManipulation1("usr", tenantID);
                    String strSql3 = "";
                    strSql3 = "select * from ta_regset where c_regnum='" + sqlText(c_regmotnum) + "'";
                    al_Tmp = DBManipulation11.execSQL(strSql3, 5);
                    // With no row for the parent, get(0) throws, and every failure in this block
                    // is reported as "请先创建母码" rather than as the underlying message.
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
                // A sibling code is its parent's inner code plus a four-digit suffix. The suffix
                // is cut off, incremented and re-padded. Example: "00030012" gives prefix "0003"
                // and 13, so the new code is "00030013".
                newInn = str_tmp.substring(0, str_tmp.length() - 4);
                String lastFourNumber = str_tmp.substring(str_tmp_Len - 4);
                int theNumber = Integer.parseInt(lastFourNumber);
                theNumber++;
                lastFourNumber = String.valueOf(theNumber);
                // Padding only fills up to four digits. A suffix of 10000 or more is appended
                // unpadded, which makes the code one character longer.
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
                // Each "_" matches exactly one character, so only four-character, top-level codes
                // are read. All of them have the same length, so the descending string order is
                // also numeric order, and the first row is the largest.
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
        // These overloads pass "" for the time zone and English name, which the full method turns
        // into "8" and "".
        updOneReg(tenantID, c_regnumnew, c_regnumold, c_regnam, c_regmotnum, "");
    }

    public void updOneReg(String tenantID, String c_regnumnew, String c_regnumold, String c_regnam, String c_regmotnum,
                          String timezone) {
        updOneReg(tenantID, c_regnumnew, c_regnumold, c_regnam, c_regmotnum, timezone, "");
    }

    /*
     * 修改区域，同时更新时区信息
     */
    public void updOneReg(String tenantID, String c_regnumnew, String c_regnumold, String c_regnam, String c_regmotnum,
                          String timezone, String dc_enname) {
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
            String strSql = "select * from ta_regset where c_regnum='" + sqlText(c_regnumold) + "'";
            al_Tmp = DBManipulation11.execSQL(strSql, 5);
            // An unknown old region number makes get(0) throw, and the caller gets an
            // EJBException. Column 3 is the inner code and column 2 is the parent number.
            al_Tmp2 = (ArrayList) al_Tmp.get(0);
            strSourceinnnum = al_Tmp2.get(3).toString().trim();// innnum
            strSourcemotnum = al_Tmp2.get(2).toString().trim();// regmotnum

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
                // A region without a parent but with a longer code is being promoted to top level.
                // It gets the highest first-four-digit value over all rows plus one. Example: rows
                // "0002" and "00050003" give 5, so the new code is "0006".
                if (!(strSourceinnnum.length() == 4)) {// 本区域编码长度不等于4
                    long int_num = 0;
                    String strSql7 = "select * from ta_regset";
                    al_Tmp = DBManipulation11.execSQL(strSql7, 4);
                    Iterator it = al_Tmp.iterator();
                    while (it.hasNext()) {
                        al_Tmp2 = (ArrayList) it.next();
                        if (al_Tmp2.get(3).toString().trim().length() == 4) {
                            if (Integer.parseInt(al_Tmp2.get(3).toString().trim()) >= int_num) {
                                int_num = Integer.parseInt(al_Tmp2.get(3).toString().trim());
                            }
                        } else {
                            // Rows longer than four characters count through their first four
                            // digits, so the parents of deeper codes are covered as well.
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
                    flag = true;
                }// 本区域编码长度不等于4,产生新的四位编码
                else {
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
                    // Only direct children, matched by parent number, are repointed and get the
                    // new time zone. Grandchildren keep their values. This also runs when the
                    // number is unchanged, and then it only copies the time zone.
                    String strSql5 = "update ta_regset set c_regmotnum='" + sqlText(c_regnumnew) + "',c_time_zone='"
                            + sqlText(timezone) + "' where c_regmotnum='" + sqlText(c_regnumold) + "'";
                    DBManipulation11.execUpdate(strSql5);
                }
            }// 本区域没有上一级区域
            else {
                DBManipulation11 = new DBManipulation1("usr", tenantID);
                String SqlA = "";
                // With the same parent, the inner code stays as it is, and only the name, time
                // zone and English name are written. c_regnumnew is not written in this branch.
                if (strSourcemotnum.equals(c_regmotnum.trim())) {
                    SqlA = "update ta_regset set c_regnam='" + sqlText(c_regnam) + "',c_time_zone='"
                            + sqlText(timezone) + "',c_enname='"
                            + sqlText(dc_enname) + "' where c_regnum='" + sqlText(c_regnumold) + "'";
                } else {
                	// The new parent's inner code is a prefix of every code below it. Excluding
                	// the parent itself, the first row of this descending list holds that parent's
                	// highest child suffix. Example: parent "0003" with rows "00030007",
                	// "000300070002" and "00030002" puts "000300070002" first, and its suffix
                	// "0007" is the largest.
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
                        // A direct child is exactly len+4 characters long. A deeper descendant
                        // carries extra digits, so only the four after the prefix are read.
                        // Example: len 4 and "000300070002" give "0007", so num becomes 8 and the
                        // code becomes "00030008".
                        if (str_tmp_Len == (len + 4)) {
                            theBiggest = temp.substring(len);
                        } else {
                            theBiggest = temp.substring(len, len + 4);
                        }
                        num = Integer.parseInt(theBiggest) + 1;
                    }

                    // No existing child means this is the first one under the parent, so it gets
                    // suffix "0001".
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

                    SqlA = "update ta_regset set c_regnam='" + sqlText(c_regnam) + "',c_reginnnum='" + sqlText(newInn)
                            + "',c_regmotnum='" + sqlText(c_regmotnum) + "',c_time_zone='" + sqlText(timezone)
                            + "',c_enname='" + sqlText(dc_enname)
                            + "' where c_regnum='" + sqlText(c_regnumold) + "'";
                    // 需要更改下面的所有子区域的reginnnum，标志为true
                    flag = true;
                }
                DBManipulation11.execUpdate(SqlA);
            }

            if (flag) {
                int strSourceinnnum_len = strSourceinnnum.length();
                String sql = "select * FROM ta_regset where c_reginnnum like '" + sqlText(strSourceinnnum)
                        + "%' and c_reginnnum<>'" + sqlText(strSourceinnnum) + "'";
                ArrayList al2 = DBManipulation11.execSQL(sql, 4);
                Iterator iterator = al2.iterator();
                while (iterator.hasNext()) {
                    String sql2 = "";
                    ArrayList al2_tmp = (ArrayList) iterator.next();
                    // Swaps the old leading prefix for the new one on every descendant and keeps
                    // the rest. Example: old "0002" and new "00050003" turn "00020001" into
                    // "000500030001". The region's own row was already rewritten above, so the
                    // like filter on the old prefix no longer matches it.
                    String currentInnum = newInn
                            + al2_tmp.get(3).toString().substring(strSourceinnnum_len);
                    sql2 = "update ta_regset set c_reginnnum='" + sqlText(currentInnum) + "',c_time_zone='"
                            + sqlText(timezone)
                            + "' where c_reginnnum='" + sqlText(al2_tmp.get(3).toString().trim()) + "'";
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
            // An unknown region number throws here and surfaces as an EJBException, not as a false
            // result.
            ArrayList al_Tmp1 = (ArrayList) al_Tmp.get(0);
            reginnnum = al_Tmp1.get(0).toString().trim();

            strSql = "select * from ta_regset where c_reginnnum like '" + sqlText(reginnnum) + "%' and c_reginnnum<>'"
                    + sqlText(reginnnum) + "'";
            al_Tmp = DBManipulation11.execSQL(strSql, 4);
            // A region is deleted only when no longer inner code starts with its code and no
            // customer in tba_gescod refers to it. When sub-regions exist, false is returned
            // without a log entry.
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
    	
        boolean flag = true;
        DBManipulation1 DBManipulation11 = null;
        DBManipulation1 DBManipulation2 = null;
        String strSql = "";
        ArrayList al_Tmp = new ArrayList();

        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            // Department codes nest by prefix, so any longer code starting with c_dptcod is a
            // sub-department and blocks the delete.
            strSql = "select c_dptcod from ta_dptcod where c_dptcod like '" + sqlText(c_dptcod) + "%' and c_dptcod<>'"
                    + sqlText(c_dptcod) + "'";
            al_Tmp = DBManipulation11.execSQL(strSql, 1);
            if (al_Tmp.size() == 0) {
                strSql = "delete from ta_dptcod where c_dptcod='" + sqlText(c_dptcod.trim()) + "'";
                DBManipulation11.execUpdate(strSql);
                // The mail parameters are removed through a second DBManipulation1 on the "enter"
                // source, after the department row has already been deleted on "usr".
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
        DBManipulation1 DBManipulation11 = null;
        try {
            DBManipulation11 = new DBManipulation1("usr", tenantID);
            String strSql = "";
            for (int i = 0; i < c_regnum.length; i++) {
				// Each region has its own catch, so one failing delete is logged at INFO level and
				// the rest still run. Unlike delOneReg, sub-regions and customers are not checked.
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
     * A null value passes through as null, and only non-null text goes through Utils.pasteStr.
     */
    private static String sqlText(String value) {
        return value == null ? null : Utils.pasteStr(value);
    }

}// class EntUsrSesBean end
