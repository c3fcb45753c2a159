/*
 * Runs as a daemon so it never keeps the JVM alive. Every 200 ms it copies the callback's state
 * into locals and hands them to the dialog on the Swing event thread with invokeAndWait, so each
 * update finishes before the next poll.
 */
package obvatia.callback;

import javax.swing.SwingUtilities;

import obvatia.util.JGenerationProgress;

/**
 * Polls the CallbackObject of a running server process and shows what it reports in the progress
 * dialog, until the process has finished or the dialog was closed.
 */
public class CallbackThread extends Thread {
	private static final long POLL_MILLIS = 200;

	private final JGenerationProgress dialog;
	private final CallbackObject callback;

	public CallbackThread(JGenerationProgress dialog, CallbackObject callback) {
		super("Callback " + callback.getKey());
		setDaemon(true);
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void run() {
		String lastMessage = null;
		String lastError = null;
		boolean started = false;
		try {
			// Disposing of the dialog ends polling, even if the server job is still running.
			while (dialog.isDisplayable()) {
				boolean startedNow = callback.isStarted() && !started;
				String message = callback.getMessage();
				String error = callback.getErrorMessage();
				int done = callback.getUnitsDone();
				int total = callback.getNoOfUnits();
				boolean finished = callback.isFinished();
				// Only changed messages and errors are passed on, so an error that stays set is
				// added once; processStarted likewise fires once.
				String newMessage = message != null && !message.equals(lastMessage) ? message : null;
				String newError = error != null && !error.equals(lastError) ? error : null;
				lastMessage = message;
				lastError = error;
				started |= startedNow;
				// The lambda needs effectively final values, so the state was read into locals
				// above.
				SwingUtilities.invokeAndWait(() -> {
					if (startedNow)
						dialog.processStarted();
					if (newMessage != null)
						dialog.setMessage(newMessage);
					if (newError != null)
						dialog.addErrorMessage(newError);
					dialog.setProgress(done, total);
					// processFinished gets true when the final error text is not empty.
					if (finished)
						dialog.processFinished(lastErrorSet(error));
				});
				if (finished)
					return;
				Thread.sleep(POLL_MILLIS);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and lets the thread end.
			Thread.currentThread().interrupt();
		} catch (java.lang.reflect.InvocationTargetException e) {
			obvatia.util.ExceptionHandler.handleWithLogOnly(e, "Progress dialog update failed");
		}
	}

	private static boolean lastErrorSet(String error) {
		return error != null && !error.isEmpty();
	}
}
