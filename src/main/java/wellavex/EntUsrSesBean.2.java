package wellavex;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class EntUsrSesBean {

    static Logger log = new Logger(); 
    String strCommonIP;	
	String strCommonUser; 
	
	
	/**
	 * Adds a new folder under "root" or under the folder code in str, and returns the new folder
	 * code. A top-level code is two digits, and a child code is the parent code plus a four-digit
	 * serial. The name is the five-character prefix plus one more than the highest number already
	 * used after it.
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
			al_Tmp = DBManipulation1.execSQL(strSql,6);
						
			//向根目录添加文件夹
			if(str.equals("root")){
			
				//如果有部门
				if(al_Tmp.size() != 0){
					
					//有部门 判断是否新建的文件夹存在
					for(int i=0;i<al_Tmp.size();i++){
						al_Tmp2=(ArrayList)al_Tmp.get(i);
						// Each row list is read in groups of six columns: the code is at j and the
						// name at j+1.
						for(int j=0;j<al_Tmp2.size();j=j+6){
							if(al_Tmp2.get(j+1).toString().trim().length() > 5 && 
							al_Tmp2.get(j + 1).toString().trim().substring(0,5).equals("新建文件夹") && 
							al_Tmp2.get(j).toString().trim().length() == 4){
								// Takes the text after the five-character prefix. If that text is
								// not numeric, parseInt throws, and the folder is not created.
								if(Integer.parseInt
								(al_Tmp2.get(j + 1).toString().trim().substring(5,al_Tmp2.get(j + 1).toString().trim().length()))>int_num2){
									int_num2=Integer.parseInt(al_Tmp2.get(j + 1).toString().trim().substring(5,al_Tmp2.get(j + 1).toString().trim().length()));
								}
							}
							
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
				
				// With an empty table both counters stay 0, so the first folder gets code "01" and
				// the name suffix 1.
				int_num1 = int_num1 + 1;
				int_num2 = int_num2 + 1;
				
				newdptnam="新建文件夹".concat(String.valueOf(String.valueOf(int_num2)));//文件夹名+递增名
				newdptnum = String.valueOf(int_num1);//部门编号理递增值为部门编号
				
				// Pads to two digits, for example 7 becomes "07". Values of 100 or more keep all
				// their digits.
				if(newdptnum.length() == 1 )
					newdptnum="0".concat(String.valueOf(String.valueOf(newdptnum)));
				else if(newdptnum.length() == 2 )
					newdptnum=newdptnum.concat(String.valueOf(String.valueOf("")));
				
				String strSql_insert = String.valueOf(String.valueOf(new StringBuffer("insert into ta_dptcod values('").append(sqlText(newdptnum)).append("','").append(sqlText(newdptnam)).append("','','','','')")));
										
				// The insert and the permission entry are separate calls. Nothing in this method
				// removes the inserted row if addOprPrmFld throws.
				DBManipulation1.execUpdate(strSql_insert);
				
				usrPrmSes.addOprPrmFld(tenantID,"wrksal",newdptnum,"",newdptnam);
						
			}else{
				//根目录以外的文件夹
	
				
					if(al_Tmp.size() != 0){
						
					//有部门 判断是否新建的文件夹存在
					for(int i=0;i<al_Tmp.size();i++){
						al_Tmp2=(ArrayList)al_Tmp.get(i);
						for(int j=0;j<al_Tmp2.size();j=j+6){
							// Only direct children count: the code is exactly four characters
							// longer than str and starts with it.
							if(al_Tmp2.get(j).toString().trim().length()==str.length() + 4 && 
								al_Tmp2.get(j).toString().trim().substring(0,str.length()).equals(str)){
								
								String strTmp = al_Tmp2.get(j).toString().trim();
								
								if(new Integer(strTmp.substring(strTmp.length()-4,strTmp.length())).intValue() > int_num1){
									int_num1 = new Integer(strTmp.substring(strTmp.length()-4,strTmp.length()));
								}
								String str_tmp=al_Tmp2.get(j + 1).toString().trim();
								if(str_tmp.indexOf("新建文件夹")!=-1 && 
								Integer.parseInt(str_tmp.substring(5,str_tmp.length()))>int_num2){
									int_num2=Integer.parseInt(str_tmp.substring(5,str_tmp.length()));
								}
								
							}
						}
					}
					
				}else{
					newdptnum = String.valueOf(String.valueOf(str)).concat("0001");
				}
				
				int_num1 = int_num1 + 1;
				int_num2 = int_num2 + 1;
				
				newdptnam="新建文件夹".concat(String.valueOf(String.valueOf(int_num2)));//文件夹名+递增编号
				newdptnum= String.valueOf(int_num1);//部门编号理递增值为部门编号
				
				// Pads the serial to four digits. For parent "01" with a highest child "010003",
				// the serial 4 becomes "0004", giving "010004".
				if(newdptnum.length() == 1 )
					newdptnum="000".concat(String.valueOf(String.valueOf(newdptnum)));
				else if(newdptnum.length() == 2 )
					newdptnum="00".concat(String.valueOf(String.valueOf(newdptnum)));
				else if(newdptnum.length() == 3 )
					newdptnum="0".concat(String.valueOf(String.valueOf(newdptnum)));
				else
					newdptnum=newdptnum.concat(String.valueOf(String.valueOf("")));
				
				newdptnum = new StringBuilder(String.valueOf(String.valueOf(str))).append(String.valueOf(String.valueOf(newdptnum))).toString();
				
				String strSql_insert = String.valueOf(String.valueOf(new StringBuffer("insert into ta_dptcod values('").append(sqlText(newdptnum)).append("','").append(sqlText(newdptnam)).append("','','','','')")));
				
				DBManipulation1.execUpdate(strSql_insert);
				
				usrPrmSes.addOprPrmFld(tenantID,"wrksal",newdptnum,"",newdptnam);
				
			
		  }//if else
		}//try
		catch(Exception ex){
			// Any failure, including a non-numeric name suffix, reaches the caller as an
			// EJBException.
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("INFO",strCommonIP,strCommonUser,"EntUsrSesBean","addOneDptFld",error);
			throw new EJBException(error);
		}finally{
			try{
				// If the constructor failed, DBManipulation1 is still null here. The resulting
				// exception is swallowed by the catch below.
				DBManipulation1.disConnect();
			}
			catch(Exception ex){
				
			}
		}
		return newdptnum; 
	}//addOneDptFld
	
	//deleting a department folder
	public String delOneDptFld(String tenantID,String dptnum)
	{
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

				int int_flg = 0;//是否有子文件夹
				DBManipulation1 = new DBManipulation1("usr",tenantID);
				DBManipulation2 = new DBManipulation1("enter",tenantID);
				
				//部门数据表
				String strSql = "select * from ta_dptcod";
				al_Tmp = DBManipulation1.execSQL(strSql,6);
				
				//判断是否有子文件夹
					for(int i = 0;i < al_Tmp.size();i ++){
						
						al_Tmp2 = (ArrayList)al_Tmp.get(i);//获取第i条记录
						
						for(int j = 0;j < al_Tmp2.size();j = j + 6){
							
							// Same direct-child test as in addOneDptFld. Any single match blocks
							// the delete.
							if(al_Tmp2.get(j).toString().trim().length()==dptnum.length() + 4 && al_Tmp2.get(j).toString().trim().substring(0,dptnum.length()).equals(dptnum))
							
							{
								
								int_flg = 1;//有子文件夹
							}
						}
						
					}
					
					if(int_flg == 1){
					
						str_return = "1";
					}else{
						
						String sql = String.valueOf(String.valueOf(new StringBuffer("select * from ta_stfcod where c_dptnum='").append(sqlText(dptnum)).append("'")));
				
						ArrayList tmp = new ArrayList();
						
						//判断部门文件夹下是否有员工
						tmp = DBManipulation1.execSQL(sql,1);
						
						if(tmp.size() == 0){//删除
						
							// The steps run in order: the folder row, then its type 'D' mail
							// settings in the "enter" database, then the permission folder.
							String StrSql_delete = String.valueOf(String.valueOf(new StringBuffer("delete from ta_dptcod where c_dptcod='").append(sqlText(dptnum)).append("'")));
						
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
			log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","delOneDptFld",ex.getMessage());
		}finally{
			
			try{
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
		DBManipulation1 DBManipulation1 = null;
		try {
			DBManipulation1 = new DBManipulation1("usr",tenantID);
			// Updates only name, director, phone and mark. The admin, fax, manager and help
			// columns are left unchanged.
			String strSql = String.valueOf(String.valueOf(new StringBuffer("update ta_dptcod set c_dptnam = '").append(sqlText(dptnam)).append("', c_dptdir").append('=').append('\'').append(sqlText(dptdir)).append("',c_phn='").append(sqlText(phn)).append("',c_mrk='").append(sqlText(mrk)).append("' where c_dptcod='").append(sqlText(dptnum)).append("'")));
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
	 * Packs the arguments into the map form. dpthlpmrk is not put in the map, so it reaches
	 * sqlText as null.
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
		
		
		// The map value is replaced below by the PURADMINMODE option, so a caller cannot choose
		// the update mode.
		String dptadminfalg=(String)hmpa.get("dptadminfalg");//flag是存在T  、 为空 更改所有内容
		OptSesEJBBean optSesEJB=null;
		
		try {
			optSesEJB=new OptSesEJBBean();
			DBManipulation1 = new DBManipulation1("usr",tenantID);
			
			dptadminfalg= optSesEJB.getOptVal(tenantID,"PURADMINMODE");
			if(dptadminfalg==null){dptadminfalg="";}
			
			// In "T" mode the mail admin, fax admin, client manager and fax number columns keep
			// their stored values.
			if("T".equals(dptadminfalg)){
				String strSql = String.valueOf(String.valueOf(new StringBuffer("update ta_dptcod set c_dptnam = '").append(sqlText(dptnam)).append("', c_dptdir").append('=').append('\'').append(sqlText(dptdir)).append("',c_phn='").append(sqlText(phn)).append("',c_mrk='").append(sqlText(mrk)).append("',c_dpthlpmrk='").append(sqlText(dpthlpmrk)).append("' where c_dptcod='").append(sqlText(dptnum)).append("'")));
				DBManipulation1.execUpdate(strSql);
				
			}else{
			String strSql ="" ;
			strSql= " update ta_dptcod set c_dptnam = '"+sqlText(dptnam)+"',"+ " c_dptdir"+'=' +'\''+sqlText(dptdir)+"',"+
				    "c_phn='"+sqlText(phn)+"',"+"c_mrk='"+sqlText(mrk)+"'," +			   
				    " c_mailadmin='"+sqlText(mailadmin)+"'," + "c_faxadmin='"+sqlText(faxadmin)+"',"+            
				    "c_clientmanager='"+sqlText(clientmanager)+"',"+ " c_faxnnum='"+sqlText(faxnnum)+"',"+
				    "c_dpthlpmrk='"+sqlText(dpthlpmrk)+"'"+ " where" +  " c_dptcod='"+sqlText(dptnum)+"'" ; 
			DBManipulation1.execUpdate(strSql);
			}
			
			
			
			
		}catch(Exception ex){
			// This method rethrows without logging, unlike the others here.
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				DBManipulation1.disConnect();
			}
			catch(Exception ex){
				
			}
		}
		
	}
	
	public Document getOneDpt(String tenantID,String dptnum)
	{
		DBManipulation1 DBManipulation1 = null;
		try {
			DBManipulation1 = new DBManipulation1("usr",tenantID);

			String strSql = String.valueOf(String.valueOf(new StringBuffer("select * from ta_dptcod where c_dptcod='").append(sqlText(dptnum)).append("'")));

			// Reads ten columns. An unknown code leaves al empty, so get(0) throws, and the caller
			// gets an EJBException.
			ArrayList al = DBManipulation1.execSQL(strSql,10);
			ArrayList al2 = (ArrayList)al.get(0);
			
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("ent");
			Element note = root.addElement("row");
			// Columns 2 to 4 are not null-checked, unlike columns 5 to 9 below.
			String dptdir = al2.get(2).toString().trim();
			String dptphn = al2.get(3).toString().trim();
			String dptmrk = al2.get(4).toString().trim();
			
			String mailadmin="";//邮箱管理员                                   
			if(al2.get(6)==null){mailadmin="";}else{
				mailadmin=al2.get(6).toString().trim();
			}
			
			// The text "null" is treated as empty, because sqlText stores a null value as that
			// string.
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
	  * Renames the folder row and the matching permission folder. "root" is rejected before any
	  * connection is opened.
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

		   String strSql = String.valueOf(String.valueOf(new StringBuffer("update ta_dptcod set c_dptnam='").append(sqlText(dptnam)).append("' where c_dptcod='").append(sqlText(dptnum)).append("'")));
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
		    
		    System.out.println("=disConnect=="+(String.valueOf(String.valueOf(ex.getMessage()))));
		   }
	  }

	 }

	
	private static String sqlText(String value){
		// String.valueOf turns a null value into the text "null" before it is passed to
		// Utils.pasteStr.
		return Utils.pasteStr(String.valueOf(value));
	}
	
	/**
	 * Builds one "row" element per active staff member (c_mrk='Y') of the folder, ordered by staff
	 * number.
	 */
	public Document  getPrtStf (String tenantID,String dptnum){
		
		OptSesEJBBean optSesEJB=null;		
		DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		Document doc=null;
		
		try {

			optSesEJB = new OptSesEJBBean();
			// When the option is missing it defaults to "Y", which lists all active staff. Any
			// other value also requires c_ex1='Y'.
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
		
			al_Tmp = DBManipulation1.execSQL(strSql,35);
			
			Vector vct=new Vector();
			
			for(int i=0;i<al_Tmp.size();i ++){
				
				al_Tmp2=(ArrayList)al_Tmp.get(i);
				
				// Flattens eight fields per staff row into vct. The loop below reads them back in
				// groups of eight in the same order, so both loops must change together.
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
			
				// With no matching staff, the result is an "ent" element with no rows.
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

}
