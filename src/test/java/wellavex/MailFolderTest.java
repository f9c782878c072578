/*
 * Exercises mail folders kept per mail address and user, and custom folders that have no address.
 * New codes add four digits to the parent's code and follow the highest code at that level,
 * whichever user owns it. New names continue the numbering of the siblings' 新建文件夹 names. Deleting
 * moves mail to 收件箱. Mail-folder and custom-folder deletes use different return codes.
 */
package wellavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import doclib.DocInfSesBean;
import gesman.GesManSesBean;
import java.util.Arrays;
import java.util.List;
import javax.ejb.EJBException;
import org.dom4j.Document;
import org.junit.Test;

public class MailFolderTest extends TenantTestBase {

	/**
	 * Inserts by position: code, name, mail address, user.
	 */
	private void fld(String code, String name, String mailadd, String user) throws Exception {
		exec("insert into ts_mailmag values (?, ?, ?, ?)", code, name, mailadd, user);
	}

	private List<List<String>> folders() throws Exception {
		return rows("select c_code, c_name, c_mailadd, c_user from ts_mailmag order by c_code, c_user");
	}

	@Test
	public void addOneMailMagFldUnderRootThenUnderParent() throws Exception {
		// The first folder at root is 0001 and its first child is 00010001; both are named 新建文件夹1
		// because numbering is per level.
		assertEquals("0001", bean.addOneMailMagFld(tenant, "root", "a@x.com", "u1"));
		assertEquals("00010001", bean.addOneMailMagFld(tenant, "0001", "a@x.com", "u1"));
		assertEquals(Arrays.asList(Arrays.asList("0001", "新建文件夹1", "a@x.com", "u1"),
				Arrays.asList("00010001", "新建文件夹1", "a@x.com", "u1")), folders());
	}

	@Test
	public void newFolderCodesAndNamesFollowTheHighestOfTheirLevel() throws Exception {
		fld("0001", "新建文件夹3", "a@x.com", "u1");
		fld("0002", "Work", "a@x.com", "u1");
		fld("00020003", "新建文件夹2", "a@x.com", "u1");
		fld("000200030009", "新建文件夹8", "a@x.com", "u1");
		// Follows 0002 for the code, and 3 among the root names for the name.
		assertEquals("0003", bean.addOneMailMagFld(tenant, "root", "a@x.com", "u1"));
		assertEquals("新建文件夹4", one("select c_name from ts_mailmag where c_code = '0003'"));
		// Follows 00020003 for the code and its 2 for the name; the 8 on the grandchild is
		// ignored.
		assertEquals("00020004", bean.addOneMailMagFld(tenant, "0002", "a@x.com", "u1"));
		assertEquals("新建文件夹3", one("select c_name from ts_mailmag where c_code = '00020004'"));
		// User u2 gets 0004, so codes count folders of every user.
		assertEquals("0004", bean.addCustomFolder(tenant, "u2", "root", "Mine"));
		assertEquals("00020005", bean.addCustomFolder(tenant, "u2", "0002", null));
		// A null name gives the bare base name without a number.
		assertEquals("新建文件夹", one("select c_name from ts_mailmag where c_code = '00020005'"));
	}


	@Test
	public void newFolderNumbersOnlyFromNamesEndingInDigits() throws Exception {
		fld("0001", "新建文件夹", "a@x.com", "u1");
		fld("0002", "新建文件夹A", "a@x.com", "u1");
		fld("00010001", "新建文件夹", "a@x.com", "u1");
		fld("00010002", "新建文件夹B2", "a@x.com", "u1");
		assertEquals("0003", bean.addOneMailMagFld(tenant, "root", "a@x.com", "u1"));
		assertEquals("00010003", bean.addOneMailMagFld(tenant, "0001", "a@x.com", "u1"));
		// Both new folders are numbered 1, because their siblings' names carry no number directly
		// after the base name.
		assertEquals("[[新建文件夹1], [新建文件夹1]]", rows("select c_name from ts_mailmag where c_code in ('0003', '00010003')").toString());
	}

