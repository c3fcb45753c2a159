package com.inet.plugin.fs;

import java.io.IOException;
import java.net.URL;

/**
 * A file or folder that the plugin system reads, on disk or virtual.
 */
public interface ResourceFile {

    /**
     * @param name the name of a child
     * @return the child of this folder, it does not need to exist
     */
    ResourceFile createChild( String name );

    /**
     * @return the URL of this file
     */
    URL getURL();

    /**
     * @return the path as given
     */
    String getPath();

    /**
     * @return the absolute path
     */
    String getAbsolutePath();

    /**
     * @return the name without the folder
     */
    String getName();

    /**
     * @return true if this is an existing folder
     */
    boolean isDirectory();

    /**
     * @return the children of this folder, empty if it is not a folder
     */
    ResourceFile[] listFiles();

    /**
     * Open this file as zip archive.
     *
     * @return the archive
     * @throws IOException if it can not be opened
     */
    ArchiveFile createArchiveFile() throws IOException;

    /**
     * @return the time of the last change in milliseconds
     */
    long lastModified();
}
