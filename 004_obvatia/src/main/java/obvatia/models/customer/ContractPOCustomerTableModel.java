package obvatia.models.customer;

import obvatia.bl.contract.ContractPurchaseOrder;

/**
 * Purchase orders of a contract customer. Columns: 0 PO number, 1 start date, 2 expiration date,
 * 3 PO value, 4 invoiced amount, 5 remaining, 6 warning percentage (hidden), 7 warning days
 * (hidden).
 */
public class ContractPOCustomerTableModel extends ContractPOTableModelBase
{
	public ContractPOCustomerTableModel()
	{
		super("PO number", "Start date", "Expiration date", "PO value", "Invoiced", "Remaining", "Warn %", "Warn days");
	}

	protected Object value(Object row, int col)
	{
		ContractPurchaseOrder po = (ContractPurchaseOrder) row;
		switch (col)
		{
			case 0: return po.getPurchaseOrderNumber();
			case 1: return po.getStartDate();
			case 2: return po.getExpirationDate();
			case 3: return Double.valueOf(po.getPOValue());
			case 4: return Double.valueOf(po.getInvoicedAmount());
			case 5: return Double.valueOf(po.getPOValue() - po.getInvoicedAmount());
			case 6: return Double.valueOf(po.getWarnPercentage());
			case 7: return Integer.valueOf(po.getWarnDays());
			default: return null;
		}
	}
}
