/*
 * Combo box that tints its background pale yellow while a not-null rule is set and nothing is
 * selected. It listens to its own action events, so each selection change re-checks the colour,
 * including clearField's setSelectedItem(null). setDataArray passes data on only when the model is
 * an IABSComboBoxModel.
 */
package obvatia.swing;

import obvatia.swing.table.ABSComboBoxModel;
import obvatia.swing.table.IABSComboBoxModel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Project combo box: a not-null rule shown by the background colour, and clearField.
 */
public class JABSComboBox extends JComboBox implements ActionListener
{
	public static final Color NOT_NULL_COLOR = new Color(0xFF, 0xFF, 0xD0);

	private boolean notNull;
	private String fieldName;

	public JABSComboBox()
	{
		this(new ABSComboBoxModel());
	}

	public JABSComboBox(IABSComboBoxModel model)
	{
		super(model);
		addActionListener(this);
	}

	public void setNotNull(boolean notNull)
	{
		this.notNull = notNull;
		refreshBackground();
	}

	public boolean isNotNull()
	{
		return notNull;
	}

	public boolean isFilled()
	{
		return getSelectedItem() != null;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public void clearField()
	{
		setSelectedItem(null);
	}

	public void setDataArray(java.util.ArrayList data)
	{
		if (getModel() instanceof IABSComboBoxModel)
			((IABSComboBoxModel) getModel()).setDataArray(data);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Events from the box itself only refresh the colour. Other sources go to JComboBox's
		// handler, which takes the item from an editable editor.
		if (e.getSource() == this)
			refreshBackground();
		else
			super.actionPerformed(e);
	}

	private void refreshBackground()
	{
		// Passing null removes the explicit colour, so the background is inherited again.
		setBackground(notNull && getSelectedItem() == null ? NOT_NULL_COLOR : null);
	}
}
