package com.inet.lib.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Helpers for files and streams.
 */
public class IOFunctions {

    /**
     * Copies all data of a stream into another stream. Neither stream is closed.
     *
     * @param in the source
     * @param out the target
     * @throws IOException if reading or writing fails
     */
    public static void copyData( InputStream in, OutputStream out ) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while( (count = in.read( buffer )) >= 0 ) {
            out.write( buffer, 0, count );
        }
    }

    /**
     * Deletes a directory with all its content. A missing directory is no error.
     *
     * @param dir the directory
     * @throws IOException if a file could not be deleted
     */
    public static void deleteDir( Path dir ) throws IOException {
        if( !Files.exists( dir ) ) {
            return;
        }
        Files.walkFileTree( dir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile( Path file, BasicFileAttributes attrs ) throws IOException {
                Files.delete( file );
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory( Path d, IOException exc ) throws IOException {
                if( exc != null ) {
                    throw exc;
                }
                Files.delete( d );
                return FileVisitResult.CONTINUE;
            }
        } );
    }

    /**
     * Converts a file name or a URL string into a URL. A string with a protocol is taken as a URL, anything
     * else as a file path.
     *
     * @param name the file name or URL
     * @return the URL
     * @throws IOException if the name is no valid URL
     */
    public static URL getFileURL( String name ) throws IOException {
        if( name.indexOf( ':' ) > 1 ) {
            try {
                return new URL( name );
            } catch( MalformedURLException e ) {
                // a path like C:\dir falls through to the file
            }
        }
        return new File( name ).toURI().toURL();
    }

    /**
     * Converts a file URL into a File.
     *
     * @param url the URL with the protocol "file"
     * @return the file
     * @throws IllegalArgumentException if the URL is not a file URL
     */
    public static File getFile( URL url ) {
        if( !"file".equalsIgnoreCase( url.getProtocol() ) ) {
            throw new IllegalArgumentException( "No file URL: " + url );
        }
        try {
            return new File( url.toURI() );
        } catch( URISyntaxException | IllegalArgumentException e ) {
            return new File( url.getPath() );
        }
    }

    /**
     * Reads the whole content of a URL.
     *
     * @param url the URL
     * @return the bytes
     * @throws IOException if reading fails
     */
    public static byte[] getFileBuffer( URL url ) throws IOException {
        try( InputStream in = url.openStream() ) {
            return in.readAllBytes();
        }
    }

    /**
     * Reads a file as text with one byte per character (ISO-8859-1).
     *
     * @param file the file
     * @return the text
     * @throws IOException if reading fails
     */
    public static String readAsciiString( File file ) throws IOException {
        return new String( Files.readAllBytes( file.toPath() ), StandardCharsets.ISO_8859_1 );
    }

    /**
     * Returns a stream of the text with one byte per character (ISO-8859-1).
     *
     * @param text the text
     * @return the stream
     */
    public static InputStream getAsciiStream( String text ) {
        return new ByteArrayInputStream( text.getBytes( StandardCharsets.ISO_8859_1 ) );
    }
}
