/*
 * Turns lines typed into a Swing text area into a blocking byte stream. A key listener, on each
 * release of Enter, takes the text after lineStart and passes it to offer, which appends its bytes
 * to the unread bytes. read waits until bytes are there. offer, read and available synchronize on
 * the stream, so the event thread and the reading thread share buffer and pos.
 */
package com.inet.config.recovery;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.swing.JTextArea;

/**
 * Reads what the user types into a text area; a line becomes readable when the user presses Enter.
 */
class TextAreaInputStream extends InputStream {

    private byte[] buffer = new byte[0];

    private int pos;

    private int lineStart;

    /**
     * @param textArea the text area
     */
    TextAreaInputStream( final JTextArea textArea ) {
        textArea.setEditable( true );
        // Starting at the current length keeps text already in the area from being read as input.
        lineStart = textArea.getDocument().getLength();
        textArea.addKeyListener( new KeyAdapter() {

            @Override
            public void keyReleased( KeyEvent e ) {
                if( e.getKeyCode() == KeyEvent.VK_ENTER ) {
                    String text = textArea.getText();
                    // If the text is now shorter than lineStart, start becomes its length and an
                    // empty string is offered.
                    int start = Math.min( lineStart, text.length() );
                    lineStart = text.length();
                    offer( text.substring( start ) );
                }
            }
        } );
    }

    private synchronized void offer( String text ) {
        byte[] bytes = text.getBytes( Charset.defaultCharset() );
        // Only the unread tail is kept: a 10 byte buffer with pos 7 plus 4 new bytes gives 3 + 4 =
        // 7 bytes.
        byte[] joined = new byte[buffer.length - pos + bytes.length];
        System.arraycopy( buffer, pos, joined, 0, buffer.length - pos );
        System.arraycopy( bytes, 0, joined, buffer.length - pos, bytes.length );
        buffer = joined;
        pos = 0;
        notifyAll();
    }

    @Override
    public synchronized int read() {
        while( pos >= buffer.length ) {
            try {
                wait();
            } catch( InterruptedException e ) {
                Thread.currentThread().interrupt();
                // An interrupt restores the flag and ends the read with -1, the end of stream.
                return -1;
            }
        }
        // The mask maps a byte to 0 to 255, so -1 stays the end of stream marker.
        return buffer[pos++] & 0xFF;
    }

    @Override
    public synchronized int available() {
        return buffer.length - pos;
    }
}
