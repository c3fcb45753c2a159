package com.inet.lib.json;

import com.inet.lib.io.UTF8StreamWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * This class writes json data xor encoded, as {@link EncodedReader} and the browser clients read it: the
 * first char is xor'ed with 'G', every further char with the low 8 bits of the char before it. The writer is
 * unbuffered: every char goes straight to the target.
 */
public class EncodedWriter extends Writer {

	private final Writer writer;

	/**
	 * The key for the next char, only the low 8 bits are used.
	 */
	private int xorKey = EncodedReader.START_XOR;

	/**
	 * @param writer the target of the encoded data
	 */
	public EncodedWriter( Writer writer ) {
		this.writer = writer;
	}

	/**
	 * @param outputStream the target of the encoded data, written as UTF-8
	 */
	public EncodedWriter( OutputStream outputStream ) {
		this( new UTF8StreamWriter( outputStream ) );
	}

	private char encode( char ch ) {
		char enc = (char)(ch ^ xorKey);
		xorKey = ch & 0xff;
		return enc;
	}

	@Override
	public void write( int ch ) throws IOException {
		writer.write( encode( (char)ch ) );
	}

	@Override
	public void write( char[] cbuf, int off, int len ) throws IOException {
		char[] enc = new char[len];
		for( int i = 0; i < len; i++ ) {
			enc[i] = encode( cbuf[off + i] );
		}
		writer.write( enc, 0, len );
	}

	@Override
	public void write( String str, int off, int len ) throws IOException {
		char[] enc = new char[len];
		for( int i = 0; i < len; i++ ) {
			enc[i] = encode( str.charAt( off + i ) );
		}
		writer.write( enc, 0, len );
	}

	@Override
	public void flush() throws IOException {
		writer.flush();
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}
}
