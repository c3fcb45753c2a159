package com.inet.lib.json;

import com.inet.lib.io.UTF8StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This class reads xor encoded, old encoded or unencoded json data from a
 * reader. If the data starts with '{' it is returned unchanged, if it starts
 * with '~' the old decoding is used, else the data is xor decoded.
 */
public class EncodedReader extends Reader {

	private static final char OLD_DECODING = '~';

	static final char START_XOR = 'G';

	private Reader reader;

	private boolean started;

	private boolean oldDecoding;

	/**
	 * Only the low 8 bits are used, so chars above 0xFF keep their high byte through the xor.
	 */
	private int xorKey;

	/**
	 * @param reader the reader with the encoded data
	 */
	public EncodedReader( Reader reader ) {
		this.reader = reader;
	}

	/**
	 * @param inputStream the UTF-8 stream with the encoded data
	 */
	public EncodedReader( InputStream inputStream ) {
		this( new UTF8StreamReader( inputStream ) );
	}

	/**
	 * @see java.io.Reader#read()
	 */
	@Override
	public int read() throws IOException {
		if( !started ) {
			// Reader.read() goes through read(char[], int, int), so the first char still passes
			// through format detection.
			return super.read();
		}
		if( oldDecoding ) {
			return reader.read();
		}
		int ch = reader.read();
		if( ch < 0 ) {
			return -1;
		}
		// Each decoded char becomes the key for the next one.
		ch = (char)(((char)ch) ^ xorKey);
		xorKey = ch;
		xorKey &= 0xff;
		return ch;
	}

	/**
	 * @see java.io.Reader#read(char[], int, int)
	 */
	@Override
	public int read( char[] cbuf, int off, int len ) throws IOException {
		int i = 0;
		if( !started ) {
			if( len == 0 ) {
				return 0;
			}
			started = true;
			int ch = reader.read();
			if( ch < 0 ) {
				return -1;
			}
			switch( ch ) {
				case '{':
					// Plain JSON reuses the oldDecoding flag as a pass-through marker.
					oldDecoding = true;
					cbuf[off] = (char)ch;
					return reader.read( cbuf, off + 1, len - 1 ) + 1;
				case OLD_DECODING:
					oldDecoding = true;
					StringBuilder sb = new StringBuilder();
					sb.append( (char)ch );
					char[] buf = new char[1024];
					int count;
					// Old-format data is read fully into memory before anything is returned.
					while( (count = reader.read( buf )) > 0 ) {
						sb.append( buf, 0, count );
					}
					// reverse the data and shift every character back by one
					buf = new char[sb.length()];
					// Example: "~|" reversed is "|~", and each char minus one gives "{}". The
					// leading '~' is the encoded last char.
					for( int j = 0, n = buf.length - 1; n >= 0; n--, j++ ) {
						buf[j] = (char)(sb.charAt( n ) - 1);
					}
					reader.close();
					reader = new FastStringReader( String.valueOf( buf ) );
					// Falls through to the oldDecoding branch, which reads the decoded text from
					// the new reader.
					break;
				default:
					oldDecoding = false;
					// Every xor stream starts with key 'G'.
					xorKey = START_XOR;
					ch = ch ^ xorKey;
					cbuf[off + i] = (char)ch;
					xorKey = ch;
					xorKey &= 0xff;
					i++;
					break;
			}
		}
		if( oldDecoding ) {
			return reader.read( cbuf, off, len );
		}
		for( ; i < len; i++ ) {
			int ch = reader.read();
			if( ch < 0 ) {
				// Returns the partial count. -1 is returned only when nothing was read in this
				// call.
				return i == 0 ? -1 : i;
			}
			ch = ch ^ xorKey;
			cbuf[off + i] = (char)ch;
			xorKey = ch;
			xorKey &= 0xff;
		}
		return i;
	}

	/**
	 * @see java.io.Reader#close()
	 */
	@Override
	public void close() throws IOException {
		reader.close();
	}

	/**
	 * Returns true, if the json data use the old decoding
	 * @return true, if the json data use the old decoding
	 */
	public boolean isOldDecoding() throws IllegalStateException {
		// The format is known only after the first read.
		if( !started ) {
			throw new IllegalStateException( "No data read" );
		}
		return oldDecoding;
	}
}
