/*
 * Sets up a PostgreSQL schema for each test class and gives subclasses small JDBC helpers to seed
 * and query it. Before each test, provisionTenant derives the schema name, builds or empties that
 * schema, and creates a fresh EntUsrSesBean bound to it. exec, rows and one each open a connection
 * for the tenant through DBConnectionManager and bind their parameters through bind. The insert
 * helpers dpt, stf, usr and opt all go through exec.
 */
package wellavex;

import common.db.DBConnectionManager;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;

/**
 * Each test class gets its own tenant schema, provisioned from src/main/resources/schema.sql;
 * every table is emptied before each test, which then makes its own data.
 */
public abstract class TenantTestBase {

	/**
	 * Name of the schema built most recently. It is static and shared by all test classes, so the
	 * script is rerun only when the tenant name differs from the last one.
	 */
	private static String provisioned;
	protected String tenant;
	protected EntUsrSesBean bean;

	@Before
	public void provisionTenant() throws Exception {
		// A class named OrderTest gives t_ordertest. The name is spliced into the SQL below as it
		// stands.
		tenant = "t_" + getClass().getSimpleName().toLowerCase();
		if (!tenant.equals(provisioned)) {
			String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), StandardCharsets.UTF_8);
			// Setting search_path before the script makes the unqualified tables in schema.sql
			// land in the new schema. cascade drops whatever that schema held before.
			exec("drop schema if exists " + tenant + " cascade; create schema " + tenant + "; set search_path to " + tenant
					+ ", public;\n" + schema);
			provisioned = tenant;
		} else {
			// Same tenant as the previous test: the schema is kept and each of its tables is
			// truncated in a PL/pgSQL loop.
			exec("do $$ declare t text; begin for t in select tablename from pg_tables where schemaname = '" + tenant
					+ "' loop execute 'truncate ' || quote_ident(t); end loop; end $$");
		}
		// Created after the schema is ready, so each test gets a new bean.
		bean = new EntUsrSesBean(tenant);
	}

	/** Runs SQL in the test tenant; params bind to its ? in order. */
	protected void exec(String sql, Object... params) throws Exception {
		try (Connection c = DBConnectionManager.getInstance().getConnection("usr", tenant);
				PreparedStatement ps = bind(c, sql, params)) {
			ps.execute();
		}
	}

	/** Rows of a query in the test tenant, every column as a string. */
	protected List<List<String>> rows(String sql, Object... params) throws Exception {
		List<List<String>> out = new ArrayList<List<String>>();
		try (Connection c = DBConnectionManager.getInstance().getConnection("usr", tenant);
				PreparedStatement ps = bind(c, sql, params); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				List<String> row = new ArrayList<String>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				out.add(row);
			}
		}
		return out;
	}

	/** The first column of the first row, or null. */
	protected String one(String sql, Object... params) throws Exception {
		List<List<String>> r = rows(sql, params);
		// Also null when the first column of the first row is SQL NULL.
		return r.isEmpty() ? null : r.get(0).get(0);
	}

	private static PreparedStatement bind(Connection c, String sql, Object[] params) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameter indexes start at 1.
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	protected void dpt(String code, String name, String mrk) throws Exception {
		exec("insert into ta_dptcod (c_dptcod, c_dptnam, c_mrk) values (?, ?, ?)", code, name, mrk);
	}

	protected void stf(String num, String name, String dpt, String mrk) throws Exception {
		// Birth and entry dates are fixed; only number, name, department and mark vary.
		exec("insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum, c_mrk, c_brt, c_entdat) values (?, ?, ?, ?, '1990-05-01', '2015-03-01')",
				num, name, dpt, mrk);
	}

	protected void usr(String id, String name, String stfnum, String dpt) throws Exception {
		// Every user is inserted with c_mrk 'Y' and c_usestalbl 'A'.
		exec("insert into ts_usr (c_id, c_nam, c_stf_id, c_dptnum, c_mrk, c_usestalbl) values (?, ?, ?, ?, 'Y', 'A')", id, name, stfnum, dpt);
	}

	protected void opt(String name, String value) throws Exception {
		// With no column list, the two values fill the table's first two columns in order.
		exec("insert into ts_option values (?, ?)", name, value);
	}
}
