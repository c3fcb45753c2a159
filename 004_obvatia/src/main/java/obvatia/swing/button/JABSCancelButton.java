package obvatia.swing.button;

/**
 * The standard Cancel button of data-entry dialogs.
 */
public class JABSCancelButton extends JABSButton
{
	public JABSCancelButton(boolean toolbarButton)
	{
		super(toolbarButton);
		setText(TEXT);
	}

	private static final String TEXT = "Cancel";
}
