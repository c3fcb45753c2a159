package obvatia.models.customer;

import obvatia.bl.billing.InvoiceLineType;

/**
 * Invoice line types of a contract PO: line type, description.
 */
public class ContractPOInvoiceLineTypesTableModel extends ContractPOTableModelBase
{
	public ContractPOInvoiceLineTypesTableModel()
	{
		super("Line type", "Description");
	}

	protected Object value(Object row, int col)
	{
		InvoiceLineType t = (InvoiceLineType) row;
		return col == 0 ? (Object) Integer.valueOf(t.getLineType()) : t.getDescription();
	}
}
