package wellavex;

import static org.junit.Assert.assertEquals;

import org.dom4j.Document;
import org.junit.Test;

public class DepartmentTest extends TenantTestBase {

	@Test
	public void allDepartmentsAndOnePageWithCount() throws Exception {
		dpt("02", "Sales", "Y");
		dpt("01", "Office", "Y");
		dpt("03", "Stores", "N");
		Document all = bean.getAllDptLst(tenant);
		assertEquals(3, all.selectNodes("ent/row").size());
		assertEquals("Office", all.valueOf("ent/row[1]/Dptnam"));
		Document page = bean.getAllDptLst(tenant, 2, 2);
		assertEquals(1, page.selectNodes("ent/row").size());
		assertEquals("03", page.valueOf("ent/row/Dptcod"));
		assertEquals("3", page.valueOf("ent/count"));
	}
}
