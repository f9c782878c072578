package wellavex;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;
import org.json.JSONObject;

public class EntUsrSesBean {

    static Logger log = new Logger();
    DBConnectionManager manager;
    String strCommonIP, strCommonUser;
    private String tenantID = "";

    /*
     * 返回该用户作为客户经理所负责的部门(部门代码和部门名称)
     */
    public List getDptManList(String tenantID, String UserName) {
        List list = new ArrayList();
        ArrayList al = new ArrayList();
        DBManipulation1 DBManipulation = null;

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
                if (!tmpstrSql.equals("")) {
                    strSql += " where  ( " + tmpstrSql + " ) ";
                }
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

                DBManipulation.disConnect();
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

        Vector vtr = new Vector();
        String strSql = "", tmpstrSql = "";
        try {
            OptSesEJBBean optSesEJB = new OptSesEJBBean();

            int j = 0;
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
        String isGetPreDept = (String) hm.get("isGetPreDept");

        Vector vtr = new Vector();
        String strSql = "", tmpstrSql = "";
        try {
            OptSesEJBBean optSesEJB = new OptSesEJBBean();

            int j = 0;
            StringTokenizer st = new StringTokenizer(dptcod, ";");
            while (st.hasMoreTokens()) {
                String tmpdptcod = st.nextToken();
                if (!tmpdptcod.equals("")) {
                    JSONObject jo = new JSONObject();
                    jo.put("c_user", tmpdptcod);
                    jo.put("c_type", "D");
                    ArrayList al = optSesEJB.getUsrMailParamInfo(tenantID, jo
                            .toString());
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
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex) {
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
        try {
            connection = manager.getConnection("enter", tenantID);
            CallableStatement cs = connection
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
        try {
            connection = manager.getConnection("enter", tenantID);
            CallableStatement cs = connection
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
        try {
            connection = manager.getConnection("enter", tenantID);
            for (int i = 0; i < cameraid.length; i++) {
                CallableStatement cs = connection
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
                if (connection != null) {
                    manager.freeConnection("enter", connection);
                }
            } catch (Exception ex) {
                throw new EJBException("EntUsrSesBean-->delCameraInfo="
                        + ex.getMessage());
            }
        }

    }
}
