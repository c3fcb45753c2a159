// Stand-in for a serial Class 1 fax modem (EIA-578 command set) on a phone line, behind a
// javax.comm.SerialPort. It answers AT, ATZ, ATE, ATH, ATX, AT&..., ATD, ATA, AT+FCLASS, AT+FTH,
// AT+FRH, AT+FTM, AT+FRM, AT+FTS, AT+FRS the way a Class 1 modem does, and carries what it sends in
// HDLC and data modes over FaxLine to the modem at the other end of the call.
package stubs.faxline;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/** One simulated fax modem, open on one port. */
public class SimulatedModem extends SerialPort {

	private static final int DLE = 0x10;
	private static final int ETX = 0x03;
	private static final List<String> RATES = Arrays.asList("24", "48", "72", "73", "74", "96", "97", "98",
			"121", "122", "145", "146");
	/** Time between two rings and the time a caller waits for an answer (ms). */
	private static final long RING_CADENCE = 2000;
	private static final long ANSWER_WAIT = 60000;
	/** How long a receive command waits for a carrier (ms). */
	private static final long CARRIER_WAIT = 60000;

	/** What goes over the line: a V.21 HDLC frame, a high speed data carrier, an answer or a hang-up. */
	private static final class Signal {
		static final int FRAME = 1, DATA = 2, ANSWER = 3, HANGUP = 4;
		final int kind;
		final byte[] bytes;
		final int rate;

		Signal(int kind, byte[] bytes, int rate) {
			this.kind = kind;
			this.bytes = bytes;
			this.rate = rate;
		}
	}

	private enum State { COMMAND, TX_HDLC, TX_DATA }

	final String owner;
	private final LinkedBlockingQueue<Integer> fromHost = new LinkedBlockingQueue<>();
	private final LinkedBlockingQueue<Integer> toHost = new LinkedBlockingQueue<>();
	private final LinkedBlockingQueue<Signal> fromLine = new LinkedBlockingQueue<>();
	private final Thread thread;
	private volatile boolean closed = false;
	private volatile int receiveTimeout = -1;
	private int flowControl = 0;
	private volatile boolean ringNotify = false;
	private volatile SerialPortEventListener listener;

	private State state = State.COMMAND;
	private boolean echo = true;
	private String fclass = "0";
	private final StringBuilder commandLine = new StringBuilder();
	private final java.io.ByteArrayOutputStream txBuffer = new java.io.ByteArrayOutputStream();
	private boolean txDle = false;
	private int txRate = 0;

	private volatile SimulatedModem peer;
	private volatile SimulatedModem ringingCaller;
	private long nextRing = 0;

	private final InputStream in = new InputStream() {
		@Override
		public int read() throws IOException {
			if (closed) throw new IOException("Port closed");
			try {
				Integer b = receiveTimeout < 0 ? toHost.take() : toHost.poll(receiveTimeout, TimeUnit.MILLISECONDS);
				return b == null ? -1 : b;
			} catch (InterruptedException e) {
				throw new IOException("Interrupted");
			}
		}

		@Override
		public int available() {
			return toHost.size();
		}
	};

	private final OutputStream out = new OutputStream() {
		@Override
		public void write(int b) throws IOException {
			if (closed) throw new IOException("Port closed");
			fromHost.add(b & 0xFF);
		}
	};

	SimulatedModem(String name, String owner) {
		this.name = name;
		this.owner = owner;
		thread = new Thread(this::runModem, "faxline-" + name);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return in;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return out;
	}

	@Override
	public void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException {
		receiveTimeout = ms;
	}

