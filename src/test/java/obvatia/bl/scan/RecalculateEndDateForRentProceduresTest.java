/*
 * Runs the rent end-date recalculation for customer 4711 and product code JACKET twice in
 * committed transactions, first as a test run, then for real. After each run it reads the newest
 * recalculation log from the process log folder and the stored end dates of unique items 9150001
 * to 9150004. InvoicingRows.start provides the database rows, the session and the log folder.
 */
package obvatia.bl.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.invgen.InvoicingRows;
import obvatia.callback.CallbackObject;
import obvatia.dal.TestDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class RecalculateEndDateForRentProceduresTest {

	/**
	 * Customer 4711's three jackets: a test run only logs them; the run sets each end date to the
	 * last issue date plus the scheme's 52 weeks, one log row each; customer 4712's item stays.
	 */
	@Test
	void recalculatesTheEndDatesOfTheRange() throws Throwable {
		InvoicingRows.start();
		// The test run writes a "Test run" line and one line per jacket of customer 4711.
		List<String> log = recalculate(true, new CallbackObject("test run"));
		assertTrue(log.stream().anyMatch(l -> l.startsWith("Test run")), log.toString());
		assertEquals(3, log.stream().filter(l -> l.startsWith("4711")).count());
		// After the test run all four items still have the same end date, so nothing was stored.
		assertEquals("2026-06-01 2026-06-01 2026-06-01 2026-06-01", endDates());

		CallbackObject progress = new CallbackObject("run");
		log = recalculate(false, progress);
		assertEquals(3, log.stream().filter(l -> l.startsWith("4711")).count());
		// The last log line ends in ": 3", matching the three changed items; the callback also
		// reports three units and ends finished.
		assertTrue(log.get(log.size() - 1).endsWith(": 3"), log.toString());
		// The three items of customer 4711 now have three different end dates, while the fourth
		// item, customer 4712's, keeps its earlier one.
		assertEquals("2027-01-04 2027-02-01 2027-03-01 2026-06-01", endDates());
		assertEquals(3, progress.getNoOfUnits());
		assertTrue(progress.isFinished());
	}

	private static List<String> recalculate(boolean testRun, CallbackObject callback) throws Throwable {
		TestDatabase.committed(() -> {
			// From and to are both 4711 and both JACKET, so the range holds one customer and one
			// product code.
			Main.getBean(RecalculateEndDateForRentProcedures.class).doRecalculate(callback, 4711, 4711, "JACKET", "JACKET", null, null, null, null, testRun, 0);
			return null;
		});
		File[] logs = new File(System.getProperty("obvatia.logFolder"), "processes").listFiles((d, n) -> n.startsWith("RecalculateEndDateForRent_"));
		// Both runs write files with this prefix; the one with the latest modification time is
		// read.
		File newest = Arrays.stream(logs).max(Comparator.comparingLong(File::lastModified)).get();
		return Files.readAllLines(newest.toPath());
	}

	private static String endDates() throws Throwable {
		// listagg ordered by item id gives the four dates in item order; only read, so the
		// transaction is rolled back.
		return (String) TestDatabase.rolledBack(() -> TestDatabase.query("select listagg(cast(ENDDATEFULLRENT as varchar), ' ') within group (order by UNIQUEITEM_ID) "
				+ " from UNIQUEITEMFIXEDINFO where UNIQUEITEM_ID between 9150001 and 9150004"));
	}
}
