package obvatia.models.customer;

/**
 * Combo model over the customers of a contract. It is a customer combo model, so the combo box
 * may treat it as either.
 */
public class ContractCustomerComboModel extends CustomerComboModel
{
	public ContractCustomerComboModel()
	{
		super();
	}
}
