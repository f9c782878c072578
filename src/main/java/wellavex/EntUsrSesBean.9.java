package wellavex;
import common.db.DBManipulation1;
import common.log.Logger;
import enterepknl.UsrPrmSesEJBBean;

import gesman.GesManSesBean;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

public class EntUsrSesBean
{
  static Logger log = new Logger();
  String strCommonIP;
  String strCommonUser;

  private static String sqlStr(String s) {
    return s == null ? null : s.replace("'", "''");
  }

  private static String sqlNum(String s) {
    if (s == null || s.trim().equalsIgnoreCase("null")) {
      return "null";
    }
    return new java.math.BigDecimal(s.trim()).toString();
  }

  public Vector getAllReg(String tenantID, String strwhere ){
    DBManipulation1 DBManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vct =new Vector ();
    try {
      if ( "".equals(strwhere ) || strwhere ==null){
        strwhere = "";
      }
      int count = 0;
      DBManipulation = new DBManipulation1("usr",tenantID);
      String strSql = "";
      if ( "".equals(strwhere ) ){
        strSql = "select * from ta_regset where c_regmotnum is null or c_regmotnum = '' order by c_reginnnum asc";
      }
      else{
        strSql = "select * from ta_regset where c_regmotnum = '"+sqlStr(strwhere) +"' order by c_reginnnum asc";
      }
      al_Tmp = DBManipulation.execSQL(strSql,4);
      Iterator it=al_Tmp.iterator();
      while(it.hasNext()){
        al_Tmp2 = (ArrayList)it.next();
        vct.add(al_Tmp2.get(0).toString().trim());
        vct.add(al_Tmp2.get(1).toString().trim());
        count ++;
        vct.add(al_Tmp2.get(2).toString().trim());
      }
    }
    catch(Exception ex) {
      System.out.println(ex.getMessage() );
      log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllReg",ex.getMessage());
    }
    finally{
      try {
        DBManipulation.disConnect();
      }
      catch(Exception e) {
      }
    }
    return vct;
  }

  public Vector getAllReg(String tenantID, String strwhere ,String num,String state){
    DBManipulation1 DBManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    ArrayList al_Tmp4;
    Vector vct =new Vector ();
    String strSql = "";
    try {
      if ( "".equals(strwhere ) || strwhere ==null){
        strwhere = "";
      }
      int count = 0;
      DBManipulation = new DBManipulation1("usr",tenantID);
      if (state.trim().equals("stf")){
        if ( "".equals(strwhere ) ){
          strSql = "select a.* from ta_regset a,tba_usrreg b where a.c_regnum=b.c_regnum and b.c_lstusr like '%("
              +sqlStr(num)+")%' and isnull(a.c_regmotnum,'')=''  order by c_reginnnum asc";
        }
        else{
          strSql = "select a.* from ta_regset a,tba_usrreg b where a.c_regnum=b.c_regnum and b.c_lstusr like '%(" +
              sqlStr(num)+")%' and  a.c_regmotnum = '"+sqlStr(strwhere) +"'  order by c_reginnnum asc";
        }
      }
      else if (  state.trim().equals("dpt")){
        String tmpstrSql = "";
        String  strSql1 = " select c_stfnum  FROM ta_stfcod where  c_mrk='Y' ";
        int j = 0;
        StringTokenizer st = new StringTokenizer(num,";");
        while(st.hasMoreTokens()) {
          String tmpdptnum = st.nextToken();
          if (!tmpdptnum.equals(""))   {
            if (j==0){
              tmpstrSql = tmpstrSql + " c_dptnum like  '" +sqlStr(tmpdptnum)+"%' ";
            }
           else{
              tmpstrSql = tmpstrSql + " or  c_dptnum like  '" +sqlStr(tmpdptnum)+"%' ";
            }
           j++;
          }
        }
        if (!tmpstrSql.equals("")){
          strSql1 = strSql1 + " and  ( " +tmpstrSql+" ) ";
        }
        ArrayList al_Tmp3 = DBManipulation.execSQL(strSql1,1);
        if (al_Tmp3.size()>0){
          strSql = "select a.* from ta_regset a,tba_usrreg b where a.c_regnum=b.c_regnum and ( ";
          for (int k=0;k<al_Tmp3.size();k++){
            al_Tmp4 = (ArrayList)al_Tmp3.get(k);
            String stfnum = al_Tmp4.get(0).toString().trim();
            if (k == 0){
              strSql = strSql + " b.c_lstusr like '%("+sqlStr(stfnum)+")%' " ;
            }
            else {
              strSql = strSql + " or b.c_lstusr like '%("+sqlStr(stfnum)+")%' " ;
            }
          }
          strSql = strSql +" )  and isnull(a.c_regmotnum,'') = '"+ sqlStr(strwhere) +"'  order by c_reginnnum asc";
        }
        else{
          strSql = "select * from ta_regset where isnull(c_regmotnum,'') = '"+sqlStr(strwhere) +"' order by c_reginnnum asc";
        }
      }
      al_Tmp = DBManipulation.execSQL(strSql,4);
      Iterator it=al_Tmp.iterator();
      while(it.hasNext()){
        al_Tmp2 = (ArrayList)it.next();
        vct.add(al_Tmp2.get(0).toString().trim());
        vct.add(al_Tmp2.get(1).toString().trim());
        count ++;
        vct.add(al_Tmp2.get(2).toString().trim());
      }
    }
    catch(Exception ex) {
      System.out.println("strSql===="+strSql);
      log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","getAllReg",ex.getMessage());
    }
    finally{
      try {
        DBManipulation.disConnect();
      }
      catch(Exception e) {
      }
    }
    return vct;
  }

