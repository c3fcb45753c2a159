package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, customer, product, size and pieces per row).
 */
public class MultiReadStackCheckExceptionsTable extends MultiReadRowsTable
{
	public MultiReadStackCheckExceptionsTable()
	{
		super(new String[] { "ID code", "Customer", "Product", "Size", "Pieces" }, new String[] { "IDCode", "customerID", "productID", "sizeDefinitionID", "noPieces" }, 0);
	}
}
