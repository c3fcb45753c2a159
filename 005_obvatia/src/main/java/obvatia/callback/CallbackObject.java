package obvatia.callback;

import java.io.Serializable;

/**
 * The link between a long server job and the client's progress dialog: identified by a key the
 * client chooses, it carries the state the server reports (message, units done of total, error,
 * finished) for the client to poll.
 */
public class CallbackObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String key;
	private String message;
	private String errorMessage;
	private int noOfUnits;
	private int unitsDone;
	private boolean started;
	private boolean finished;
	private boolean cancelled;

	public CallbackObject(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public synchronized String getMessage() {
		return message;
	}

	public synchronized void setMessage(String message) {
		this.message = message;
	}

	public synchronized String getErrorMessage() {
		return errorMessage;
	}

	public synchronized void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public synchronized int getNoOfUnits() {
		return noOfUnits;
	}

	/** Starts a new bar of the given number of units. */
	public synchronized void setNoOfUnits(int noOfUnits) {
		this.noOfUnits = noOfUnits;
		this.unitsDone = 0;
	}

	public synchronized int getUnitsDone() {
		return unitsDone;
	}

	public synchronized void increment() {
		if (unitsDone < noOfUnits)
			unitsDone++;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized void setStarted(boolean started) {
		this.started = started;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized void setFinished(boolean finished) {
		this.finished = finished;
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}

	/** Asks the server process to stop at its next report. */
	public synchronized void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CallbackObject && ((CallbackObject) obj).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
