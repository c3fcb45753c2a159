package obvatia.util;

/**
 * The user cancelled the process from its progress dialog; the process stops at its next report.
 */
public class ProcessCancelledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ProcessCancelledException(String message) {
		super(message);
	}
}
