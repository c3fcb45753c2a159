/*
 * Text field that carries data-entry metadata: a help tooltip, a field name, a required flag shown
 * as a background colour, and an access right that can keep the field disabled.
 */
package obvatia.swing;

import java.awt.Color;

import javax.swing.JTextField;

/**
 * Base of the project's text fields: the data-entry field rules (not null shown by colour,
 * access right, tooltip, field name).
 */
public class JABSTextField extends JTextField implements ABSDataEntryField
{
	private String helpText;
	private String fieldName;
	private boolean notNull;
	private String notNullText;
	private Color notNullColor = JABSComboBox.NOT_NULL_COLOR;
	protected Integer accessRight;

	public JABSTextField()
	{
		super();
	}

	public JABSTextField(int columns)
	{
		super(columns);
	}

	public void setABSToolTipText(String toolTip)
	{
		helpText = toolTip;
		setToolTipText(toolTip);
	}

	public String getABSToolTipText()
	{
		return helpText;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public boolean isFilled()
	{
		// Whitespace-only text counts as empty, so "   " is not filled.
		return getText() != null && getText().trim().length() > 0;
	}

	public boolean isNotNull()
	{
		return notNull;
	}

	public void setNotNull(boolean b)
	{
		notNull = b;
		// The required colour appears only on editable fields, and null clears the explicit
		// background. The colour is read at this moment, so setNotNullColor takes effect only on
		// the next setNotNull.
		setBackground(b && isEditable() ? notNullColor : null);
	}

	public String getNotNullText()
	{
		return notNullText;
	}

	public void setNotNullText(String text)
	{
		notNullText = text;
	}

	public Color getNotNullColor()
	{
		return notNullColor;
	}

	public void setNotNullColor(Color c)
	{
		notNullColor = c;
	}

	public void clearField()
	{
		setText("");
	}

	public void actionDestroy()
	{
	}

	public void setAccessRight(Integer accessRight)
	{
		this.accessRight = accessRight;
	}

	public void setEnabled(boolean enabled)
	{
		if (accessRight != null)
			enabled = enabled && accessRight.intValue() == 0;
		super.setEnabled(enabled);
	}
}
