/*
 * Tests two streams of the io package. A LazyZipInputStream over a folder must produce ZIP data
 * that the standard ZipInputStream reads back with the same file names and contents, including a
 * large random file and an empty file in nested folders. An empty directory must produce no entry.
 * A ChunkedInputStream subclass shows that an empty chunk leads to a request for the next one and
 * that a null chunk ends the data.
 */
package com.inet.lib.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LazyZipInputStreamTest {

    @Test
    public void folderAsZipRoundTrip( @TempDir Path dir ) throws IOException {
        // A fixed seed gives the same 300,000 random bytes on every run, which is enough to need
        // many reads.
        byte[] big = new byte[300_000];
        new Random( 1 ).nextBytes( big );
        TreeMap<String, byte[]> files = new TreeMap<>();
        files.put( "a.txt", "hello".getBytes( "UTF-8" ) );
        files.put( "sub/big.bin", big );
        files.put( "sub/deeper/empty.txt", new byte[0] );
        for( String name : files.keySet() ) {
            Path file = dir.resolve( name );
            Files.createDirectories( file.getParent() );
            Files.write( file, files.get( name ) );
        }
        // This folder is not in the map, so the key set comparison below shows that an empty
        // directory adds no entry.
        Files.createDirectories( dir.resolve( "emptydir" ) );

        TreeMap<String, byte[]> read = new TreeMap<>();
        try( ZipInputStream zip = new ZipInputStream( new LazyZipInputStream( dir ) ) ) {
            ZipEntry entry;
            while( (entry = zip.getNextEntry()) != null ) {
                // Entry names must equal the map keys such as "sub/big.bin", so paths are expected
                // with forward slashes and relative to the folder.
                read.put( entry.getName(), zip.readAllBytes() );
            }
        }
        assertEquals( files.keySet(), read.keySet() );
        for( String name : files.keySet() ) {
            assertArrayEquals( files.get( name ), read.get( name ), name );
        }
    }

    @Test
    public void emptyChunkMeansAskAgain() throws IOException {
        ArrayDeque<byte[]> chunks = new ArrayDeque<>( Arrays.asList( new byte[0], new byte[] { 3, 4 }, new byte[0], new byte[0], new byte[] { 5 } ) );
        // The constructor takes the first chunk, and nextChunk supplies the ones after it.
        InputStream in = new ChunkedInputStream( new byte[] { 1, 2 } ) {
            @Override
            protected byte[] nextChunk() {
                // poll returns null once the deque is empty, which marks the end of the data.
                return chunks.poll();
            }
        };
        assertArrayEquals( new byte[] { 1, 2, 3, 4, 5 }, in.readAllBytes() );
        // After the end, a further read still returns -1.
        assertEquals( -1, in.read() );
    }
}
