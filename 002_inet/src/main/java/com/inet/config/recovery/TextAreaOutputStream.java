package com.inet.config.recovery;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * Writes the output into a text area, line by line, and keeps at most the given number of lines.
 */
class TextAreaOutputStream extends OutputStream {

    private final JTextArea textArea;

    private final int maxLines;

    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    /**
     * @param textArea the text area
     * @param maxLines the number of lines to keep
     */
    TextAreaOutputStream( JTextArea textArea, int maxLines ) {
        this.textArea = textArea;
        this.maxLines = maxLines;
    }

    @Override
    public synchronized void write( int b ) {
        line.write( b );
        if( b == '\n' ) {
            flush();
        }
    }

    @Override
    public synchronized void flush() {
        if( line.size() == 0 ) {
            return;
        }
        final String text = new String( line.toByteArray(), Charset.defaultCharset() );
        line.reset();
        SwingUtilities.invokeLater( () -> {
            textArea.append( text );
            Element root = textArea.getDocument().getDefaultRootElement();
            int remove = root.getElementCount() - maxLines;
            if( remove > 0 ) {
                try {
                    textArea.getDocument().remove( 0, root.getElement( remove - 1 ).getEndOffset() );
                } catch( BadLocationException e ) {
                    // the text is only shown
                }
            }
            textArea.setCaretPosition( textArea.getDocument().getLength() );
        } );
    }
}
