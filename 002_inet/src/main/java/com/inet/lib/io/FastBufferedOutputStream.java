/*
 * Collects bytes in a private buffer up to count and passes them to the wrapped stream as one
 * block when the buffer is full, on flush or on close.
 */
package com.inet.lib.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An unsynchronized buffered output stream.
 */
public class FastBufferedOutputStream extends OutputStream {

	private final OutputStream out;

	private final byte[] buf;

	private int count;

	/**
	 * @param out the stream to write
	 * @param size the size of the buffer
	 */
	public FastBufferedOutputStream( OutputStream out, int size ) {
		this.out = out;
		this.buf = new byte[Math.max( 1, size )];
	}

	private void flushBuffer() throws IOException {
		if( count > 0 ) {
			out.write( buf, 0, count );
			count = 0;
		}
	}

	@Override
	public void write( int b ) throws IOException {
		if( count >= buf.length ) {
			flushBuffer();
		}
		buf[count++] = (byte)b;
	}

	@Override
	public void write( byte[] b, int off, int len ) throws IOException {
		// Flushing first keeps the bytes in order before a chunk at least the buffer's size is
		// written directly.
		if( len >= buf.length ) {
			flushBuffer();
			out.write( b, off, len );
			return;
		}
		// With a buffer of 10, count 7 and len 5, only 3 bytes fit, so the buffer is written out
		// before the copy.
		if( len > buf.length - count ) {
			flushBuffer();
		}
		System.arraycopy( b, off, buf, count, len );
		count += len;
	}

	@Override
	public void flush() throws IOException {
		flushBuffer();
		out.flush();
	}

	@Override
	public void close() throws IOException {
		try {
			flushBuffer();
		} finally {
			out.close();
		}
	}
}
