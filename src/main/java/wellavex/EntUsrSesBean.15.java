package wellavex;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.ejb.EJBException;

/**
 * Lookup helpers over staff, department, user and mail tables. Each method takes its own
 * connection from manager or a DBManipulation1 and releases it in finally.
 */
public class EntUsrSesBean {
	static Logger log = new Logger();
	DBConnectionManager manager;
	String strCommonIP;
	String strCommonUser;
	private String tenantID = "";
    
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
			// The tenantID parameter shadows the field of the same name.
			conn = manager.getConnection("enter",tenantID);
			
			sql = "select c_id from ts_usr where c_stf_id = ? ";
			PreparedStatement cs = conn.prepareStatement(sql);
			cs.setString(1, stfnum);
			ResultSet rs = cs.executeQuery();
			// Only the first matching row is used. A NULL c_id or no row both yield "".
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
			// The finally block still frees the connection before this exception leaves the
			// method.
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
			// c_awydat must be a date in yyyy-mm-dd form. Timestamp.valueOf throws
			// IllegalArgumentException otherwise, and no row is written.
			Timestamp ts_awydat = Timestamp.valueOf(c_awydat+" 00:00:00.0");
			String strSql="insert into tbc_stfawy (c_stfnum, c_stfnam, c_awydat, c_awyrsn, c_not, c_ex1, c_ex2, c_ex3, c_ex4, c_ex5, c_ex6, c_ex7, c_ex8, c_ex9, c_ex10 ) values('"+
			escapeSql(c_stfnum)+"','"+escapeSql(c_stfnam)+"','"+ts_awydat+"','"+escapeSql(c_awyrsn)+"','"+escapeSql(c_not)+"','"+escapeSql(c_ex1)+"','"+escapeSql(c_ex2)+"','"+escapeSql(c_ex3)+"','"+escapeSql(c_ex4)+"','"+escapeSql(c_ex5)+"','"+escapeSql(c_ex6)+"','"+escapeSql(c_ex7)+"','"+escapeSql(c_ex8)+"','"+escapeSql(c_ex9)+"','"+escapeSql(c_ex10)+"')";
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
			int count = 0;
			try {
				DBManipulation1 = new DBManipulation1("usr",tenantID);
				
				c_user=c_user.trim();
				// c_user must not be null, or trim throws. An empty or blank user lists every
				// department unfiltered.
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
					// The four tests match c_clientmanager when it is exactly the user, or holds
					// the user followed by ';', preceded by ';', or between two ';'. isnull turns
					// NULL into '' so such rows simply fail every test.
					strSql ="select c_dptcod,c_dptnam from ta_dptcod where isnull(c_clientmanager,'') = '"+user+"' or isnull(c_clientmanager,'') like '%"+user+";%' or isnull(c_clientmanager,'') like '%;"+user+"%' or isnull(c_clientmanager,'') like '%;"+user+";%'";
				}
				al_Tmp  = DBManipulation1.execSQL(strSql,2);
				for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				    ArrayList al = new ArrayList();
				    al_Tmp2 = (ArrayList) it.next();
				    //组合进入数组
				    al.add(al_Tmp2.get(0));
				    al.add(al_Tmp2.get(1));
				    arraylist.add(al);
				    count++;
				}
				// Each entry under "Record" is a two-item list [c_dptcod, c_dptnam]. The list is
				// empty when nothing matches.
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
		String Strsftnum = "";
		dptnum = escapeSql(dptnum);
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);  
			strSql = " SELECT c_stfnum  FROM ta_stfcod where  c_mrk='Y' ";								
			int j=0;
		    // StringTokenizer never yields empty tokens, so ";;" or a trailing ';' adds no clause.
		    // Each code matches by prefix, so subordinate departments are included. For example,
		    // "01;0203" gives " c_dptnum like '01%' or c_dptnum like '0203%'".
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
		    // With no usable code (an empty string or only ';'), the department filter is dropped
		    // and every active staff member is returned.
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
					Strsftnum=Strsftnum+"'"+tmpstfnum+"',";	
				}
			}
			// Removes the trailing comma, e.g. "'A1','B2'," becomes "'A1','B2'". With no rows the
			// result stays "".
			if(Strsftnum.length()>=1)
			{
				Strsftnum=Strsftnum.substring(0,Strsftnum.length()-1);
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
		return Strsftnum;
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
		dptnum = escapeSql(dptnum);
		String tmpstrSql="";
		try {
			// The tenant comes from the instance field tenantID, not from a parameter.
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
				// Runs one stored-procedure call per staff row, and only the first returned row is
				// read.
				CallableStatement cs1 = conn.prepareCall("{call entsp_tsusr_findUsridByStfid(?)}");
				cs1.setString(1, tmpstfnum);
				ResultSet rs1 = cs1.executeQuery();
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
		// The trailing % makes the LIKE match the department itself and every code that begins
		// with it.
		dptnum=escapeSql(dptnum)+"%";
		String stfnumS="";
		int count=0;
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);  
			strSql = " SELECT c_stfnum,c_stfnam,c_dptnum FROM ta_stfcod  where c_dptnum like '"+dptnum+"' ";								
			al_Tmp = dbManipulation.execSQL(strSql,3);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				// Every row is included, even one with an empty number. A NULL c_stfnum makes
				// toString throw.
				stfnumS=stfnumS+"'"+(String)al_Tmp2.get(0).toString()+"',";
				count++;
			}
			// Cuts at the last comma only. With no rows lastIndexOf gives -1 and "" is returned.
			int ni = stfnumS.lastIndexOf(",");
			if (ni != -1) stfnumS = stfnumS.substring(0, ni);
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "getStfnum()", ex.getMessage());
			String error = salmng.ExceptionHandle.exceptionHandle(3, ex.getMessage());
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
		dptnum=escapeSql(dptnum)+"%";
		String stfnumS="";
		int count=0;
		String stfnum="";
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);  
			strSql = " SELECT c_stfnum,c_stfnam,c_dptnum FROM ta_stfcod  where c_dptnum like '"+dptnum+"' ";								
			al_Tmp = dbManipulation.execSQL(strSql,3);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				if(!"".equals(al_Tmp2.get(0).toString())){
					// usrLst1 is a flat list with four entries per user. Index i+2 holds the staff
					// number compared with c_stfnum, and i+0 is returned for "c_stfnam". Its size
					// must be a multiple of 4, or get(i+2) throws. If several entries match, the
					// last one wins.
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
				// One quoted item is added per staff row, so the output has as many items as the
				// query returned rows.
				stfnumS=stfnumS+"'"+stfnum+"',";
				count++;
			}
			if(!stfnumS.equals("")){
				int ni = stfnumS.lastIndexOf(",");
				stfnumS = stfnumS.substring(0, ni);
			}
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "getStfcode()", ex.getMessage());
			String error = salmng.ExceptionHandle.exceptionHandle(3, ex.getMessage());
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
		DBManipulation1 dbManipulation = null;  
		ArrayList al_Tmp = new ArrayList();//取得数据库纪录的临时记录
		ArrayList al_Tmp2 = new ArrayList();//取得数据库纪录的临时记录
		String strSql="";
		dptnum=escapeSql(dptnum)+"%";
		String stfnamS="";
		int count=0;
		String stfnam="";
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);  
			strSql = " SELECT c_stfnum,c_stfnam,c_dptnum FROM ta_stfcod  where c_dptnum like '"+dptnum+"' ";								
			al_Tmp = dbManipulation.execSQL(strSql,3);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				if(!"".equals(al_Tmp2.get(0).toString())){
					for(int i=0;i<usrLst1.size();i=i+4){
						if(((String)usrLst1.get(i+2)).equals(al_Tmp2.get(0).toString()))
						{
							// Same flat layout as in getStfcode, but the value at i+1 is taken.
							stfnam = ((String)usrLst1.get(i+1)).trim();
						}
					}
				}	
				stfnamS=stfnamS+"'"+stfnam+"',";
				count++;
			}
			if(!stfnamS.equals("")){
				int ni = stfnamS.lastIndexOf(",");
				stfnamS = stfnamS.substring(0, ni);
			}
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "getStfnam()", ex.getMessage());
			String error = salmng.ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
		return stfnamS;
	}
	
	/**
	 * Joins non-empty addresses, first from ts_mailparam in the "enter" pool and then c_eml from
	 * ta_stfcod in the "usr" pool. Every address, including the last, is followed by ';', e.g.
	 * "A;B;". Duplicates are kept.
	 */
	public String getAllInnerMailAdd(String tenantID){
		StringBuilder allInnerMailAdd = new StringBuilder();
		
		Connection conn = null;
		String sql = "";
		
		//获得ts_mailparam表里面的邮箱
		try {
			conn = manager.getConnection("enter",tenantID);
			Statement cs = conn.createStatement();
			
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
		}
		//获得ta_stfcod表里面的邮箱
		try {
			// conn is reused after the first release and is freed under "usr" to match the pool it
			// came from. If the first block throws, this query never runs.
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
	
	/**
	 * Doubles every single quote so the value can sit inside a '...' SQL literal, e.g. a'b becomes
	 * a''b. null is passed through unchanged.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
