package obvatia.swing;

import javax.swing.JRadioButton;

/**
 * A radio button of the screens.
 */
public class JABSRadioButton extends JRadioButton
{
	public JABSRadioButton(String text)
	{
		super(text);
	}
}
