package obvatia.exceptions;

/**
 * A row that was asked for by its key does not exist (any more).
 */
public class NoDataFoundException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public NoDataFoundException(String message, String detail) {
		super(message, detail);
	}
}
