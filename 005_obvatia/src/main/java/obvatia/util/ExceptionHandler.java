package obvatia.util;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The client's handler of failures: writes them to the log and, except for handleWithLogOnly,
 * shows them to the user in a message box (when there is a screen).
 */
public final class ExceptionHandler {
	private static final Logger logger = Logger.getLogger(ExceptionHandler.class);

	private ExceptionHandler() {
	}

	public static void handle(Exception e) {
		handle(e, null);
	}

	public static void handle(Exception e, String message) {
		handleWithDialog(e, message);
	}

	/** Logs the failure and shows the message with the failure's own text. */
	public static void handleWithDialog(Exception e, String message) {
		String text = text(e, message);
		logger.error(text, e);
		show(text);
	}

	public static void handleWithLogOnly(Exception e, String message) {
		logger.error(text(e, message), e);
	}

	private static String text(Exception e, String message) {
		String own = e == null ? null : (e.getMessage() != null ? e.getMessage() : e.toString());
		if (message == null || message.isBlank())
			return own;
		return own == null ? message : message + "\n" + own;
	}

	private static void show(String text) {
		if (GraphicsEnvironment.isHeadless())
			return;
		Runnable r = () -> JOptionPane.showMessageDialog(null, text, "Error", JOptionPane.ERROR_MESSAGE);
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
