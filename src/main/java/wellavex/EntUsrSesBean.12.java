package wellavex;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntSys;

import gesman.GesManSesBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>
 * Title:EntUsrSesBean
 * </p>
 * <p>
 * Description:企业用户会话实现类
 * </p>
 * 
 */
public class EntUsrSesBean {

	static Logger log = new Logger();//日志管理器
    //数据库连接管理器
    DBConnectionManager manager;
    
    String strCommonIP;//客户机IP地址

    String strCommonUser;//操作用户

    //-----------------------------------------------------------------内部邮件 ----------Start
    /**
     * 修改自定义文件夹
     */
    public void updateCustomFolder(String oracle_db, String user_id_global,
                                          String folder_code, String folder_name) {
        Connection conn = null;
        PreparedStatement cs = null;
        String sql = "";
        folder_name = Utils.nullToDefault(folder_name, "新建文件夹");
			// Only when the system is offline and no database name was given does the call fall
			// back to the "DBA" database. Online calls pass oracle_db through unchanged.
			if (!EntSys.getSysOnline() && (oracle_db == null||oracle_db.equals("")))
				oracle_db = "DBA";
        try {
            conn = manager.getConnection("enter", oracle_db);
		  sql="update ts_mailmag " +
				" set c_name= ? " +
				"  where c_code = ? " +
				" and  c_user = ? ";
            cs = conn.prepareStatement(sql);
        	cs.setString(1,folder_name);
			cs.setString(2,folder_code);
			cs.setString(3,user_id_global);
		  // SQL errors are printed and swallowed, so the caller cannot tell whether the rename
		  // happened.
		  cs.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
				if(cs!=null) cs.close();
				// The connection goes back to the "enter" pool it came from instead of being
				// closed.
				if(conn!=null) manager.freeConnection("enter",conn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

	/**
	 * 删除自定义文件夹
	 */
    public String deleteCustomFolder(String oracle_db, String user_id_global,
                                          String folder_code, String folder_name) {
        Connection conn = null;
        PreparedStatement cs = null;
		PreparedStatement cs1 =null;
        ResultSet rs = null;
        String sql = "";
		String sql1="";
        folder_name = Utils.nullToDefault(folder_name, "新建文件夹");
			if (!EntSys.getSysOnline() && (oracle_db == null||oracle_db.equals("")))
				oracle_db = "DBA";
		// "root" is the fixed top node of the folder tree and is never deleted. The caller gets
		// "0" before any connection is opened.
		if(folder_code.equals("root"))
				return "0";
        try {
            conn = manager.getConnection("enter", oracle_db);
			 sql = "SELECT c_code FROM ts_mailmag where  c_user= ? "+
					  " order by c_code asc";
			cs = conn.prepareStatement(sql);
			cs.setString(1,user_id_global);
			rs = cs.executeQuery();
			  while(rs.next()){
				String c_code=rs.getString("c_code").toString().trim();
				// Folder codes are hierarchical: a direct child's code is its parent's code plus
				// four characters. For example, "0001" has the child "00010002". Any such child
				// blocks the delete, and the caller gets "1".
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
			// Mail left in the folder is moved back to 收件箱 before the folder row is removed, so no
			// message points at a deleted folder. The ts_mailinside rows are moved only when
			// ts_mail has at least one row in this folder.
			if(rs.next()){
			sql1="update ts_mail " +
				" set c_folder='收件箱' " +
				" where c_user = ? " +
				"  and c_folder = ? ";
            cs1 = conn.prepareStatement(sql1);
			cs1.setString(1,user_id_global);
			cs1.setString(2,folder_code);
			cs1.executeUpdate();
			sql1="update ts_mailinside " +
				" set c_folder='收件箱' " +
				" where c_user = ? " +
				"  and c_folder = ? ";
            cs1 = conn.prepareStatement(sql1);
			cs1.setString(1,user_id_global);
			cs1.setString(2,folder_code);
			cs1.executeUpdate();
			cs1.close();
			}
			rs.close();
			cs.close();
			 // The folder row is deleted last, after the child check and the mail move have run on
			 // the same connection.
			 sql = "delete " +
					  " from ts_mailmag where c_user= ? " +
					  " and  c_code=? ";
			cs = conn.prepareStatement(sql);
			cs.setString(1,user_id_global);
			cs.setString(2,folder_code);
			 cs.execute();

        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            try {
				if(rs!=null) rs.close();
				if(cs!=null) cs.close();
				if(conn!=null) manager.freeConnection("enter",conn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // An empty string means the delete path ran to the end. It is also returned after a
        // SQLException, which is only printed.
        return "";
    }
    
	/**
	 * 查询自定义文件夹
	 */
    public List<String> getCustomFolder(String oracle_db, String user_id_global) {
    	// This is a flat list that alternates code and name, in code order. For example: ["0001",
    	// "Work", "00010002", "Drafts"].
    	List<String> lst_result_content = new ArrayList<String>();//结果集
        Connection conn = null;
        PreparedStatement cs = null;
        ResultSet rs = null;
        String sql = "";
			if (!EntSys.getSysOnline() && (oracle_db == null||oracle_db.equals("")))
				oracle_db = "DBA";
        try {
            conn = manager.getConnection("enter", oracle_db);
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
    
    
	public List getAppCustomFolder(String oracle_db, 
			String user_id_global, String cst_id, String stfnum,
			String asp_cod, String mystfnum, GesManSesBean gesManSes, DocInfSesBean docInfSes) {
		List<String> lst_result_content = new ArrayList<String>();// 结果集
		Connection conn = null;
		PreparedStatement cs = null;
		ResultSet rs = null;
		String sql = "";
		StringBuffer strxml = new StringBuffer();
		String curr_usr_id1 = "";
		List al = new ArrayList();
		
		try {
			// When a staff number is given, the user is resolved through it. Otherwise the global
			// user id is used.
			if (stfnum != "" && !stfnum.equals("")) {
				curr_usr_id1 = gesManSes.getOneUserIdByStfnum(asp_cod, stfnum);
			} else {
				curr_usr_id1 = user_id_global;
			}
			
			//我的文件夹已上传文件数量
			HashMap<String, String> myFileCountHm = docInfSes
					.getMyFileCountHm(asp_cod, curr_usr_id1);
			
			if (!EntSys.getSysOnline() && (oracle_db == null
					|| oracle_db.equals("")))
				oracle_db = "DBA";
			conn = manager.getConnection("enter", oracle_db);
			
			// 显示我的文件夹信息
			sql = "SELECT * FROM ts_mailmag where   c_user= ? "
					+ "  order by c_code asc";
			cs = conn.prepareStatement(sql);
			cs.setString(1, user_id_global);
			rs = cs.executeQuery();
			while (rs.next()) {
				lst_result_content.add(rs.getString("c_code").toString().trim());
				lst_result_content.add(rs.getString("c_name").toString().trim());
			}
			List list_result = new ArrayList();
			String value_temp1 = "";
			String value_temp2 = "";

			// Each folder becomes three quoted entries in list_result: its code, its name, and its
			// parent's code.
			for (int i = 0; i < lst_result_content.size(); i = i + 2) {
				value_temp1 = lst_result_content.get(i).toString().trim();
				value_temp2 = lst_result_content.get(i + 1).toString().trim();
				// A single quote in a folder name is replaced so it cannot end the quoted string
				// it is placed in.
				if (value_temp2.contains("'")) {
					value_temp2 = value_temp2.replace("'", "&acute;");
				}

				list_result.add("'" + value_temp1 + "'");
				list_result.add("'" + value_temp2 + "'");
				// The parent code is the code minus its last four characters. For example,
				// "00010002" gives "0001". Codes of four characters or fewer are top-level, and
				// their parent entry is ''.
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
				if (!list_result.get(i + 2).toString().trim().equals("")) {
					String tmp = list_result.get(i).toString().trim();
					Integer a = 0;
					// The count adds up every entry whose key contains the folder code. With keys
					// "0001" = 3 and "00010002" = 2, folder "0001" shows 5. A total of 0 adds no
					// number to the label.
					for (String key : myFileCountHm.keySet()) {
						if (key.indexOf(tmp) > -1) {
							int zz = Integer.valueOf(myFileCountHm.get(key))
									.intValue();
							a += zz;
						}
					}
					String b = "";
					if (a == 0) {
						b = "";
					} else {
						b = a + "";
					}
					String tmp1 = list_result.get(i + 1) + "," + list_result.get(i + 1) + b;
					strxml.append("var a_" +list_result.get(i)+ "=new SofeeTreeItem('"+ tmp1 + "');");
					strxml.append("a_" + list_result.get(i) + ".action=\"javascript:receivebox('" + list_result.get(i) + "');\";");
					strxml.append("var theRoot=findroot(\"" + list_result.get(i + 2) + "\");");
					strxml.append("eval(theRoot+\".add(a_" + list_result.get(i) + ")\");");
				} else {
					String tmp = list_result.get(i).toString().trim();
					Integer a = 0;
					for (String key : myFileCountHm.keySet()) {
						if (key.indexOf(tmp) > -1) {
							int zz = Integer.valueOf(myFileCountHm.get(key))
									.intValue();
							a = a + zz;
						}
					}
					String b = "";
					if (a == 0) {
						b = "";
					} else {
						b = a + "";
					}
					String tmp1 = list_result.get(i + 1) + "," + list_result.get(i + 1) + b;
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

		// The returned value is the quoted code/name/parent triplet list, not the script text
		// built in strxml.
		return al;
	}

    //------------------------------------------------------邮件文件夹操作 ---------Start
    /**
	 * 查询邮件文件夹
	 */
    public Document getAllMailMagLst(String oracle_db, String col_col, String c_user) {
        Vector vct = new Vector();
        ResultSet rs = null;
        PreparedStatement cs = null;
        Connection conn = null;
        try {
            conn = manager.getConnection("enter", oracle_db);
		  String sql = "SELECT * FROM ts_mailmag where c_mailadd= ? " +
               	 " and   c_user= ? " +
  					" order by c_code asc";
            cs = conn.prepareStatement(sql);
        	cs.setString(1,col_col);
			cs.setString(2,c_user);
            rs = cs.executeQuery();
            while (rs.next()) {
              vct.add(rs.getString("c_code"));
              vct.add(rs.getString("c_name"));
            }
            // The result has the shape <ent><row><c_code/><c_name/></row>…</ent>, with one row per
            // folder in code order. An empty folder list gives a bare <ent/>.
            Document doc=DocumentHelper.createDocument();
        	Element root=doc.addElement("ent");
        	for(int i=0;i<vct.size();i+=2){
        		Element note=root.addElement("row");
        		note.addElement("c_code").addText(vct.get(i).toString().trim());
        		note.addElement("c_name").addText(vct.get(i+1).toString().trim());
        	}
        	return doc;
        } catch (Exception ex) {
          // Unlike the methods above, failures here are logged and rethrown as an EJBException, so
          // the caller sees them.
          String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
          log.writeLog("INFO", "", "", "EntUsrSesBean", "getAllMailMagLst",
              error);
          throw new javax.ejb.EJBException(error);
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
    public String savOneMailMagFld(String oracle_db, String col_code,
        String col_name, String col_col, String c_user) {
        PreparedStatement cs = null;
        Connection conn = null;
      // "root" cannot be renamed. The check runs before a connection is taken.
      if(col_code.equals("root")){
		   String error = "请选择要修改的文件夹";
          throw new javax.ejb.EJBException(error);
        }
        try {
          conn = manager.getConnection("enter", oracle_db);
		  String sql="update ts_mailmag " +
				" set c_name= ? " +
				"  where c_code = ? " +
				" and c_mailadd = ? " +
				" and  c_user = ? ";
            cs = conn.prepareStatement(sql);
        	cs.setString(1,col_name);
			cs.setString(2,col_code);
		  	cs.setString(3,col_col);
		  	cs.setString(4,c_user);
		  	cs.executeUpdate();
            // col_code is returned even when no row matched the code, mail address and user.
            return col_code;
        } catch (Exception ex) {
          String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
          log.writeLog("ERROR", strCommonIP, strCommonUser, "EntUsrSesBean",
              "savOneMailMagFld", error);
          throw new javax.ejb.EJBException(error);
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


}
