/*
 * A factory builds a combo box of gain/lost reasons with a null entry first, so no reason is
 * selectable.
 */
package obvatia.forms.customer;

import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSComboBoxModel;

import java.util.ArrayList;

/**
 * Combo box of gain / lost reasons, with an empty first choice.
 */
public class GainLostReasonComboBox extends JABSComboBox
{
	/**
	 * Private, so boxes come only from createComboBox with the empty first entry.
	 */
	private GainLostReasonComboBox()
	{
		super(new ABSComboBoxModel());
	}

	public static GainLostReasonComboBox createComboBox(ArrayList reasons)
	{
		GainLostReasonComboBox cb = new GainLostReasonComboBox();
		ArrayList data = new ArrayList();
		// With two reasons the model holds three entries, null first; a null list leaves only the
		// empty choice.
		data.add(null);
		if (reasons != null)
			data.addAll(reasons);
		((ABSComboBoxModel) cb.getModel()).setDataArray(data);
		return cb;
	}
}
