/*
 * Manages the restricted customer-email set and looks up user IDs by staff number.
 */
package gesman;

import common.db.DBManipulation1;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户
 */
public class GesManSesBean {

	/** "Record"：限定客户邮箱集中含该地址的行 */
	public HashMap getLmtGesEmlSet(String tenantID, String address) {
		HashMap hm = new HashMap();
		// A list of one-column rows; it is empty when the address is not in the set.
		hm.put("Record", DBManipulation1.query(tenantID, "select c_eml from tba_lmtgeseml where c_eml = ?", 1, address));
		return hm;
	}

	public void addLmtGesEmlSet(String tenantID, String address) {
		DBManipulation1.update(tenantID, "insert into tba_lmtgeseml values (?)", address);
	}

	public void delLmtGesEmlSet(String tenantID, String[] addresses) {
		for (String address : addresses) {
			// Each address is trimmed and deleted in its own call, so deletions made before a
			// failure stay in place.
			DBManipulation1.update(tenantID, "delete from tba_lmtgeseml where c_eml = ?", address.trim());
		}
	}

	/** 员工编号对应的用户 ID，没有时为 "" */
	public String getOneUserIdByStfnum(String tenantID, String stfnum) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_id from ts_usr where c_stf_id = ?", 1, stfnum);
		// Takes the first row when several users share the staff number.
		return rows.isEmpty() ? "" : (String) ((ArrayList) rows.get(0)).get(0);
	}
}
