/*
 * A factory builds a competitor combo box whose model holds a null entry first, followed by the
 * given competitors.
 */
package obvatia.forms.customer;

import obvatia.swing.JABSComboBox;
import obvatia.swing.table.ABSComboBoxModel;

import java.util.ArrayList;

/**
 * Combo box of competitors, with an empty first choice.
 */
public class CompetitorComboBox extends JABSComboBox
{
	/**
	 * Private, so boxes come only from createComboBox with the empty first entry.
	 */
	private CompetitorComboBox()
	{
		super(new ABSComboBoxModel());
	}

	public static CompetitorComboBox createComboBox(ArrayList competitors)
	{
		CompetitorComboBox cb = new CompetitorComboBox();
		ArrayList data = new ArrayList();
		// Null is the empty choice at index 0: three competitors give four entries, and a null
		// list gives just the empty one.
		data.add(null);
		if (competitors != null)
			data.addAll(competitors);
		((ABSComboBoxModel) cb.getModel()).setDataArray(data);
		return cb;
	}
}
