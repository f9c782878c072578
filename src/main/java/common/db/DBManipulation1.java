/*
 * Runs SQL on one connection that is opened in the constructor and held until disConnect. Queries
 * and updates go through prepare, which binds every parameter as a string. The list form of
 * execUpdate groups several statements into one transaction. The static query and update helpers
 * each open an instance on the "enter" pool, run one statement, and always disconnect in finally;
 * they wrap any failure in EJBException that carries only the message.
 */
package common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import javax.ejb.EJBException;

/**
 * 一个连接池、一个租户上的 SQL 执行：查询结果每行一个 ArrayList（前 n 列，字符串，SQL null 为 ""）。
 */
public class DBManipulation1 {

	/**
	 * Passed back to freeConnection on disconnect.
	 */
	private final String pool;
	/**
	 * Owned by this instance; it is null after disConnect, so the instance cannot be reused after
	 * that.
	 */
	private Connection conn;

	public DBManipulation1(String pool, String tenantID) throws Exception {
		this.pool = pool;
		this.conn = DBConnectionManager.getInstance().getConnection(pool, tenantID);
	}

	/** params 依次绑定到 sql 中的 ? */
	public ArrayList execSQL(String sql, int n, String... params) throws Exception {
		ArrayList rows = new ArrayList();
		try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				ArrayList row = new ArrayList();
				// Columns are read by 1-based index and always as strings, so a count(*) comes
				// back as text such as "3".
				for (int i = 1; i <= n; i++) {
					String v = rs.getString(i);
					row.add(v == null ? "" : v);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	public int execUpdate(String sql, String... params) throws Exception {
		try (PreparedStatement st = prepare(sql, params)) {
			// Returns the number of affected rows.
			return st.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, String[] params) throws Exception {
		PreparedStatement st = conn.prepareStatement(sql);
		// params[i] binds to placeholder i+1, so {"01", "Y"} fills the first and second ? in that
		// order.
		for (int i = 0; i < params.length; i++) {
			st.setString(i + 1, params[i]);
		}
		return st;
	}

	/** 在一个事务中依次执行多条语句；String[] 项为 {sql, 参数...} */
	public void execUpdate(ArrayList sqls) throws Exception {
		// With auto-commit off, every statement in the list belongs to the same transaction.
		conn.setAutoCommit(false);
		try (Statement st = conn.createStatement()) {
			for (Object sql : sqls) {
				if (sql instanceof String[]) {
					String[] s = (String[]) sql;
					// Array items are parameterized and run on this same connection, so they join
					// the transaction; {"delete from t where c = ?", "01"} binds "01" to the
					// placeholder.
					execUpdate(s[0], Arrays.copyOfRange(s, 1, s.length));
				} else {
					st.executeUpdate(sql.toString());
				}
			}
			conn.commit();
		} catch (Exception e) {
			// Rolls back the statements already run from the list, then rethrows the original
			// exception.
			conn.rollback();
			throw e;
		} finally {
			// Auto-commit is restored whether the batch succeeds or fails, so later single updates
			// commit on their own again.
			conn.setAutoCommit(true);
		}
	}

	public void disConnect() {
		DBConnectionManager.getInstance().freeConnection(pool, conn);
		conn = null;
	}

	/** 在 "enter" 连接池上执行一条带参数的查询，每行前 n 列 */
	public static ArrayList query(String tenantID, String sql, int n, String... params) {
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("enter", tenantID);
			return db.execSQL(sql, n, params);
		} catch (Exception e) {
			throw new EJBException(e.getMessage());
		} finally {
			// db is still null when the constructor failed, and then there is nothing to free.
			if (db != null) db.disConnect();
		}
	}

	/** 在 "enter" 连接池上执行一条带参数的更新 */
	public static void update(String tenantID, String sql, String... params) {
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("enter", tenantID);
			db.execUpdate(sql, params);
		} catch (Exception e) {
			throw new EJBException(e.getMessage());
		} finally {
			if (db != null) db.disConnect();
		}
	}
}
