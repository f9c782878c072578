/*
 * Tests the bean's staff maintenance: department listings returned as dom4j Documents, paging with
 * totals, help-mark searches, and the effect of the options SELSTFBYSALESFLG, SALDPTMOTCOD and
 * PURADMINMODE. The add, update and delete tests check that ts_usr, the limited mail list
 * tba_lmtgeseml, the permission rows in ts_oprprmfld, leave rows in tbc_stfawy and customer links
 * are kept in step with ta_stfcod. Staff made by stf read back with the birth and entry dates held
 * in BRT and ENT. The age tests derive their expected values from the current calendar month.
 */
package wellavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.ejb.EJBException;
import org.dom4j.Document;
import org.dom4j.Node;
import org.junit.Test;

public class StaffTest extends TenantTestBase {

	/**
	 * The dates that stf-created staff carry, passed to the long add and update calls so the
	 * stored dates stay the same.
	 */
	private static final Date BRT = Date.valueOf("1990-05-01"), ENT = Date.valueOf("2015-03-01");
	/**
	 * Short name for the many empty positional arguments of updOneStf and addOneStf.
	 */
	private static final String e = "";

	/** Texts of the nodes at path, sorted when asked. */
	private static List<String> col(Document d, String path, boolean sort) {
		// Some tests sort the texts because the bean's row order is not part of what they check.
		List<String> l = new ArrayList<String>();
		for (Object n : d.selectNodes(path)) {
			l.add(((Node) n).getText());
		}
		if (sort) Collections.sort(l);
		return l;
	}

	private static List<String> list(String... s) {
		return Arrays.asList(s);
	}

	private String today() {
		// The first ten characters of a Timestamp string give yyyy-mm-dd in local time, matching
		// the prefix of a leave date.
		return new java.sql.Timestamp(System.currentTimeMillis()).toString().substring(0, 10);
	}

	@Test
	public void activeStaffOfDepartmentFollowsSalesOption() throws Exception {
		stf("0002", "Bob", "01", "Y");
		stf("0001", "Ann", "01", "Y");
		stf("0003", "Cid", "01", "N");
		stf("0004", "Dan", "02", "Y");
		exec("update ta_stfcod set c_ex1='Y', c_ex2='Y', c_mbl='139', c_act='Mr' where c_stfnum='0002'");
		// Active staff of exactly this department are listed by number: 0001 comes first although
		// it was inserted second. The inactive 0003 and 0004 of 02 are absent.
		Document d = bean.getPrtStf(tenant, "01");
		assertEquals(list("0001", "0002"), col(d, "ent/row/Stfnum", false));
		assertEquals("Mr", d.valueOf("ent/row[2]/Act"));
		assertEquals("139", d.valueOf("ent/row[2]/Mbl"));
		// GOFlg carries the c_ex2 flag set above.
		assertEquals("Y", d.valueOf("ent/row[2]/GOFlg"));
		opt("SELSTFBYSALESFLG", "N");
		// With SELSTFBYSALESFLG set to 'N', only staff whose c_ex1 is 'Y' are listed.
		assertEquals(list("0002"), col(bean.getPrtStf(tenant, "01"), "ent/row/Stfnum", false));
	}

	@Test
	public void onePageOfDepartmentStaffWithCount() throws Exception {
		for (int i = 1; i <= 5; i++) stf("000" + i, "S" + i, "01", i == 5 ? "N" : "Y");
		stf("0009", "X", "02", "Y");
		// The arguments are page size and page number, and this form includes inactive staff. Page
		// 2 of size 2 gives 0003 and 0004, out of a total of 5.
		Document d = bean.getPrtStf(tenant, "01", 2, 2);
		assertEquals(list("0003", "0004"), col(d, "ent/row/Stfnum", false));
		assertEquals("5", d.valueOf("ent/count"));
		// Page 3 holds the inactive 0005, proving that it is part of the count.
		assertEquals(list("0005"), col(bean.getPrtStf(tenant, "01", 2, 3), "ent/row/Stfnum", false));
	}

