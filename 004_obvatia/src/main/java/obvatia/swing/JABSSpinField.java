/*
 * Whole-number spinner on a SpinnerNumberModel that starts at 0 over the full int range with step
 * 1; setMinMaxValues narrows the range and pulls the value into it.
 */
package obvatia.swing;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Whole-number spinner between a minimum and a maximum.
 */
public class JABSSpinField extends JSpinner
{
	private final SpinnerNumberModel numberModel;
	/**
	 * Only stored and returned; nothing in this class checks it.
	 */
	private boolean notNull;

	public JABSSpinField()
	{
		super(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
		numberModel = (SpinnerNumberModel) getModel();
	}

	public void setMinMaxValues(int min, int max)
	{
		numberModel.setMinimum(min);
		numberModel.setMaximum(max);
		// Clamps the value after the bounds change: value 0 with min 5 and max 10 becomes 5.
		int v = getIntValue();
		if (v < min)
			setIntValue(min);
		else if (v > max)
			setIntValue(max);
	}

	public int getIntValue()
	{
		return ((Number) getValue()).intValue();
	}

	public void setIntValue(int value)
	{
		setValue(Integer.valueOf(value));
	}

	public void setSpinStep(int step)
	{
		numberModel.setStepSize(step);
	}

	public void setNotNull(boolean notNull)
	{
		this.notNull = notNull;
	}

	public boolean isNotNull()
	{
		return notNull;
	}
}
