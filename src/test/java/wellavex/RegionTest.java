/*
 * Exercises the region bean against a tenant database. Each test seeds ta_regset, usually through
 * tree(), then calls one bean method. It checks either the rows read back through one and rows, or
 * the texts that vals picks out of the returned dom4j Document. Inner codes grow by four digits
 * per level, and a child's code starts with its parent's code. Much of the class pins how adding,
 * moving and renumbering a region recompute these codes for the region and all its descendants.
 * The remaining tests cover deletes, directory documents filtered by staff, department or mark,
 * paging, quick search output, and the goods-class and customer-level lookups.
 */
package wellavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.ejb.EJBException;
import org.dom4j.Document;
import org.dom4j.Node;
import org.junit.Test;

public class RegionTest extends TenantTestBase {

	/**
	 * Writes a region row directly, bypassing the bean. The columns are number, name (num +
	 * "nam"), parent, inner code, time zone (always '8') and English name ("en" + num), in the
	 * order that the select * assertions read them back.
	 */
	private void reg(String num, String mot, String inn) throws Exception {
		exec("insert into ta_regset values (?, ?, ?, ?, '8', ?)", num, num + "nam", mot, inn, "en" + num);
	}

	/** A(0001) with A1(00010001) holding A11, A2(00010002); B(0002). */
	private void tree() throws Exception {
		reg("A", "", "0001");
		reg("B", "", "0002");
		reg("A1", "A", "00010001");
		reg("A2", "A", "00010002");
		// A11's code extends A1's, so the tests can check that a grandchild is renumbered when an
		// ancestor moves.
		reg("A11", "A1", "000100010001");
	}

	/**
	 * Returns null when the region has no row, and the tests use this to prove that a row was
	 * removed or never written.
	 */
	private String inn(String num) throws Exception {
		return one("select c_reginnnum from ta_regset where c_regnum = ?", num);
	}

	/**
	 * Keeps the matched nodes in document order, so an assertion on the returned list also checks
	 * the order of the rows.
	 */
	private static List<String> vals(Document d, String xpath) {
		List<String> out = new ArrayList<String>();
		for (Object n : d.selectNodes(xpath)) {
			out.add(((Node) n).getText());
		}
		return out;
	}

	/**
	 * Only an EJBException counts as the expected failure. Any other exception escapes and fails
	 * the test, and a normal return reaches fail.
	 */
	private void expectFailure(Runnable r) {
		try {
			r.run();
			fail("EJBException expected");
		} catch (EJBException expected) {
		}
	}

	@Test
	public void addOneRegTakesInnerCodeFromParentOrTopLevel() throws Exception {
		// A region with an empty parent is top level and takes the next free four-digit code,
		// starting at 0001.
		bean.addOneReg(tenant, "A", "Anam", "", "", "Aen");
		// A child's code is its parent's code plus a four-digit suffix, here 0001 + 0001 =
		// 00010001. The fifth argument "3" becomes the time zone.
		bean.addOneReg(tenant, "A1", "A1nam", "A", "3", "");
		bean.addOneReg(tenant, "A2", "A2nam", "A", "", "");
		bean.addOneReg(tenant, "A11", "A11nam", "A1", "", "");
		bean.addOneReg(tenant, "B", "Bnam", "", "", "");
		assertEquals("0001", bean.getOneReginnum(tenant, "A"));
		assertEquals("00010001", bean.getOneReginnum(tenant, "A1"));
		assertEquals("00010002", bean.getOneReginnum(tenant, "A2"));
		assertEquals("000100010001", bean.getOneReginnum(tenant, "A11"));
		assertEquals("0002", bean.getOneReginnum(tenant, "B"));
		// An unknown region yields an empty string rather than null.
		assertEquals("", bean.getOneReginnum(tenant, "X"));
		// A number containing an apostrophe is stored and found like any other. After 0001 and
		// 0002 it takes 0003.
		bean.addOneReg(tenant, "O'1", "Onam", "", "", "");
		assertEquals("0003", bean.getOneReginnum(tenant, "O'1"));
		// An empty time zone is stored as '8', as the fifth column of A shows.
		assertEquals(Arrays.asList(Arrays.asList("A", "Anam", "", "0001", "8", "Aen")), rows("select * from ta_regset where c_regnum = 'A'"));
		assertEquals("3", one("select c_time_zone from ta_regset where c_regnum = 'A1'"));
		// the highest sibling suffix is carried over to two digits
		reg("B9", "B", "00020009");
		// The suffix is added numerically. B's highest child ends in 0009, 9 + 1 = 10, and the
		// result is padded back to 0010.
		bean.addOneReg(tenant, "B10", "B10nam", "B", "", "");
		assertEquals("00020010", inn("B10"));
		try {
			// A parent that does not exist raises an EJBException whose message carries the given
			// text, and no row is inserted.
			bean.addOneReg(tenant, "Z", "Znam", "NOPE", "", "");
			fail();
		} catch (EJBException e) {
			assertTrue(e.getMessage().contains("请先创建母码"));
		}
		assertNull(inn("Z"));
	}