	@Test
	public void pageOfStaffByMarkInAllOrOneDepartment() throws Exception {
		dpt("01", "Office", "Y");
		dpt("02", "Sales", "Y");
		stf("0005", "E", "01", "Y");
		stf("0001", "A", "01", "Y");
		stf("0002", "B", "02", "Y");
		stf("0003", "C", "01", "Y");
		stf("0004", "D", "02", "N");
		stf("0006", "F", "03", "Y");
		usr("u3", "C", "0003", "01");
		// "root" means all departments. Staff whose department 03 has no row (0006) are left out,
		// so 4 active staff remain, and page 2 of size 2 gives 0003 and 0005.
		Document d = bean.getPrtStf(tenant, "root", "Y", 2, 2);
		assertEquals(list("0003", "0005"), col(d, "ent/row/Stfnum", false));
		assertEquals(list("Office", "Office"), col(d, "ent/row/Dptnam", false));
		// Stfenam holds the account id when there is one and "" otherwise.
		assertEquals(list("u3", ""), col(d, "ent/row/Stfenam", false));
		assertEquals("4", d.valueOf("ent/count"));
		// Mark 'N' in department 02 selects only the inactive 0004.
		d = bean.getPrtStf(tenant, "02", "N", 2, 1);
		assertEquals(list("0004"), col(d, "ent/row/Stfnum", false));
		assertEquals("1", d.valueOf("ent/count"));
	}

	@Test
	public void pageOfStaffMatchingHelpMarkMailNumberMobileOrName() throws Exception {
		dpt("01", "Office", "Y");
		for (int i = 1; i <= 5; i++) stf("000" + i, "S" + i, "01", "Y");
		exec("update ta_stfcod set c_stfhlpmrk='zx' where c_stfnum='0001'");
		exec("update ta_stfcod set c_eml='ZX@a.com' where c_stfnum='0002'");
		exec("update ta_stfcod set c_mbl='139zx' where c_stfnum='0003'");
		exec("update ta_stfcod set c_stfnam='Zxy' where c_stfnum='0004'");
		usr("u4", "Zxy", "0004", "01");
		// The text is trimmed and matched without regard to case against help mark, mail, mobile
		// and name, which gives 0001 to 0004. Page 2 of size 3 holds only 0004.
		Document d = bean.getPrtStfByHlpmrk(tenant, " zX ", 3, 2);
		assertEquals(list("0004"), col(d, "ent/row/Stfnum", false));
		assertEquals("u4", d.valueOf("ent/row/Stfenam"));
		assertEquals("4", d.valueOf("ent/count"));
		// A staff number matches too.
		d = bean.getPrtStfByHlpmrk(tenant, "0005", 3, 1);
		assertEquals(list("0005"), col(d, "ent/row/Stfnum", false));
		assertEquals("1", d.valueOf("ent/count"));
	}

	@Test
	public void numbersAndNamesOfDepartmentStaff() throws Exception {
		stf("0002", "Bob", "01", "N");
		stf("0001", "Ann", "01", "Y");
		stf("0003", "Cid", "02", "Y");
		Document d = bean.getPrtStfForSel(tenant, "01");
		// Inactive staff are included here, ordered by number.
		assertEquals(list("0001", "0002"), col(d, "ent/row/Stfnum", false));
		assertEquals(list("Ann", "Bob"), col(d, "ent/row/Stfnam", false));
	}

	@Test
	public void activeStaffByHelpMarkOrNameFollowsSalesOption() throws Exception {
		stf("0001", "Ann", "01", "Y");
		stf("0002", "Joanna", "02", "Y");
		stf("0003", "Anita", "01", "N");
		stf("0004", "Bob", "01", "Y");
		exec("update ta_stfcod set c_stfhlpmrk='bx', c_ex1='Y' where c_stfnum='0004'");
		exec("update ta_stfcod set c_add='Road 2' where c_stfnum='0002'");
		// Text matches the help mark or any part of the name regardless of case, across all
		// departments. So Joanna of 02 is found, while the inactive Anita is not.
		Document d = bean.findPrtStfByHlpmrk(tenant, "AN");
		assertEquals(list("0001", "0002"), col(d, "ent/row/Stfnum", true));
		assertEquals("Road 2", d.valueOf("ent/row[Stfnum='0002']/Add"));
		assertEquals(list("0004"), col(bean.findPrtStfByHlpmrk(tenant, "BX"), "ent/row/Stfnum", false));
		opt("SELSTFBYSALESFLG", "N");
		// With the option 'N', only staff with c_ex1 'Y' qualify, so "an" finds nothing and "bob"
		// finds 0004.
		assertEquals(0, bean.findPrtStfByHlpmrk(tenant, "an").selectNodes("ent/row").size());
		assertEquals(list("0004"), col(bean.findPrtStfByHlpmrk(tenant, "bob"), "ent/row/Stfnum", false));
	}

