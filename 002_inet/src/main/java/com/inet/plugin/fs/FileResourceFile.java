/*
 * Adapts a java.io.File to ResourceFile by delegating each call to the wrapped File; children and
 * listed entries are wrapped as new instances, so a whole folder tree can be walked through the
 * interface.
 */
package com.inet.plugin.fs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A {@link ResourceFile} on the file system.
 */
public class FileResourceFile implements ResourceFile {

    private final File file;

    /**
     * @param path the path of the file
     */
    public FileResourceFile( String path ) {
        this( new File( path ) );
    }

    /**
     * @param file the file
     */
    public FileResourceFile( File file ) {
        this.file = file;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return file;
    }

    @Override
    public ResourceFile createChild( String name ) {
        return new FileResourceFile( new File( file, name ) );
    }

    @Override
    public URL getURL() {
        try {
            return file.toURI().toURL();
        } catch( MalformedURLException e ) {
            // getURL declares no checked exception, so the checked one is rethrown unchecked.
            throw new UncheckedIOException( e );
        }
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public ResourceFile[] listFiles() {
        File[] files = file.listFiles();
        // File.listFiles returns null for a non-folder or on an I/O error; an empty array keeps
        // the interface contract.
        if( files == null ) {
            return new ResourceFile[0];
        }
        ResourceFile[] result = new ResourceFile[files.length];
        for( int i = 0; i < files.length; i++ ) {
            result[i] = new FileResourceFile( files[i] );
        }
        return result;
    }

    @Override
    public ArchiveFile createArchiveFile() throws IOException {
        // A folder also works here, since ArchiveFile then reads the files below it as entries.
        return new ArchiveFile( file );
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public String toString() {
        return file.toString();
    }
}
