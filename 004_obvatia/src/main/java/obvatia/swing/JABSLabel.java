/*
 * A JLabel that keeps both JLabel constructors and adds nothing.
 */
package obvatia.swing;

import javax.swing.JLabel;

/**
 * Project label.
 */
public class JABSLabel extends JLabel
{
	public JABSLabel()
	{
		super();
	}

	public JABSLabel(String text)
	{
		super(text);
	}
}
