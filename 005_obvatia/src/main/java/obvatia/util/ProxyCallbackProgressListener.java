package obvatia.util;

import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;

/**
 * The server side of a progress dialog: a long server process reports its start, messages,
 * progress and end into the client's CallbackObject, which the client polls. Once the user has
 * cancelled, the next report throws ProcessCancelledException.
 */
public class ProxyCallbackProgressListener {
	private final CallbackObject callback;

	public ProxyCallbackProgressListener(CallbackObject callback) {
		this.callback = callback;
	}

	public CallbackObject getCallbackObject() {
		return callback;
	}

	public void startProcess() {
		checkCancelled();
		callback.setStarted(true);
	}

	public void setMessage(String message) {
		checkCancelled();
		callback.setMessage(message);
	}

	public void setErrorMessage(String message) {
		callback.setErrorMessage(message);
	}

	/** Starts a new progress bar of the given number of units. */
	public void setNoOfUnitsBar(int noOfUnits) {
		checkCancelled();
		callback.setNoOfUnits(noOfUnits);
	}

	public void incrementBar() {
		checkCancelled();
		callback.increment();
	}

	/** Ends the process; the session is the one it ran in. */
	public void endProcess(Session session) {
		callback.setFinished(true);
	}

	private void checkCancelled() {
		if (callback.isCancelled())
			throw new ProcessCancelledException("Process cancelled by the user");
	}
}
