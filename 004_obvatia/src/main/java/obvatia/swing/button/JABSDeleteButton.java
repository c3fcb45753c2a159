package obvatia.swing.button;

/**
 * The standard Delete button of data-entry dialogs.
 */
public class JABSDeleteButton extends JABSButton
{
	public JABSDeleteButton(boolean toolbarButton)
	{
		super(toolbarButton);
		setText(TEXT);
	}

	private static final String TEXT = "Delete";
}
