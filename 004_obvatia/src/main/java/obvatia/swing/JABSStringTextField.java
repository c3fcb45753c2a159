/*
 * Text field whose document filter drops insertions that break the digits-only setting and cuts
 * inserted text to the character limit. Inserts go through replace, so one rule covers both typing
 * and pasting.
 */
package obvatia.swing;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field with a maximum number of characters and optionally digits only.
 */
public class JABSStringTextField extends JABSTextField
{
	private int noOfChars = Integer.MAX_VALUE;
	private boolean onlyDigits;

	public JABSStringTextField()
	{
		super();
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
		{
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException
			{
				// An insert is a replace of zero characters, so both paths share the checks below.
				replace(fb, offset, 0, s, a);
			}

			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException
			{
				if (s == null)
					s = "";
				// A string with any non-digit is dropped whole, not filtered.
				if (onlyDigits && !s.chars().allMatch(Character::isDigit))
					return;
				// Room left once the replaced span is gone: with limit 5, length 4 and one
				// character replaced, room is 2, so pasting "abc" inserts "ab".
				int room = noOfChars - (fb.getDocument().getLength() - length);
				if (room <= 0 && !s.isEmpty())
					return;
				super.replace(fb, offset, length, s.length() > room ? s.substring(0, room) : s, a);
			}
		});
	}

	public void setNoOfChars(int noOfChars)
	{
		// Only later edits are limited; text already in the field is not cut.
		this.noOfChars = noOfChars;
	}

	public int getNoOfChars()
	{
		return noOfChars;
	}

	public void setAllowOnlyDigits(boolean onlyDigits)
	{
		this.onlyDigits = onlyDigits;
	}
}
