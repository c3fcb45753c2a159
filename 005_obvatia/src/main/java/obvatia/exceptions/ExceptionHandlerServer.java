package obvatia.exceptions;

import java.sql.SQLException;
import java.util.Locale;

import obvatia.bl.session.Session;
import obvatia.util.ABSResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Turns every failure on the server into a ServerArchipelException for the caller and writes it to
 * the server log. An SQLException whose vendor code is NO_DATA_FOUND becomes a NoDataFoundException.
 */
public final class ExceptionHandlerServer {
	/** Vendor code a data-access method puts on an SQLException when a row it needs is missing. */
	public static final int NO_DATA_FOUND = 1403;

	private static final Logger logger = Logger.getLogger(ExceptionHandlerServer.class);

	private ExceptionHandlerServer() {
	}

	/**
	 * Logs the failure and throws it to the caller as ServerArchipelException. A
	 * ServerArchipelException is thrown on unchanged.
	 */
	public static void handle(Exception e) throws ServerArchipelException {
		handle(e, null, null, Locale.getDefault());
	}

	/**
	 * As {@link #handle(Exception)}; a non-blank title and a message are put in front of the
	 * message the caller gets, in the given locale's words.
	 */
	public static void handle(Exception e, String title, Object message, Locale locale) throws ServerArchipelException {
		throw toServerException(e, title, message, locale);
	}

	/**
	 * As {@link #handle(Exception)}, in the words of the session's locale. With showToUser false the
	 * failure is still thrown, as it is for every server call.
	 */
	public static void handle(Exception e, boolean showToUser, Session session) throws ServerArchipelException {
		handle(e, null, null, session == null ? Locale.getDefault() : session.getLocale());
	}

	/**
	 * Logs the failure under the title and message; throws it to the caller only when
	 * throwToCaller is set, so with false the caller goes on with its fallback value.
	 */
	public static void handle(Exception e, String title, String message, boolean throwToCaller, boolean log,
			Session session, Object parent) throws ServerArchipelException {
		if (throwToCaller) {
			handle(e, title, message, session == null ? Locale.getDefault() : session.getLocale());
			return;
		}
		if (log)
			logger.error(join(title, message, describe(e)), e);
	}

	/** Writes the failure to the log only; the caller goes on. */
	public static void handleWithLogOnly(Exception e, String message) {
		logger.error(join(null, message, describe(e)), e);
	}

	/** Writes a message to the server log. */
	public static void addToLog(String message) {
		logger.info(message);
	}

	/** Writes a warning to the server log only. */
	public static void addToLogOnly(String message) {
		logger.warn(message);
	}

	/** Writes a message with a priority from 1 (lowest) to 5 (fatal) to the server log only. */
	public static void addToLogOnly(String message, int priority) {
		Level level = priority >= 5 ? Level.FATAL : priority == 4 ? Level.ERROR : priority == 3 ? Level.WARN : Level.INFO;
		logger.log(level, message);
	}

	private static ServerArchipelException toServerException(Exception e, String title, Object message, Locale locale) {
		if (e instanceof ServerArchipelException) {
			logger.error(e.getMessage(), e);
			return (ServerArchipelException) e;
		}
		String detail = describe(e);
		if (e instanceof SQLException && ((SQLException) e).getErrorCode() == NO_DATA_FOUND) {
			String text = ABSResourceBundle.getBundle("ServerMessages_Res", locale).getString("No_data_found");
			logger.info(text);
			return new NoDataFoundException(join(title, message, text), detail);
		}
		logger.error(join(title, message, detail), e);
		return new ServerArchipelException(join(title, message, detail), detail, e);
	}

	private static String describe(Exception e) {
		if (e == null)
			return "";
		String m = e.getMessage();
		return (m == null || m.isEmpty()) ? e.toString() : m;
	}

	private static String join(String title, Object message, String text) {
		StringBuilder sb = new StringBuilder();
		if (title != null && !title.isBlank())
			sb.append(title.trim()).append(": ");
		if (message != null && !message.toString().isBlank() && !message.toString().equals(text))
			sb.append(message.toString().trim()).append(" - ");
		sb.append(text);
		return sb.toString();
	}
}
