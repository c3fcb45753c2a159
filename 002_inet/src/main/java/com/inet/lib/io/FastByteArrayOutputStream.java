package com.inet.lib.io;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * An unsynchronized output stream that collects the bytes in memory.
 */
public class FastByteArrayOutputStream extends OutputStream {

	private byte[] buf = new byte[256];

	private int count;

	private void ensure( int min ) {
		if( min > buf.length ) {
			buf = Arrays.copyOf( buf, Math.max( min, buf.length * 2 ) );
		}
	}

	@Override
	public void write( int b ) {
		ensure( count + 1 );
		buf[count++] = (byte)b;
	}

	@Override
	public void write( byte[] b, int off, int len ) {
		ensure( count + len );
		System.arraycopy( b, off, buf, count, len );
		count += len;
	}

	/**
	 * Returns a copy of the bytes written so far.
	 * @return the bytes
	 */
	public byte[] toByteArray() {
		return Arrays.copyOf( buf, count );
	}

	/**
	 * Returns the number of bytes written.
	 * @return the size
	 */
	public int size() {
		return count;
	}

	/**
	 * Discards the bytes written so far.
	 */
	public void reset() {
		count = 0;
	}
}
