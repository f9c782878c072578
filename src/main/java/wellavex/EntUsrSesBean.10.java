package wellavex;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import gesman.GesManSesBean;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class EntUsrSesBean{
    static Logger log=new Logger();
    String strCommonIP;
    String strCommonUser;
    private static String esc(String s){
        return s==null?null:s.replace("'","''");
    }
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
        	+"','"+esc(c_kng)+"','"+esc(c_eml)+"','"+esc(c_mbl)+"','"+esc(c_phn)+"','"+esc(c_add)+"','"+esc(c_poscod)+"','"+c_brt+"','"+c_entdat+"','"
        	+esc(c_mrk)+"','"+esc(c_stfhlpmrk)+"',"+Integer.parseInt(c_wrkageyea)+","+Integer.parseInt(c_wrkagemth)+","+Integer.parseInt(c_wrkageadjyea)+","
        	+Integer.parseInt(c_wrkageadjmth)+","+Integer.parseInt(c_bthage)+",'"+esc(c_wrksrt)+"','"+esc(c_ntvplc)+"','"+esc(c_facnum)
        	+"','"+esc(c_bwnnum)+"','"+esc(c_roonum)+"','"+esc(c_tchttl)+"','"+esc(c_mrgsta)+"','"+esc(c_pic)+"','"+esc(c_ex1)+"','"+esc(c_ex2)+"',"+c_ex3+",'"+esc(c_ex4)+"','"+esc(c_ex5)+"','"
        	+esc(c_ex6)+"','"+esc(c_ex7)+"','"+esc(c_ex8)+"','"+esc(c_ex9)+"','"+esc(c_ex10)+"','"+esc(c_ex11)+
            "','"+esc(c_ex12)+"','"+esc(c_ex13)+"','"+esc(c_ex14)+"','"+esc(c_ex15)+"','"+esc(c_ex16)+"','"+esc(c_ex17)+"','"+esc(c_ex18)+"','"+esc(c_ex19)+"','"+esc(c_ex20)+"','"+esc(c_gdyflg)+"','"
        	+esc(c_dzyflg)+"','"+esc(c_stfenam)+"')";
        dbManip.execUpdate(strSql);
        strSql=strSql.replace("ta_stfcod (c_stfnum,c_stfnam","ts_usr (c_stf_id,c_nam");
        dbManip.execUpdate(strSql);
        usrPrmSes.addOprPrmFld(tenantID,"diarep",c_stfnum,"",c_stfnam);//增加该员工的每日汇报权限
        //c_mrk为"N"时增加员工的离岗记录
        java.sql.Timestamp ts=new java.sql.Timestamp(System.currentTimeMillis());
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
        	if(al.size()>0){System.out.println("此邮件地址["+emlArray[i]+"]已经存在，不能增加");}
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
            vct.add(((ArrayList)vct2.get(j)).get(12).toString().trim());
            vct.add(((ArrayList)vct2.get(j)).get(32).toString().trim());
            }
           Document doc=DocumentHelper.createDocument();
           Element root=doc.addElement("ent");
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
            String opt = optSesEJB.getOptVal(tenantID, "SALDPTMOTCOD");//销售部门的编号
            String strSql = "select * from ta_stfcod where c_dptnum like '"+esc(opt)+"%'";
            al_Tmp=dbManip.execSQL(strSql, 18);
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
}