  public void addOneStf(String tenantID ,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,
        String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,
        String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,
        String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,
        String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,
        String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
        String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
        String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,
        String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg,String id_sub,String pwd,String typ,
        String dsc,Timestamp usrstadat,String authusbserno,String bbsUsr){

      this.addOneStf(tenantID,c_stfnum,c_stfnam,c_act,c_dptnum,
        c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,
        c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,
        c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,
        c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,c_facnum,
        c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,
        c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,
        c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,
        c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,"",id_sub,pwd,typ,
        dsc,usrstadat,authusbserno,bbsUsr);
    }

    public void addOneStf(String tenantID ,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,
        String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,
        String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,
        String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,
        String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,
        String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
        String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
        String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,
        String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg,String c_stfenam,String id_sub,String pwd,String typ,
        String dsc,Timestamp usrstadat,String authusbserno,String bbsUsr){

      this.addOneStf(tenantID,c_stfnum,c_stfnam,c_act,c_dptnum,
        c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,
        c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,
        c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,
        c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,c_facnum,
        c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,
        c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,
        c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,
        c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,c_stfenam,id_sub,pwd,typ,
        dsc,usrstadat,authusbserno,bbsUsr,"","");
    }

    public void addOneStf(String tenantID ,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,
        String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,
        String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,
        String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,
        String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,
        String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
        String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
        String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,
        String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg,String c_stfenam,String id_sub,String pwd,String typ,
        String dsc,Timestamp usrstadat,String authusbserno,String bbsUsr,String whatsapp,String pw_validity) {
    	
    UsrPrmSesEJBBean usrPrmSes = null;
    DBManipulation1 DBManipulation = null;
    try {
      usrPrmSes = new UsrPrmSesEJBBean();
      DBManipulation = new DBManipulation1("usr",tenantID);   
      // c_act is filled with id_sub
      String strSql =new StringBuffer("insert into ta_stfcod(c_stfnum,c_stfnam,c_act,c_dptnum,").append("c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,").append("c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,").append("c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,").append("c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,c_facnum,").append("c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,").append("c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,").append("c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,").append("c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,c_stfenam,c_whatsapp)").append(" values('"+sqlStr(c_stfnum)+"','"+sqlStr(c_stfnam)+"','"+sqlStr(id_sub)+"','"+sqlStr(c_dptnum)+"','").append(sqlStr(c_dut)+"','"+sqlStr(c_stfidy)+"','"+sqlStr(c_sex)+"','"+sqlStr(c_nat)+"','"+sqlStr(c_kng)+"','"+sqlStr(c_eml)+"','").append(sqlStr(c_mbl)+"','"+sqlStr(c_phn)+"','"+sqlStr(c_add)+"','"+sqlStr(c_poscod)+"','"+c_brt+"','"+c_entdat+"','").append(sqlStr(c_mrk)+"','"+sqlStr(c_stfhlpmrk)+"',"+ Integer.parseInt(c_wrkageyea) +","+ Integer.parseInt(c_wrkagemth)+",").append(Integer.parseInt(c_wrkageadjyea)+","+Integer.parseInt(c_wrkageadjmth)+","+Integer.parseInt(c_bthage)+",'"+sqlStr(c_wrksrt)+"','"+sqlStr(c_ntvplc)+"','"+sqlStr(c_facnum)+"','").append(sqlStr(c_bwnnum)+"','"+sqlStr(c_roonum)+"','"+sqlStr(c_tchttl)+"','"+sqlStr(c_mrgsta)+"','"+sqlStr(c_pic)+"','"+sqlStr(c_ex1)+"','"+sqlStr(c_ex2)+"',").append(sqlNum(c_ex3)+",'"+sqlStr(c_ex4)+"','"+sqlStr(c_ex5)+"','"+sqlStr(c_ex6)+"','"+sqlStr(c_ex7)+"','"+sqlStr(c_ex8)+"','"+sqlStr(c_ex9)+"','"+sqlStr(c_ex10)+"','").append(sqlStr(c_ex11)+"','"+sqlStr(c_ex12)+"','"+sqlStr(c_ex13)+"','"+sqlStr(c_ex14)+"','"+sqlStr(c_ex15)+"','"+sqlStr(c_ex16)+"','"+sqlStr(c_ex17)+"','").append(sqlStr(c_ex18)+"','"+sqlStr(c_ex19)+"','"+sqlStr(c_ex20)+"','"+sqlStr(c_gdyflg)+"','"+sqlStr(c_dzyflg)+"','"+sqlStr(c_stfenam)+"','"+sqlStr(whatsapp)+"')").toString();
      
      DBManipulation.execUpdate(strSql);
      Timestamp ts_timenow = new Timestamp(System.currentTimeMillis());

      usrPrmSes.addOprPrmFld(tenantID,"diarep",c_stfnum,"",c_stfnam );

      Timestamp ts = new Timestamp(System.currentTimeMillis());
      String awydat = ts.toString().substring(0, 10);
      if (c_mrk!=null && c_mrk.equals("N"))
            addOneStfAwy(tenantID,c_stfnum,c_stfnam,awydat,"","",null,null,null,null,null,null,null,null,null,null);

      GesManSesBean gesManSes = null;
      gesManSes = new GesManSesBean();
      String eml = c_eml == null ? "" : c_eml.toString().trim();
      if (!eml.equals("")) {
          String[] emlArray = eml.split(";");
          HashMap hm = null;
          for (int i = 0; i < emlArray.length; i++) {
              hm = gesManSes.getLmtGesEmlSet(tenantID,emlArray[i] );
              ArrayList al = null;
              if (hm != null)
              {
                al = (ArrayList) hm.get("Record");
              }
              if (al.size()>0)  {
                  System.out.println("此邮件地址["+emlArray[i]+"]已经存在，不能增加");
              } else {
                  gesManSes.addLmtGesEmlSet(tenantID,emlArray[i].toString().trim() );
              }
              hm = null;
          }
      }
    }
    catch(Exception ex) {
      log.writeLog("ERROR",strCommonIP,strCommonUser,"EntUsrSesBean","addOneStf",ex.getMessage());
      throw new EJBException(ex.getMessage());
    }
    finally{
      try {
        DBManipulation.disConnect();
      }
      catch(Exception e) {
      }
    }
  }

