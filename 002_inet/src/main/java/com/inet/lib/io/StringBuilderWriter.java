package com.inet.lib.io;

import java.io.Writer;

/**
 * An unsynchronized writer into a StringBuilder.
 */
public class StringBuilderWriter extends Writer {

	private final StringBuilder sb = new StringBuilder();

	@Override
	public void write( int c ) {
		sb.append( (char)c );
	}

	@Override
	public void write( char[] cbuf, int off, int len ) {
		sb.append( cbuf, off, len );
	}

	@Override
	public void write( String str, int off, int len ) {
		sb.append( str, off, off + len );
	}

	@Override
	public Writer append( CharSequence csq ) {
		sb.append( csq );
		return this;
	}

	@Override
	public void flush() {
		// nothing to flush
	}

	@Override
	public void close() {
		// nothing to close
	}

	/**
	 * Returns the text written so far.
	 * @return the text
	 */
	@Override
	public String toString() {
		return sb.toString();
	}
}
