package obvatia.swing.button;

import obvatia.swing.ABSSettings;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Project button. A toolbar button keeps its text as tooltip and shows it only when the settings
 * ask for toolbar text (setABSText).
 */
public class JABSButton extends JButton
{
	private boolean toolbarButton;
	private String absText;

	public JABSButton()
	{
		super();
	}

	public JABSButton(String text)
	{
		super(text);
		absText = text;
	}

	/**
	 * @param toolbarButton true for a toolbar button: small margins, not reached with TAB
	 */
	public JABSButton(boolean toolbarButton)
	{
		super();
		this.toolbarButton = toolbarButton;
		if (toolbarButton)
		{
			setMargin(new Insets(2, 4, 2, 4));
			setFocusable(false);
		}
	}

	public JABSButton(String text, Icon icon)
	{
		super(text, icon);
		absText = text;
	}

	public boolean isToolbarButton()
	{
		return toolbarButton;
	}

	public void setTABTraverseable(boolean traverseable)
	{
		setFocusable(traverseable);
	}

	/**
	 * Sets the text shown on a toolbar button: it is kept as tooltip and shown as label when the
	 * settings ask for it.
	 */
	public void setABSText(String text)
	{
		absText = text;
		setABSText();
	}

	/**
	 * Shows or hides the kept text according to ABSSettings.isShowToolbarText.
	 */
	public void setABSText()
	{
		if (absText == null)
			absText = getText();
		setToolTipText(absText);
		if (!toolbarButton || ABSSettings.isShowToolbarText() || getIcon() == null)
			super.setText(absText);
		else
			super.setText("");
	}

	public void setText(String text)
	{
		absText = text;
		super.setText(text);
	}
}
