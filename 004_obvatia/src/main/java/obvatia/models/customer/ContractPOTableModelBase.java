package obvatia.models.customer;

import obvatia.bl.IPOChild;
import obvatia.swing.table.ABSPOChildTableModel;

/**
 * Child table model whose rows are read column by column through value(row object, column);
 * the rows need not be IPOChild objects.
 */
abstract class ContractPOTableModelBase extends ABSPOChildTableModel
{
	private final String[] columns;

	ContractPOTableModelBase(String... columns)
	{
		this.columns = columns;
	}

	public int getColumnCount()
	{
		return columns.length;
	}

	@Override
	public String getColumnName(int col)
	{
		return col < columns.length ? columns[col] : "";
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		Object o = getObjectAt(row);
		return o == null ? null : value(o, col);
	}

	@Override
	protected Object getValueAtColumn(IPOChild poChild, int col)
	{
		return value(poChild, col);
	}

	protected abstract Object value(Object row, int col);
}
