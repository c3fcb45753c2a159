package obvatia.forms.customer;

import obvatia.swing.JABSRedisplayField;

import java.awt.Frame;

/**
 * Read-only display of a customer ("number | name") on a screen.
 */
public class JABSRedisplayCustomer extends JABSRedisplayField
{
	private final Frame frame;
	private final String dialogName;

	public JABSRedisplayCustomer(Frame frame, String dialogName)
	{
		super();
		this.frame = frame;
		this.dialogName = dialogName;
	}

	public String getDialogName()
	{
		return dialogName;
	}
}
