/*
 * Reads option values and per-user or per-department mail settings from tenant tables, one query
 * per call through DBManipulation1.query.
 */
package enterepknl;

import common.db.DBManipulation1;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * 系统选项和邮件参数
 */
public class OptSesEJBBean {

	/** 选项的值，未设置时为 null */
	public String getOptVal(String tenantID, String name) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_optval from ts_option where c_optnam = ?", 1, name);
		// If several rows match, only the first one is used.
		return rows.isEmpty() ? null : (String) ((ArrayList) rows.get(0)).get(0);
	}

	/** json 中 c_user、c_type 所指的邮件参数，每行十二项，邮箱地址在前 */
	public ArrayList getUsrMailParamInfo(String tenantID, String json) {
		// getString throws JSONException when c_user or c_type is missing from the json.
		JSONObject jo = new JSONObject(json);
		return DBManipulation1.query(tenantID, "select c_mailadd, c_mailusr, c_mailpsw, c_mailpopadd, c_mailsmtpadd, c_mailsendusr,"
				+ " c_maildelflg, c_maildeldat, c_mailpopsslflg, c_mailpopport, c_mailsmtpsslflg, c_mailsmtpport"
				+ " from ts_mailparam where c_user = ? and c_type = ?", 12, jo.getString("c_user"), jo.getString("c_type"));
	}

	/** 同上；部门没有自己的设置时，取最近的有设置的上级部门（上级编号为去掉末四位） */
	public ArrayList getUsrMailParamInfoHm(HashMap hm) {
		String tenantID = (String) hm.get("tenantID");
		JSONObject jo = new JSONObject((String) hm.get("strjson"));
		ArrayList al = getUsrMailParamInfo(tenantID, jo.toString());
		String code = jo.getString("c_user");
		// Example: "0100010002" finds nothing, so "010001" is tried, then "01". The loop stops at
		// the first non-empty result or when the code is four characters or shorter.
		while (al.isEmpty() && code.length() > 4) {
			code = code.substring(0, code.length() - 4);
			// Only c_user is rewritten; c_type stays as given.
			jo.put("c_user", code);
			al = getUsrMailParamInfo(tenantID, jo.toString());
		}
		return al;
	}
}
