/*
 * Encodes each written char as UTF-8 bytes on the wrapped stream, holding back a high surrogate
 * until the next char shows whether it pairs with a low surrogate into one supplementary code
 * point. Because the pending half survives between calls, a pair split across two write calls
 * still combines, while flush and close emit any lone pending half first.
 */
package com.inet.lib.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Unsynchronized writer that encodes the characters as UTF-8 into an output
 * stream.
 */
public class UTF8StreamWriter extends Writer {

  private final OutputStream out;
  /**
   * High surrogate waiting for its partner; 0 means none pending, which works because no surrogate
   * char is 0.
   */
  private int pendingHighSurrogate;

  public UTF8StreamWriter( OutputStream out ) {
    this.out = out;
  }

  /**
   * Example: 'é' (0xE9) is below 0x800, so it becomes 0xC0|3 = 0xC3 and 0x80|0x29 = 0xA9.
   */
  private void encodeUtf8( int ch ) throws IOException {
    if( ch < 0x80 ) {
      out.write( ch );
    } else if( ch < 0x800 ) {
      out.write( 0xC0 | (ch >> 6) );
      out.write( 0x80 | (ch & 0x3F) );
    } else if( ch < 0x10000 ) {
      out.write( 0xE0 | (ch >> 12) );
      out.write( 0x80 | ((ch >> 6) & 0x3F) );
      out.write( 0x80 | (ch & 0x3F) );
    } else {
      out.write( 0xF0 | ((ch >> 18) & 0x07) );
      out.write( 0x80 | ((ch >> 12) & 0x3F) );
      out.write( 0x80 | ((ch >> 6) & 0x3F) );
      out.write( 0x80 | (ch & 0x3F) );
    }
  }

  /*
   * (non-Javadoc)
   * @see java.io.Writer#write(int)
   */
  @Override
  public void write( int ch ) throws IOException {
    if( pendingHighSurrogate != 0 ) {
      if( Character.isLowSurrogate( (char)ch ) ) {
        // Example: 0xD83D then 0xDE00 gives 0x10000 + (0x3D << 10) + 0x200 = 0x1F600, written as
        // four bytes.
        ch = 0x10000 + ((pendingHighSurrogate & 0x3ff) << 10) + (ch & 0x3FF);
      } else {
        // An unpaired high surrogate is written alone as three bytes before the current char.
        encodeUtf8( pendingHighSurrogate );
      }
      pendingHighSurrogate = 0;
      encodeUtf8( ch );
    } else if( Character.isHighSurrogate( (char)ch ) ) {
      pendingHighSurrogate = ch;
    } else {
      // The cast keeps only the low 16 bits of the int argument.
      encodeUtf8( (char)ch );
    }
  }

  /*
   * (non-Javadoc)
   * @see java.io.Writer#write(char[], int, int)
   */
  @Override
  public void write( char[] cbuf, int off, int len ) throws IOException {
    int end = off + len;
    while( off < end ) {
      write( cbuf[off++] );
    }
  }

  /*
   * (non-Javadoc)
   * @see java.io.Writer#write(java.lang.String, int, int)
   */
  @Override
  public void write( String str, int off, int len ) throws IOException {
    int end = off + len;
    while( off < end ) {
      write( str.charAt( off++ ) );
    }
  }

  /*
   * (non-Javadoc)
   * @see java.io.Writer#flush()
   */
  @Override
  public void flush() throws IOException {
    flushSurrogate();
    out.flush();
  }

  /**
   * Writes a pending high surrogate without its low surrogate.
   * @throws IOException if writing fails
   */
  public void flushSurrogate() throws IOException {
    if( pendingHighSurrogate != 0 ) {
      encodeUtf8( pendingHighSurrogate );
      pendingHighSurrogate = 0;
    }
  }

  /*
   * (non-Javadoc)
   * @see java.io.Writer#close()
   */
  @Override
  public void close() throws IOException {
    flushSurrogate();
    out.close();
  }
}
