/*
 * Stand-in for a barcode reader on a serial port (also the sorting device and the serial printer,
 * which sit on the same kind of port). It has no port: the codes "read" come from the feed file
 * that the device's settings name (see CodeFeed), and what is written to it (for the sorting
 * device or the printer) is kept in a list.
 */
package obvatia.comm;

import obvatia.scan.multiread.devices.sim.CodeFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class BarCodeReader
{
	private final SerialDevice serialDevice;
	private final String feed;
	private volatile Consumer<String> codeListener = c -> {
	};
	private CodeFeed codeFeed;
	private boolean open;
	private final List<String> written = Collections.synchronizedList(new ArrayList<String>());

	public BarCodeReader(String port, String deviceType, String feed)
	{
		this.serialDevice = new SerialDevice(port, deviceType);
		this.feed = feed;
	}

	public SerialDevice getSerialDevice()
	{
		return serialDevice;
	}

	public void setCodeListener(Consumer<String> listener)
	{
		codeListener = listener == null ? c -> {
		} : listener;
	}

	/**
	 * Opens the "port": the feed is read from now on.
	 */
	public synchronized void open()
	{
		if (open)
			return;
		open = true;
		codeFeed = new CodeFeed(feed, 100, c -> codeListener.accept(c), s -> {
		});
		codeFeed.start();
	}

	public synchronized void close()
	{
		open = false;
		if (codeFeed != null)
			codeFeed.stop();
		codeFeed = null;
	}

	public synchronized boolean isOpen()
	{
		return open;
	}

	/**
	 * Sends a line to the device (sorting instruction or printer line).
	 */
	public void write(String line)
	{
		written.add(line);
	}

	public List<String> getWritten()
	{
		return new ArrayList<String>(written);
	}
}
