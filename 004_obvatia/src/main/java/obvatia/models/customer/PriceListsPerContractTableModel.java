package obvatia.models.customer;

import obvatia.bl.customer.PriceListPerCustomer;

/**
 * Price lists of a contract customer: price list, start date, end date.
 */
public class PriceListsPerContractTableModel extends ContractPOTableModelBase
{
	public PriceListsPerContractTableModel()
	{
		super("Price list", "Start date", "End date");
	}

	protected Object value(Object row, int col)
	{
		PriceListPerCustomer p = (PriceListPerCustomer) row;
		switch (col)
		{
			case 0: return Long.valueOf(p.getID());
			case 1: return p.getDateActive();
			case 2: return p.getDateInactive();
			default: return null;
		}
	}
}