	@Test
	public void updOneRegRenumbersRegionAndDescendants() throws Exception {
		tree();
		// a new parent without children: first child code, descendants follow
		bean.updOneReg(tenant, "A1", "A1", "A1x", "B", "7", "A1en");
		assertEquals(Arrays.asList(Arrays.asList("A1", "A1x", "B", "00020001", "7", "A1en")),
				rows("select * from ta_regset where c_regnum = 'A1'"));
		assertEquals(Arrays.asList(Arrays.asList("000200010001", "7")),
				rows("select c_reginnnum, c_time_zone from ta_regset where c_regnum = 'A11'"));
		// a new parent with children (and grandchildren): next suffix after the highest child
		bean.updOneReg(tenant, "A2", "A2", "A2nam", "B", "", "");
		assertEquals("00020002", inn("A2"));
		// promoted to top level: highest first four digits plus one
		bean.updOneReg(tenant, "A1", "A1", "A1x", "", "", "");
		assertEquals("0003", inn("A1"));
		assertEquals("", one("select c_regmotnum from ta_regset where c_regnum = 'A1'"));
		assertEquals("00030001", inn("A11"));
		// same parent: name, time zone and English name only
		bean.updOneReg(tenant, "A11", "A11", "new", "A1", "5", "e");
		assertEquals(Arrays.asList(Arrays.asList("new", "00030001", "5", "e")),
				rows("select c_regnam, c_reginnnum, c_time_zone, c_enname from ta_regset where c_regnum = 'A11'"));
		// a top-level region renumbered: same inner code, children repointed
		bean.updOneReg(tenant, "B9", "B", "Bnam", "", "", "");
		assertNull(inn("B"));
		assertEquals("0002", inn("B9"));
		assertEquals("B9", one("select c_regmotnum from ta_regset where c_regnum = 'A2'"));
		expectFailure(() -> bean.updOneReg(tenant, "X", "X", "X", "", "", ""));
	}


	@Test
	public void updOneRegWritesNewNumberAndRepointsChildren() throws Exception {
		tree();
		// same parent
		bean.updOneReg(tenant, "A2x", "A2", "A2nam", "A", "", "");
		assertNull(inn("A2"));
		assertEquals("00010002", inn("A2x"));
		// a new parent: children follow the new number
		bean.updOneReg(tenant, "A1x", "A1", "A1nam", "B", "", "");
		assertEquals("00020001", inn("A1x"));
		assertEquals("A1x", one("select c_regmotnum from ta_regset where c_regnum = 'A11'"));
		// promoted to top level
		bean.updOneReg(tenant, "A1y", "A1x", "A1nam", "", "", "");
		assertEquals(Arrays.asList("A1y", "00030001"), rows("select c_regmotnum, c_reginnnum from ta_regset where c_regnum = 'A11'").get(0));
	}

	@Test
	public void delOneRegRefusedWithSubRegionsOrCustomers() throws Exception {
		tree();
		// A customer in A2 blocks its deletion just as sub-regions block A's. Both refusals return
		// false, while an unknown region throws.
		exec("insert into tba_gescod (c_gesnum, c_gesnam, c_reg) values ('C1', 'Cust', 'A2')");
		assertFalse(bean.delOneReg(tenant, "A"));
		assertFalse(bean.delOneReg(tenant, "A2"));
		assertTrue(bean.delOneReg(tenant, "A11"));
		assertEquals(Arrays.asList(Arrays.asList("A"), Arrays.asList("A1"), Arrays.asList("A2"), Arrays.asList("B")),
				rows("select c_regnum from ta_regset order by 1"));
		expectFailure(() -> bean.delOneReg(tenant, "X"));
	}

