/*
 * Test helper for the web-service tests. start loads the rows of the mobile-rows.sql resource at
 * most once per JVM, under a lock on the class, then binds a system-user session followed by the
 * workstation session the manager builds from it. connect, value and count read the configured
 * database over plain JDBC, outside the back end's transactions.
 */
package obvatia.bl.webservices;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.ServerSettings;
import obvatia.bl.session.Session;
import obvatia.util.ABSCripto;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Starts the back end, makes the rows of mobile-rows.sql once per run and binds the session of a
 * mobile workstation, as the web tier does before it calls WebservicesMgr.
 */
final class MobileRows {

	/**
	 * Keys of the rows the tests use; one number such as 9130001 can serve several tables, since
	 * each is a key only within its own table.
	 */
	static final long WEB_USER = 9130001;
	static final long CUSTOMER_NORTH = 9130001;
	static final long CUSTOMER_SOUTH = 9130002;
	static final long CONSUMPTION_POINT = 9130001;
	static final long PLPD_SHEET = 9130001;
	static final long PLPD_GOWN = 9130002;

	/** The web users' password and a wrong one, as the apps send them. */
	static final String PW = ABSCripto.encryptPassword("secret13");
	static final String WRONG = ABSCripto.encryptPassword("wrong");

	/**
	 * Guarded by the class lock; set only after every statement ran, so a failure leaves it false
	 * and the next start runs the whole script again.
	 */
	private static boolean made;

	private MobileRows() {
	}

	static WebservicesMgr start(String workstationCode) throws Exception {
		Main.start();
		synchronized (MobileRows.class) {
			if (!made) {
				String sql;
				try (InputStream in = MobileRows.class.getResourceAsStream("mobile-rows.sql")) {
					sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				try (Connection con = connect(); Statement stmt = con.createStatement()) {
					// Only whole lines starting with -- are removed, then the text is cut at each
					// semicolon, so no statement in the script may contain a semicolon of its own;
					// blank pieces such as the one after the last semicolon are skipped.
					for (String s : sql.replaceAll("(?m)^--.*$", "").split(";")) {
						if (!s.isBlank()) {
							stmt.executeUpdate(s);
						}
					}
				}
				made = true;
			}
		}
		WebservicesMgr ws = Main.getBean(WebservicesMgr.class);
		Session caller = new Session(AppServer.nextSessionID(), new SysUserProfile(1));
		// The caller session is made current before the workstation session is created from it,
		// and is then replaced by the session that call returns.
		AppServer.setCurrentSession(caller);
		AppServer.setCurrentSession(ws.createAndLoadWebServiceSession(caller, workstationCode));
		return ws;
	}

	static Connection connect() throws Exception {
		ServerSettings settings = ServerSettings.load();
		return DriverManager.getConnection(settings.getUrl(), settings.get("obvatia.db.user", "sa"), settings.get("obvatia.db.password", ""));
	}

	static Object value(String sql, Object... params) throws Exception {
		try (Connection con = connect(); java.sql.PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	static long count(String sql, Object... params) throws Exception {
		// The first value must be numeric; a query that returns no row gives null here and the
		// cast fails.
		return ((Number) value(sql, params)).longValue();
	}
}
