package obvatia.exceptions;

/**
 * Failure of a server call: a message for the user and a detail (usually the cause's message).
 */
public class ServerArchipelException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String detail;

	public ServerArchipelException(String message) {
		this(message, null);
	}

	public ServerArchipelException(String message, String detail) {
		super(message);
		this.detail = detail;
	}

	public ServerArchipelException(String message, String detail, Throwable cause) {
		super(message, cause);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
