/*
 * Shared set-up for the invoicing tests, run at the start of each test. It sets a log folder when
 * none is configured, loads a SQL script into the database at most once per run under a class
 * lock, and ends by making current a fresh session whose business unit, plant and language are
 * built in memory rather than loaded.
 */
package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.TestDatabase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the back end, makes the rows of invoicing-rows.sql once per run (committed) and binds a
 * session of business unit 9150001 (plant INV1), as the invoicing dialog's session is.
 */
public final class InvoicingRows {

	/**
	 * Ids of rows in the loaded script, used by the tests to find and check them.
	 */
	public static final long BU = 9150001;
	public static final long ROUTE_CONTROL = 9150001;
	public static final long CUSTOMER_DIRECT = 9150001;
	public static final long CUSTOMER_ALL_SERVICES = 9150002;

	/**
	 * Static and read or set only under the class lock, so the script runs at most once per class
	 * loader even when several test classes call start().
	 */
	private static boolean made;

	private InvoicingRows() {
	}

	public static void start() throws Throwable {
		Main.start();
		// An existing property is kept; otherwise a new temporary folder is used, from which tests
		// read the invoicing and process logs.
		if (System.getProperty("obvatia.logFolder") == null)
			System.setProperty("obvatia.logFolder", Files.createTempDirectory("obvatia-log").toString());
		// A plain system-user session is current while the script runs; it is replaced by the
		// fully built one at the end.
		AppServer.setCurrentSession(new Session(AppServer.nextSessionID(), new SysUserProfile(TestDatabase.SYS_USER)));
		synchronized (InvoicingRows.class) {
			if (!made) {
				String sql;
				try (InputStream in = InvoicingRows.class.getResourceAsStream("invoicing-rows.sql")) {
					sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				TestDatabase.committed(() -> {
					// Lines starting with "--" are blanked by the multiline regex before the split
					// on ";", so a semicolon inside such a comment line splits nothing; blank
					// pieces, such as the one after the last ";", are skipped.
					for (String s : sql.replaceAll("(?m)^--.*$", "").split(";"))
						if (!s.isBlank())
							TestDatabase.sql(s);
					return null;
				});
				// Set only after the commit returns, so a failed load leaves it false and the next
				// start() tries again.
				made = true;
			}
		}
		// Each call builds new session, plant and business unit objects, so a plant code changed
		// during one test is not seen by the next.
		Session session = new Session(AppServer.nextSessionID(), new SysUserProfile(TestDatabase.SYS_USER));
		Plant plant = new Plant(9150001);
		plant.setCode("INV1");
		BusinessUnit bu = new BusinessUnit(BU);
		bu.setPlant(plant);
		session.setBusinessUnit(bu);
		Language english = new Language(9150001);
		english.setCode("en");
		session.setCurrentLanguage(english);
		plant.setLanguage(english);
		AppServer.setCurrentSession(session);
	}
}
