package obvatia.models.customer;

/**
 * Wash price history: as the generic price rows, with the COG-only column editable when the
 * product's washes are charged per kind (COG / LOG) with distinct prices.
 */
public class GenericWashPriceTableModel extends GenericPriceTableModel
{
	private boolean cogEditable;

	public GenericWashPriceTableModel(int priceType)
	{
		super(priceType);
	}

	public void setCOGOnly(boolean cogEditable)
	{
		this.cogEditable = cogEditable;
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return super.isCellEditable(row, col) || (col == 9 && cogEditable);
	}
}
