package com.inet.lib.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose data is produced chunk by chunk. A subclass delivers the next chunk in
 * {@link #nextChunk()}; null ends the stream, an empty chunk only means that no data is ready yet and the
 * next chunk is asked for.
 */
public abstract class ChunkedInputStream extends InputStream {

	private byte[] chunk;

	private int pos;

	private boolean eof;

	/**
	 * @param initial the data delivered before the first call of nextChunk, can be empty
	 */
	protected ChunkedInputStream( byte[] initial ) {
		chunk = initial != null ? initial : new byte[0];
	}

	/**
	 * Returns the next chunk of data.
	 * @return the data, an empty array if no data is ready yet, null at the end of the stream
	 */
	protected abstract byte[] nextChunk();

	/**
	 * Makes sure that the current chunk has unread data.
	 * @return false at the end of the stream
	 */
	private boolean fill() {
		while( pos >= chunk.length ) {
			if( eof ) {
				return false;
			}
			byte[] next = nextChunk();
			if( next == null ) {
				eof = true;
				chunk = new byte[0];
				pos = 0;
				return false;
			}
			chunk = next;
			pos = 0;
		}
		return true;
	}

	@Override
	public int read() throws IOException {
		if( !fill() ) {
			return -1;
		}
		return chunk[pos++] & 0xFF;
	}

	@Override
	public int read( byte[] b, int off, int len ) throws IOException {
		if( len == 0 ) {
			return 0;
		}
		if( !fill() ) {
			return -1;
		}
		int count = Math.min( len, chunk.length - pos );
		System.arraycopy( chunk, pos, b, off, count );
		pos += count;
		return count;
	}

	@Override
	public int available() throws IOException {
		return chunk.length - pos;
	}
}
