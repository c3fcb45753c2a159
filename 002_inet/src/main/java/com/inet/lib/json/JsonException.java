package com.inet.lib.json;

/**
 * An error while reading or writing JSON data.
 */
public class JsonException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the description of the error
	 */
	public JsonException( String message ) {
		super( message );
	}

	/**
	 * @param cause the cause
	 */
	private JsonException( Throwable cause ) {
		super( cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause );
	}

	/**
	 * Wraps a throwable into a JsonException. A JsonException is returned unchanged.
	 * @param th the cause
	 * @return the exception to throw
	 */
	public static JsonException create( Throwable th ) {
		if( th instanceof JsonException ) {
			return (JsonException)th;
		}
		return new JsonException( th );
	}
}