	@Test
	public void delSomRegDeletesListedRegionsWithoutChecks() throws Exception {
		tree();
		// Numbers are trimmed ("A " removes A), unknown numbers are ignored, and the children of A
		// are left in place.
		bean.delSomReg(tenant, new String[] { "A ", "NOPE", "B" });
		assertEquals(Arrays.asList(Arrays.asList("A1"), Arrays.asList("A11"), Arrays.asList("A2")),
				rows("select c_regnum from ta_regset order by 1"));
	}

	@Test
	public void getOneRegAndUnknownRegion() throws Exception {
		tree();
		Document d = bean.getOneReg(tenant, "A1");
		// A row holds the number, name, parent, time zone and English name, but not the inner
		// code.
		assertEquals(Arrays.asList("A1", "A1nam", "A", "8", "enA1"), vals(d, "ent/row/*"));
		expectFailure(() -> bean.getOneReg(tenant, "X"));
	}

	@Test
	public void getGesRegDirListsLinkedRegionsWithTheirAncestors() throws Exception {
		tree();
		// Staff ids are stored as bracketed tokens. S1 matches '(S2)(S1)' but not '(S10)', so the
		// match is on a whole token.
		exec("insert into tba_usrreg values ('A1', '(S2)(S1)'), ('B', '(S10)')");
		Document d = bean.getGesRegDir(tenant, "", "IA", "S1", "");
		// A1 is linked to S1, and its ancestor A is listed ahead of it, ordered by inner code.
		assertEquals(Arrays.asList("A", "A1"), vals(d, "ent/row/Regnum"));
		assertEquals(Arrays.asList("0001", "00010001"), vals(d, "ent/row/Reginnnum"));
		assertEquals(Arrays.asList("enA", "enA1"), vals(bean.getGesRegDir(tenant, "", "IA", "S1", "en-us"), "ent/row/Regnam"));
		// Mark IP and an empty staff id both give an empty document rather than null.
		assertEquals(0, bean.getGesRegDir(tenant, "", "IP", "S1", "").selectNodes("ent/row").size());
		assertEquals(0, bean.getGesRegDir(tenant, "", "IA", "", "").selectNodes("ent/row").size());
	}

	@Test
	public void getDptRegDirListsRegionsOfDepartmentsActiveStaff() throws Exception {
		tree();
		stf("S1", "One", "0101", "Y");
		stf("S2", "Two", "03", "Y");
		stf("S3", "Three", "02", "N");
		exec("insert into tba_usrreg values ('A1', '(S1)'), ('B', '(S2)'), ('A2', '(S3)')");
		// The department list is split on ';' and empty parts are skipped. S1 in 0101 matches the
		// prefix 01, but S3 is inactive ('N'), so A2 is left out. A is added as A1's ancestor.
		Document d = bean.getDptRegDir(tenant, "01;;02", "");
		assertEquals(Arrays.asList("A", "A1"), vals(d, "ent/row/Regnum"));
		assertEquals(Arrays.asList("Anam", "A1nam"), vals(d, "ent/row/Regnam"));
		assertEquals("enB", bean.getDptRegDir(tenant, "03", "en-us").valueOf("ent/row/Regnam"));
		assertEquals(0, bean.getDptRegDir(tenant, "09", "").selectNodes("ent/row").size());
	}

	@Test
	public void getAllRegDirByMark() throws Exception {
		tree();
		// With mark IP and an empty code, only the top-level regions are listed.
		assertEquals(Arrays.asList("A", "B"), vals(bean.getAllRegDir(tenant, "", "IP", ""), "ent/row/Regnum"));
		Document ip = bean.getAllRegDir(tenant, "0001", "IP", "");
		// With a code, IP lists the direct children of that inner code, so grandchild A11 is
		// absent.
		assertEquals(Arrays.asList("00010001", "00010002"), vals(ip, "ent/row/Reginnnum"));
		assertEquals(Arrays.asList("A1nam", "A2nam"), vals(ip, "ent/row/Regnam"));
		assertEquals(Arrays.asList("enA11"), vals(bean.getAllRegDir(tenant, "00010001", "IP", "en-us"), "ent/row/Regnam"));
		// Mark IA lists every region, in the order of their inner codes.
		assertEquals(Arrays.asList("A", "A1", "A11", "A2", "B"), vals(bean.getAllRegDir(tenant, "", "IA", ""), "ent/row/Regnum"));
		assertEquals(Arrays.asList("A", "B"), vals(bean.getAllRegDir(tenant, "", "O", ""), "ent/row/Regnum"));
		reg("A0", "A", "00010003");
		Document o = bean.getAllRegDir(tenant, "A ", "O", "");
		// Mark O takes a parent number, which is trimmed, and orders by region number: A0 comes
		// first although its inner code 00010003 is the highest.
		assertEquals(Arrays.asList("A0", "A1", "A2"), vals(o, "ent/row/Regnum"));
		assertEquals(Arrays.asList("A0nam", "A1nam", "A2nam"), vals(o, "ent/row/Regnam"));
		// An unrecognised mark returns null instead of a document.
		assertNull(bean.getAllRegDir(tenant, "", "X", ""));
	}

