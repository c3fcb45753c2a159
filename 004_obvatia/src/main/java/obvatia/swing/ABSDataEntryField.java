package obvatia.swing;

import java.awt.Color;

/**
 * A data-entry field of a presentation object: tooltip, field name, not-null rule and its
 * message and colour, access right.
 */
public interface ABSDataEntryField
{
	public void setABSToolTipText(String toolTip);

	public String getABSToolTipText();

	public void setFieldName(String fieldName);

	public String getFieldName();

	public boolean isFilled();

	public boolean isNotNull();

	public void setNotNull(boolean b);

	public String getNotNullText();

	public void setNotNullText(String text);

	public Color getNotNullColor();

	public void setNotNullColor(Color c);

	public void clearField();

	public void actionDestroy();

	public void setAccessRight(Integer accessRight);
}