	@Test
	public void departmentStaffFlat() throws Exception {
		stf("0002", "Bob", "01", "Y");
		stf("0001", "Ann", "01", "Y");
		stf("0003", "Cid", "02", "Y");
		exec("update ta_stfcod set c_add='Road 1', c_sex='F' where c_stfnum='0001'");
		List v = new ArrayList(bean.getPrtStfforJSP(tenant, "01"));
		// The list is flat with seven values per staff member, two staff ordered by number. The
		// values checked are number, name, sex and address.
		assertEquals(14, v.size());
		assertEquals(list("0001", "", "Ann", "F", "", "", "Road 1"), v.subList(0, 7));
		assertEquals("0002", v.get(7));
	}

	@Test
	public void staffUnderSalesDepartmentCode() throws Exception {
		opt("SALDPTMOTCOD", "02");
		stf("0001", "Ann", "02", "Y");
		stf("0002", "Bob", "0201", "N");
		stf("0003", "Cid", "01", "Y");
		// Staff are selected by the department prefix in SALDPTMOTCOD, inactive ones included. The
		// order is not asserted, so the numbers are sorted first.
		List rows = (List) bean.getAllSalStf(tenant).get("allRecord");
		List<String> nums = new ArrayList<String>();
		for (Object r : rows) nums.add((String) ((List) r).get(0));
		Collections.sort(nums);
		assertEquals(list("0001", "0002"), nums);
		stf("0004", "Dan", "03", "Y");
		// This rewrites every ts_option row, which here is only SALDPTMOTCOD. The value is split
		// on ';' into two prefixes, adding 0004.
		exec("update ts_option set c_optval='02;03'");
		assertEquals(3, ((List) bean.getAllSalStf(tenant).get("allRecord")).size());
	}

	@Test
	public void activeStaffUnderDepartmentLimitedToManagedUnlessMailAdmin() throws Exception {
		dpt("01", "Sales", "Y");
		dpt("0101", "East", "Y");
		exec("update ta_dptcod set c_clientmanager='Ann;Bob' where c_dptcod='0101'");
		stf("0001", "A", "01", "Y");
		stf("0002", "B", "0101", "Y");
		stf("0003", "C", "0101", "N");
		stf("0004", "D", "02", "Y");
		// Active staff in 01 and its sub-department 0101 are listed, each row with state "stf".
		Document d = bean.getPrtStfAndDpt(tenant, "01");
		assertEquals(list("0001", "0002"), col(d, "ent/row/Stfnum", true));
		assertEquals("stf", d.valueOf("ent/row[1]/state"));
		usr("u1", "Bob", "0009", "01");
		opt("PURADMINMODE", "M");
		Map<String, String> m = new HashMap<String, String>();
		m.put("tenantID", tenant);
		m.put("dptnum", "01");
		m.put("usr_id", "u1");
		// In mode 'M', u1's name Bob is in 0101's c_clientmanager list, so only that department's
		// staff are visible.
		assertEquals(list("0002"), col(bean.getPrtStfAndDpt(m), "ent/row/Stfnum", true));
		exec("update ts_option set c_optval='T'");
		// Mode 'T' shows a user who is not a mail administrator nothing.
		assertEquals(0, bean.getPrtStfAndDpt(m).selectNodes("ent/row").size());
		exec("insert into ts_grpusr values ('mailadmin', 'u1', 'U')");
		// Membership in the mailadmin group lifts the restriction entirely.
		assertEquals(list("0001", "0002"), col(bean.getPrtStfAndDpt(m), "ent/row/Stfnum", true));
	}


	@Test
	public void activeStaffUnderDepartmentWithoutAdminModeOption() throws Exception {
		stf("0001", "A", "01", "Y");
		usr("u1", "Bob", "0009", "01");
		Map<String, String> m = new HashMap<String, String>();
		m.put("tenantID", tenant);
		m.put("dptnum", "01");
		m.put("usr_id", "u1");
		// Without the PURADMINMODE option, a user outside mailadmin sees no rows.
		assertEquals(0, bean.getPrtStfAndDpt(m).selectNodes("ent/row").size());
		exec("insert into ts_grpusr values ('mailadmin', 'u1', 'U')");
		assertEquals(list("0001"), col(bean.getPrtStfAndDpt(m), "ent/row/Stfnum", false));
	}

