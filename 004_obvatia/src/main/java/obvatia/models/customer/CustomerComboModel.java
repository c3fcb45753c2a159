package obvatia.models.customer;

import obvatia.swing.table.ABSComboBoxModel;

/**
 * The customers of a customer combo box.
 */
public class CustomerComboModel extends ABSComboBoxModel
{
}