	@Test
	public void getAllRegNumAndNamSwitchesLanguage() throws Exception {
		reg("B", "", "0002");
		reg("A", "", "0001");
		// B was inserted first, but A comes first, so rows are sorted by number. The combined
		// field is number(name).
		assertEquals(Arrays.asList("A(Anam)", "B(Bnam)"), vals(bean.getAllRegNumAndNam(tenant, ""), "ent/row/regnumnam"));
		Document en = bean.getAllRegNumAndNam(tenant, "en-us");
		assertEquals(Arrays.asList("A", "B"), vals(en, "ent/row/regnum"));
		// With en-us the number is a field of its own, and the combined field uses the English
		// name.
		assertEquals(Arrays.asList("A(enA)", "B(enB)"), vals(en, "ent/row/regennam"));
	}

	@Test
	public void getAllRegDocumentSortedPagedAndUnderParent() throws Exception {
		tree();
		Document all = bean.getAllReg(tenant);
		assertEquals(5, all.selectNodes("ent/row").size());
		// The unpaged form orders by parent and then by number: A, B, then A1, A2 under A, then
		// A11 under A1.
		assertEquals(Arrays.asList("", "", "A", "A", "A1"), vals(all, "ent/row/regmotnum"));
		assertEquals(Arrays.asList("A11", "A11nam", "A1"), vals(all, "ent/row[5]/*"));
		Document page = bean.getAllReg(tenant, 2, 2);
		// The paged form orders by number alone (A, A1, A11, A2, B). With 2 rows per page, page 2
		// holds A11 and A2, and count gives the total of 5.
		assertEquals(Arrays.asList("A11", "A2"), vals(page, "ent/row/regnum"));
		assertEquals("5", page.valueOf("ent/count"));
		Document under = bean.getAllReg(tenant, 1, 2, "A");
		// Under parent A there are two children. Page size 1, page 2 gives A2, whose row adds the
		// English name.
		assertEquals(Arrays.asList("A2", "A2nam", "A", "enA2"), vals(under, "ent/row/*"));
		assertEquals("2", under.valueOf("ent/count"));
		// An empty parent in the paged form lists only the top-level regions.
		assertEquals(Arrays.asList("A", "B"), vals(bean.getAllReg(tenant, 10, 1, ""), "ent/row/regnum"));
	}

	@Test
	public void getAllRegVectorByParentStaffAndDepartments() throws Exception {
		tree();
		// N is inserted without a parent or time zone. It is returned with an empty parent and
		// treated as top level.
		exec("insert into ta_regset (c_regnum, c_regnam, c_reginnnum) values ('N', 'Nnam', '0003')");
		exec("insert into tba_usrreg values ('A', '(S1)'), ('N', '(S1)'), ('A1', '(S1)'), ('B', '(S2)')");
		stf("S1", "One", "0101", "Y");
		// The list is flat, with three entries per region: number, name and parent.
		assertEquals(Arrays.asList("A1", "A1nam", "A", "A2", "A2nam", "A"), bean.getAllReg(tenant, "A"));
		// Only regions linked to S1 are listed under the given parent, so B, which is linked to
		// S2, is absent.
		assertEquals(Arrays.asList("A", "Anam", "", "N", "Nnam", ""), bean.getAllReg(tenant, "", "S1", "stf"));
		assertEquals(Arrays.asList("A1", "A1nam", "A"), bean.getAllReg(tenant, "A", "S1", "stf"));
		// dpt mode goes through staff of the departments: S1 belongs to 0101, which starts with
		// 01, so the result equals the S1 staff result.
		assertEquals(Arrays.asList("A", "Anam", "", "N", "Nnam", ""), bean.getAllReg(tenant, "", "01", "dpt"));
		// no staff in the departments: every region under the parent
		assertEquals(Arrays.asList("A", "B", "N"), firsts(bean.getAllReg(tenant, "", "09", "dpt")));
	}

