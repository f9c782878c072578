/*
 * Covers the staff and account lookups of the bean and of EntUsrSesBean on seeded ta_stfcod,
 * ts_usr, ts_mailparam and ts_option rows. Tests build data with the inherited stf, usr, dpt and
 * opt helpers plus eml, mailparam and limited, then compare strings, lists, Vectors or parsed XML.
 * Several methods return quoted, comma-joined lists such as 's1','s2', and the tests fix which
 * staff each list includes (active only, by department prefix, with or without an account).
 * Account validity (type 'U' with a start and stop time) is set through limited and checked by the
 * email-dispense and valid-date tests.
 */
package wellavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import enterepknl.UsrPrmSesEJBBean;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

/** Staff jobs S17-S32 (ta_stfcod, ts_usr, ts_mailparam). */
public class StaffListTest extends TenantTestBase {

	/**
	 * Overwrites both the mail and mobile columns of one staff row. Mail may hold several
	 * addresses separated by ';'.
	 */
	private void eml(String num, String eml, String mbl) throws Exception {
		exec("update ta_stfcod set c_eml = ?, c_mbl = ? where c_stfnum = ?", eml, mbl, num);
	}

	private void mailparam(String user, String type, String add) throws Exception {
		exec("insert into ts_mailparam (c_user, c_type, c_mailadd) values (?, ?, ?)", user, type, add);
	}

	/** Account of type 'U', valid from start to stop (interval texts relative to now). */
	private void limited(String id, String start, String stop) throws Exception {
		// The database casts the interval texts, so "-1 day" to "1 day" makes an account valid
		// now, while "-2 day" to "-1 day" makes an expired one.
		exec("update ts_usr set c_usestalbl = 'U', c_usrstadat = now() + cast(? as interval),"
				+ " c_usrstpdat = now() + cast(? as interval) where c_id = ?", start, stop, id);
	}

	// S17
	@Test
	public void nextStaffNumberIsPaddedAndFindsGapPast9999() throws Exception {
		// With no staff at all, the first number is 0001.
		assertEquals("0001", bean.getAfterLastStfnum(tenant));
		stf("0009", "A", "01", "Y");
		stf("0041", "B", "01", "N");
		// The inactive 0041 still counts, so the next number is 41 + 1, padded to 0042.
		assertEquals("0042", bean.getAfterLastStfnum(tenant));
		stf("0999", "C", "01", "Y");
		assertEquals("1000", bean.getAfterLastStfnum(tenant));
		exec("delete from ta_stfcod");
		stf("9999", "D", "01", "Y");
		stf("0001", "E", "01", "Y");
		stf("0002", "F", "01", "Y");
		stf("0004", "G", "01", "Y");
		// With 9999 taken, max + 1 would exceed four digits, so the lowest free number is used
		// instead: 0001 and 0002 exist, so the result is 0003.
		assertEquals("0003", bean.getAfterLastStfnum(tenant));
	}

	// S18
	@Test
	public void staffNumberExists() throws Exception {
		stf("0007", "A", "01", "N");
		assertTrue(bean.hasExistofStfnum(tenant, "0007"));
		assertFalse(bean.hasExistofStfnum(tenant, "0008"));
		// Quotes and a condition inside the number are compared as a plain value and match no row.
		assertFalse(bean.hasExistofStfnum(tenant, "0' or '1'='1"));
	}

	// S19
	@Test
	public void giveoutFlagMovesToOneActiveStaff() throws Exception {
		stf("s1", "A", "01", "Y");
		stf("s2", "B", "01", "Y");
		stf("s3", "C", "01", "N");
		exec("update ta_stfcod set c_ex2 = 'Y' where c_stfnum = 's1'");
		// The 'Y' in c_ex2 moves from s1 to s2, and the other rows are left with '' rather than
		// null.
		bean.SetFlgGiveoutByStfnum(tenant, "s2");
		assertEquals("[[s1, ], [s2, Y], [s3, ]]", rows("select c_stfnum, c_ex2 from ta_stfcod order by 1").toString());
		// Naming an inactive staff member clears every flag and sets none.
		bean.SetFlgGiveoutByStfnum(tenant, "s3");
		assertEquals("0", one("select count(*) from ta_stfcod where c_ex2 = 'Y'"));
	}

	// S20
	@Test
	public void userIdOfStaffNumber() throws Exception {
		usr("u1", "Ann", "s1", "01");
		assertEquals("u1", bean.getUserIDByStfnum(tenant, "s1"));
		// A staff number without an account gives an empty string.
		assertEquals("", bean.getUserIDByStfnum(tenant, "s2"));
	}

