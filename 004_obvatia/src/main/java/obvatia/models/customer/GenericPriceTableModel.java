/*
 * Shows GenericPrice rows as a ten-column table on top of ABSPOTableModel, which holds the rows.
 * getValueAt reads one field per column, and setValueAt writes an edited cell back and then marks
 * a stored row for update. Subclasses fill column 5 by overriding getValueForSizeBillingGroup, and
 * GenericWashPriceTableModel can also open column 9 for editing.
 */
package obvatia.models.customer;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.GenericWashPrice;
import obvatia.swing.table.ABSPOTableModel;

import java.util.Date;

/**
 * Price history rows (GenericPrice). Columns: 0 start date, 1 price, 2 volume, 3 price list
 * code, 4 price list description, 5 size billing group, 6-8 ratification (date, by, remark;
 * not kept yet), 9 COG only (wash prices of price type 2). Start date and price are edited in
 * place.
 */
public class GenericPriceTableModel extends ABSPOTableModel
{
	/**
	 * The order of these names fixes the column indexes that getColumnClass, getValueAt and
	 * setValueAt switch on.
	 */
	private static final String[] COLUMNS = { "Start date", "Price", "Volume", "Price list", "Price list description",
			"Size billing group", "Ratification date", "Ratified by", "Ratification remark", "COG only" };

	protected int priceType;

	public GenericPriceTableModel(int priceType)
	{
		super();
		this.priceType = priceType;
	}

	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int col)
	{
		return COLUMNS[col];
	}

	@Override
	public Class getColumnClass(int col)
	{
		switch (col)
		{
			case 0: return Date.class;
			case 1: return Double.class;
			case 2: return Integer.class;
			case 9: return Boolean.class;
			default: return String.class;
		}
	}

	public Object getValueAt(int row, int col)
	{
		GenericPrice gp = (GenericPrice) getObjectAt(row);
		if (gp == null)
			return null;
		switch (col)
		{
			case 0: return gp.getStartDate();
			case 1: return Double.valueOf(gp.getPrice());
			case 2: return Integer.valueOf(gp.getVolume());
			case 3: return gp.getGeneralPriceList() == null ? null : gp.getGeneralPriceList().getCode();
			case 4: return gp.getGeneralPriceList() == null ? null : gp.getGeneralPriceList().getDescription();
			case 5: return getValueForSizeBillingGroup(gp);
			// This is true only for a GenericWashPrice of price type 2, so a type-2 price of
			// another class shows false.
			case 9: return Boolean.valueOf(gp instanceof GenericWashPrice && gp.getPriceType() == 2);
			default: return null;
		}
	}

	/**
	 * The base returns null, which leaves column 5 blank unless a subclass overrides this.
	 */
	protected String getValueForSizeBillingGroup(GenericPrice gp)
	{
		return null;
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return col == 0 || col == 1;
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		GenericPrice gp = (GenericPrice) getObjectAt(row);
		if (gp == null)
			return;
		// For column 0, a java.sql.Date is stored as it is, any other Date is converted through
		// its millisecond time, and any other value, null included, clears the date. A non-number
		// price becomes 0, and column 9 maps TRUE to type 2 and anything else to type 1.
		if (col == 0)
			gp.setStartDate(value instanceof java.sql.Date ? (java.sql.Date) value
					: value instanceof Date ? new java.sql.Date(((Date) value).getTime()) : null);
		else if (col == 1)
			gp.setPrice(value instanceof Number ? ((Number) value).doubleValue() : 0);
		else if (col == 9)
			gp.setPriceType(Boolean.TRUE.equals(value) ? 2 : 1);
		// Only a row with a positive ID whose flag is not 'I' is set to 'U'. A row with ID 0 or
		// flag 'I' keeps its flag.
		if (gp.getID() > 0 && gp.getDbFlag() != 'I')
			gp.setDbFlag('U');
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Ratification columns are shown only with the module; the others always.
	 */
	@Override
	public boolean isColumnSuposeToShow(int col)
	{
		return true;
	}
}
