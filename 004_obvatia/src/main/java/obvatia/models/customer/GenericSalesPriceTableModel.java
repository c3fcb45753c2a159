package obvatia.models.customer;

import obvatia.forms.customer.JGenericPriceField;

/**
 * Sales price history of a price field; subclasses give the size billing group column.
 */
public class GenericSalesPriceTableModel extends GenericPriceTableModel
{
	protected JGenericPriceField field;

	public GenericSalesPriceTableModel(JGenericPriceField field, int priceType)
	{
		super(priceType);
		this.field = field;
	}
}
