/*
 * Opens JDBC connections for a named pool, with the driver, URL, user and password read from
 * db.properties, and points each connection at one tenant's schema. getSettings loads the
 * properties once and caches them in a static field, and EntSys reads the same cached copy.
 * getConnection loads the pool's driver class, connects, then runs a PostgreSQL-style "set
 * search_path" so that unqualified table names resolve first in the tenant schema and then in
 * public. freeConnection simply closes the connection.
 */
package common.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * 数据库连接管理器：按连接池名（"usr"、"enter"）和租户 ID 取得连接。
 * 连接设置在 db.properties 中，租户 ID 选定租户的 schema。
 */
public class DBConnectionManager {

	/**
	 * Created lazily by getInstance, and synchronized so that concurrent first calls still share
	 * one object.
	 */
	private static DBConnectionManager instance;
	private static Properties settings;

	public static synchronized DBConnectionManager getInstance() {
		if (instance == null) {
			instance = new DBConnectionManager();
		}
		return instance;
	}

	/** 读取 db.properties，所有连接与 enterbean.EntSys 共用 */
	public static synchronized Properties getSettings() {
		// The cache is assigned only after a successful load, so a failed load throws and the next
		// call tries again.
		if (settings == null) {
			Properties p = new Properties();
			// If the resource is missing the stream is null and load throws, so a missing file
			// also ends up as IllegalStateException.
			try (InputStream in = DBConnectionManager.class.getResourceAsStream("/db.properties")) {
				p.load(in);
			} catch (Exception e) {
				throw new IllegalStateException("db.properties: " + e.getMessage(), e);
			}
			settings = p;
		}
		return settings;
	}

	public Connection getConnection(String pool, String tenantID) throws SQLException {
		Properties p = getSettings();
		try {
			// Keys are the pool name plus a suffix; pool "enter", for example, reads enter.driver,
			// enter.url, enter.user and enter.password.
			Class.forName(p.getProperty(pool + ".driver"));
		} catch (ClassNotFoundException e) {
			throw new SQLException("driver of pool " + pool + ": " + e.getMessage());
		}
		Connection conn = DriverManager.getConnection(p.getProperty(pool + ".url"),
				p.getProperty(pool + ".user"), p.getProperty(pool + ".password"));
		// 租户为空时用离线默认租户（dbname）
		if (tenantID == null || tenantID.equals("")) tenantID = p.getProperty("dbname");
		// If both the tenant ID and dbname are empty, search_path is not changed and the server
		// default stays in force.
		if (tenantID != null && !tenantID.equals("")) {
			try (Statement st = conn.createStatement()) {
				// Embedded double quotes are doubled so the ID stays one quoted identifier (a"b
				// becomes "a""b"); public comes second so shared tables still resolve.
				st.execute("set search_path to \"" + tenantID.replace("\"", "\"\"") + "\", public");
			} catch (SQLException e) {
				// The connection is closed before rethrowing, so a failed schema switch leaves no
				// open connection behind.
				conn.close();
				throw e;
			}
		}
		return conn;
	}

	/**
	 * Does nothing for null and swallows close errors, so it can be called from finally blocks.
	 */
	public void freeConnection(String pool, Connection conn) {
		try {
			if (conn != null) conn.close();
		} catch (SQLException e) {
		}
	}
}
