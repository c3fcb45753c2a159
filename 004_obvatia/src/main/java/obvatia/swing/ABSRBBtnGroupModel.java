package obvatia.swing;

/**
 * A fixed set of options, each an int value with a text; shown as a combo box (or a radio group).
 */
public class ABSRBBtnGroupModel
{
	protected int[] optionValues = new int[0];
	protected String[] optionText = new String[0];

	public int getOptionCount()
	{
		return optionValues.length;
	}

	public int getOptionValue(int index)
	{
		return optionValues[index];
	}

	public String getOptionText(int index)
	{
		return optionText[index];
	}

	/**
	 * Index of the option with the value, or -1.
	 */
	public int indexOfValue(int value)
	{
		for (int i = 0; i < optionValues.length; i++)
			if (optionValues[i] == value)
				return i;
		return -1;
	}

	public String getTextForValue(int value)
	{
		int i = indexOfValue(value);
		return i < 0 ? null : optionText[i];
	}

	public String getColumnName(int col)
	{
		return "";
	}

	public JABSOptionsComboBox createComboBox()
	{
		return new JABSOptionsComboBox(this);
	}
}
