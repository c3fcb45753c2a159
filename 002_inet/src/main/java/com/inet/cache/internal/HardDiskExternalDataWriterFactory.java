package com.inet.cache.internal;

import java.io.File;

/**
 * Locates the directory in which the server keeps data on the hard disk.
 */
public class HardDiskExternalDataWriterFactory {

    /**
     * Returns the data directory of the server: the system property "com.inet.cache.dir" if set, else the
     * folder "inet-cache" in the temporary directory. The directory is created if needed.
     *
     * @return the directory
     */
    public static File getDefaultDir() {
        String dir = System.getProperty( "com.inet.cache.dir" );
        File file = dir != null && !dir.isEmpty() ? new File( dir ) : new File( System.getProperty( "java.io.tmpdir" ), "inet-cache" );
        file.mkdirs();
        return file;
    }
}
