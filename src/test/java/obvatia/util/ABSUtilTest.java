/*
 * Checks the date, weekday, rounding and padding helpers of ABSUtil against fixed dates in 2024.
 */
package obvatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class ABSUtilTest {

	@Test
	void datesCompareByDayAndShift() {
		Date day = Date.valueOf("2024-01-31");
		// same day at another time of day compares equal; a missing date is later than any date
		assertEquals(0, ABSUtil.compareSQLDates(day, new Timestamp(day.getTime() + 3600_000)));
		assertTrue(ABSUtil.compareSQLDates(day, Date.valueOf("2024-02-01")) < 0);
		assertTrue(ABSUtil.compareSQLDates(day, null) < 0);
		// January 31 plus one month lands on February 29, the last day of that leap-year month.
		assertEquals(Date.valueOf("2024-02-29"), ABSUtil.getDatePlusMonths(day, 1));
		assertEquals(Date.valueOf("2024-01-01"), ABSUtil.getDatePlusDays(day, -30));
		// The later date comes first, and January 31 to July 1 counts as 6 months.
		assertEquals(6, ABSUtil.getMonthInBetween(Date.valueOf("2024-07-01"), day));
		// The 5 seconds past midnight are lost in the round trip through a long.
		assertEquals(day, ABSUtil.fromLongToDate(ABSUtil.fromDateToLong(new Timestamp(day.getTime() + 5000))));
	}

	@Test
	void weeksRunFromMondayToSunday() {
		// 2024-01-31 is a Wednesday
		assertEquals(3, ABSUtil.getABSDayOfWeek(Date.valueOf("2024-01-31")));
		// Sunday is day 7, and on a Sunday the last day of the week is that same day.
		assertEquals(7, ABSUtil.getABSDayOfWeek(Date.valueOf("2024-02-04")));
		assertEquals(4, ABSUtil.fromJavaToABSDayOfWeek(java.util.Calendar.THURSDAY));
		assertEquals(Date.valueOf("2024-02-04"), ABSUtil.getDateLastDayOfWeek(Date.valueOf("2024-01-31")));
		assertEquals(Date.valueOf("2024-02-04"), ABSUtil.getDateLastDayOfWeek(Date.valueOf("2024-02-04")));
	}

	@Test
	void roundingAndPadding() {
		// Halves round away from zero, even where the double lies just below the half, as the
		// double for 2.675 does.
		assertEquals(2.68, ABSUtil.round(2.675, 2));
		assertEquals(-1.5, ABSUtil.round(-1.45, 1));
		assertEquals("00042", ABSUtil.getFixLengthLong(42, 5, true));
		assertEquals("ab  ", ABSUtil.rightPad("ab", 4, ' '));
		assertEquals("abcdef", ABSUtil.rightPad("abcdef", 4, ' '));
		// The CRLF pair counts as a single line break.
		assertEquals("a | b", ABSUtil.replaceLineBreaksTabs("a\r\nb", " | "));
	}
}