  public void addOneStf(String tenantID ,String c_stfnum,String c_stfnam,String c_act,String c_dptnum,
        String c_dut,String c_stfidy,String c_sex,String c_nat,String c_kng,String c_eml,
        String c_mbl,String c_phn,String c_add,String c_poscod,java.sql.Date c_brt,java.sql.Date c_entdat,
        String c_mrk,String c_stfhlpmrk,String c_wrkageyea,String c_wrkagemth,
        String c_wrkageadjyea,String c_wrkageadjmth,String c_bthage,String c_wrksrt,String c_ntvplc,String c_facnum,
        String c_bwnnum,String c_roonum,String c_tchttl,String c_mrgsta,String c_pic,String c_ex1,String c_ex2,
        String c_ex3,String c_ex4,String c_ex5,String c_ex6,String c_ex7,String c_ex8,String c_ex9,String c_ex10,
        String c_ex11,String c_ex12,String c_ex13,String c_ex14,String c_ex15,String c_ex16,String c_ex17,
        String c_ex18,String c_ex19,String c_ex20,String c_gdyflg,String c_dzyflg)
  {
     this.addOneStf(tenantID,c_stfnum,c_stfnam,c_act,c_dptnum,
        c_dut,c_stfidy,c_sex,c_nat,c_kng,c_eml,
        c_mbl,c_phn,c_add,c_poscod,c_brt,c_entdat,
        c_mrk,c_stfhlpmrk,c_wrkageyea,c_wrkagemth,
        c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_wrksrt,c_ntvplc,c_facnum,
        c_bwnnum,c_roonum,c_tchttl,c_mrgsta,c_pic,c_ex1,c_ex2,
        c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,
        c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,
        c_ex18,c_ex19,c_ex20,c_gdyflg,c_dzyflg,"");
  }

}
