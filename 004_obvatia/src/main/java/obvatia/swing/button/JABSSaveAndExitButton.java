package obvatia.swing.button;

/**
 * The standard SaveAndExit button of data-entry dialogs.
 */
public class JABSSaveAndExitButton extends JABSButton
{
	public JABSSaveAndExitButton(boolean toolbarButton)
	{
		super(toolbarButton);
		setText(TEXT);
	}

	private static final String TEXT = "Save and exit";
}