	@Test
	public void deleteStaffWithAccountGroupMailLinksMailSetAndPermission() throws Exception {
		stf("0001", "Ann", "01", "Y");
		stf("0002", "Bob", "01", "Y");
		exec("update ta_stfcod set c_eml='a@x.com;b@x.com' where c_stfnum='0001'");
		usr("u1", "Ann", "0001", "01");
		usr("u2", "Bob", "0002", "01");
		exec("insert into ts_grpusr values ('mailadmin','u1','U'), ('mailadmin','u2','U')");
		exec("insert into ts_mailparam (c_user, c_type) values ('u1','U'), ('u2','U')");
		exec("insert into tba_gescod (c_gesnum, c_gesprop) values ('G1','C'), ('G2','C'), ('G3','S')");
		exec("insert into tba_usrges values ('0001','G1',''), ('0001','G2',''), ('0002','G2',''), ('0001','G3','')");
		exec("insert into tba_lmtgeseml values ('a@x.com'), ('b@x.com'), ('c@x.com')");
		exec("insert into ts_oprprmfld values ('diarep','0001','','Ann'), ('diarep','0002','','Bob')");
		// The number is trimmed. The staff row, its account, its group and mail-parameter rows,
		// its customer links and its permission rows are removed.
		bean.delSomStf(tenant, new String[] { " 0001 " });
		assertEquals("0002", one("select string_agg(c_stfnum, ',') from ta_stfcod"));
		assertEquals("u2", one("select string_agg(c_id, ',') from ts_usr"));
		assertEquals("u2", one("select string_agg(c_usr_id, ',') from ts_grpusr"));
		assertEquals("u2", one("select string_agg(c_user, ',') from ts_mailparam"));
		assertEquals("0002", one("select string_agg(c_stfnum, ',') from tba_usrges"));
		// Each address of 0001's c_eml is removed from tba_lmtgeseml. An unrelated address stays.
		assertEquals("c@x.com", one("select string_agg(c_eml, ',') from tba_lmtgeseml"));
		assertEquals("0002", one("select string_agg(c_code, ',') from ts_oprprmfld"));
		// Only G1 is discarded: G2 is still linked to 0002, and G3 has property 'S'.
		assertEquals("G1", one("select string_agg(c_gesnum, ',') from tba_gescod where c_lastdiscarddate is not null"));
		try {
			// An unknown staff number raises an EJBException.
			bean.delSomStf(tenant, new String[] { "0099" });
			fail();
		} catch (EJBException expected) {
		}
	}

	@Test
	public void oneStaffWithDepartmentNameAndPasswordDate() throws Exception {
		dpt("01", "Office", "Y");
		stf("0001", "Ann", "01", "Y");
		stf("0002", "Bob", "09", "Y");
		exec("update ta_stfcod set c_eml='a@x.com', c_stfenam='Anne', c_whatsapp='555', c_wrkageyea=3 where c_stfnum='0001'");
		usr("u1", "Ann", "0001", "01");
		usr("u2", "Bob", "0002", "09");
		exec("update ts_usr set c_pwdstadat='2024-02-03 10:00:00'");
		Document d = bean.getOneStf(tenant, "0001");
		// The department name comes from ta_dptcod. Dates are given as yyyy-mm-dd.
		assertEquals("Office", d.valueOf("ent/row/c_dptnam"));
		assertEquals("1990-05-01", d.valueOf("ent/row/c_brt"));
		assertEquals("2015-03-01", d.valueOf("ent/row/c_entdat"));
		assertEquals("a@x.com", d.valueOf("ent/row/c_eml"));
		assertEquals("3", d.valueOf("ent/row/c_wrkageyea"));
		assertEquals("Anne", d.valueOf("ent/row/c_stfenam"));
		assertEquals("555", d.valueOf("ent/row/c_whatsapp"));
		// The account's password start is cut to its date.
		assertEquals("2024-02-03", d.valueOf("ent/row/c_pwdstadat"));
		// A staff member whose department has no row is still returned, with an empty department
		// name.
		assertEquals("", bean.getOneStf(tenant, "0002").valueOf("ent/row/c_dptnam"));
		try {
			bean.getOneStf(tenant, "0099");
			fail();
		} catch (EJBException expected) {
		}
	}


