/*
 * Counts a user's documents per folder with a single grouped query on tb_docinf.
 */
package doclib;

import common.db.DBManipulation1;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文档
 */
public class DocInfSesBean {

	/** 文件夹编号 -> 该用户在其中的文件数 */
	public HashMap<String, String> getMyFileCountHm(String tenantID, String userId) {
		HashMap<String, String> hm = new HashMap<String, String>();
		for (Object row : DBManipulation1.query(tenantID,
				"select c_folder, count(*) from tb_docinf where c_usr_id = ? group by c_folder", 2, userId)) {
			// Column 0 is the folder and column 1 is the count, which arrives as text because
			// query reads every column as a string.
			hm.put((String) ((ArrayList) row).get(0), (String) ((ArrayList) row).get(1));
		}
		return hm;
	}
}
