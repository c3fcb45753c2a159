// Stand-in for the telephone network between fax modems: the serial ports that
// javax.comm.CommPortIdentifier finds and the phone line joining them. Which ports exist and which
// number each answers is set by the system property faxline.ports, e.g.
// -Dfaxline.ports=COM1,COM2=0123456789 (COM1 only dials out, COM2 answers 0123456789).
package stubs.faxline;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.comm.PortInUseException;
import javax.comm.SerialPort;

/** The simulated ports and the line that rings the port owning a dialled number. */
public final class FaxLine {

	/** System property naming the ports: a comma list of PORT or PORT=NUMBER entries. */
	public static final String PORTS_PROPERTY = "faxline.ports";

	private static final Map<String, SimulatedModem> OPEN = new HashMap<>();

	private FaxLine() {
	}

	/** Port name to the number it answers ("" for none), as the setting says now. */
	static Map<String, String> ports() {
		Map<String, String> ports = new LinkedHashMap<>();
		for (String entry : System.getProperty(PORTS_PROPERTY, "").split(",")) {
			String e = entry.trim();
			if (e.isEmpty()) continue;
			int eq = e.indexOf('=');
			if (eq < 0) ports.put(e, "");
			else ports.put(e.substring(0, eq).trim(), digits(e.substring(eq + 1)));
		}
		return ports;
	}

	static String digits(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c >= '0' && c <= '9') sb.append(c);
		}
		return sb.toString();
	}

	public static boolean hasPort(String name) {
		return name != null && ports().containsKey(name);
	}

	public static synchronized SerialPort open(String name, String owner) throws PortInUseException {
		SimulatedModem modem = OPEN.get(name);
		if (modem != null) throw new PortInUseException(modem.owner);
		modem = new SimulatedModem(name, owner);
		OPEN.put(name, modem);
		return modem;
	}

	static synchronized void closed(SimulatedModem modem) {
		if (OPEN.get(modem.getName()) == modem) OPEN.remove(modem.getName());
	}

	/** The open modem on the port that answers this number, or null. */
	static synchronized SimulatedModem answerer(String number) {
		String dialled = digits(number);
		if (dialled.isEmpty()) return null;
		for (Map.Entry<String, String> e : ports().entrySet()) {
			if (dialled.equals(e.getValue())) return OPEN.get(e.getKey());
		}
		return null;
	}
}
