/*
 * Regroups a flat Vector into fixed-width records, sorts them by one field, and flattens them
 * again.
 */
package wellavex;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** 平铺在 Vector 中的记录排序 */
public class Sort {

	/**
	 * vct 每 width 个值为一条记录，按记录第 key 个值升序返回。
	 */
	public static List sort(Vector vct, int width, int order, int key) {
		List<List> records = new ArrayList<List>();
		// Leftover values that do not fill a whole record are dropped; seven values at width 3
		// give two records.
		for (int i = 0; i + width <= vct.size(); i += width) {
			records.add(new ArrayList(vct.subList(i, i + width)));
		}
		// Keys are compared as strings, so "10" sorts before "9". List.sort is stable, so records
		// with equal keys keep their order.
		records.sort((a, b) -> a.get(key).toString().compareTo(b.get(key).toString()));
		List result = new ArrayList();
		for (List r : records) {
			result.addAll(r);
		}
		return result;
	}
}
