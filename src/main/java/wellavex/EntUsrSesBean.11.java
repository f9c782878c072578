package wellavex;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterbean.EntSys;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Each method opens and releases its own connection. On failure it logs and throws EJBException.
 * strCommonIP and strCommonUser are only used in log entries.
 */
public class EntUsrSesBean {
	static Logger log= new Logger();
	DBConnectionManager manager;
	
	String strCommonIP;//调用数据访客的用户客户端ip
	String strCommonUser;//调用数据访客的用户
	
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
					// c_entdat is read as text: the year is characters 0-4 and the month is
					// characters 5-7, so the value must start with yyyy-mm.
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
				int yearDef = intwrkDefByMonth/12;
				int monthDef = intwrkDefByMonth%12;
				
				//出生时间
				int intbrtByYear = Integer.parseInt(array_row.get(4).toString().substring(0,4));
				int intbrtByMonth = Integer.parseInt(array_row.get(4).toString().substring(5,7));
				
				//计算总月份，和差 为年龄
				intwrkDefByMonth = (intnowByYear - intbrtByYear)*12 + intnowByMonth - intbrtByMonth;
				int yearAge = intwrkDefByMonth / 12;
				
				//更新到数据库				
				strSql = "update ta_stfcod set c_wrkageyea='" + new Integer(yearDef) + "',c_wrkagemth='" + new Integer(monthDef)+"',c_bthage='"+yearAge+"' where c_stfnum='"+strStfnum+"'";
				db.execUpdate(strSql);
			}
			isSuccess = true;
		}
		catch(Exception e){
			String strError = ExceptionHandle.exceptionHandle(3,e.getMessage());					
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","adjWrkAndBthAge",strError);	
			throw new EJBException(strError);
		}
		finally{
			// Errors while disconnecting are ignored, including when db was never created. This
			// keeps the exception from the try block as the one thrown.
			try{db.disConnect();}catch(Exception e){}
		}
		return isSuccess;
	}

	/******************************************************************************
    Function Name: getAfterLastStfnum
	Function: 获得最后一个staff工号之后的下一个工号
	*******************************************************************************/
	public String getAfterLastStfnum(String strSchemaName){		
		DBManipulation1 db=null;		
		ArrayList tmpList=new ArrayList();				
		String strReturn = "";
		try{
			db = new DBManipulation1("usr",strSchemaName);
			// The sort is on text, so the first row is the largest number only while all numbers
			// are four digits wide.
			String strSql="SELECT c_stfnum FROM ta_stfcod order by c_stfnum desc";
			tmpList = db.execSQL(strSql,1);	
			if(tmpList.size()!=0){
				String tmpStfnum=((ArrayList)tmpList.get(0)).get(0).toString().trim();
				int intStfnum=Integer.parseInt(tmpStfnum);
				intStfnum++;
				String strStfnum=String.valueOf(intStfnum);
				// Left pads to four digits. Example: last "0041" becomes 42, then "0042".
				if(strStfnum.length()==1){
					strReturn="0"+"00"+strStfnum;
				}
				if(strStfnum.length()==2){
					strReturn="0"+"0"+strStfnum;
				}
				if(strStfnum.length()==3){
					strReturn="0"+strStfnum;
				}
				if(strStfnum.length()==4){
					strReturn=strStfnum;
				}
				// Past 9999 the next number would have five digits, so instead it searches upward
				// from "0001" for the lowest free number. The list is sorted descending, so it is
				// walked from its end (smallest first) while each entry equals the candidate.
				// Example: entries ending 0003, 0002, 0001 and no 0004 give "0004".
				if(strStfnum.length()>4){
					String strStf="";
					strStfnum="0001";
					for(int m=tmpList.size();m>0;){
						strStf=((ArrayList)tmpList.get(m-1)).get(0).toString().trim();
						intStfnum=Integer.parseInt(strStf);										
						if(strStf.equals(strStfnum)){
							intStfnum++;
							strStfnum=String.valueOf(intStfnum);
							if(strStfnum.length()==1){
								strStfnum="0"+"00"+strStfnum;
							}
							if(strStfnum.length()==2){
								strStfnum="0"+"0"+strStfnum;
							}
							if(strStfnum.length()==3){
								strStfnum="0"+strStfnum;
							}
						}else{
							// Setting m to 0 and then m-- makes m negative, which ends the loop at
							// the first gap.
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
		boolean b=false;
		DBManipulation1 db=null;		
		ArrayList tmpList=new ArrayList();		
		try{
			db = new DBManipulation1("usr",strSchemaName);
			// Quotes are doubled so the value stays one SQL literal. A null argument is matched as
			// the text null.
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
		HashMap hm = new HashMap();
		DBManipulation1 db = null;
		ArrayList tmpList = new ArrayList();
		try {
			db = new DBManipulation1("usr", schemaName);
			String strSql = "select * from ta_regset order by c_regnum";
			// Rows are read with four columns each. Callers get the list under key "a".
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
					// Code and name are stored alternately, so the loops below step by 2 and read
					// i and i+1.
					vtChild.add(rst.getString("c_code").toString().trim());
					vtChild.add(rst.getString("c_name").toString().trim());
				}
				// 递加1形成文件夹代码
				// 如果目录代码为"root"则说明是新增一级目录
				if (parentcode.equals("root")) {
					if (vtChild.size() != 0)// 全部文件夹代码和名称都放入vtChild中
					{
						for(int i = 0; i < vtChild.size() ; i+=2)
						{
						
							String t_code = vtChild.get(i).toString().trim();
							String t_name = vtChild.get(i+1).toString().trim();
							// The number after the five-character prefix is parsed. A non-numeric
							// suffix throws, and the whole add fails.
							if(t_name.length() > 5 && (t_name.substring(0,5)).equals("新建文件夹") && t_code.length() == 4 && Integer.parseInt(t_name.substring(5, t_name.length()))> int_num2){	
								int_num2 = Integer.parseInt(t_name.substring(5, t_name.length()));						
							}
							if (t_code.length() == 4 && Integer.parseInt(t_code) > int_num1) // 找出同级目录中编码值最大的那个
								int_num1 = Integer.parseInt(t_code.substring(0,4));
						}						
					} else {						
						newfoldernum = "0001";
					}
					// The code and the name number each become one past the highest found. With no
					// rows, both start at 0, so the first folder is 0001, named 新建文件夹1.
					int_num1++;
					int_num2++;
					newfoldernam = "新建文件夹";
					newfoldernam = newfoldernam +String.valueOf(int_num2);
					newfoldernum = String.valueOf(int_num1);
					// Pads to four digits. Values of 10000 or more stay five digits long.
					if (newfoldernum.length() == 1) {
						newfoldernum = "000" + String.valueOf(newfoldernum);
					} else if (newfoldernum.length() == 2) {
						newfoldernum = "00" + String.valueOf(newfoldernum);
					} else if (newfoldernum.length() == 3) {
						newfoldernum = "0" + String.valueOf(newfoldernum);
					} else {
						newfoldernum = "" + String.valueOf(newfoldernum);
					}
					// This positional insert needs ts_mailmag to have exactly these four columns,
					// in order: code, name, mail address, user.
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
							// A direct child is exactly the parent code plus four digits. Example:
							// parent 0002 counts 00020003 but not 000200030001.
							if (t_code.length() == parentcode.length() + 4
									&& t_code.substring(0,parentcode.length()).equals(parentcode)) {
									String str_tmp = t_code;
									if (new Integer(str_tmp.substring(str_tmp.length() - 4,str_tmp.length()))
											.intValue() > int_num1) {
										int_num1 = new Integer(str_tmp.substring(str_tmp.length() - 4,str_tmp.length()));
									}
									String str_tmp1 = t_name;
									if(str_tmp1.indexOf("新建文件夹") != -1 && Integer.parseInt(str_tmp1.substring(5, str_tmp1.length()))>int_num2 ){
										int_num2 = Integer.parseInt(str_tmp1.substring(5, str_tmp1.length()));
										 
									}
									
								}		
							}					
						}else{
							newfoldernum = String.valueOf(parentcode).concat("0001");
							
						}
						int_num1++;
						int_num2++;
						newfoldernam = "新建文件夹";
						newfoldernam = newfoldernam + String.valueOf(int_num2);
						newfoldernum = String.valueOf(int_num1);
					if (newfoldernum.length() == 1) {
						newfoldernum = "000" + String.valueOf(newfoldernum);
					} else if (newfoldernum.length() == 2) {
						newfoldernum = "00" + String.valueOf(newfoldernum);
					} else if (newfoldernum.length() == 3) {
						newfoldernum = "0" + String.valueOf(newfoldernum);
					} else {
						newfoldernum = "" + String.valueOf(newfoldernum);
					}
					// The child code is the parent code followed by the padded counter. Example:
					// parent 0002 with highest child 00020003 gives 00020004.
					newfoldernum = String.valueOf(parentcode) + String.valueOf(newfoldernum);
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
		// A null name defaults to 新建文件夹, and a null parent defaults to a top-level folder.
		folderName = Utils.nullToDefault(folderName, "新建文件夹");
		parentCode = Utils.nullToDefault(parentCode, "root");
		// With the system offline and no schema given, the "DBA" schema is used.
		if (!EntSys.getSysOnline() && (strSchemaName == null || strSchemaName.equals(""))){
			strSchemaName = "DBA";
		}
		try {
			con = manager.getConnection("enter", strSchemaName);
			
			
			sqlString = "SELECT c_code FROM ts_mailmag order by c_code asc";//查询所有文件夹
			ppst = con.prepareStatement(sqlString);
			rst = ppst.executeQuery();
			while(rst.next()){
				list_temp.add(rst.getString("c_code").toString().trim());
			}
			
			// The query resources are closed early so ppst can be reused for the insert. Setting
			// them to null keeps the finally block from closing them again.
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
					newfoldernum = "000" + String.valueOf(newfoldernum);
				} else if (newfoldernum.length() == 2) {
					newfoldernum = "00" + String.valueOf(newfoldernum);
				} else if (newfoldernum.length() == 3) {
					newfoldernum = "0" + String.valueOf(newfoldernum);
				} else {
					newfoldernum = "" + String.valueOf(newfoldernum);
				}
				// Only three columns are named here, so the mail address column gets its table
				// default.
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
						if (c_code1.length() == parentCode.length() + 4
								&& c_code1.substring(0, parentCode.length())
										.equals(parentCode)) {
							String str_tmp = c_code1;
							if (new Integer(str_tmp.substring(
									str_tmp.length() - 4, str_tmp.length()))
									.intValue() > int_num1)
								int_num1 = new Integer(str_tmp.substring(
										str_tmp.length() - 4, str_tmp.length()));
						}
					}
				} else {
					newfoldernum = String.valueOf(parentCode).concat("0001");
				}
				int_num1++;
				newfoldernum = String.valueOf(int_num1);
				if (newfoldernum.length() == 1) {
					newfoldernum = "000" + String.valueOf(newfoldernum);
				} else if (newfoldernum.length() == 2) {
					newfoldernum = "00" + String.valueOf(newfoldernum);
				} else if (newfoldernum.length() == 3) {
					newfoldernum = "0" + String.valueOf(newfoldernum);
				} else {
					newfoldernum = "" + String.valueOf(newfoldernum);
				}
				newfoldernum = String.valueOf(parentCode) + String.valueOf(newfoldernum);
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
			e.printStackTrace();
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
}
