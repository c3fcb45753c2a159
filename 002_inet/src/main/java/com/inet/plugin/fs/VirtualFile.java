package com.inet.plugin.fs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A file whose content is given as stream, for example an entry of a plugin archive.
 */
public class VirtualFile implements ResourceFile {

    private final String path;

    private final long date;

    private final InputStream in;

    private final long size;

    /**
     * @param path the path of the file
     * @param date the time of the last change
     * @param in the content
     * @param size the size in bytes or -1 if unknown
     */
    public VirtualFile( String path, long date, InputStream in, long size ) {
        this.path = path;
        this.date = date;
        this.in = in;
        this.size = size;
    }

    /**
     * @return the content; the caller must close it
     */
    public InputStream getInputStream() {
        return in;
    }

    /**
     * @return the size in bytes or -1 if unknown
     */
    public long length() {
        return size;
    }

    @Override
    public ResourceFile createChild( String name ) {
        throw new UnsupportedOperationException( "A virtual file has no children" );
    }

    @Override
    public URL getURL() {
        return null;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getAbsolutePath() {
        return path;
    }

    @Override
    public String getName() {
        return path.substring( path.lastIndexOf( '/' ) + 1 );
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public ResourceFile[] listFiles() {
        return new ResourceFile[0];
    }

    @Override
    public ArchiveFile createArchiveFile() throws IOException {
        throw new IOException( "A virtual file is no archive: " + path );
    }

    @Override
    public long lastModified() {
        return date;
    }
}