	@Test
	public void addCustomFolderUnderRootAndParent() throws Exception {
		assertEquals("0001", bean.addCustomFolder(tenant, "u1", "root", "Work"));
		assertEquals("00010001", bean.addCustomFolder(tenant, "u1", "0001", "Drafts"));
		// Custom folders are stored with a null mail address.
		assertEquals(Arrays.asList(Arrays.asList("0001", "Work", null, "u1"), Arrays.asList("00010001", "Drafts", null, "u1")),
				folders());
		try {
			// An unknown tenant ID ends in EJBException.
			bean.addCustomFolder("t_not_provisioned", "u1", "root", "Work");
			fail();
		} catch (EJBException expected) {
		}
	}

	@Test
	public void updateCustomFolderRenamesOnlyTheUsersFolder() throws Exception {
		fld("0001", "Old", null, "u1");
		fld("0001", "Old", null, "u2");
		bean.updateCustomFolder(tenant, "u1", "0001", "New");
		assertEquals("New", one("select c_name from ts_mailmag where c_user = 'u1'"));
		// Both users hold code 0001, and only u1's folder is renamed.
		assertEquals("Old", one("select c_name from ts_mailmag where c_user = 'u2'"));
	}

	@Test
	public void deleteCustomFolderMovesItsMailToInbox() throws Exception {
		fld("0001", "Work", null, "u1");
		fld("0002", "Keep", null, "u1");
		exec("insert into ts_mail (c_user, c_mailadd, c_folder) values ('u1', 'a@x.com', '0001'), ('u1', 'a@x.com', '0002')");
		exec("insert into ts_mailinside (c_user, c_folder) values ('u1', '0001')");
		// Success returns "". The folder's mail in both ts_mail and ts_mailinside moves to 收件箱,
		// and mail in 0002 stays.
		assertEquals("", bean.deleteCustomFolder(tenant, "u1", "0001", "Work"));
		assertEquals(Arrays.asList(Arrays.asList("0002", "Keep", null, "u1")), folders());
		assertEquals(Arrays.asList(Arrays.asList("0002"), Arrays.asList("收件箱")),
				rows("select c_folder from ts_mail order by c_folder"));
		assertEquals("收件箱", one("select c_folder from ts_mailinside"));
	}


	@Test
	public void deleteCustomFolderMovesInternalMailWithoutExternalMail() throws Exception {
		fld("0001", "Work", null, "u1");
		exec("insert into ts_mailinside (c_user, c_folder) values ('u1', '0001')");
		assertEquals("", bean.deleteCustomFolder(tenant, "u1", "0001", "Work"));
		// Internal mail is moved even when the folder has no external mail.
		assertEquals("收件箱", one("select c_folder from ts_mailinside"));
	}

	@Test
	public void deleteCustomFolderRefusesRootAndFoldersWithChildren() throws Exception {
		fld("0001", "Work", null, "u1");
		fld("00010001", "Sub", null, "u1");
		fld("0002", "Other", null, "u1");
		fld("00020001", "NotMine", null, "u2");
		// Root gives "0" and a folder with its own child gives "1".
		assertEquals("0", bean.deleteCustomFolder(tenant, "u1", "root", null));
		assertEquals("1", bean.deleteCustomFolder(tenant, "u1", "0001", "Work"));
		// 00020001 belongs to u2, so it does not block deleting u1's 0002, and it remains
		// afterwards.
		assertEquals("", bean.deleteCustomFolder(tenant, "u1", "0002", "Other"));
		assertEquals("[[0001], [00010001], [00020001]]", rows("select c_code from ts_mailmag order by c_code").toString());
	}

	@Test
	public void getCustomFolderListsTheUsersFoldersInCodeOrder() throws Exception {
		fld("00010002", "Drafts", null, "u1");
		fld("0001", "Work", null, "u1");
		fld("0003", "Theirs", null, "u2");
		// Flat code-and-name pairs of u1 only, in code order.
		assertEquals(Arrays.asList("0001", "Work", "00010002", "Drafts"), bean.getCustomFolder(tenant, "u1"));
	}

