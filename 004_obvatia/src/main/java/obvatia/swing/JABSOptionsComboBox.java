package obvatia.swing;

import obvatia.swing.table.ABSComboBoxModel;

import java.util.ArrayList;

/**
 * Combo box over the options of an ABSRBBtnGroupModel. Options can be hidden; the selection is
 * set and read by option value.
 */
public class JABSOptionsComboBox extends JABSComboBox
{
	/**
	 * One item of the combo: an option value with its text.
	 */
	public static class Option
	{
		private final int value;
		private final String text;

		Option(int value, String text)
		{
			this.value = value;
			this.text = text;
		}

		public int getValue()
		{
			return value;
		}

		public String toString()
		{
			return text;
		}
	}

	private final ABSRBBtnGroupModel groupModel;
	private final boolean[] visible;

	public JABSOptionsComboBox(ABSRBBtnGroupModel groupModel)
	{
		super(new ABSComboBoxModel());
		this.groupModel = groupModel;
		visible = new boolean[groupModel.getOptionCount()];
		java.util.Arrays.fill(visible, true);
		refreshItems();
	}

	public void setOptionVisible(int value, boolean show)
	{
		int i = groupModel.indexOfValue(value);
		if (i < 0 || visible[i] == show)
			return;
		visible[i] = show;
		refreshItems();
	}

	public void setSelectedOption(int value)
	{
		for (int i = 0; i < getItemCount(); i++)
		{
			Option o = (Option) getItemAt(i);
			if (o.getValue() == value)
			{
				setSelectedIndex(i);
				return;
			}
		}
		setSelectedItem(null);
	}

	/**
	 * The value of the selected option, or -1 when nothing is selected.
	 */
	public int getSelectedOption()
	{
		Object o = getSelectedItem();
		return o instanceof Option ? ((Option) o).getValue() : -1;
	}

	private void refreshItems()
	{
		int selected = getSelectedOption();
		ArrayList<Option> items = new ArrayList<>();
		for (int i = 0; i < groupModel.getOptionCount(); i++)
			if (visible[i])
				items.add(new Option(groupModel.getOptionValue(i), groupModel.getOptionText(i)));
		((ABSComboBoxModel) getModel()).setDataArray(items);
		if (selected >= 0)
			setSelectedOption(selected);
	}
}
