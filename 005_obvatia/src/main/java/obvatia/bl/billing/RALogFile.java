/*
 * Appends timestamped lines to a log file, opening it for append at construction and flushing
 * after each line so the file stays current even without close. write and close are synchronized
 * on the instance, and after close every write is silently dropped.
 */
package obvatia.bl.billing;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * The log file of a route-assistant export run: each line gets the time and, when given, a level
 * (1 information, 2 warning, 3 error).
 */
public class RALogFile {
	private static final Logger logger = Logger.getLogger(RALogFile.class);

	private final File file;
	private BufferedWriter writer;

	public RALogFile(File file) throws IOException {
		this.file = file;
		File dir = file.getAbsoluteFile().getParentFile();
		// Creates any missing parent folders so the FileWriter can open a file in a new folder; if
		// mkdirs fails, the open below throws instead.
		if (dir != null)
			dir.mkdirs();
		this.writer = new BufferedWriter(new FileWriter(file, true));
	}

	public File getFile() {
		return file;
	}

	public void write(String message) {
		write(message, 0);
	}

	public synchronized void write(String message, int level) {
		if (writer == null)
			return;
		// Only levels 2 and 3 get a prefix; 0, 1 and any other level are written without one.
		String prefix = level == 3 ? "ERROR " : level == 2 ? "WARNING " : "";
		try {
			writer.write(new Timestamp(System.currentTimeMillis()) + " " + prefix + message);
			writer.newLine();
			writer.flush();
		} catch (IOException e) {
			// A write error is logged and swallowed, so callers never see it.
			logger.error("Cannot write to " + file, e);
		}
	}

	public synchronized void close() {
		if (writer == null)
			return;
		try {
			writer.close();
		} catch (IOException e) {
			logger.error("Cannot close " + file, e);
		}
		writer = null;
	}
}
