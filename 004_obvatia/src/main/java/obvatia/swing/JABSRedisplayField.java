package obvatia.swing;

/**
 * Read-only field that shows a value (optionally code and description) of another object; an
 * inactive value can be shown in the inactive colour.
 */
public class JABSRedisplayField extends JABSTextField
{
	public JABSRedisplayField()
	{
		super();
		setEditable(false);
		setFocusable(false);
	}

	public void setText(String code, String description)
	{
		setText(code, description, false);
	}

	public void setText(String text, boolean inactive)
	{
		super.setText(text);
		setBackground(inactive ? ABSSettings.COLOR_INACTIVE : null);
		setCaretPosition(0);
	}

	public void setText(String code, String description, boolean inactive)
	{
		String c = code == null ? "" : code;
		String d = description == null ? "" : description;
		setText(d.isEmpty() ? c : (c.isEmpty() ? d : c + " | " + d), inactive);
	}
}
