package com.inet.lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Unsynchronized reader that decodes UTF-8 from an input stream. Characters above U+FFFF are returned as
 * surrogate pairs; a malformed sequence gives U+FFFD.
 */
public class UTF8StreamReader extends Reader {

	private final InputStream in;

	private final byte[] buf = new byte[8192];

	private int pos;

	private int count;

	/** The low surrogate still to be returned, or 0. */
	private char pendingLow;

	/**
	 * @param in the UTF-8 stream
	 */
	public UTF8StreamReader( InputStream in ) {
		this.in = in;
	}

	/**
	 * Reads more bytes into the buffer if all are used.
	 * @return false at the end of the stream
	 */
	private boolean fill() throws IOException {
		if( pos >= count ) {
			count = in.read( buf, 0, buf.length );
			pos = 0;
			if( count <= 0 ) {
				count = 0;
				return false;
			}
		}
		return true;
	}

	private int nextByte() throws IOException {
		if( !fill() ) {
			return -1;
		}
		return buf[pos++] & 0xFF;
	}

	/**
	 * Reads a continuation byte.
	 * @return the 6 bits, or -1 if the byte is no continuation byte
	 */
	private int nextContinuation() throws IOException {
		if( !fill() ) {
			return -1;
		}
		int b = buf[pos] & 0xFF;
		if( (b & 0xC0) != 0x80 ) {
			return -1;
		}
		pos++;
		return b & 0x3F;
	}

	@Override
	public int read() throws IOException {
		if( pendingLow != 0 ) {
			char c = pendingLow;
			pendingLow = 0;
			return c;
		}
		int b = nextByte();
		if( b < 0x80 ) {
			return b;
		}
		int more;
		int cp;
		if( (b & 0xE0) == 0xC0 ) {
			more = 1;
			cp = b & 0x1F;
		} else if( (b & 0xF0) == 0xE0 ) {
			more = 2;
			cp = b & 0x0F;
		} else if( (b & 0xF8) == 0xF0 ) {
			more = 3;
			cp = b & 0x07;
		} else {
			return 0xFFFD;
		}
		for( int i = 0; i < more; i++ ) {
			int c = nextContinuation();
			if( c < 0 ) {
				return 0xFFFD;
			}
			cp = (cp << 6) | c;
		}
		if( cp > Character.MAX_CODE_POINT ) {
			return 0xFFFD;
		}
		if( cp >= 0x10000 ) {
			pendingLow = Character.lowSurrogate( cp );
			return Character.highSurrogate( cp );
		}
		return cp;
	}

	@Override
	public int read( char[] cbuf, int off, int len ) throws IOException {
		if( len == 0 ) {
			return 0;
		}
		int i = 0;
		while( i < len ) {
			if( i > 0 && pendingLow == 0 && pos >= count ) {
				break; // return what we have instead of blocking
			}
			int c = read();
			if( c < 0 ) {
				break;
			}
			cbuf[off + i++] = (char)c;
		}
		return i == 0 ? -1 : i;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