	/**
	 * Steps through the flat triples and keeps each region number.
	 */
	private static List<Object> firsts(List<?> flat) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < flat.size(); i += 3) {
			out.add(flat.get(i));
		}
		return out;
	}

	@Test
	public void hasExistOfRegnumAndRegmotnum() throws Exception {
		reg("A", "", "0001");
		// hasExistofRegmotnum is true for A although A is the only row and no region names it as
		// parent.
		assertTrue(bean.hasExistofRegnum(tenant, "A"));
		assertFalse(bean.hasExistofRegnum(tenant, "X"));
		assertTrue(bean.hasExistofRegmotnum(tenant, "A"));
		assertFalse(bean.hasExistofRegmotnum(tenant, "X"));
	}

	@Test
	public void getAllRegOrdbyRegNumUnderKeyA() throws Exception {
		tree();
		// The map holds the list under key "a". Each entry is number, name, parent and inner code,
		// sorted by number.
		List<?> l = (List<?>) bean.getAllRegOrdbyRegNum(tenant).get("a");
		assertEquals(5, l.size());
		assertEquals(Arrays.asList("A1", "A1nam", "A", "00010001"), l.get(1));
		assertEquals(Arrays.asList("B", "Bnam", "", "0002"), l.get(4));
	}

	@Test
	public void getQuickSearchDataMatchesNamesLiterally() throws Exception {
		tree();
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>";
		// Matching is by substring of the name, so "1n" finds A1nam and A11nam. Each item is the
		// name, '^', then a show(...) call with number, name and inner code.
		assertEquals(head + "<item>A1nam^show('this','A1','A1nam','00010001')</item>"
				+ "<item>A11nam^show('this','A11','A11nam','000100010001')</item></root>", bean.getQuickSearchData(tenant, "1n", ""));
		assertEquals(head + "<item>enB^show('this','B','enB','0002')</item></root>", bean.getQuickSearchData(tenant, "nB", "en-us"));
		// An underscore matches nothing, so it is taken literally rather than as a one-character
		// wildcard.
		assertEquals(head + "</root>", bean.getQuickSearchData(tenant, "_", ""));
		exec("update ta_regset set c_regnam = 'A&B''s' where c_regnum = 'B'");
		// '&' is escaped as &amp; in both places. The apostrophe gets a backslash only inside the
		// show(...) arguments.
		assertEquals(head + "<item>A&amp;B's^show('this','B','A&amp;B\\'s','0002')</item></root>", bean.getQuickSearchData(tenant, "&", ""));
	}

	@Test
	public void getgoodListsClassesByInnerCode() throws Exception {
		exec("insert into tba_goocls values ('G2', 'Tea''s', '', 'Y', '0002'), ('G1', 'Food', '', 'Y', '0001')");
		Document d = bean.getgood(tenant, "S1");
		// Rows give the inner code, name and class number, sorted by inner code, so G1 comes first
		// although it was inserted second. The apostrophe is backslash-escaped.
		assertEquals(Arrays.asList("0001", "Food", "G1", "0002", "Tea\\'s", "G2"), vals(d, "ent/row/*"));
	}

	@Test
	public void getAllGesLevByLevelOptionallyForOneStaff() throws Exception {
		exec("insert into ts_cdsdtl values ('0048', '02', 'Silver'), ('0048', '01', 'Gold'), ('0049', '00', 'Other')");
		exec("insert into tba_gescod (c_gesnum, c_gesnam, c_geslev) values ('C1', 'Beta', 'Gold'), ('C2', 'Alpha', 'Gold')");
		exec("insert into tba_usrges values ('S1', 'C1', 'Y'), ('S1', 'C2', 'N')");
		// The result holds flat triples of level, customer number and customer name. Levels follow
		// the '0048' code order, and customers within a level are sorted by name. A level without
		// customers yields one triple with an empty number and name, and the '0049' entry never
		// appears.
		assertEquals(Arrays.asList("Gold", "C2", "Alpha", "Gold", "C1", "Beta", "Silver", "", ""), bean.getAllGesLev(tenant, ""));
		// For one staff member, only customers whose link row carries 'Y' remain, so C2 drops out.
		assertEquals(Arrays.asList("Gold", "C1", "Beta", "Silver", "", ""), bean.getAllGesLev(tenant, "S1"));
	}
}
