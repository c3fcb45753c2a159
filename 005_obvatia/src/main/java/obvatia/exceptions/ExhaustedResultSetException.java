package obvatia.exceptions;

/**
 * A query that must return a row returned none.
 */
public class ExhaustedResultSetException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public ExhaustedResultSetException(String message) {
		super(message);
	}
}
