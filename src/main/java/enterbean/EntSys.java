/*
 * Reads single settings from the properties cached by DBConnectionManager.
 */
package enterbean;

import common.db.DBConnectionManager;

/** 系统设置（db.properties） */
public class EntSys {

	public static String getDbname() {
		return DBConnectionManager.getSettings().getProperty("dbname");
	}

	public static boolean getSysOnline() {
		// parseBoolean gives false for anything except "true" in any letter case, including a
		// missing key.
		return Boolean.parseBoolean(DBConnectionManager.getSettings().getProperty("sysonline"));
	}
}
