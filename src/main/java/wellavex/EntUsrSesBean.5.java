package wellavex;
import common.db.DBManipulation1;
import common.log.Logger;
import enterepknl.UsrPrmSesEJBBean;

import gesman.GesManSesBean;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.Element;

public class EntUsrSesBean {

 static Logger log=new Logger();
 String strCommonIP;
 String strCommonUser;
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
   			for (int i=0;i<emlArray.length;i++) {
   				hm=gesManSes.getLmtGesEmlSet(tenantID,emlArray[i]);
   				ArrayList al=null;
   				if(hm!=null) {
   					al=(ArrayList)hm.get("Record");
   				}
   				if(al.size()>0){
   					System.out.println("此邮件地址["+emlArray[i]+"]已经存在，不能增加");
   				}else {
   					gesManSes.addLmtGesEmlSet(tenantID,emlArray[i].toString().trim());
   				}
   				hm=null;
   			}
   		}
   	     dbManipulation1 = new DBManipulation1("usr",tenantID);

   strSql = new StringBuffer("update ta_stfcod set c_stfnam='").append(c_stfnam).
   append("',c_dptnum='").append(c_dptnum).append("',c_dut='").append(c_dut).
   append("',c_stfidy='").append(c_stfidy).append("',c_sex='").append(c_sex).
   append("',c_nat='").append(c_nat).append("',c_kng='").append(c_kng).
   append("',c_eml='").append(c_eml).
   append("',c_mbl='").append(c_mbl).append("',c_phn='").
   append(c_phn).append("',c_add='").append(c_add).
   append("',c_poscod='").append(c_poscod).
   append("',c_brt='").append(c_brt).
   append("',c_entdat='").append(c_entdat).append("',c_mrk='").append(c_mrk).
   append("',c_stfhlpmrk='").append(c_stfhlpmrk).
   append("',c_act='").append(c_act).append("'").toString();
   if(c_wrkageyea!=null)strSql=strSql+",c_wrkageyea='".concat(String.valueOf(String.valueOf(c_wrkageyea)))+"'";
   if(c_wrkagemth!=null)strSql=strSql+",c_wrkagemth='".concat(String.valueOf(String.valueOf(c_wrkagemth)))+"'";
   if(c_wrkageadjyea!=null)strSql=strSql+",c_wrkageadjyea='".concat(String.valueOf(String.valueOf(c_wrkageadjyea)))+"'";
   if(c_wrkageadjmth!=null)strSql=strSql+",c_wrkageadjmth='".concat(String.valueOf(String.valueOf(c_wrkageadjmth)))+"'";
   if(c_bthage!=null)strSql=strSql+",c_bthage='".concat(String.valueOf(String.valueOf(c_bthage)))+"'";
   if(c_wrksrt!=null)strSql=strSql+",c_wrksrt='".concat(String.valueOf(String.valueOf(c_wrksrt)))+"'";
   if(c_ntvplc!=null)strSql=strSql+",c_ntvplc='".concat(String.valueOf(String.valueOf(c_ntvplc)))+"'";
   if(c_facnum!=null)strSql=strSql+",c_facnum='".concat(String.valueOf(String.valueOf(c_facnum)))+"'";
   if(c_bwnnum!=null)strSql=strSql+",c_bwnnum='".concat(String.valueOf(String.valueOf(c_bwnnum)))+"'";
   if(c_roonum!=null)strSql=strSql+",c_roonum='".concat(String.valueOf(String.valueOf(c_roonum)))+"'";
   if(c_tchttl!=null)strSql=strSql+",c_tchttl='".concat(String.valueOf(String.valueOf(c_tchttl)))+"'";
   if(c_mrgsta!=null)strSql=strSql+",c_mrgsta='".concat(String.valueOf(String.valueOf(c_mrgsta)))+"'";
   if(c_pic!=null)strSql=strSql+",c_pic='".concat(String.valueOf(String.valueOf(c_pic)))+"'";
   if(c_ex1!=null)strSql=strSql+",c_ex1='".concat(String.valueOf(String.valueOf(c_ex1)))+"'";
   if(c_ex2!=null)strSql=strSql+",c_ex2='".concat(String.valueOf(String.valueOf(c_ex2)))+"'";
   if(c_ex3!=null)strSql=strSql+",c_ex3=".concat(String.valueOf(String.valueOf(c_ex3)))+"";
   if(c_ex4!=null)strSql=strSql+",c_ex4=".concat(String.valueOf(String.valueOf(c_ex4)))+"";
   if(c_ex5!=null)strSql=strSql+",c_ex5='".concat(String.valueOf(String.valueOf(c_ex5)))+"'";
   if(c_ex6!=null)strSql=strSql+",c_ex6='".concat(String.valueOf(String.valueOf(c_ex6)))+"'";
   if(c_ex7!=null)strSql=strSql+",c_ex7='".concat(String.valueOf(String.valueOf(c_ex7)))+"'";
   if(c_ex8!=null)strSql=strSql+",c_ex8='".concat(String.valueOf(String.valueOf(c_ex8)))+"'";
   if(c_ex9!=null)strSql=strSql+",c_ex9='".concat(String.valueOf(String.valueOf(c_ex9)))+"'";
   if(c_ex10!=null)strSql=strSql+",c_ex10='".concat(String.valueOf(String.valueOf(c_ex10)))+"'";
   if(c_ex11!=null)strSql=strSql+",c_ex11='".concat(String.valueOf(String.valueOf(c_ex11)))+"'";
   if(c_ex12!=null)strSql=strSql+",c_ex12='".concat(String.valueOf(String.valueOf(c_ex12)))+"'";
   if(c_ex13!=null)strSql=strSql+",c_ex13='".concat(String.valueOf(String.valueOf(c_ex13)))+"'";
   if(c_ex14!=null)strSql=strSql+",c_ex14='".concat(String.valueOf(String.valueOf(c_ex14)))+"'";
   if(c_ex15!=null)strSql=strSql+",c_ex15='".concat(String.valueOf(String.valueOf(c_ex15)))+"'";
   if(c_ex16!=null)strSql=strSql+",c_ex16='".concat(String.valueOf(String.valueOf(c_ex16)))+"'";
   if(c_ex17!=null)strSql=strSql+",c_ex17='".concat(String.valueOf(String.valueOf(c_ex17)))+"'";
   if(c_ex18!=null)strSql=strSql+",c_ex18='".concat(String.valueOf(String.valueOf(c_ex18)))+"'";
   if(c_ex19!=null)strSql=strSql+",c_ex19='".concat(String.valueOf(String.valueOf(c_ex19)))+"'";
   if(c_ex20!=null)strSql=strSql+",c_ex20='".concat(String.valueOf(String.valueOf(c_ex20)))+"'";
   if(c_gdyflg!=null)strSql=strSql+",c_gdyflg='".concat(String.valueOf(String.valueOf(c_gdyflg)))+"'";
   if(c_dzyflg!=null)strSql=strSql+",c_dzyflg='".concat(String.valueOf(String.valueOf(c_dzyflg)))+"'";
   if(c_stfenam!=null) strSql=strSql+",c_stfenam='".concat(String.valueOf(String.valueOf(c_stfenam)))+"'";
   if(c_whatsapp!=null)strSql=strSql+",c_whatsapp='".concat(String.valueOf(String.valueOf(c_whatsapp)))+"'";
   strSql = strSql + String.valueOf(String.valueOf(String.valueOf((new StringBuffer(" where c_stfnum='")).append(c_stfnum).append("'"))));
   dbManipulation1.execUpdate(strSql);

               dbManipulation2 = new DBManipulation1("enter",tenantID);
       strSql="update ts_usr set c_dptnum='"+c_dptnum+"',"+
       " c_mrk='"+c_mrk+"',"+
       " c_stfhlpmrk='"+c_stfhlpmrk+"',"+
       " c_ex1='"+(c_ex1==null?"":c_ex1)+"',"+
       " c_ex2='"+(c_ex2==null?"":c_ex2)+"',"+
       " c_ex3='"+(c_ex3==null?"":c_ex3)+"',"+
       " c_ex4='"+(c_ex4==null?"":c_ex4)+"',"+
       " c_ex5='"+(c_ex5==null?"":c_ex5)+"',"+
       " c_ex6='"+(c_ex6==null?"":c_ex6)+"',"+
       " c_ex7='"+(c_ex7==null?"":c_ex7)+"',"+
       " c_ex8='"+(c_ex8==null?"":c_ex8)+"',"+
       " c_ex9='"+(c_ex9==null?"":c_ex9)+"',"+
       " c_ex10='"+(c_ex10==null?"":c_ex10)+"',"+
       " c_ex11='"+(c_ex11==null?"":c_ex11)+"',"+
       " c_ex12='"+(c_ex12==null?"":c_ex12)+"',"+
       " c_ex13='"+(c_ex13==null?"":c_ex13)+"',"+
       " c_ex14='"+(c_ex14==null?"":c_ex14)+"',"+
       " c_ex15='"+(c_ex15==null?"":c_ex15)+"',"+
       " c_ex16='"+(c_ex16==null?"":c_ex16)+"',"+
       " c_ex17='"+(c_ex17==null?"":c_ex17)+"',"+
       " c_ex18='"+(c_ex18==null?"":c_ex18)+"',"+
       " c_ex19='"+(c_ex19==null?"":c_ex19)+"',"+
       " c_ex20='"+(c_ex20==null?"":c_ex20)+"',"+
       " c_gdyflg='"+c_gdyflg+"',"+
       " c_dzyflg='"+c_dzyflg+"',"+
       " c_stfenam='"+c_stfenam+"'"+
       " ,c_pwdstadat='"+c_pwdstadat+"'"+
       " where c_stf_id='"+c_stfnum+"'";
       dbManipulation2.execUpdate(strSql);

       usrPrmSes.savOprPrmFld(tenantID,"diarep",c_stfnum,c_stfnam);
       Timestamp ts = new Timestamp(System.currentTimeMillis());
       String  awydat = ts.toString().substring(0,10);

       if(c_mrk!=null&&c_mrk.equals("N")) {
			ArrayList<String> al=new ArrayList<String>();

			addOneStfAwy(tenantID,c_stfnum, c_stfnam,awydat,"","",null,null,null,null,null,null,null,null,null,null);

			//删除 留言提醒供料员
			String strSql2=new StringBuffer("delete from tba_usrges where c_stfnum='").append(c_stfnum.trim()).append("'").toString();
	        //加唯一供料家庭辞退时间，辞退的工号
	        String strSql3=new StringBuffer("update tba_gescod set ").append(" c_lastdiscarddate='").append(dateFormat.format(new Date())).append("',c_laststfnums='").append(c_stfnam).append("'").append(" where c_gesprop!='S' and c_gesnum in (select t1.c_gesnum from tba_usrges t1 join tba_usrges t2 on t1.c_gesnum=t2.c_gesnum where t1.c_gesnum in(select c_gesnum from tba_usrges group by c_gesnum having count(c_gesnum)=1) ").append("and t1.c_stfnum='").append(c_stfnum.trim()).append("')").toString();
            al.add(strSql3);
            al.add(strSql2);
            dbManipulation1.execUpdate(al);
		}
       }
	    catch (Exception ex) {
      System.err.println(strSql);
      System.out.println("EntUsrSesBean-->updOneStf-->error:" + ex.getMessage());
    } finally{
    	try {
    		dbManipulation1.disConnect();
    		dbManipulation2.disConnect();
    	}catch(Exception ex) {
    		System.out.println("EntUsrSesBean-->updOneStf-->关闭连接失败error:" + ex.getMessage());
    	}
    }

 }
public String getOneReginnum(String tenantID, String c_regnum) {
     DBManipulation1 dbManipulation1 = null;
     ArrayList al_Tmp = new ArrayList();
     String strSql = "";
     try {
       dbManipulation1 = new DBManipulation1("usr", tenantID);
       strSql = "select c_reginnnum from ta_regset where c_regnum = '" +
           c_regnum + "'";
       al_Tmp = dbManipulation1.execSQL(strSql, 1);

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
public void addOneReg(String tenantID, String c_regnum, String c_regnam, String c_regmotnum) {
     addOneReg(tenantID, c_regnum, c_regnam, c_regmotnum, "");
   }

   public void addOneReg(String tenantID, String c_regnum, String c_regnam, String c_regmotnum, String timezone) {
	 addOneReg(tenantID, c_regnum, c_regnam, c_regmotnum, timezone,"");
   }

}
