package com.inet.plugin.fs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Read access to the entries of a zip archive. A folder is read like an archive whose entries are the files below it.
 */
public class ArchiveFile {

    private final File file;

    private final ZipFile zip;

    /**
     * Open the archive.
     *
     * @param file a zip file or a folder
     * @throws IOException if the zip can not be opened
     */
    public ArchiveFile( File file ) throws IOException {
        this.file = file;
        this.zip = file.isDirectory() ? null : new ZipFile( file );
    }

    /**
     * @param name the name of the entry, with '/' as separator
     * @return the entry or null if it does not exist
     */
    public ZipEntry getEntry( String name ) {
        if( zip != null ) {
            return zip.getEntry( name );
        }
        File child = new File( file, name );
        if( !child.isFile() ) {
            return null;
        }
        ZipEntry entry = new ZipEntry( name );
        entry.setTime( child.lastModified() );
        entry.setSize( child.length() );
        return entry;
    }

    /**
     * @param entry an entry of this archive
     * @return the content of the entry
     * @throws IOException if reading fails
     */
    public InputStream getInputStream( ZipEntry entry ) throws IOException {
        if( zip != null ) {
            return zip.getInputStream( entry );
        }
        return new FileInputStream( new File( file, entry.getName() ) );
    }

    /**
     * @return the path of the archive
     */
    public String getName() {
        return file.getPath();
    }

    /**
     * Close the archive.
     *
     * @throws IOException if closing fails
     */
    public void close() throws IOException {
        if( zip != null ) {
            zip.close();
        }
    }
}
