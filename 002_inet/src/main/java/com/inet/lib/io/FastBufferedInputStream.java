/*
 * Reads a wrapped input stream through a private byte buffer and refills the buffer only when all
 * its bytes are used, with the unread bytes always being buf[pos, count).
 */
package com.inet.lib.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An unsynchronized buffered input stream.
 */
public class FastBufferedInputStream extends InputStream {

	private final InputStream in;

	private final byte[] buf;

	private int pos;

	private int count;

	/**
	 * @param in the stream to read
	 * @param size the size of the buffer
	 */
	public FastBufferedInputStream( InputStream in, int size ) {
		this.in = in;
		// Math.max gives a buffer of at least one byte, so a size of zero or below still works.
		this.buf = new byte[Math.max( 1, size )];
	}

	private boolean fill() throws IOException {
		if( pos < count ) {
			return true;
		}
		pos = 0;
		// The clamp turns the -1 of the stream end into 0, so count - pos never goes negative.
		count = Math.max( 0, in.read( buf, 0, buf.length ) );
		return count > 0;
	}

	@Override
	public int read() throws IOException {
		return fill() ? buf[pos++] & 0xFF : -1;
	}

	@Override
	public int read( byte[] b, int off, int len ) throws IOException {
		if( len == 0 ) {
			return 0;
		}
		// An empty buffer and a request at least as large as the buffer skip the extra copy: with
		// a buffer of 8192 bytes, a read of 16384 goes straight to the wrapped stream.
		if( pos >= count && len >= buf.length ) {
			return in.read( b, off, len );
		}
		if( !fill() ) {
			return -1;
		}
		int n = Math.min( len, count - pos );
		System.arraycopy( buf, pos, b, off, n );
		pos += n;
		return n;
	}

	@Override
	public int available() throws IOException {
		return count - pos + in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
