package obvatia.models.customer;

import obvatia.swing.table.ABSComboBoxModel;

/**
 * Combo model over customers (or contract customers).
 */
public class CustomerComboModel extends ABSComboBoxModel
{
	public CustomerComboModel()
	{
		super();
	}
}
