/*
 * Static helpers that replace null with a default and escape text for SQL literals, script strings
 * and LIKE patterns.
 */
package common.utils;

/** 字符串工具 */
public class Utils {

	public static String nullToSpace(String s) {
		return s == null ? "" : s;
	}

	public static String nullToDefault(String s, String def) {
		// An empty string also counts as missing: nullToDefault("", "x") gives "x".
		return s == null || s.equals("") ? def : s;
	}

	/** 放进 SQL '...' 中的值：单引号加倍 */
	public static String pasteStr(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	public static String specCharInSQL(String s) {
		return pasteStr(s);
	}

	/** 放进页面脚本字符串的值：反斜杠和引号前加反斜杠 */
	public static String specialChar(String s) {
		// Backslashes are escaped first so the backslashes added before quotes are not doubled
		// again; a'b becomes a\'b.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}

	/** LIKE 模式中的输入：通配符按字面匹配 */
	public static String replaceFuzzy(String s) {
		// Backslash goes first here for the same reason; 50% becomes 50\%.
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}
}
