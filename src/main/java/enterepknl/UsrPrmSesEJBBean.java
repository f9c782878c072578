/*
 * Reads and changes users, permission-group members and permission folder items. Each query call
 * opens its own connection. The list readers flatten all rows into one list with a fixed number of
 * values per record.
 */
package enterepknl;

import common.db.DBManipulation1;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 用户和权限
 */
public class UsrPrmSesEJBBean {

	/** 在用用户（c_mrk 为 'Y'），每人四项：用户 ID、姓名、员工编号、部门 */
	public List getUsrLstActive(String tenantID) {
		List result = new ArrayList();
		for (Object row : DBManipulation1.query(tenantID,
				"select c_id, c_nam, c_stf_id, c_dptnum from ts_usr where c_mrk = 'Y' order by c_id", 4)) {
			// Flattened, so two users give eight values: id, name, staff number and department,
			// repeated.
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 权限组中该类型（'U' 为用户）的成员，每个三项：成员 ID、姓名、类型 */
	public Vector getSubPrmGrpOrUsrDtl(String tenantID, String group, Character type) {
		Vector result = new Vector();
		for (Object row : DBManipulation1.query(tenantID, "select g.c_usr_id, u.c_nam, g.c_type from ts_grpusr g"
				+ " left join ts_usr u on u.c_id = g.c_usr_id where g.c_grp_id = ? and g.c_type = ? order by g.c_usr_id",
				3, group, type.toString())) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 增加部门文件夹（"wrksal"）或员工每日汇报（"diarep"）的权限项 */
	public void addOprPrmFld(String tenantID, String kind, String code, String parent, String name) {
		// Values follow ts_oprprmfld's column order: kind, code, parent, name.
		DBManipulation1.update(tenantID, "insert into ts_oprprmfld values (?, ?, ?, ?)", kind, code, parent, name);
	}

	public void delOprPrmFld(String tenantID, String kind, String code, String parent) {
		// A row is removed only when kind, code and parent all match.
		DBManipulation1.update(tenantID, "delete from ts_oprprmfld where c_kind = ? and c_code = ? and c_parent = ?",
				kind, code, parent);
	}

	public void savOprPrmFld(String tenantID, String kind, String code, String name) {
		// Renames every row with this kind and code, whatever its parent.
		DBManipulation1.update(tenantID, "update ts_oprprmfld set c_name = ? where c_kind = ? and c_code = ?", name, kind, code);
	}

	/** 员工编号对应的账号，按列名取值；没有时为空表 */
	public HashMap getUsrinfBystfnum(String tenantID, String stfnum) {
		// Keys are the column names listed below.
		HashMap hm = new HashMap();
		String[] names = { "c_id", "c_nam", "c_stf_id", "c_dptnum", "c_mrk" };
		for (Object row : DBManipulation1.query(tenantID, "select c_id, c_nam, c_stf_id, c_dptnum, c_mrk from ts_usr where c_stf_id = ?",
				5, stfnum)) {
			for (int i = 0; i < names.length; i++) {
				// If several accounts share the staff number, later rows overwrite earlier ones,
				// so the last one wins.
				hm.put(names[i], ((ArrayList) row).get(i));
			}
		}
		return hm;
	}
}
