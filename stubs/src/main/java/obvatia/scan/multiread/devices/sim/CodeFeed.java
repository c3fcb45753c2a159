/*
 * Stand-in for the read-out of a scanning device (UHF reader or serial barcode scanner): instead
 * of tags in front of antennas or codes at a serial port, the codes come from a feed, a text file
 * that a device setting names. Each line is one ID code; lines added to the file later are read
 * as they come. The line SENSOR:1 or SENSOR:0 stands for the presence sensor going high or low;
 * blank lines and lines starting with # are skipped.
 */
package obvatia.scan.multiread.devices.sim;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

public class CodeFeed
{
	private static final Logger LOG = Logger.getLogger(CodeFeed.class);

	private final String file;
	private final long intervalMillis;
	private final Consumer<String> codes;
	private final Consumer<Boolean> sensor;
	private long position;
	private Thread thread;
	private volatile boolean running;

	/**
	 * @param file the feed file (may not exist yet)
	 * @param intervalMillis how often the file is read for new lines
	 * @param codes gets each ID code
	 * @param sensor gets each sensor change (true = high)
	 */
	public CodeFeed(String file, long intervalMillis, Consumer<String> codes, Consumer<Boolean> sensor)
	{
		this.file = file;
		this.intervalMillis = intervalMillis;
		this.codes = codes;
		this.sensor = sensor;
	}

	public synchronized void start()
	{
		if (running || file == null || file.isEmpty())
			return;
		running = true;
		thread = new Thread(this::loop, "feed " + file);
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop()
	{
		running = false;
		if (thread != null)
			thread.interrupt();
		thread = null;
	}

	public boolean isRunning()
	{
		return running;
	}

	private void loop()
	{
		while (running)
		{
			readNewLines();
			try
			{
				Thread.sleep(intervalMillis);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/**
	 * Passes on the complete lines added since the last read.
	 */
	void readNewLines()
	{
		java.io.File f = new java.io.File(file);
		if (!f.isFile())
			return;
		try (RandomAccessFile raf = new RandomAccessFile(f, "r"))
		{
			if (raf.length() < position)
				position = 0;
			raf.seek(position);
			byte[] rest = new byte[(int) (raf.length() - position)];
			raf.readFully(rest);
			String text = new String(rest, StandardCharsets.UTF_8);
			int end = text.lastIndexOf('\n');
			if (end < 0)
				return;
			position += text.substring(0, end + 1).getBytes(StandardCharsets.UTF_8).length;
			for (String line : text.substring(0, end).split("\r?\n"))
			{
				if (!running)
					return;
				String l = line.trim();
				if (l.isEmpty() || l.startsWith("#"))
					continue;
				if (l.toUpperCase().startsWith("SENSOR:"))
					sensor.accept(l.substring(7).trim().equals("1"));
				else
					codes.accept(l);
			}
		}
		catch (IOException e)
		{
			LOG.warn("Cannot read the feed " + file, e);
		}
	}
}
