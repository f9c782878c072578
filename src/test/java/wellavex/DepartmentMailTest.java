/*
 * Checks department lookups built on semicolon-separated admin and manager lists, where a match
 * must be a whole entry. It also checks departments' addresses and fax numbers, outgoing mail
 * settings with defaults, and fallback to the nearest parent department.
 */
package wellavex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

public class DepartmentMailTest extends TenantTestBase {

	/**
	 * Stores lists bobby, which must not count as a match for bob.
	 */
	private void admins() throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam, c_mailadmin, c_faxadmin, c_clientmanager) values"
				+ " ('01', 'Office', 'ann;bob', 'cy', 'bob'), ('02', 'Sales', 'cy', 'ann', 'ann;bob;cy'),"
				+ " ('03', 'Stores', '', '', 'bobby;cy'), ('04', 'Depot', '', '', 'cy;bob')");
	}

	/**
	 * Adds a 'D' row with fixed POP values, so a test varies only the address, the SMTP SSL flag
	 * and the SMTP port.
	 */
	private void param(String user, String add, String smtpssl, String smtpport) throws Exception {
		exec("insert into ts_mailparam values (?, 'D', ?, 'u', 'p', 'pop', 'smtp', 'su', 'Y', '7', 'N', '110', ?, ?)", user, add, smtpssl,
				smtpport);
	}

	@Test
	public void mailOrFaxAdminDepartments() throws Exception {
		admins();
		// bob appears in Office's mail list ann;bob, so only 01 is returned.
		assertEquals("01", bean.getDptAdmbyusr(tenant, "bob", "email"));
		assertEquals("02", bean.getDptAdmbyusr(tenant, "ann", "fax"));
		assertEquals("", bean.getDptAdmbyusr(tenant, "zed", "email"));
	}


	@Test
	public void mailOrFaxAdminMatchesWholeEntriesOnly() throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam, c_mailadmin, c_faxadmin) values ('01', 'A', '12;5', '2'),"
				+ " ('02', 'B', '2;9', '22'), ('03', 'C', '5;2;7', ''), ('04', 'D', '7;2', '')");
		// User 2 matches 2;9, 5;2;7 and 7;2 but not 12;5; for fax it matches 2 but not 22. Results
		// are joined with ";" in code order.
		assertEquals("02;03;04", bean.getDptAdmbyusr(tenant, "2", "email"));
		assertEquals("01", bean.getDptAdmbyusr(tenant, "2", "fax"));
	}

	@Test
	public void clientManagerDepartmentsAsWholeEntries() throws Exception {
		admins();
		// The name is trimmed, and bob matches 01, 02 and 04 but not bobby in 03. A blank name
		// matches nothing.
		assertEquals("01;02;04", bean.getDptCltMag(tenant, " bob "));
		assertEquals("", bean.getDptCltMag(tenant, " "));
		List l = bean.getDptManList(tenant, "bob");
		assertEquals(3, l.size());
		// Each entry is a code-and-name pair.
		assertEquals(Arrays.asList("02", "Sales"), l.get(1));
	}

	@Test
	public void clientManagerRecordOrAllWhenBlank() throws Exception {
		admins();
		// ann is a client manager only in Sales.
		List rec = (List) bean.getDptmanager(tenant, "ann").get("Record");
		assertEquals(1, rec.size());
		assertEquals(Arrays.asList("02", "Sales"), rec.get(0));
		// An empty name returns all four departments.
		assertEquals(4, ((List) bean.getDptmanager(tenant, "").get("Record")).size());
	}


	@Test
	public void clientManagerRecordMatchesWholeEntriesOnly() throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam, c_clientmanager) values ('01', 'A', '王五;张三丰'),"
				+ " ('02', 'B', '张三丰;王五'), ('03', 'C', '李四;张三'), ('04', 'D', '张三;李四')");
		List rec = (List) bean.getDptmanager(tenant, "张三").get("Record");
		// 张三 matches only whole entries, so 张三丰 in 01 and 02 does not count.
		assertEquals(Arrays.asList(Arrays.asList("03", "C"), Arrays.asList("04", "D")), rec);
	}

	@Test
	public void departmentAddressesOrFaxNumbers() throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam, c_faxnnum) values ('01', 'Office', '555'), ('02', 'Sales', ''), ('03', 'Stores', '777')");
		param("01", "a@x", "", "");
		param("02", "b@x", "", "");
		param("02", "c@x", "", "");
		// Sales has two addresses, and both follow Office's in order.
		assertEquals("a@x;b@x;c@x", bean.getDptEmlOrFax(tenant, "01;02", "email"));
		// Sales' empty fax number is skipped.
		assertEquals("555;777", bean.getDptEmlOrFax(tenant, "01;02;03", "fax"));
		// A code list with only separators gives an empty string.
		assertEquals("", bean.getDptEmlOrFax(tenant, ";", "fax"));
	}

	@Test
	public void outgoingMailSettingsWithDefaults() throws Exception {
		param("01", "a@x", "", "");
		param("02", "b@x", "Y", "465");
		// The empty segment is skipped and 09 has no settings, so two 12-value records give 24
		// entries.
		List v = new ArrayList(bean.getDptEmlOrFax(tenant, "01;;09;02"));
		assertEquals(24, v.size());
		// In this order the blank SMTP SSL flag and port come back as N and 25, and the send user
		// comes last.
		assertEquals(Arrays.asList("a@x", "pop", "smtp", "u", "p", "Y", "7", "N", "110", "N", "25", "su"), v.subList(0, 12));
		// Offsets 9 and 10 inside the second record (21 and 22) hold the SMTP SSL flag and port as
		// stored.
		assertEquals(Arrays.asList("b@x", "Y", "465"), Arrays.asList(v.get(12), v.get(21), v.get(22)));
	}

	@Test
	public void outgoingMailSettingsFromNearestParent() throws Exception {
		param("01", "a@x", "", "");
		param("010001", "b@x", "", "");
		HashMap hm = new HashMap();
		hm.put("tenantID", tenant);
		hm.put("dptcod", "0100010002;0100020003");
		// Neither code has settings of its own, and no fallback happens without the flag.
		assertEquals(0, bean.getDptEmlOrFax(hm).size());
		hm.put("isGetPreDept", "Y");
		List v = bean.getDptEmlOrFax(hm);
		assertEquals(24, v.size());
		// 0100010002 climbs to 010001 (b@x); 0100020003 finds nothing at 010002 and climbs to 01
		// (a@x).
		assertEquals(Arrays.asList("b@x", "a@x"), Arrays.asList(v.get(0), v.get(12)));
	}

	@Test
	public void departmentNameAndAddressPairs() throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam) values ('01', 'Office'), ('02', 'Sales')");
		param("01", "a@x", "", "");
		param("01", "b@x", "", "");
		param("09", "c@x", "", "");
		exec("insert into ts_mailparam (c_user, c_type, c_mailadd) values ('02', 'U', 'u@x')");
		// Results are name and address pairs. Sales has only a 'U' row and is left out, while 09
		// has an address but no department, so its name is "".
		assertEquals(Arrays.asList("Office", "a@x", "Office", "b@x", "", "c@x"), bean.getDptNameEmlOrFax(tenant, "01;02;09", "email"));
	}
}
