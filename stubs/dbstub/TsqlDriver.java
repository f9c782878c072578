// Stand-in for the JDBC driver of the database server the SQL was written for: it hands every
// call on to PostgreSQL's driver (URL jdbc:tsql:postgresql://...), after turning a
// "set rowcount N <select> set rowcount 0" batch into "<select> limit N". Like that server, it
// lets a string parameter stand for a number or a date (PostgreSQL's stringtype=unspecified).
package dbstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TsqlDriver implements Driver {

	private static final String PREFIX = "jdbc:tsql:";
	private static final Pattern ROWCOUNT = Pattern.compile(
			"^\\s*set\\s+rowcount\\s+(\\d+)\\s+(.*?)\\s*set\\s+rowcount\\s+0\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static {
		try {
			DriverManager.registerDriver(new TsqlDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static String translate(String sql) {
		Matcher m = ROWCOUNT.matcher(sql);
		return m.matches() ? m.group(2) + " limit " + m.group(1) : sql;
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		Properties p = new Properties();
		p.putAll(info);
		p.setProperty("stringtype", "unspecified");
		Connection conn = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), p);
		return (Connection) wrap(conn, Connection.class);
	}

	/** 把 SQL 参数转换后交给 PostgreSQL 的对象；连接创建的 Statement 也同样包装 */
	private static Object wrap(Object target, Class<?> type) {
		InvocationHandler h = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String
					&& method.getParameterTypes()[0] == String.class && !method.getName().startsWith("set")) {
				args[0] = translate((String) args[0]);
			}
			try {
				Object r = method.invoke(target, args);
				return method.getName().equals("createStatement") ? wrap(r, Statement.class) : r;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return Proxy.newProxyInstance(TsqlDriver.class.getClassLoader(), new Class<?>[] { type }, h);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
