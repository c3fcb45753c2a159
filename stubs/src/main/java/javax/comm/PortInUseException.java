// Stand-in for javax.comm.PortInUseException of the Java Communications API.
package javax.comm;

/** Thrown when a port is already open by another owner. */
public class PortInUseException extends Exception {

	/** Owner that holds the port. */
	public String currentOwner;

	public PortInUseException(String currentOwner) {
		super("Port in use by " + currentOwner);
		this.currentOwner = currentOwner;
	}
}
