// Stand-in for javax.comm.CommPortIdentifier of the Java Communications API. The ports are the
// simulated fax modems of stubs.faxline.FaxLine, named by the system property faxline.ports.
package javax.comm;

import stubs.faxline.FaxLine;

/** Names a port and opens it. */
public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	private final String name;

	private CommPortIdentifier(String name) {
		this.name = name;
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		if (!FaxLine.hasPort(portName)) throw new NoSuchPortException("No such port " + portName);
		return new CommPortIdentifier(portName);
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return PORT_SERIAL;
	}

	public CommPort open(String appName, int timeoutMs) throws PortInUseException {
		return FaxLine.open(name, appName);
	}
}
