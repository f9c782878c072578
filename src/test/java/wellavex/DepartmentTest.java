/*
 * Covers department queries that return dom4j documents with ent/row elements, department folders
 * whose new code and name come from their siblings, and update, rename and delete rules. It also
 * covers the PURADMINMODE and SALDPTMOTCOD options. The department code hierarchy is checked in
 * the document results: a child's code is its parent's code plus four characters.
 */
package wellavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.ejb.EJBException;
import org.dom4j.Document;
import org.junit.Test;

public class DepartmentTest extends TenantTestBase {

	/**
	 * Joins the text of every ent/row/<field> in document order with commas; with no rows it gives
	 * "".
	 */
	private static String codes(Document d, String field) {
		List<String> out = new ArrayList<String>();
		for (Object n : d.selectNodes("ent/row/" + field)) {
			out.add(((org.dom4j.Node) n).getText());
		}
		return String.join(",", out);
	}

	@Test
	public void allDepartmentsAndOnePageWithCount() throws Exception {
		dpt("02", "Sales", "Y");
		dpt("01", "Office", "Y");
		dpt("03", "Stores", "N");
		Document all = bean.getAllDptLst(tenant);
		// Both lists include departments marked N.
		assertEquals(3, all.selectNodes("ent/row").size());
		// Rows come in code order, so Office, which was added second, is first.
		assertEquals("Office", all.valueOf("ent/row[1]/Dptnam"));
		Document page = bean.getAllDptLst(tenant, 2, 2);
		assertEquals(1, page.selectNodes("ent/row").size());
		assertEquals("03", page.valueOf("ent/row/Dptcod"));
		// The page holds only 03, but count reports all three departments.
		assertEquals("3", page.valueOf("ent/count"));
	}

