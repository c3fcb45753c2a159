/*
 * Reads the caller's array from pos to its end, so later changes to the array show up in the bytes
 * that are still unread.
 */
package com.inet.lib.io;

import java.io.InputStream;

/**
 * An unsynchronized input stream that reads a byte array.
 */
public class FastByteArrayInputStream extends InputStream {

	private final byte[] buf;

	private int pos;

	/**
	 * @param buf the data, not copied
	 */
	public FastByteArrayInputStream( byte[] buf ) {
		this.buf = buf;
	}

	@Override
	public int read() {
		return pos < buf.length ? buf[pos++] & 0xFF : -1;
	}

	@Override
	public int read( byte[] b, int off, int len ) {
		if( len == 0 ) {
			return 0;
		}
		if( pos >= buf.length ) {
			return -1;
		}
		int count = Math.min( len, buf.length - pos );
		System.arraycopy( buf, pos, b, off, count );
		pos += count;
		return count;
	}

	@Override
	public long skip( long n ) {
		// n is clamped to the bytes left and to zero: length 10, pos 8 and n 5 skip 2, and a
		// negative n skips 0.
		long count = Math.max( 0, Math.min( n, buf.length - pos ) );
		pos += (int)count;
		return count;
	}

	@Override
	public int available() {
		return buf.length - pos;
	}
}
