// Stand-in for javax.comm.UnsupportedCommOperationException of the Java Communications API.
package javax.comm;

/** Thrown when a port cannot take a setting. */
public class UnsupportedCommOperationException extends Exception {

	public UnsupportedCommOperationException() {
	}

	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
