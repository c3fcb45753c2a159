package com.inet.lib.io;

import com.inet.annotations.InternalApi;
import com.inet.error.ErrorCode;
import com.inet.lib.util.IOFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This input stream will lazily create a zip file based on a list of files
 * and/or directories.
 */
@InternalApi
public class LazyZipInputStream extends ChunkedInputStream {

	/**
	 * Collects the zip bytes produced by zipOutput. It is drained after every chunk, so it only
	 * ever holds one chunk.
	 */
	private FastByteArrayOutputStream buffer = new FastByteArrayOutputStream();

	// set to null if closed
	private ZipOutputStream zipOutput;

	private Iterator<?> entryIterator;

	private Path basePath;

	/**
	 * @param dir will be zipped
	 * @throws IOException if the directory can't be walked
	 */
	public LazyZipInputStream( File dir ) throws IOException {
		this( dir.toPath() );
	}

	/**
	 * @param dir will be zipped
	 * @throws IOException if the directory can't be walked
	 */
	public LazyZipInputStream( Path dir ) throws IOException {
		// Files.walk also yields dir itself and every subdirectory. nextChunk skips directories,
		// so only files become entries and empty directories are left out.
		this( dir, Files.walk( dir ).iterator() );
	}

	/**
	 * @param base base directory, the entry names are relative to it
	 * @param input list of entries as path or file, that will be zipped
	 * @throws IOException declared for subclasses and callers
	 */
	public LazyZipInputStream( File base, Iterator<File> input ) throws IOException {
		// There is no initial data; every byte comes from nextChunk.
		super( new byte[0] );
		zipOutput = new ZipOutputStream( buffer );
		this.basePath = base.toPath();
		this.entryIterator = input;
	}

	/**
	 * @param base base directory, the entry names are relative to it
	 * @param input list of entries as path or file, that will be zipped
	 * @throws IOException declared for subclasses and callers
	 */
	public LazyZipInputStream( Path base, Iterator<Path> input ) throws IOException {
		super( new byte[0] );
		zipOutput = new ZipOutputStream( buffer );
		this.basePath = base;
		this.entryIterator = input;
	}

	@Override
	protected byte[] nextChunk() {
		try {
			if( zipOutput != null ) {
				Path path = null;
				File file = null;
				// Skip directories. After the loop, path is non-null only if a non-directory entry
				// was found before the iterator ran out.
				while( entryIterator.hasNext() ) {
					Object o = entryIterator.next();
					if( o instanceof File ) {
						file = (File)o;
						path = file.toPath();
					} else {
						path = (Path)o;
						file = path.toFile();
					}
					if( file.isDirectory() ) {
						path = null;
					} else {
						break;
					}
				}
				if( path != null ) {
					// Entry names are relative to basePath, so an input outside basePath gets a
					// name with ".." parts.
					zipOutput.putNextEntry( new ZipEntry( basePath.relativize( path ).toString() ) );
					try( FileInputStream stream = new FileInputStream( file ) ) {
						IOFunctions.copyData( stream, zipOutput );
					}
				} else {
					// The iterator is exhausted. Closing writes the zip trailer into buffer, so
					// this chunk is the last one. The null field makes every later call return
					// null.
					zipOutput.close();
					zipOutput = null;
				}
				// Can be short or even empty while the compressor holds data back. The chunk is
				// only complete at close.
				byte[] bytes = buffer.toByteArray();
				buffer.reset();
				return bytes;
			}
			return null;
		} catch( IOException e ) {
			// nextChunk declares no IOException, so it goes to ErrorCode.throwAny. The return
			// below only runs if that call returns.
			ErrorCode.throwAny( e );
			return null;
		}
	}
}