	// S21
	@Test
	public void activeStaffNumbersOfSeveralDepartmentPrefixes() throws Exception {
		stf("s1", "A", "01", "Y");
		stf("s2", "B", "0101", "Y");
		stf("s3", "C", "0203", "Y");
		stf("s4", "D", "0204", "Y");
		stf("s5", "E", "01", "N");
		// Parts are split on ';' and empty parts are ignored, and each remaining part matches as a
		// department prefix. So 01 takes s1 and s2, 0203 takes s3, and the inactive s5 is dropped.
		assertEquals("'s1','s2','s3'", bean.getStfStrByMoreDptnum(tenant, "01;;0203;"));
		// A list of empty parts applies no department filter, so every active staff member is
		// listed.
		assertEquals("'s1','s2','s3','s4'", bean.getStfStrByMoreDptnum(tenant, ";"));
		assertEquals("", bean.getStfStrByMoreDptnum(tenant, "09"));
	}

	// S22
	@Test
	public void userIdsOfSeveralDepartmentsThroughProcedure() throws Exception {
		stf("s1", "A", "01", "Y");
		stf("s2", "B", "0203", "Y");
		stf("s3", "C", "0204", "Y");
		stf("s4", "D", "01", "N");
		usr("u1", "A", "s1", "01");
		usr("u2", "B", "s2", "0203");
		usr("u3", "C", "s3", "0204");
		usr("u4", "D", "s4", "01");
		// u4 is left out because its staff member s4 is inactive.
		assertEquals("'u1','u2'", new EntUsrSesBean(tenant).getUserStrByMoreDptnum("01;0203"));
	}

	// S23

	// the no-argument constructor: setService names the tenant, and without it the offline tenant is read
	@Test
	public void beanStartedWithoutTenantUsesSetServiceOrOfflineTenant() throws Exception {
		stf("s1", "A", "01", "Y");
		usr("u1", "A", "s1", "01");
		EntUsrSesBean b = new EntUsrSesBean();
		// The lookup runs before setService without failing and returns "" for a department that
		// matches nothing.
		assertEquals("", b.getStfnum("~none~"));
		b.setService(tenant, "127.0.0.1", "u1");
		assertEquals("'u1'", b.getUserStrByMoreDptnum("01"));
	}

	@Test
	public void staffNumbersUnderDepartment() throws Exception {
		stf("s1", "A", "01", "Y");
		stf("s2", "B", "0102", "N");
		stf("s3", "C", "02", "Y");
		EntUsrSesBean b = new EntUsrSesBean(tenant);
		// No active filter applies here: inactive s2 in 0102 is listed under the prefix 01.
		assertEquals("'s1','s2'", b.getStfnum("01"));
		assertEquals("", b.getStfnum("09"));
	}

	// S24
	@Test
	public void userCodesOrStaffNumbersFromUserList() throws Exception {
		stf("s1", "Ann", "01", "Y");
		stf("s2", "Bob", "0102", "Y");
		stf("s3", "Cid", "02", "Y");
		usr("u1", "Ann", "s1", "01");
		usr("u2", "Bob", "s2", "0102");
		usr("u3", "Cid", "s3", "02");
		// The list of active accounts is passed in, and getStfcode gives account ids by default or
		// the named column's values, limited to the department prefix.
		List lst = new UsrPrmSesEJBBean().getUsrLstActive(tenant);
		EntUsrSesBean b = new EntUsrSesBean(tenant);
		assertEquals("'u1','u2'", b.getStfcode("01", lst));
		assertEquals("'s1','s2'", b.getStfcode("01", lst, "c_stfnum"));
		assertEquals("", b.getStfcode("09", lst, "c_stfnum"));
	}

	// S25
	@Test
	public void namesFromUserList() throws Exception {
		stf("s1", "Ann", "01", "Y");
		stf("s2", "Bob", "0102", "Y");
		usr("u1", "Anna", "s1", "01");
		usr("u2", "Bobby", "s2", "0102");
		List lst = new UsrPrmSesEJBBean().getUsrLstActive(tenant);
		// Names come from the accounts (Anna, Bobby) rather than from the staff rows (Ann, Bob).
		assertEquals("'Anna','Bobby'", new EntUsrSesBean(tenant).getStfnam("01", lst));
	}

	// S26

	// S22, S24, S25: a staff member without an active account gets no value of the one before
	@Test
	public void staffWithoutAccountGetsNoValueOfThePreviousOne() throws Exception {
		stf("s1", "Ann", "01", "Y");
		stf("s2", "Bob", "01", "Y");
		usr("u1", "Anna", "s1", "01");
		List lst = new UsrPrmSesEJBBean().getUsrLstActive(tenant);
		EntUsrSesBean b = new EntUsrSesBean(tenant);
		// This method lists only staff with an account.
		assertEquals("'u1'", b.getUserStrByMoreDptnum("01"));
		// The list-based methods give one entry per staff member in the department, with '' for
		// s2, which has no account.
		assertEquals("'u1',''", b.getStfcode("01", lst));
		assertEquals("'s1',''", b.getStfcode("01", lst, "c_stfnum"));
		assertEquals("'Anna',''", b.getStfnam("01", lst));
	}

