// Stand-in for javax.comm.CommPort of the Java Communications API.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An open communications port. */
public abstract class CommPort {

	protected String name;

	public String getName() {
		return name;
	}

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	/** After the timeout, read() returns -1 when no byte came. */
	public abstract void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException;

	public abstract void close();
}
