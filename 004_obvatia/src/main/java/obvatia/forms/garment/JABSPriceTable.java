/*
 * Editable table of start dates and prices, filled from a JABSCompliancyPriceField. Edits,
 * additions and deletions update each row's database flag, then hand a copy of all rows to the
 * field through pricesChanged, and the field saves them and shows the current price.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.IPOPrice;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.DateCellEditor;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.RealCellEditor;
import obvatia.util.SelectionCriteria;

import java.util.Collection;
import java.util.Date;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The prices of a price field (start date and price, edited in place). Every change is handed
 * to the field, which stores the prices and shows the current one.
 */
public class JABSPriceTable extends JABSTablePanel
{
	protected JABSCompliancyPriceField field;
	protected JABSPresentationObjectGeneric<?> owner;

	public JABSPriceTable(JABSPresentationObjectGeneric<?> owner, JABSCompliancyPriceField field)
	{
		super(false, 1 | 4, false, true, false, false);
		this.owner = owner;
		this.field = field;
		// The rows come from the field's cached price list.
		if (field != null)
			tableModel.setDataArray(field.getAllPrices());
	}

	@Override
	protected IABSTableModel initTableModel()
	{
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 2;
			}

			@Override
			public String getColumnName(int col)
			{
				return col == 0 ? "Start date" : "Price";
			}

			public Object getValueAt(int row, int col)
			{
				IPOPrice p = (IPOPrice) getObjectAt(row);
				if (p == null)
					return null;
				// Column 0 gives the start date and column 1 the price as a Double.
				return col == 0 ? (Object) p.getStartDate() : Double.valueOf(p.getPrice());
			}

			@Override
			public boolean isCellEditable(int row, int col)
			{
				// Cells can be edited only at access level 0.
				return getAccessLevel() == 0;
			}

			@Override
			public void setValueAt(Object value, int row, int col)
			{
				IPOPrice p = (IPOPrice) getObjectAt(row);
				if (p == null)
					return;
				if (col == 0)
					p.setStartDate(value instanceof Date ? new java.sql.Date(((Date) value).getTime()) : null);
				else
					p.setPrice(value instanceof Number ? ((Number) value).doubleValue() : 0);
				// A row still flagged 'I' stays an insert; every other edited row becomes 'U'.
				if (p.getDbFlag() != 'I')
					p.setDbFlag('U');
				fireTableRowsUpdated(row, row);
				// Each single cell edit is passed on to the field at once, and the field saves it.
				pricesChanged();
			}
		};
	}

	@Override
	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 120));
		tcm.addColumn(new TableColumn(1, 120));
		return tcm;
	}

	@Override
	protected void configureTable()
	{
		table.setCellEditor(0, new DateCellEditor(new JABSDateField()));
		// Prices are edited with up to 10 digits and 2 decimals.
		table.setCellEditor(1, RealCellEditor.createRealCellEditor(10, 2));
	}

	@Override
	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		return field == null ? null : field.getAllPrices();
	}

	@Override
	protected void actionAdd()
	{
		// A new price starts now with flag 'I', so it becomes the current price straight away.
		IPOPrice p = new IPOPrice();
		p.setStartDate(new java.sql.Date(System.currentTimeMillis()));
		p.setDbFlag('I');
		tableModel.addObject(p);
		pricesChanged();
	}

	@Override
	public void actionDeleteSelected()
	{
		int row = getSelectedModelRow();
		if (row < 0)
			return;
		// The row's object is read before the row is removed, because afterwards the index points
		// elsewhere.
		IPOPrice p = (IPOPrice) tableModel.getObjectAt(row);
		tableModel.removeRow(row);
		// Only stored rows, those not flagged 'I', are deleted on the server; a new row is just
		// dropped.
		if (p != null && p.getDbFlag() != 'I' && field != null)
			field.priceDeleted(p);
		pricesChanged();
	}

	protected void pricesChanged()
	{
		if (field != null)
			field.pricesChanged(new java.util.ArrayList(tableModel.getDataArray()));
	}
}
