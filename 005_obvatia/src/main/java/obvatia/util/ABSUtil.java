package obvatia.util;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Small helpers shared by client and server: dates (days only, weeks from Monday to Sunday, dates
 * sent as long milliseconds), rounding, padding, stack traces for logs and the Swing event thread.
 */
public final class ABSUtil {
	private static final Logger logger = Logger.getLogger(ABSUtil.class);

	private ABSUtil() {
	}

	// ---- stack traces -------------------------------------------------------------------------

	/**
	 * The current call stack as text, one frame per line: the first skip frames above the caller
	 * are left out, and at most depth frames follow (depth below 0: all).
	 */
	public static String getPrintStackTrace(int skip, int depth) {
		StackTraceElement[] st = new Throwable().getStackTrace();
		StringBuilder sb = new StringBuilder();
		// frame 0 is this method, frame 1 its caller
		int from = 1 + Math.max(0, skip);
		int to = depth < 0 ? st.length : Math.min(st.length, from + depth);
		for (int i = from; i < to; i++)
			sb.append("\tat ").append(st[i]).append('\n');
		return sb.toString();
	}

	/** Replaces every line break and tab of text by the replacement. */
	public static String replaceLineBreaksTabs(String text, String replacement) {
		if (text == null)
			return null;
		return text.replaceAll("\\r\\n|\\r|\\n|\\t", replacement);
	}

	// ---- dates -------------------------------------------------------------------------------

	/** Compares two dates by day only: below 0 if d1 is before d2. A missing date is later than any date. */
	public static int compareSQLDates(java.util.Date d1, java.util.Date d2) {
		if (d1 == null || d2 == null)
			return d1 == d2 ? 0 : (d1 == null ? 1 : -1);
		return Long.compare(dayKey(d1), dayKey(d2));
	}

	private static long dayKey(java.util.Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
	}

	private static Calendar startOfDay(java.util.Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The day of a date sent as milliseconds; null stays null. */
	public static java.sql.Date fromLongToDate(Long millis) {
		if (millis == null)
			return null;
		return new java.sql.Date(startOfDay(new java.util.Date(millis)).getTimeInMillis());
	}

	/** A date as the milliseconds of the start of its day, to send it as long. */
	public static long fromDateToLong(java.util.Date date) {
		return startOfDay(date).getTimeInMillis();
	}

	public static java.sql.Date getDatePlusDays(java.util.Date date, int days) {
		Calendar c = startOfDay(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new java.sql.Date(c.getTimeInMillis());
	}

	/** The date months later (earlier for a negative count); the end of a month stays within the month. */
	public static java.sql.Date getDatePlusMonths(java.util.Date date, int months) {
		Calendar c = startOfDay(date);
		c.add(Calendar.MONTH, months);
		return new java.sql.Date(c.getTimeInMillis());
	}

	/** Whole calendar months from d2 to d1, counted by month only (negative if d1 is earlier). */
	public static int getMonthInBetween(java.util.Date d1, java.util.Date d2) {
		Calendar c1 = startOfDay(d1);
		Calendar c2 = startOfDay(d2);
		return (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12 + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
	}

	/** Day of the week counted from Monday = 1 to Sunday = 7. */
	public static int getABSDayOfWeek(java.util.Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return fromJavaToABSDayOfWeek(c.get(Calendar.DAY_OF_WEEK));
	}

	/** Turns a Calendar day of the week (Sunday = 1 … Saturday = 7) into Monday = 1 … Sunday = 7. */
	public static int fromJavaToABSDayOfWeek(int javaDayOfWeek) {
		return javaDayOfWeek == Calendar.SUNDAY ? 7 : javaDayOfWeek - 1;
	}

	/** The Sunday that ends the week (Monday to Sunday) of the date. */
	public static java.sql.Date getDateLastDayOfWeek(java.util.Date date) {
		return getDatePlusDays(date, 7 - getABSDayOfWeek(date));
	}

	public static DateFormat getDefaultDateFormat() {
		return new SimpleDateFormat("dd-MM-yyyy");
	}

	/** A timestamp as text fit for a file name: yyyyMMdd_HHmmss. */
	public static String getTimestampToString(Timestamp ts) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(ts);
	}

	/** The locale of a language code such as "en" or "nl_BE". */
	public static Locale getLocale(String code) {
		if (code == null || code.isBlank())
			return Locale.getDefault();
		String[] parts = code.trim().split("[_-]");
		return parts.length > 1 ? new Locale(parts[0].toLowerCase(), parts[1].toUpperCase()) : new Locale(parts[0].toLowerCase());
	}

	// ---- numbers and text --------------------------------------------------------------------

	/** Rounds half up to the given number of decimals. */
	public static double round(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** The number as text of at least length digits, filled with leading zeros when zeros is set. */
	public static String getFixLengthLong(long value, int length, boolean zeros) {
		String s = Long.toString(Math.abs(value));
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < length; i++)
			sb.append(zeros ? '0' : ' ');
		return (value < 0 ? "-" : "") + sb + s;
	}

	/** The text filled on the right with pad up to length; a longer text stays as it is. */
	public static String rightPad(String text, int length, char pad) {
		StringBuilder sb = new StringBuilder(text == null ? "" : text);
		while (sb.length() < length)
			sb.append(pad);
		return sb.toString();
	}

	/** A colour from its hexadecimal RGB value, such as "FF0000" or "#FF0000"; null if there is none. */
	public static Color getColorFromHexaValue(String hexa) {
		if (hexa == null || hexa.isBlank())
			return null;
		String h = hexa.trim();
		if (h.startsWith("#"))
			h = h.substring(1);
		else if (h.startsWith("0x") || h.startsWith("0X"))
			h = h.substring(2);
		return new Color(Integer.parseInt(h, 16));
	}

	// ---- Swing -------------------------------------------------------------------------------

	/** Runs the task on the event dispatch thread and waits for it (runs it at once when already there). */
	public static void executeOnEventDispatchThread(Runnable task) throws InvocationTargetException, InterruptedException {
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeAndWait(task);
	}

	/** As executeOnEventDispatchThread, but a failure is only logged. */
	public static void executeOnEventDispatchThreadSilently(Runnable task) {
		try {
			executeOnEventDispatchThread(task);
		} catch (InvocationTargetException e) {
			logger.error("Task on the event dispatch thread failed", e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