	@Test
	public void checkManagerOfAnotherDepartment() throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam, c_dptdir) values ('01', 'Office', 'Ann; Bob'), ('02', 'Sales', 'Cy')");
		String msg = bean.checkDptLstByMotDpt(tenant, "Zed;Bob", "Sales");
		// Bob directs Office (listed as "Ann; Bob" with a space), so the Sales check names him and
		// Office. Zed adds nothing.
		assertTrue(msg, msg.startsWith("Bob ") && msg.contains(" Office "));
		// Managing the department being checked does not count.
		assertEquals("", bean.checkDptLstByMotDpt(tenant, "Ann", "Office"));
	}

	@Test
	public void childrenPagedWithCountAndTopLevels() throws Exception {
		for (String c : new String[] { "01", "0102", "010001", "010002", "010003", "01000101" }) {
			dpt(c, "D" + c, "Y");
		}
		Document p = bean.getDptLstByMotDpt(tenant, "01", 2, 2);
		// 01 has three children (010001 to 010003); 0102 and the grandchild 01000101 are not among
		// them, so the second page of two holds only 010003.
		assertEquals("010003", codes(p, "Dptcod"));
		assertEquals("3", p.valueOf("ent/count"));
		Document top = bean.getDptLstByMotDpt(tenant, "", 10, 1);
		// With no parent, 01 and 0102 count as top level, and codes of six or eight characters do
		// not.
		assertEquals("01,0102", codes(top, "Dptcod"));
		assertEquals("2", top.valueOf("ent/count"));
	}


	@Test
	public void childrenInCodeOrderAfterOneIsRenamed() throws Exception {
		for (String c : new String[] { "01", "010001", "010002", "010003" }) {
			dpt(c, "D" + c, "Y");
		}
		exec("update ta_dptcod set c_dptnam = 'Renamed' where c_dptcod = '010001'");
		// Renaming does not change the order; children stay in code order.
		assertEquals("010001,010002", codes(bean.getDptLstByMotDpt(tenant, "01", 2, 1), "Dptcod"));
	}

	@Test
	public void pickListFilteredByMark() throws Exception {
		dpt("02", "Sales", "N");
		dpt("01", "Office", "Y");
		dpt("03", "Stores", null);
		// An empty mark returns all departments, including the one with a null mark.
		assertEquals("01,02,03", codes(bean.getAllDptLstForSel(tenant, ""), "dptnum"));
		assertEquals("Office", codes(bean.getAllDptLstForSel(tenant, "Y"), "dptnam"));
		// The null-marked Stores matches neither Y nor N.
		assertEquals("02", codes(bean.getAllDptLstForSel(tenant, "N"), "dptnum"));
	}

	@Test
	public void departmentsUnderPrefixes() throws Exception {
		for (String c : new String[] { "01", "010001", "02", "03", "030001" }) {
			dpt(c, "D" + c, "Y");
		}
		// Each prefix brings itself and its descendants, the empty segment is ignored, and 02 is
		// left out.
		assertEquals("01,010001,03,030001", codes(bean.getDptLstByDptcod(tenant, "01;;03"), "dptnum"));
	}

	@Test
	public void departmentsAUserMaySee() throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam, c_clientmanager) values ('01', 'Office', 'Ann;Bob'), ('02', 'Sales', 'Cy')");
		usr("bob", "Bob", "S1", "01");
		usr("adm", "Admin", "S2", "02");
		exec("insert into ts_grpusr values ('systemadmin', 'adm', 'U')");
		opt("PURADMINMODE", "M");
		// With mode M, a member of systemadmin sees every department.
		assertEquals("01,02", codes(bean.getDptLstByDptcod(tenant, "", "adm"), "dptnum"));
		// bob is both in Office's client-manager list and a member of 01, and he sees only 01.
		assertEquals("01", codes(bean.getDptLstByDptcod(tenant, "", "bob"), "dptnum"));
		exec("update ts_option set c_optval = 'T'");
		// This update sets the option to T, after which bob sees nothing.
		assertEquals("", codes(bean.getDptLstByDptcod(tenant, "", "bob"), "dptnum"));
	}


	@Test
	public void departmentsAUserMaySeeWithoutAdminModeOption() throws Exception {
		dpt("01", "Office", "Y");
		dpt("02", "Sales", "Y");
		usr("bob", "Bob", "S1", "01");
		usr("adm", "Admin", "S2", "02");
		exec("insert into ts_grpusr values ('systemadmin', 'adm', 'U')");
		// Without the option row the admin still sees everything, but bob sees nothing.
		assertEquals("01,02", codes(bean.getDptLstByDptcod(tenant, "", "adm"), "dptnum"));
		assertEquals("", codes(bean.getDptLstByDptcod(tenant, "", "bob"), "dptnum"));
	}

	@Test
	public void addFolderNumbersCodeAndNameAndAddsPermission() throws Exception {
		// On an empty table the first top-level folder is 01.
		assertEquals("01", bean.addOneDptFld(tenant, "root"));
		dpt("02", "Sales", "Y");
		dpt("010001", "新建文件夹2", "Y");
		dpt("010003", "Team", "Y");
		dpt("01000101", "新建文件夹7", "Y");
		// The next top-level code follows the highest one (02). The name continues the numbering
		// of the top-level names only, so the 7 two levels down is ignored.
		assertEquals("03", bean.addOneDptFld(tenant, "root"));
		assertEquals("新建文件夹2", one("select c_dptnam from ta_dptcod where c_dptcod = '03'"));
		// The gap at 010002 is not reused: the code follows 010003. The name follows 010001's 2,
		// and 01000101's 7 is not counted.
		assertEquals("010004", bean.addOneDptFld(tenant, "01"));
		assertEquals("新建文件夹3", one("select c_dptnam from ta_dptcod where c_dptcod = '010004'"));
		// The permission item has kind wrksal and an empty parent even for a child folder.
		assertEquals(Arrays.asList("wrksal", "010004", "", "新建文件夹3"), rows("select * from ts_oprprmfld where c_code = '010004'").get(0));
		// Each of the three adds inserted one permission item.
		assertEquals(3, rows("select * from ts_oprprmfld").size());
	}


	@Test
	public void addFolderNumbersOnlyFromNamesEndingInDigits() throws Exception {
		dpt("01", "新建文件夹", "Y");
		dpt("02", "新建文件夹A", "Y");
		dpt("010001", "新建文件夹", "Y");
		dpt("010002", "新建文件夹B2", "Y");
		// Neither the plain name nor 新建文件夹A carries a number, so numbering starts at 1.
		assertEquals("03", bean.addOneDptFld(tenant, "root"));
		assertEquals("新建文件夹1", one("select c_dptnam from ta_dptcod where c_dptcod = '03'"));
		assertEquals("010003", bean.addOneDptFld(tenant, "01"));
		// 新建文件夹B2 ends in a digit, but a letter separates it from the base name, and the result is
		// still 1.
		assertEquals("新建文件夹1", one("select c_dptnam from ta_dptcod where c_dptcod = '010003'"));
	}

	@Test
	public void deleteFolderReturnCodes() throws Exception {
		dpt("01", "Office", "Y");
		dpt("010001", "Team", "Y");
		dpt("02", "Sales", "Y");
		stf("S1", "Ann", "010001", "Y");
		exec("insert into ts_mailparam (c_user, c_type, c_mailadd) values ('02', 'D', 'a@x'), ('02', 'U', 'b@x')");
		exec("insert into ts_oprprmfld values ('wrksal', '02', '', 'Sales')");
		// Return codes: 0 for root, 1 when the folder has children, 3 when staff belong to it, and
		// 2 after a delete.
		assertEquals("0", bean.delOneDptFld(tenant, "root"));
		assertEquals("1", bean.delOneDptFld(tenant, "01"));
		assertEquals("3", bean.delOneDptFld(tenant, "010001"));
		assertEquals("2", bean.delOneDptFld(tenant, "02"));
		assertNull(one("select c_dptcod from ta_dptcod where c_dptcod = '02'"));
		// Deleting 02 removes its 'D' mail setting and keeps the 'U' one.
		assertEquals("U", one("select c_type from ts_mailparam"));
		// Its permission item goes too.
		assertNull(one("select c_code from ts_oprprmfld"));
		assertEquals(2, rows("select * from ta_dptcod").size());
	}

	@Test
	public void updateDepartmentAllColumnsOrKeepingAdmins() throws Exception {
		dpt("01", "Office", "Y");
		// The six-argument form sets name, director, phone and mark.
		bean.updOneDtp(tenant, "01", "Off2", "Ann", "123", "N");
		assertEquals(Arrays.asList("Off2", "Ann", "123", "N"), rows("select c_dptnam, c_dptdir, c_phn, c_mrk from ta_dptcod").get(0));
		HashMap m = new HashMap();
		for (String k : new String[] { "dptnam", "dptdir", "phn", "mrk", "mailadmin", "faxadmin", "clientmanager", "faxnnum", "dpthlpmrk" }) {
			m.put(k, k + "1");
		}
		m.put("tenantID", tenant);
		m.put("dptnum", "01");
		// The map form also writes the help mark, the three admin lists and the fax number.
		bean.updOneDtp(m);
		String cols = "select c_dptnam, c_dpthlpmrk, c_mailadmin, c_faxadmin, c_clientmanager, c_faxnnum from ta_dptcod";
		assertEquals(Arrays.asList("dptnam1", "dpthlpmrk1", "mailadmin1", "faxadmin1", "clientmanager1", "faxnnum1"), rows(cols).get(0));
		opt("PURADMINMODE", "T");
		for (Object k : m.keySet().toArray()) {
			if (!k.equals("tenantID") && !k.equals("dptnum")) m.put(k, k + "2");
		}
		bean.updOneDtp(m);
		// Under mode T the name and help mark still change, but the mail admins, fax admins,
		// client managers and fax number are kept.
		assertEquals(Arrays.asList("dptnam2", "dpthlpmrk2", "mailadmin1", "faxadmin1", "clientmanager1", "faxnnum1"), rows(cols).get(0));
	}


	@Test
	public void updateWithTenParametersKeepsHelpMark() throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam, c_dpthlpmrk) values ('01', 'Office', 'hlp')");
		bean.updOneDtp(tenant, "01", "Off2", "Ann", "123", "N", "ma", "fa", "cm", "555");
		String cols = "select c_dptnam, c_dpthlpmrk, c_mailadmin, c_faxnnum from ta_dptcod";
		// The ten-argument form writes the admin lists and fax number but leaves the help mark
		// alone.
		assertEquals(Arrays.asList("Off2", "hlp", "ma", "555"), rows(cols).get(0));
		opt("PURADMINMODE", "T");
		bean.updOneDtp(tenant, "01", "Off3", "Ann", "123", "N", "mb", "fb", "cm", "777");
		// Under mode T only the name changes here; ma and 555 stay.
		assertEquals(Arrays.asList("Off3", "hlp", "ma", "555"), rows(cols).get(0));
	}

	@Test
	public void oneDepartmentAndUnknownCode() throws Exception {
		exec("insert into ta_dptcod values ('01', 'Office', 'Ann', '123', 'Y', 'hlp', 'null', 'fa', 'cm', '555')");
		Document d = bean.getOneDpt(tenant, "01");
		// The stored text 'null' in the mail-admin column comes back empty.
		assertEquals("Ann|123|Y||fa|cm|555|hlp", d.valueOf("concat(//dptdir,'|',//dptphn,'|',//dptmrk,'|',//mailadmin,'|',//faxadmin,'|',"
				+ "//clientmanager,'|',//faxnnum,'|',//dpthlpmrk)"));
		try {
			// An unknown code throws EJBException instead of returning an empty document.
			bean.getOneDpt(tenant, "09");
			fail();
		} catch (EJBException expected) {
		}
	}

	@Test
	public void renameFolderAndPermissionRootRefused() throws Exception {
		dpt("01", "Office", "Y");
		exec("insert into ts_oprprmfld values ('wrksal', '01', '', 'Office')");
		// Returns the code, and the apostrophe is stored unchanged in both the department and its
		// permission item.
		assertEquals("01", bean.savOneDptFld(tenant, "01", "O'Hara"));
		assertEquals("O'Hara", one("select c_dptnam from ta_dptcod"));
		assertEquals("O'Hara", one("select c_name from ts_oprprmfld"));
		try {
			// Root cannot be renamed.
			bean.savOneDptFld(tenant, "root", "X");
			fail();
		} catch (EJBException expected) {
		}
	}

	@Test
	public void deleteDepartmentOnlyWithoutSubDepartments() throws Exception {
		dpt("01", "Office", "Y");
		dpt("010001", "Team", "Y");
		exec("insert into ts_mailparam (c_user, c_type, c_mailadd) values ('010001', 'D', 'a@x')");
		// A department with a sub-department is refused with false.
		assertFalse(bean.delOneDpt(tenant, "01"));
		assertTrue(bean.delOneDpt(tenant, "010001"));
		assertEquals("01", one("select string_agg(c_dptcod, ',') from ta_dptcod"));
		// Deleting 010001 also removed its 'D' mail setting.
		assertNull(one("select c_user from ts_mailparam"));
	}

	@Test
	public void salesDepartmentsByPrefixAndByOption() throws Exception {
		exec("insert into ta_dptcod values ('01', 'B', 'd', 'p', 'Y', 'h'), ('010001', 'A', '', '', 'Y', ''), ('02', 'C', '', '', 'Y', '')");
		// Records come back flat with six values each, for 01 and everything under it; 010001
		// comes before 01.
		assertEquals(Arrays.asList("010001", "A", "", "", "Y", "", "01", "B", "d", "p", "Y", "h"), new ArrayList(bean.getSalDptforJSP(tenant, "01")));
		// Without SALDPTMOTCOD there are no sales departments.
		assertEquals(0, ((List) bean.getAllSalDpt(tenant).get("allRecord")).size());
		opt("SALDPTMOTCOD", "02; 01");
		List all = (List) bean.getAllSalDpt(tenant).get("allRecord");
		assertEquals(2, all.size());
		// The option holds codes separated by ";" with a space after it. The second of the two
		// records is 02's full row.
		assertEquals(Arrays.asList("02", "C", "", "", "Y", ""), all.get(1));
	}

	@Test
	public void fourCharacterDepartmentsByPrefixes() throws Exception {
		for (String c : new String[] { "01", "0101", "0102", "0201", "0301", "010001" }) {
			dpt(c, "D" + c, "Y");
		}
		Document d = bean.getPrtStfAndDpt(tenant, "0101;02", "");
		// Only four-character codes are returned, by prefix: 0101 matches itself, and 02 brings
		// 0201. 0102 and the six-character 010001 are left out.
		assertEquals("0101,0201", codes(d, "Stfnum"));
		assertEquals("D0101", d.valueOf("ent/row[1]/Stfnam"));
		// The code goes in Stfnum, the name in Stfnam, and every row is tagged dpt.
		assertEquals("dpt", d.valueOf("ent/row[2]/state"));
		// An empty prefix list returns every four-character code.
		assertEquals("0101,0102,0201,0301", codes(bean.getPrtStfAndDpt(tenant, "", ""), "Stfnum"));
	}
}
