// Stand-in for javax.comm.NoSuchPortException of the Java Communications API.
package javax.comm;

/** Thrown when no port has the asked name. */
public class NoSuchPortException extends Exception {

	public NoSuchPortException(String message) {
		super(message);
	}
}