	@Test
	public void staffWithoutAccountCanBeReadAndDeleted() throws Exception {
		stf("0001", "Ann", "01", "Y");
		stf("0002", "Bob", "01", "Y");
		// Without an account, the staff member is still readable, and the password date is empty.
		assertEquals("Ann", bean.getOneStf(tenant, "0001").valueOf("ent/row/c_stfnam"));
		assertEquals("", bean.getOneStf(tenant, "0001").valueOf("ent/row/c_pwdstadat"));
		bean.delSomStf(tenant, new String[] { "0001" });
		assertEquals("0002", one("select string_agg(c_stfnum, ',') from ta_stfcod"));
	}

	@Test
	public void nameOfUserById() throws Exception {
		usr("u1", "Ann", "0001", "01");
		// Looks up by account id and returns the account's name. An unknown id gives "".
		assertEquals("Ann", bean.getOneStfNam(tenant, "u1"));
		assertEquals("", bean.getOneStfNam(tenant, "u9"));
	}

	@Test
	public void updateStaffAndAccountMailSetAndLeave() throws Exception {
		stf("0001", "Ann", "01", "Y");
		exec("update ta_stfcod set c_eml='old@x.com' where c_stfnum='0001'");
		usr("u1", "Ann", "0001", "01");
		exec("insert into tba_lmtgeseml values ('old@x.com'), ('keep@x.com')");
		exec("insert into ts_oprprmfld values ('diarep','0001','','Ann')");
		exec("insert into tba_gescod (c_gesnum, c_gesprop) values ('G1','C')");
		exec("insert into tba_usrges values ('0001','G1','')");
		// Positional call: number, name, title, department, duty, and so on, with mail at the
		// tenth place. The last five are the two flags, English name, WhatsApp and password start.
		bean.updOneStf(tenant, "0001", "Anne", "Ms", "02", "Boss", e, "F", e, e, "new@x.com;keep@x.com", "138", e, "Road 1", e,
				BRT, ENT, "N", "an", "4", "2", null, null, "35", e, e, e, e, e, e, e, e,
				"Y", e, null, "x4", e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e,
				"g", "d", "Anna", "555", "2024-01-02 00:00:00");
		assertEquals(list("Anne", "02", "Boss", "new@x.com;keep@x.com", "N", "4", "35", "x4", "Anna", "555"),
				rows("select c_stfnam, c_dptnum, c_dut, c_eml, c_mrk, c_wrkageyea::text, c_bthage::text, c_ex4, c_stfenam,"
						+ " c_whatsapp from ta_stfcod").get(0));
		// The account is updated too: department, mark, help mark, c_ex1, flag, English name and
		// password date.
		assertEquals(list("02", "N", "an", "Y", "g", "Anna", "2024-01-02"),
				rows("select c_dptnum, c_mrk, c_stfhlpmrk, c_ex1, c_gdyflg, c_stfenam, c_pwdstadat::date::text from ts_usr").get(0));
		assertEquals("keep@x.com,new@x.com", one("select string_agg(c_eml, ',' order by c_eml) from tba_lmtgeseml"));
		assertEquals("Anne", one("select c_name from ts_oprprmfld"));
		// Mark 'N' writes a leave row dated today. The customer links are then removed, and the
		// customer keeps the new name in c_laststfnums.
		assertEquals(list("0001", "Anne", today()), rows("select c_stfnum, c_stfnam, substr(c_awydat, 1, 10) from tbc_stfawy").get(0));
		assertEquals("0", one("select count(*) from tba_usrges"));
		assertEquals("Anne", one("select c_laststfnums from tba_gescod"));
	}


	@Test
	public void updateStaffNamedWithApostropheKeepsFlagsNotGivenAndFailsForUnknownStaff() throws Exception {
		stf("0001", "Ann", "01", "Y");
		usr("u1", "Ann", "0001", "01");
		exec("update ts_usr set c_gdyflg='g0'");
		exec("insert into tba_gescod (c_gesnum, c_gesprop) values ('G1','C')");
		exec("insert into tba_usrges values ('0001','G1','')");
		// null in the flag positions leaves the account's c_gdyflg unchanged as g0. Values with
		// apostrophes are stored as given.
		bean.updOneStf(tenant, "0001", "O'Neil", "Ms", "02", "Boss", e, "F", e, e, e, "138", e, "Road 1", e,
				BRT, ENT, "N", "on", "4", "2", null, null, "35", e, e, e, e, e, e, e, e,
				"it's", e, null, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, null, null);
		assertEquals("O'Neil", one("select c_stfnam from ta_stfcod"));
		assertEquals(list("it's", "g0"), rows("select c_ex1, c_gdyflg from ts_usr").get(0));
		assertEquals("O'Neil", one("select c_laststfnums from tba_gescod"));
		try {
			// Updating an unknown staff number raises an EJBException.
			bean.updOneStf(tenant, "0099", "Bob", e, "02", e, e, e, e, e, e, e, e, e, e, BRT, ENT, "Y", e, null, null, null, null, null,
					e, e, e, e, e, e, e, e, e, e, null, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e);
			fail();
		} catch (EJBException expected) {
		}
	}

