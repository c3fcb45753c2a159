package obvatia.swing;

import obvatia.swing.button.JABSButton;

import java.util.List;

import javax.swing.JToolBar;

/**
 * Tool bar with the given buttons, in order.
 */
public class JABSScrollableToolBar extends JToolBar
{
	public JABSScrollableToolBar(List<JABSButton> buttons)
	{
		super();
		setFloatable(false);
		if (buttons != null)
			for (JABSButton b : buttons)
				if (b != null)
					add(b);
	}
}