	@Test
	public void allInnerMailAddressesMailParametersFirst() throws Exception {
		mailparam("u1", "U", "m1@x.com");
		mailparam("01", "D", "");
		mailparam("02", "D", "d2@x.com");
		stf("s1", "A", "01", "Y");
		stf("s2", "B", "01", "N");
		eml("s2", "s2@x.com", "");
		// Mail parameter addresses come first and empty ones are skipped. Staff addresses follow,
		// the inactive s2 included, and every address ends with ';'.
		assertEquals("m1@x.com;d2@x.com;s2@x.com;", bean.getAllInnerMailAdd(tenant));
	}

	// S27
	@Test
	public void oneStaffDetailHas53Fields() throws Exception {
		stf("s1", "Ann", "01", "Y");
		exec("update ta_stfcod set c_ex3 = 2.5, c_gdyflg = 'G', c_dzyflg = 'Z', c_stfenam = 'E' where c_stfnum = 's1'");
		List<String> d = bean.getOneStfDetailById(tenant, "s1");
		// The detail is a flat list of 53 strings. The birth and entry dates are at 14 and 15, the
		// active flag at 16, c_ex3 at 33, and the two flags at 51 and 52.
		assertEquals(53, d.size());
		assertEquals(Arrays.asList("s1", "Ann", "01"), Arrays.asList(d.get(0), d.get(1), d.get(3)));
		assertEquals("1990-05-01", d.get(14));
		assertEquals("2015-03-01", d.get(15));
		assertEquals("Y", d.get(16));
		assertEquals("2.5", d.get(33));
		assertEquals("G", d.get(51));
		assertEquals("Z", d.get(52));
		// An unknown staff number gives an empty list, not null.
		assertTrue(bean.getOneStfDetailById(tenant, "s9").isEmpty());
	}

	// S28
	@Test
	public void massMailEntriesOnePerAddress() throws Exception {
		stf("s1", "Li", "01", "Y");
		stf("s2", "Wu", "01", "Y");
		stf("s3", "Xu", "01", "N");
		stf("s4", "Ma", "01", "Y");
		eml("s1", "a@x;b@x", "139");
		eml("s3", "c@x", "");
		eml("s4", "", "");
		// Each address in c_eml becomes its own entry of number^^^name^^^address^^^mobile, and the
		// entries are joined by ';'. The inactive s3 and s4, which has no mail, yield nothing.
		assertEquals("s1^^^Li^^^a@x^^^139;s1^^^Li^^^b@x^^^139", bean.getStfnumEml(tenant));
		exec("update ta_stfcod set c_eml = 'd@x' where c_stfnum = 's2'");
		// An empty mobile leaves a trailing ^^^. Only membership is asserted, so the order of the
		// entries is left open.
		assertTrue(Arrays.asList(bean.getStfnumEml(tenant).split(";")).contains("s2^^^Wu^^^d@x^^^"));
	}

	// S29
	@Test
	public void departmentsWithStaffSortedByName() throws Exception {
		dpt("01", "Office", "Y");
		dpt("02", "Sales", "Y");
		dpt("03", "Old", "N");
		dpt("04", "Empty", "Y");
		stf("s1", "\u5f20\u4e09", "01", "Y"); // zhang
		stf("s2", "\u674e\u56db", "01", "Y"); // li
		stf("s3", "\u674e\u56db", "01", "Y"); // li again: same name
		stf("s4", "Ma", "01", "N");
		stf("s5", "Qian", "02", "Y");
		stf("s6", "Sun", "03", "Y");
		stf("s7", "Wu", "02", "Y");
		for (String s : new String[] { "s1", "s2", "s3", "s4", "s5", "s6" }) {
			eml(s, s + "@x", "");
		}
		Vector v = bean.getDptAndStfInfo(tenant);
		// Each department contributes its code, its name and a Vector of staff triples. Inactive
		// 03 and staff-less 04 are skipped, so 2 departments × 3 = 6.
		assertEquals(6, v.size());
		assertEquals(Arrays.asList("01", "Office"), v.subList(0, 2));
		Vector first = (Vector) v.get(2);
		// Three active staff × 3 fields = 9. The inactive s4 is missing.
		assertEquals(9, first.size());
		// li sorts before zhang although its code point is higher, so names are not in plain
		// code-point order. Equal names stay adjacent.
		assertEquals(Arrays.asList("\u674e\u56db", "\u674e\u56db", "\u5f20\u4e09"),
				Arrays.asList(first.get(1), first.get(4), first.get(7)));
		assertEquals("s1", first.get(6));
		assertEquals(Arrays.asList("02", "Sales"), v.subList(3, 5));
		// Sales holds only s5: s7 has no mail address set and is not listed.
		assertEquals(Arrays.asList("s5", "Qian", "s5@x"), v.get(5));
	}