	@Test
	public void updateThroughShortFormKeepsWhatItDoesNotTakeAndUpdatesAccount() throws Exception {
		stf("0001", "Ann", "01", "Y");
		exec("update ta_stfcod set c_stfenam='Anna', c_whatsapp='555' where c_stfnum='0001'");
		usr("u1", "Ann", "0001", "01");
		exec("update ts_usr set c_stfenam='Anna', c_pwdstadat='2024-01-02'");
		exec("insert into ts_oprprmfld values ('diarep','0001','','Ann')");
		// This shorter form takes no English name, WhatsApp or password date. Those columns keep
		// their values in both tables, while the department still reaches the account.
		bean.updOneStf(tenant, "0001", "Anne", "Ms", "02", "Boss", e, "F", e, e, e, "138", e, "Road 1", e,
				BRT, ENT, "Y", "an", "4", "2", null, null, "35", e, e, e, e, e, e, e, e,
				"Y", e, null, "x4", e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, "g", "d");
		assertEquals(list("Anne", "02", "Anna", "555"), rows("select c_stfnam, c_dptnum, c_stfenam, c_whatsapp from ta_stfcod").get(0));
		assertEquals(list("02", "Anna", "2024-01-02"), rows("select c_dptnum, c_stfenam, c_pwdstadat::date::text from ts_usr").get(0));
		assertEquals("Anne", one("select c_name from ts_oprprmfld"));
	}

	@Test
	public void addStaffThroughShortFormMakesAccountPermissionMailSetAndLeave() throws Exception {
		dpt("01", "Office", "Y");
		exec("insert into tba_lmtgeseml values ('e@x.com')");
		// Adding staff also creates the account, a diarep permission row and, because the mark is
		// 'N', a leave row dated today.
		bean.addOneStf(tenant, "0007", "Eve", "Ms", "01", e, e, "F", e, e, "e@x.com;f@x.com", "138", e, "Road 7", e,
				BRT, ENT, "N", "eve", "0", "0", "0", "0", "30", e, e, e, e, e, e, e, e,
				e, e, null, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e);
		assertEquals("1", bean.getPrtStf(tenant, "01", 10, 1).valueOf("ent/count"));
		Document d = bean.getOneStf(tenant, "0007");
		assertEquals("Eve", d.valueOf("ent/row/c_stfnam"));
		assertEquals("N", d.valueOf("ent/row/c_mrk"));
		assertEquals(list("Eve", "01", "Road 7"), rows("select c_nam, c_dptnum, c_add from ts_usr where c_stf_id='0007'").get(0));
		assertEquals(list("diarep", "0007", "", "Eve"), rows("select * from ts_oprprmfld").get(0));
		assertEquals(list("0007", today()), rows("select c_stfnum, substr(c_awydat, 1, 10) from tbc_stfawy").get(0));
		assertEquals("e@x.com,f@x.com", one("select string_agg(c_eml, ',' order by c_eml) from tba_lmtgeseml"));
	}

