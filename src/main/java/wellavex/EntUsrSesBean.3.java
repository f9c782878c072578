package wellavex;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/*
 * Builds staff and department lists as XML documents for printing and selection.
 */
public class EntUsrSesBean  { 

	static Logger log = new Logger();
	String strCommonIP;
	String strCommonUser;

	/**
	 * Returns one page of a department's staff, ordered by staff number, plus the total row count.
	 */
	public Document getPrtStf(String tenantID,String dptnum,int pageCount,int pageIndex) {
        DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		java.lang.String strSql;
		try {
			Vector vct=new Vector();
			DBManipulation1=new DBManipulation1("usr",tenantID);
			strSql=new StringBuffer("select * from ta_stfcod where c_dptnum='")
	        .append(Utils.specCharInSQL(dptnum)).append("' order by c_stfnum asc").toString();		  
		    al_Tmp=DBManipulation1.execSQL(strSql,18);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  // The row list is flattened in groups of 18 columns, so j steps by 18. Seven values
			  // are copied per row in a fixed order that the XML loop below reads back by offset.
			  for(int j=0;j<al_Tmp2.size();j=j+18){   
				   vct.add(al_Tmp2.get(j).toString().trim()); //c_stfnum
				   vct.add(((String)al_Tmp2.get(j+2).toString()).trim());
				   vct.add(((String)al_Tmp2.get(j+1).toString()).trim());
				   vct.add(((String)al_Tmp2.get(j+6).toString()).trim());
				   vct.add(((String)al_Tmp2.get(j+4).toString()).trim());
				   vct.add(((String)al_Tmp2.get(j+10).toString()).trim()); //c_mbl
				   vct.add(((String)al_Tmp2.get(j+9).toString()).trim()); //c_add
			  }
		    }
		    
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			int count=0;
			// The vector holds 7 values per row, so i/7 equals count. pageIndex is 1-based:
			// pageCount 10 and pageIndex 2 emits rows 10 to 19.
			for (int i = 0; i < vct.size(); i=i+7) {
				if(count>=pageCount*(pageIndex-1)&&count<pageCount*pageIndex){
				    Element note=root.addElement("row");
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());
					note.addElement("Act").addText(vct.get(i+1).toString().trim());
					note.addElement("Stfnam").addText(vct.get(i+2).toString().trim());
					note.addElement("Sex").addText(vct.get(i+3).toString().trim());
					note.addElement("Dut").addText(vct.get(i+4).toString().trim());
					note.addElement("Mbl").addText(vct.get(i+5).toString().trim());
					note.addElement("Add").addText(vct.get(i+6).toString().trim());
				}
				count++;
			}
			// count covers every staff row of the department, not just the emitted page, because
			// this query is not capped.
			root.addElement("count").addText(String.valueOf(count));
			return doc;			
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getPrtStf", error);
			throw new EJBException(error);
		}
		finally{
			try {
				// If the DBManipulation1 constructor threw, this is a null dereference, which the
				// empty catch absorbs. Errors while disconnecting are also discarded.
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
			
		}
		
	}
	/**
	 * Returns one page of staff filtered by mrk and, unless dptnum is "root", by department,
	 * joined to the department name.
	 */
	public Document getPrtStf(String tenantID, String dptnum,String mrk,int pageCount,int pageIndex) {
		DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		java.lang.String strSql;
		String ii=String.valueOf(pageCount*pageIndex);
		StringBuffer sb = new StringBuffer();
		try {
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			Vector vct=new Vector();
			DBManipulation1=new DBManipulation1("usr",tenantID);
			// "set rowcount" caps the result at pageCount*pageIndex rows, so only rows up to the
			// end of the requested page are fetched. For example, pageCount 20 and pageIndex 3
			// gives a cap of 60, and rows 40 to 59 are emitted.
			sb.append("set rowcount ")
			   .append(ii)
			   .append(" select ")
			   .append(" sd.c_stfnum,sd.c_stfnam,dd.c_dptnam,sd.c_dut,sd.c_sex,sd.c_mbl,sd.c_eml ")
			   .append(" from ta_stfcod as sd,ta_dptcod as dd where 1>0 ");
			// "root" means no department filter. The mrk filter and the staff-to-department join
			// always apply.
			if(!dptnum.equals("root")){
				sb.append(" and sd.c_dptnum='")
				.append(Utils.specCharInSQL(dptnum)).append("'");
			}
			sb.append(" and sd.c_mrk='")
			 .append(Utils.specCharInSQL(mrk)).append("' and sd.c_dptnum=dd.c_dptcod order by c_stfnum asc");
			// Resets the cap inside the same batch so the count query below, run on this
			// connection, is not limited to the page cap.
			sb.append("  set rowcount 0  ") ;
			strSql=sb.toString();
			
		    al_Tmp=DBManipulation1.execSQL(strSql,7);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+7){   
				   vct.add(al_Tmp2.get(j).toString().trim());     //c_stfnum
				   vct.add(((String)al_Tmp2.get(j+1).toString()).trim()); //c_stfnam
				   vct.add(((String)al_Tmp2.get(j+2).toString()).trim()); //c_dptnam
				   vct.add(((String)al_Tmp2.get(j+3).toString()).trim()); //c_dut
				   vct.add(((String)al_Tmp2.get(j+4).toString()).trim()); //c_sex
				   vct.add(((String)al_Tmp2.get(j+5).toString()).trim()); //c_mbl
				   vct.add(((String)al_Tmp2.get(j+6).toString()).trim()); //c_eml
                   // An eighth value per row comes from a separate lookup by staff number, so each
                   // fetched row costs one more call. It may be null; see the Stfenam element.
                   vct.add(usrPrmSesEJB.getUsrinfBystfnum(tenantID,al_Tmp2.get(j).toString().trim()).get("c_id")); 
			  }
		    }
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			int count=0;
			// Steps by 8 because of the extra c_id value per row.
			for (int i = 0; i < vct.size(); i=i+8) {
				// Only the lower bound is tested because the rowcount cap already ends the result
				// at pageCount*pageIndex rows.
				if(count>=pageCount*(pageIndex-1)){
				    Element note=root.addElement("row");
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());
					note.addElement("Stfnam").addText(vct.get(i+1).toString().trim());
					note.addElement("Dptnam").addText(vct.get(i+2).toString().trim());
					note.addElement("Dut").addText(vct.get(i+3).toString().trim());
					note.addElement("Sex").addText(vct.get(i+4).toString().trim());
					note.addElement("Mbl").addText(vct.get(i+5).toString().trim());
					// In this overload, Add carries c_eml.
					note.addElement("Add").addText(vct.get(i+6).toString().trim());
					// The c_id value is written as Stfenam, and a null lookup result becomes empty
					// text.
					note.addElement("Stfenam").addText(vct.get(i+7)==null?"":vct.get(i+7).toString().trim());
				}
				count++;
			}

		    // The loop's count stops at the cap, so the total for "count" comes from a separate
		    // query. Its filters must stay the same as the row query above.
		    StringBuffer sb1 = new StringBuffer();
		    sb1.append("select count(c_stfnum)  from ta_stfcod as sd,ta_dptcod as dd where 1>0  ");
			 if(!dptnum.equals("root")){
				sb1.append(" and sd.c_dptnum='")
				.append(Utils.specCharInSQL(dptnum)).append("'");
		   }
		   sb1.append(" and sd.c_mrk='")
			 .append(Utils.specCharInSQL(mrk)).append("' and sd.c_dptnum=dd.c_dptcod ");
			 strSql=sb1.toString();
			al_Tmp=DBManipulation1.execSQL(strSql,1);
			// The count is the first column of the first result row.
			root.addElement("count").addText(((String)((ArrayList)al_Tmp.get(0)).get(0).toString()).trim());
			return doc;			
		} catch (Exception ex) {
			// The log records the built SQL, and the rethrown exception carries only the message.
			System.out.println("error sql="+sb.toString());
			log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getPrtStf", sb.toString());
			throw new EJBException(ex.getMessage());
		}
		finally {
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
		}

	}
	
	
	/**
	 * Returns one page of staff whose help mark, email, number, mobile or name contains hlpmrk,
	 * plus the total match count.
	 */
	public Document getPrtStfByHlpmrk(String tenantID, String hlpmrk,int pageCount,int pageIndex) {
		DBManipulation1 DBManipulation1=null;
		java.lang.String strSql="";
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		String ii=String.valueOf(pageCount*pageIndex);
		try {
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			Vector vct=new Vector();
			DBManipulation1=new DBManipulation1("usr",tenantID);
				// A null term becomes empty, which turns every pattern into '%%'. Escaping runs
				// after trimming, and the escaped value is reused in both queries.
				if (hlpmrk==null) hlpmrk="";else hlpmrk=hlpmrk.trim();
				hlpmrk=Utils.specCharInSQL(hlpmrk);
				// Capped like the other paged search. The trimmed, escaped term is matched
				// case-insensitively anywhere in any of five columns.
				strSql = new StringBuilder("set rowcount ").append(ii)
				  .append("  select s.c_stfnum,s.c_stfnam,d.c_dptnam,s.c_dut,s.c_sex,s.c_mbl,s.c_eml ")
				  .append(" from ta_stfcod as s ,ta_dptcod as d  ")
				  .append(" where (upper(s.c_stfhlpmrk) like upper('%")
				  .append(hlpmrk)
				  .append("%') ")
				  .append(" or  upper(s.c_eml) like upper('%")
				  .append(hlpmrk)
				  .append("%') ")
				  .append(" or  upper(s.c_stfnum) like upper('%")
				  .append(hlpmrk)
				  .append("%') ")
				  .append(" or  upper(s.c_mbl) like upper('%")
				  .append(hlpmrk)
				  .append("%') ")
				  .append(" or  upper(s.c_stfnam) like upper('%")
				  .append(hlpmrk)
				  .append("%')) ") 
				  .append(" and s.c_dptnum=d.c_dptcod order by c_stfnum asc  set rowcount 0 ")
				  .toString();
		    al_Tmp=DBManipulation1.execSQL(strSql,7);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+7){   
				   vct.add(al_Tmp2.get(j).toString().trim());     //c_stfnum
				   vct.add(((String)al_Tmp2.get(j+1).toString()).trim()); //c_stfnam
				   vct.add(((String)al_Tmp2.get(j+2).toString()).trim()); //c_dptnam
				   vct.add(((String)al_Tmp2.get(j+3).toString()).trim()); //c_dut
				   vct.add(((String)al_Tmp2.get(j+4).toString()).trim()); //c_sex
				   vct.add(((String)al_Tmp2.get(j+5).toString()).trim()); //c_mbl
			       vct.add(((String)al_Tmp2.get(j+6).toString()).trim()); //c_eml
				   vct.add(usrPrmSesEJB.getUsrinfBystfnum(tenantID, al_Tmp2.get(j).toString().trim()).get("c_id")); 
			  }
		    }
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			int count=0;
			for (int i = 0; i < vct.size(); i=i+8) {
				if(count>=pageCount*(pageIndex-1)&&count<pageCount*pageIndex){
				    Element note=root.addElement("row");
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());
					note.addElement("Stfnam").addText(vct.get(i+1).toString().trim());
					note.addElement("Dptnam").addText(vct.get(i+2).toString().trim());
					note.addElement("Dut").addText(vct.get(i+3).toString().trim());
					note.addElement("Sex").addText(vct.get(i+4).toString().trim());
					note.addElement("Mbl").addText(vct.get(i+5).toString().trim());
					note.addElement("Add").addText(vct.get(i+6).toString().trim());
					note.addElement("Stfenam").addText(vct.get(i+7)==null?"":vct.get(i+7).toString().trim());
				}
				count++;
			}
		    // Repeats the row query's WHERE clause without the cap to get the full match count.
		    // Keep both clauses in step.
		    strSql = new StringBuilder()
			  .append("select  count(s.c_stfnum) from ta_stfcod as s ,ta_dptcod as d  ")
			  .append("where (upper(s.c_stfhlpmrk) like upper('%")
			  .append(hlpmrk)
			  .append("%') ")
			  .append(" or  upper(s.c_eml) like upper('%")
			  .append(hlpmrk)
			  .append("%') ")
			  .append(" or  upper(s.c_stfnum) like upper('%")
			  .append(hlpmrk)
			  .append("%') ")
			  .append(" or  upper(s.c_mbl) like upper('%")
			  .append(hlpmrk)
			  .append("%') ")
			  .append(" or  upper(s.c_stfnam) like upper('%")
			  .append(hlpmrk)
			  .append("%')) ")
			  .append(" and s.c_dptnum=d.c_dptcod ")
			  .toString();
			al_Tmp=DBManipulation1.execSQL(strSql,1);
			root.addElement("count").addText(((String)((ArrayList)al_Tmp.get(0)).get(0).toString()).trim());
			return doc;
		} catch (Exception ex) {
			System.out.println("error sql="+strSql);
			 throw new EJBException("EntUsrSesBean-->getPrtStfByHlpmrk-->error="+ex.getMessage()); 		
		}
		finally {
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * Returns every staff number and name of one department, with no paging and no count element.
	 */
	public Document getPrtStfForSel(String tenantID, String dptnum) {
		java.lang.String strSql;
        DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		try {
			Vector vct=new Vector();
			DBManipulation1=new DBManipulation1("usr",tenantID);
			strSql=new StringBuffer("select * from ta_stfcod where c_dptnum='")
	           .append(Utils.specCharInSQL(dptnum)).append("' order by c_stfnum asc").toString();		  
		    al_Tmp=DBManipulation1.execSQL(strSql,18);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+18){   
				   vct.add(al_Tmp2.get(j).toString().trim()); //c_stfnum
				   vct.add(((String)al_Tmp2.get(j+1).toString()).trim()); //c_stfnam
			  }
		    }
		    
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			for (int i = 0; i < vct.size(); i=i+2) {
				    Element note=root.addElement("row");
					note.addElement("Stfnum").addText(vct.get(i).toString().trim());
					note.addElement("Stfnam").addText(vct.get(i+1).toString().trim());
			}
			return doc;			
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getPrtStfForSel", error);
			throw new EJBException(error);
		}
		finally{
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
			
		}
		
	}
	
	/**
	 * Returns all departments ordered by code, with no paging.
	 */
	public Document getAllDptLst(String tenantID) {
		DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		try {
			DBManipulation1=new DBManipulation1("usr",tenantID);
			Vector vct=new Vector();
			String strSql="select * from  ta_dptcod order by c_dptcod asc";
		    // Each row has 6 columns; only the first five are copied, so the vector holds 5 values
		    // per department.
		    al_Tmp=DBManipulation1.execSQL(strSql,6);
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+6){   
				   vct.add(al_Tmp2.get(j).toString().trim());     //c_dptcod
				   vct.add(((String)al_Tmp2.get(j+1).toString()).trim()); //c_dptnam
				   vct.add(((String)al_Tmp2.get(j+2).toString()).trim()); //c_dptdir
				   vct.add(((String)al_Tmp2.get(j+3).toString()).trim()); //c_phn
				   vct.add(((String)al_Tmp2.get(j+4).toString()).trim()); //c_mrk
			  }
		    }
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			for (int i = 0; i < vct.size(); i=i+5) {
				    Element note=root.addElement("row");
					note.addElement("Dptcod").addText(vct.get(i).toString().trim());
					note.addElement("Dptnam").addText(vct.get(i+1).toString().trim());
					note.addElement("Dptdir").addText(vct.get(i+2).toString().trim());
					note.addElement("Phn").addText(vct.get(i+3).toString().trim());
					note.addElement("Mrk").addText(vct.get(i+4).toString().trim());
			}
			return doc;
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getAllDptLst", error);
			throw new EJBException(error);
		}
		finally{
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
			
		}
		
	}
	
	/**
	 * Same department list as above, but only one page is emitted. "count" is the total number of
	 * departments.
	 */
	public Document getAllDptLst(String tenantID,int pageCount,int pageIndex) {
		DBManipulation1 DBManipulation1=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		try {
			DBManipulation1=new DBManipulation1("usr",tenantID);
			Vector vct=new Vector();
			String strSql="select * from  ta_dptcod order by c_dptcod asc";
		    al_Tmp=DBManipulation1.execSQL(strSql,6);
		    int count=0;
		    for(int k=0;k<al_Tmp.size();k++){
			  al_Tmp2=(ArrayList)al_Tmp.get(k);
			  for(int j=0;j<al_Tmp2.size();j=j+6){   
				   vct.add(al_Tmp2.get(j).toString().trim());     //c_dptcod
				   vct.add(((String)al_Tmp2.get(j+1).toString()).trim()); //c_dptnam
				   vct.add(((String)al_Tmp2.get(j+2).toString()).trim()); //c_dptdir
				   vct.add(((String)al_Tmp2.get(j+3).toString()).trim()); //c_phn
				   vct.add(((String)al_Tmp2.get(j+4).toString()).trim()); //c_mrk
				   // Counts departments, not vector entries, so it can serve as the total.
				   count++;
			  }
		    }
			Document doc=DocumentHelper.createDocument();
			Element root=doc.addElement("ent");
			for (int i = 0; i < vct.size(); i=i+5) {				
				// i/5 is the department index. pageCount 10 and pageIndex 2 emits indexes 10 to
				// 19, that is i from 50 to 95.
				if(i/5>=pageCount*(pageIndex-1)&&i/5<pageCount*pageIndex){
				    Element note=root.addElement("row");
					note.addElement("Dptcod").addText(vct.get(i).toString().trim());
					note.addElement("Dptnam").addText(vct.get(i+1).toString().trim());
					note.addElement("Dptdir").addText(vct.get(i+2).toString().trim());
					note.addElement("Phn").addText(vct.get(i+3).toString().trim());
					note.addElement("Mrk").addText(vct.get(i+4).toString().trim());
				}
			}
			root.addElement("count").addText(String.valueOf(count));
			return doc;
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
    		log.writeLog("ERROR", strCommonIP, strCommonUser,
    				"EntUsrSesBean", "getAllDptLst", error);
			throw new EJBException(error);
		}
		finally{
			try {
				DBManipulation1.disConnect();
			} catch (Exception e) {
			}
			
		}
		
	}



}