	// S30

	@Test
	public void lastDepartmentStaffSortedByNameToo() throws Exception {
		dpt("01", "Office", "Y");
		stf("s1", "\u5f20\u4e09", "01", "Y"); // zhang
		stf("s2", "\u674e\u56db", "01", "Y"); // li
		eml("s1", "s1@x", "");
		eml("s2", "s2@x", "");
		Vector v = bean.getDptAndStfInfo(tenant);
		// The same name order holds in the department that ends the Vector, where s2 comes before
		// s1.
		assertEquals(Arrays.asList("s2", "\u674e\u56db", "s2@x", "s1", "\u5f20\u4e09", "s1@x"), v.get(2));
	}

	@Test
	public void personalMailAddressesLowercased() throws Exception {
		mailparam("u1", "U", " Ann@X.com ");
		mailparam("01", "D", "dept@x.com");
		mailparam("u2", "U", "bob@x.com");
		// Only 'U' entries are returned, trimmed and lowercased, and the 'D' entry is skipped.
		assertEquals(Arrays.asList("ann@x.com", "bob@x.com"), bean.getAllPerEml(tenant));
	}

	// S31
	@Test
	public void emailDispenseGridListsValidAccountsAndTicksRange() throws Exception {
		dpt("01", "Alpha", "Y");
		dpt("02", "Beta", "Y");
		stf("s1", "Ann", "01", "Y");
		stf("s2", "Bob", "01", "Y");
		stf("s3", "Cid", "02", "Y");
		stf("s4", "Dan", "02", "Y");
		stf("s5", "Eve", "02", "N");
		usr("u1", "Ann", "s1", "01");
		usr("u3", "Cid", "s3", "02");
		usr("u4", "Dan", "s4", "02");
		usr("u5", "Eve", "s5", "02");
		limited("u3", "-1 day", "1 day");
		limited("u4", "-2 day", "-1 day");
		opt("EMAILDISPENSERANGE", "u9; u3 ;");
		// The result's string form is parsed as XML. It holds a head of 6 columns and one row per
		// currently valid account.
		Document d = DocumentHelper.parseText(bean.getStaffListForEmailDispense(tenant).toString());
		assertEquals(6, d.selectNodes("//rows/head/column").size());
		// u4 has expired, and u5's staff member is inactive, so only u1 and u3 remain.
		assertEquals(2, d.selectNodes("//rows/row").size());
		assertEquals("0", d.valueOf("//rows/row[1]/@id"));
		assertEquals("1", d.valueOf("//rows/row[2]/@id"));
		// The cells are tick, staff number, account id, name and department name. The range option
		// is split on ';' and trimmed, so u3 is ticked and the unknown u9 is ignored.
		assertEquals("1|s3|u3|Cid|Beta", cells(d, 1));
		assertEquals("0|s1|u1|Ann|Alpha", cells(d, 2));
		exec("delete from ts_option");
		d = DocumentHelper.parseText(bean.getStaffListForEmailDispense(tenant).toString());
		// Without the option, no row is ticked and the row order stays the same.
		assertEquals("0|s3|u3|Cid|Beta", cells(d, 1));
	}

	/**
	 * Joins the first five cells of one row with '|', so one string compares a whole row.
	 */
	private static String cells(Document d, int row) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			sb.append(i > 1 ? "|" : "").append(d.valueOf("//rows/row[" + row + "]/cell[" + i + "]"));
		}
		return sb.toString();
	}

	// S32
	@Test
	public void userIdOfCurrentlyValidAccount() throws Exception {
		usr("u1", "Ann", "s1", "01");
		usr("u2", "Bob", "s2", "01");
		usr("u3", "Cid", "s3", "01");
		usr("u4", "Dan", "s4", "01");
		limited("u2", "-1 day", "1 day");
		limited("u3", "-2 day", "-1 day");
		limited("u4", "1 day", "2 day");
		// The staff number is trimmed. u1 has no limit and counts as valid.
		assertEquals("u1", bean.getUserIDByStfnumAndValidDate(tenant, " s1 "));
		assertEquals("u2", bean.getUserIDByStfnumAndValidDate(tenant, "s2"));
		// u3's window ended yesterday and u4's opens tomorrow, so both give "".
		assertEquals("", bean.getUserIDByStfnumAndValidDate(tenant, "s3"));
		assertEquals("", bean.getUserIDByStfnumAndValidDate(tenant, "s4"));
		exec("update ts_usr set c_usestalbl = 'N' where c_id = 'u1'");
		// The flag value 'N' blocks the account even without any date limit.
		assertEquals("", bean.getUserIDByStfnumAndValidDate(tenant, "s1"));
	}
}
