package obvatia.models.customer;

import obvatia.bl.contract.ContractsPerCustomer;

/**
 * The contracts of a customer. Columns: 0 contract code, 1 the customer's start date, 2 its end
 * date, 3 the contract's duration in months, 4 owner, 5 the contract's end date, 6 description.
 */
public class ContractsPerCustomerTableModel extends ContractPOTableModelBase
{
	public ContractsPerCustomerTableModel()
	{
		super("Contract", "Start date", "End date", "Duration", "Owner", "Contract end", "Description");
	}

	protected Object value(Object row, int col)
	{
		ContractsPerCustomer c = (ContractsPerCustomer) row;
		switch (col)
		{
			case 0: return c.getCode();
			case 1: return c.getStartDate();
			case 2: return c.getEndDate();
			case 3: return Integer.valueOf(c.getDuration());
			case 4: return c.getOwner();
			case 5: return c.getContractEndDate();
			case 6: return c.getDescription();
			default: return null;
		}
	}
}