	@Test
	public void getAppCustomFolderGivesCodeNameAndParent() throws Exception {
		fld("0001", "Work", null, "u1");
		fld("00010002", "It's", null, "u1");
		fld("0003", "Theirs", null, "u2");
		usr("u1", "Ann", "S01", "01");
		exec("insert into tb_docinf (c_usr_id, c_folder, c_nam) values ('u1', '0001', 'a.doc'), ('u1', '00010002', 'b.doc')");
		List r = bean.getAppCustomFolder(tenant, "u1", "", "S01", tenant, "S01", new GesManSesBean(), new DocInfSesBean());
		// Each folder gives a quoted code, name and parent. A top-level folder's parent is '', the
		// apostrophe becomes &acute;, and u2's folder is left out.
		assertEquals(Arrays.asList("'0001'", "'Work'", "''", "'00010002'", "'It&acute;s'", "'0001'"), r);
	}

	@Test
	public void mailFoldersOfAnAddressAndUser() throws Exception {
		fld("0002", "Sent", "a@x.com", "u1");
		fld("0001", "Work", "a@x.com", "u1");
		fld("0003", "B", "b@x.com", "u1");
		fld("0004", "U2", "a@x.com", "u2");
		Document d = bean.getAllMailMagLst(tenant, "a@x.com", "u1");
		assertEquals(2, d.selectNodes("ent/row").size());
		assertEquals("0001", d.valueOf("ent/row[1]/c_code"));
		assertEquals("Sent", d.valueOf("ent/row[2]/c_name"));
		assertEquals(Arrays.asList("0001", "Work", "0002", "Sent"), bean.getfolderMailMagLst(tenant, "a@x.com", "u1"));
	}

	@Test
	public void savOneMailMagFldRenamesAndRefusesRoot() throws Exception {
		fld("0001", "Old", "a@x.com", "u1");
		fld("0001", "Old", "b@x.com", "u1");
		assertEquals("0001", bean.savOneMailMagFld(tenant, "0001", "New", "a@x.com", "u1"));
		assertEquals("[[a@x.com, New], [b@x.com, Old]]", rows("select c_mailadd, c_name from ts_mailmag order by 1").toString());
		try {
			bean.savOneMailMagFld(tenant, "root", "X", "a@x.com", "u1");
			fail("root renamed");
		} catch (EJBException e) {
		}
	}

	@Test
	public void delOneMailMagFldDeletesAnEmptyFolder() throws Exception {
		fld("0001", "Work", "a@x.com", "u1");
		fld("0001", "Work", "b@x.com", "u1");
		assertEquals("2", bean.delOneMailMagFld(tenant, "0001", "a@x.com", "u1", "Work"));
		assertEquals("b@x.com", one("select c_mailadd from ts_mailmag"));
	}

	@Test
	public void delOneMailMagFldRefusesRootChildrenAndMail() throws Exception {
		fld("0001", "Work", "a@x.com", "u1");
		fld("00010001", "Sub", "a@x.com", "u1");
		fld("0002", "Full", "a@x.com", "u1");
		fld("0003", "Trash", "a@x.com", "u1");
		exec("insert into ts_mail (c_user, c_mailadd, c_folder, c_delflg) values ('u1', 'a@x.com', '0002', 0), ('u1', 'a@x.com', '0003', 1)");
		assertEquals("0", bean.delOneMailMagFld(tenant, "root", "a@x.com", "u1", ""));
		assertEquals("1", bean.delOneMailMagFld(tenant, "0001", "a@x.com", "u1", "Work"));
		assertEquals("3", bean.delOneMailMagFld(tenant, "0002", "a@x.com", "u1", "Full"));
		// Root gives "0", a folder with a child gives "1", and a folder with undeleted mail gives
		// "3". 0003 holds only mail flagged deleted, so it is removed.
		assertEquals("2", bean.delOneMailMagFld(tenant, "0003", "a@x.com", "u1", "Trash"));
		assertEquals("[[0001], [00010001], [0002]]", rows("select c_code from ts_mailmag order by c_code").toString());
		assertNull(one("select c_code from ts_mailmag where c_code = '0003'"));
	}
}