	@Override
	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		if (dataBits != DATABITS_8) throw new UnsupportedCommOperationException("Only 8 data bits");
	}

	@Override
	public void setFlowControlMode(int flowControl) throws UnsupportedCommOperationException {
		this.flowControl = flowControl;
	}

	@Override
	public int getFlowControlMode() {
		return flowControl;
	}

	@Override
	public void notifyOnRingIndicator(boolean enable) {
		ringNotify = enable;
	}

	@Override
	public void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
		if (listener != null) throw new TooManyListenersException();
		listener = l;
	}

	@Override
	public void removeEventListener() {
		listener = null;
	}

	@Override
	public void close() {
		if (closed) return;
		closed = true;
		thread.interrupt();
		try {
			thread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		hangUp();
		FaxLine.closed(this);
	}

	// ---- the modem ----

	private void runModem() {
		try {
			while (!closed) {
				Integer b = fromHost.poll(10, TimeUnit.MILLISECONDS);
				if (b != null) {
					if (state == State.COMMAND) commandByte(b);
					else transmitByte(b);
				}
				if (state == State.COMMAND) {
					ring();
					Signal s = fromLine.peek();
					if (s != null && s.kind == Signal.HANGUP) {
						fromLine.poll();
						peer = null;
					}
				}
			}
		} catch (InterruptedException e) {
			// port closed
		}
	}

	private void ring() {
		if (ringingCaller == null || System.currentTimeMillis() < nextRing) return;
		nextRing = System.currentTimeMillis() + RING_CADENCE;
		SerialPortEventListener l = listener;
		if (ringNotify && l != null) l.serialEvent(new SerialPortEvent(this, SerialPortEvent.RI, false, true));
		respond("RING");
	}

	private void respond(String text) {
		send("\r\n" + text + "\r\n");
	}

	private void send(String text) {
		for (int i = 0; i < text.length(); i++) toHost.add((int) text.charAt(i));
	}

	private void commandByte(int b) throws InterruptedException {
		if (echo) toHost.add(b);
		if (b == '\n') return;
		if (b != '\r') {
			commandLine.append((char) b);
			return;
		}
		String line = commandLine.toString().trim().toUpperCase().replace(" ", "");
		commandLine.setLength(0);
		if (line.startsWith("AT")) execute(line.substring(2));
	}

	/** Runs the commands of one line and gives the result code. */
	private void execute(String cmds) throws InterruptedException {
		int i = 0;
		while (i < cmds.length()) {
			char c = cmds.charAt(i);
			if (c == '+') {
				int end = cmds.indexOf(';', i);
				if (end < 0) end = cmds.length();
				String result = extended(cmds.substring(i + 1, end));
				if (result != null) {
					if (!result.equals("OK")) {
						respond(result);
						return;
					}
				}
				else return; // the command gave its own result
				i = end + 1;
				continue;
			}
			if (c == 'D') {
				dial(cmds.substring(i + 1));
				return;
			}
			if (c == 'A') {
				answer();
				return;
			}
			int j = i + 1;
			if (c == '&' && j < cmds.length()) j++;
			if (c == 'S') {
				while (j < cmds.length() && Character.isDigit(cmds.charAt(j))) j++;
				if (j < cmds.length() && (cmds.charAt(j) == '=' || cmds.charAt(j) == '?')) j++;
			}
			int numStart = j;
			while (j < cmds.length() && Character.isDigit(cmds.charAt(j))) j++;
			String arg = cmds.substring(numStart, j);
			if (c == 'E') echo = !arg.equals("0");
			else if (c == 'H') hangUp();
			else if (c == 'Z') {
				hangUp();
				echo = true;
				fclass = "0";
			}
			else if (!Character.isLetter(c) && c != '&') {
				respond("ERROR");
				return;
			}
			i = j;
		}
		respond("OK");
	}

	/**
	 * Runs one +F command. Returns the result code to give, "OK" to go on with the line, or null when
	 * the command has given its result itself.
	 */
	private String extended(String cmd) throws InterruptedException {
		int eq = cmd.indexOf('=');
		String name = eq < 0 ? cmd.replace("?", "") : cmd.substring(0, eq);
		String arg = eq < 0 ? "" : cmd.substring(eq + 1);
		if (name.equals("FCLASS")) {
			if (cmd.endsWith("?")) {
				respond(arg.equals("?") ? "0,1" : fclass);
				return "OK";
			}
			if (!arg.equals("0") && !arg.equals("1")) return "ERROR";
			fclass = arg;
			return "OK";
		}
		if (!name.startsWith("F") || name.length() != 3 || "TR".indexOf(name.charAt(1)) < 0) return "OK";
		if (!fclass.equals("1")) return "ERROR";
		if (arg.equals("?")) {
			respond(name.charAt(2) == 'H' ? "3" : name.charAt(2) == 'S' ? "0-255" : String.join(",", RATES));
			return "OK";
		}
		char kind = name.charAt(2);
		if (kind == 'S') {
			// FTS: send silence, FRS: wait for silence; both n times 10 ms
			int n = parse(arg);
			if (n < 0) return "ERROR";
			Thread.sleep(n * 10L);
			return "OK";
		}
		boolean transmit = name.charAt(1) == 'T';
		if (kind == 'H') {
			if (!arg.equals("3")) return "ERROR";
			if (transmit) return startTransmit(State.TX_HDLC, 0);
			receiveFrame();
			return null;
		}
		if (kind == 'M') {
			if (!RATES.contains(arg)) return "ERROR";
			if (transmit) return startTransmit(State.TX_DATA, parse(arg));
			receiveData(parse(arg));
			return null;
		}
		return "ERROR";
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String startTransmit(State st, int rate) {
		if (peer == null) return "ERROR";
		state = st;
		txRate = rate;
		txBuffer.reset();
		txDle = false;
		respond("CONNECT");
		return null;
	}

	/** A byte the host sends in a transmit mode; DLE ETX ends the frame or the data. */
	private void transmitByte(int b) {
		if (txDle) {
			txDle = false;
			if (b == DLE) txBuffer.write(DLE);
			else if (b == ETX) endTransmit();
			return;
		}
		if (b == DLE) txDle = true;
		else txBuffer.write(b);
	}

	private void endTransmit() {
		byte[] bytes = txBuffer.toByteArray();
		SimulatedModem p = peer;
		if (state == State.TX_DATA) {
			if (p != null) p.fromLine.add(new Signal(Signal.DATA, bytes, txRate));
			state = State.COMMAND;
			respond("OK");
			return;
		}
		int fcs = fcs(bytes);
		byte[] frame = Arrays.copyOf(bytes, bytes.length + 2);
		frame[bytes.length] = (byte) fcs;
		frame[bytes.length + 1] = (byte) (fcs >> 8);
		if (p != null) p.fromLine.add(new Signal(Signal.FRAME, frame, 0));
		boolean last = bytes.length > 1 && (bytes[1] & 0x10) != 0;
		if (last) {
			state = State.COMMAND;
			respond("OK");
		}
		else respond("CONNECT");
		txBuffer.reset();
	}

	/** HDLC frame check sequence (CRC-16 of ITU-T V.41 as HDLC sends it). */
	private static int fcs(byte[] bytes) {
		int crc = 0xFFFF;
		for (byte b : bytes) {
			crc ^= b & 0xFF;
			for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
		}
		return ~crc & 0xFFFF;
	}

	/**
	 * Waits for the next signal from the line. Returns null when the wait ends without one; a byte
	 * from the host ends the wait (the byte is dropped), as on a real modem.
	 */
	private Signal awaitLine(long ms, boolean[] aborted) throws InterruptedException {
		long deadline = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < deadline) {
			if (fromHost.poll() != null) {
				aborted[0] = true;
				return null;
			}
			Signal s = fromLine.poll(10, TimeUnit.MILLISECONDS);
			if (s != null) return s;
		}
		return null;
	}

	/**
	 * Answers a wait for a carrier that came to nothing: OK if the DTE aborted it, NO CARRIER if no
	 * signal came or the peer hung up.
	 * @return true if the wait ended so
	 */
	private boolean waitEnded(Signal s, boolean aborted) {
		if (aborted) {
			respond("OK");
			return true;
		}
		if (s == null || s.kind == Signal.HANGUP) {
			if (s != null) peer = null;
			respond("NO CARRIER");
			return true;
		}
		return false;
	}

	/** AT+FRH=3 (also after ATD): gives the next V.21 frame from the line. */
	private void receiveFrame() throws InterruptedException {
		boolean[] aborted = {false};
		while (true) {
			Signal s = awaitLine(CARRIER_WAIT, aborted);
			if (waitEnded(s, aborted[0])) return;
			if (s.kind == Signal.FRAME) {
				respond("CONNECT");
				deliver(s.bytes);
				respond("OK");
				return;
			}
			// a V.21 receiver does not hear a high speed carrier
		}
	}

	/** AT+FRM=rate: gives the data of the next high speed carrier, which must use that modulation. */
	private void receiveData(int rate) throws InterruptedException {
		boolean[] aborted = {false};
		Signal s = null;
		while (s == null) {
			Signal head = fromLine.peek();
			if (head != null && head.kind == Signal.FRAME) {
				respond("+FCERROR");
				return;
			}
			s = awaitLine(CARRIER_WAIT, aborted);
			if (waitEnded(s, aborted[0])) return;
		}
		if (s.rate != rate) {
			respond("+FCERROR");
			return;
		}
		respond("CONNECT");
		deliver(s.bytes);
		respond("NO CARRIER");
	}

	private void deliver(byte[] bytes) {
		for (byte b : bytes) {
			int v = b & 0xFF;
			if (v == DLE) toHost.add(DLE);
			toHost.add(v);
		}
		toHost.add(DLE);
		toHost.add(ETX);
	}

	private void dial(String number) throws InterruptedException {
		if (!fclass.equals("1")) {
			respond("NO CARRIER");
			return;
		}
		while (number.startsWith("T") || number.startsWith("P")) number = number.substring(1);
		SimulatedModem callee = FaxLine.answerer(number);
		fromLine.clear();
		if (callee == null || callee == this || !callee.offerCall(this)) {
			respond(callee == null ? "NO CARRIER" : "BUSY");
			return;
		}
		boolean[] aborted = {false};
		Signal s = awaitLine(ANSWER_WAIT, aborted);
		if (s == null || s.kind != Signal.ANSWER) {
			callee.withdrawCall(this);
			respond(aborted[0] ? "OK" : "NO ANSWER");
			return;
		}
		peer = callee;
		// A Class 1 modem that dialled goes on as after AT+FRH=3.
		receiveFrame();
	}

	private synchronized boolean offerCall(SimulatedModem caller) {
		if (closed || peer != null || ringingCaller != null) return false;
		ringingCaller = caller;
		nextRing = 0;
		return true;
	}

	private synchronized void withdrawCall(SimulatedModem caller) {
		if (ringingCaller == caller) ringingCaller = null;
	}

	private void answer() {
		SimulatedModem caller;
		synchronized (this) {
			caller = ringingCaller;
			ringingCaller = null;
		}
		if (caller == null || !fclass.equals("1")) {
			respond("NO CARRIER");
			return;
		}
		fromLine.clear();
		peer = caller;
		caller.fromLine.add(new Signal(Signal.ANSWER, null, 0));
		// A Class 1 modem that answers goes on as after AT+FTH=3.
		startTransmit(State.TX_HDLC, 0);
	}

	private void hangUp() {
		SimulatedModem p = peer;
		peer = null;
		state = State.COMMAND;
		if (p != null && p.peer == this) p.fromLine.add(new Signal(Signal.HANGUP, null, 0));
	}
}
