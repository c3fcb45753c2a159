package obvatia.util;

import java.io.File;

/**
 * Folders the program writes to. The log folder is the system property obvatia.logFolder, or
 * "log" under the working directory; it is made when first asked for.
 */
public final class ABSFolders {
	private static final ABSFolders instance = new ABSFolders();

	private ABSFolders() {
	}

	public static ABSFolders getInstance() {
		return instance;
	}

	public String getLogFolder() {
		File dir = new File(System.getProperty("obvatia.logFolder", "log")).getAbsoluteFile();
		dir.mkdirs();
		return dir.getPath();
	}
}
