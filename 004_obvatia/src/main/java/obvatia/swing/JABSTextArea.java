/*
 * Text area that wraps lines at word boundaries and caps how much its document may hold, using a
 * document filter whose limit is set with setNoOfChars; typed or pasted text beyond the limit is
 * cut off.
 */
package obvatia.swing;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text area with a maximum number of characters.
 */
public class JABSTextArea extends JTextArea
{
	private int noOfChars = Integer.MAX_VALUE;

	public JABSTextArea()
	{
		super();
		setLineWrap(true);
		setWrapStyleWord(true);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
		{
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException
			{
				// Inserts go through replace with an empty span, so the limit applies to both
				// paths.
				replace(fb, offset, 0, s, a);
			}

			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException
			{
				if (s == null)
					s = "";
				// Room left once the replaced span is gone: limit 10, length 8, replacing 2 chars
				// gives 10 - (8 - 2) = 4, so pasting "abcdef" keeps "abcd".
				int room = noOfChars - (fb.getDocument().getLength() - length);
				if (room <= 0 && !s.isEmpty())
					return;
				super.replace(fb, offset, length, s.length() > room ? s.substring(0, room) : s, a);
			}
		});
	}

	public void setNoOfChars(int noOfChars)
	{
		this.noOfChars = noOfChars;
	}
}
