package wellavex;

import common.db.DBManipulation1;
import common.log.Logger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class EntUsrSesBean{

	static Logger log = new Logger();
	String strCommonIP;
	String strCommonUser;

	/*
     *@function：取得所有注册单位代码和名称
     *@parm:tenantID
     */
	public Document getAllRegDir(String tenantID,String nod,String mrk,String language){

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
				int nod_len_4 = nod.length()+4;
				try{
					DBManipulation11 = new DBManipulation1("usr",tenantID);
					Vector vct = new Vector();
					String strSql = "select c_regnum,c_regnam,";
					strSql += "c_regmotnum,c_reginnnum,c_time_zone,c_enname from ta_regset where length(trim(c_reginnnum))='"+nod_len_4+"' and substring(c_reginnum,0,'"+nod.length()+"')='"+nod.replace("'","''")+"' order by c_reginnnum asc";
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
			for(int i = 02;i < vct.size();i += 3){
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

	public Document getAllReg(String tenantID, int pageCount, int pageIndex, String strwhere){
		DBManipulation1 DBManipulation11 = null;
    	ArrayList al_Tmp = new ArrayList();
    	ArrayList al_Tmp2 = new ArrayList();

		try{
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
}
