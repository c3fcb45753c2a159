/*
 * Serves the chars of one string through the Reader interface, keeping only a read position that
 * read and skip advance, without any synchronization.
 */
package com.inet.lib.json;

import java.io.Reader;

/**
 * An unsynchronized reader of a string.
 */
public class FastStringReader extends Reader {

	private final String str;

	private int pos;

	/**
	 * @param str the text to read
	 */
	public FastStringReader( String str ) {
		this.str = str;
	}

	@Override
	public int read() {
		return pos < str.length() ? str.charAt( pos++ ) : -1;
	}

	@Override
	public int read( char[] cbuf, int off, int len ) {
		if( len == 0 ) {
			return 0;
		}
		if( pos >= str.length() ) {
			return -1;
		}
		int count = Math.min( len, str.length() - pos );
		str.getChars( pos, pos + count, cbuf, off );
		pos += count;
		return count;
	}

	@Override
	public long skip( long n ) {
		// Clamps to the chars left, so a negative n or an exhausted string skips 0; with 3 chars
		// left, skip(10) returns 3.
		long count = Math.max( 0, Math.min( n, str.length() - pos ) );
		pos += (int)count;
		return count;
	}

	@Override
	public void close() {
		// nothing to release
	}
}