	@Test
	public void staffAddedWithoutDatesCanBeReadAndAgesKeepTheirValues() throws Exception {
		// null birth and entry dates are accepted and read back as empty strings.
		bean.addOneStf(tenant, "0007", "Eve", "Ms", "01", e, e, "F", e, e, e, "138", e, "Road 7", e,
				null, null, "Y", "eve", "0", "0", "0", "0", "30", e, e, e, e, e, e, e, e,
				e, e, null, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e);
		bean.addOneStf(tenant, "0008", "Fay", "Ms", "01", e, e, "F", e, e, e, "138", e, "Road 8", e,
				null, null, "Y", "fay", "2", "1", "0", "0", "40", e, e, e, e, e, e, e, e,
				e, e, null, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e,
				"Faye", "sub", "pw", "U", e, null, e, e, "555", e);
		Document d = bean.getOneStf(tenant, "0007");
		assertEquals(list("", ""), list(d.valueOf("ent/row/c_brt"), d.valueOf("ent/row/c_entdat")));
		stf("0001", "Ann", "01", "Y");
		// 0008 has no dates, so its given ages 2, 1 and 40 are kept. 0001 from stf is recomputed.
		assertEquals(true, bean.adjWrkAndBthAge(tenant));
		assertEquals(list("2", "1", "40"), rows("select c_wrkageyea::text, c_wrkagemth::text, c_bthage::text from ta_stfcod where c_stfnum='0008'").get(0));
		Calendar c = Calendar.getInstance();
		// The age is whole years from the birth month, day ignored. For example, in June 2025: (35
		// × 12 + 6 − 5) / 12 = 421 / 12 = 35.
		assertEquals("" + ((c.get(Calendar.YEAR) - 1990) * 12 + c.get(Calendar.MONTH) + 1 - 5) / 12, one("select c_bthage::text from ta_stfcod where c_stfnum='0001'"));
	}

	@Test
	public void addStaffThroughFullestForm() throws Exception {
		// This fullest form adds the English name, WhatsApp and further account fields. c_ex3 is
		// the value 7, and mark 'Y' writes no leave row.
		bean.addOneStf(tenant, "0008", "Fay", "Ms", "01", e, e, "F", e, e, "f@x.com", "138", e, "Road 8", e,
				BRT, ENT, "Y", "fay", "1", "2", "0", "0", "30", e, e, e, e, e, e, e, e,
				e, e, "7", e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e, e,
				"Faye", "sub", "pw", "U", e, null, e, e, "555", e);
		assertEquals(list("Fay", "01", "Road 8", "1", "7", "Faye", "555", "Y"),
				rows("select c_stfnam, c_dptnum, c_add, c_wrkageyea::text, c_ex3::text, c_stfenam, c_whatsapp, c_mrk from ta_stfcod").get(0));
		assertEquals(list("diarep", "0008", "", "Fay"), rows("select * from ts_oprprmfld").get(0));
		assertEquals("f@x.com", one("select string_agg(c_eml, ',') from tba_lmtgeseml"));
		assertEquals("0", one("select count(*) from tbc_stfawy"));
	}

	@Test
	public void departmentCodeAndNameOfStaff() throws Exception {
		dpt("01", "Office", "Y");
		stf("0001", "Ann", "01", "Y");
		// The result is the department code and name. An unknown staff number gives null.
		assertEquals(list("01", "Office"), new ArrayList(bean.getDptNumAndNamViaStfNum(tenant, "0001")));
		assertNull(bean.getDptNumAndNamViaStfNum(tenant, "0099"));
	}

	@Test
	public void recomputeWorkAgeAndAge() throws Exception {
		stf("0001", "Ann", "01", "Y");
		stf("0002", "Bob", "01", "N");
		// 1 year 11 months of adjustment add 23 months to 0002's work age. The day 15 of the birth
		// date plays no part.
		exec("update ta_stfcod set c_wrkageadjyea=1, c_wrkageadjmth=11, c_brt='1980-12-15', c_entdat='2020-07-01' where c_stfnum='0002'");
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), mo = c.get(Calendar.MONTH) + 1;
		assertEquals(true, bean.adjWrkAndBthAge(tenant));
		// Work months count from the entry month. For example, in June 2025, 0002 has (5 × 12 + 6
		// − 7 + 23) = 82 months, which is 6 years 10 months.
		int w1 = (y - 2015) * 12 + mo - 3, w2 = (y - 2020) * 12 + mo - 7 + 23;
		// Inactive staff are recomputed too. In June 2025, 0002's age is (45 × 12 + 6 − 12) / 12 =
		// 534 / 12 = 44.
		assertEquals(list("" + w1 / 12, "" + w1 % 12, "" + ((y - 1990) * 12 + mo - 5) / 12),
				rows("select c_wrkageyea::text, c_wrkagemth::text, c_bthage::text from ta_stfcod where c_stfnum='0001'").get(0));
		assertEquals(list("" + w2 / 12, "" + w2 % 12, "" + ((y - 1980) * 12 + mo - 12) / 12),
				rows("select c_wrkageyea::text, c_wrkagemth::text, c_bthage::text from ta_stfcod where c_stfnum='0002'").get(0));
	}
}
