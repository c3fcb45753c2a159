/*
 * Presents ResidentialRent rows as ten columns. Each header is looked up in the
 * ProductListPerCustomer_Res bundle under the key at the same index of KEYS. getColumnClass and
 * getValueAt share these indexes, and each related object is null-checked, so a missing product,
 * size, finishing method or customer gives a blank cell.
 */
package obvatia.models.customer;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.sql.Date;

/**
 * The residential rent lines of a customer: product code (0) and description (1), size (2), the
 * product ID (3, not shown), finishing method (4), the customer ID (5, not shown), the price valid
 * today (6) from its start date (7), active from (8) and until (9).
 */
public class ProductListPerCustomerResidentialRentTableModel extends ABSPOTableModel
{
	/**
	 * The length of this array sets the column count.
	 */
	private static final String[] KEYS = { "colProduct", "colDescription", "colSize", "colProductID", "colFinishingMethod", "colCustomerID",
			"colPrice", "colPriceStart", "colDateActive", "colDateInactive" };

	public int getColumnCount()
	{
		return KEYS.length;
	}

	public String getColumnName(int col)
	{
		return ABSResourceBundle.getBundle("ProductListPerCustomer_Res").getString(KEYS[col]);
	}

	public Class getColumnClass(int col)
	{
		switch (col)
		{
			// Column 6 hands over the whole current price object, so a JTable picks the renderer
			// it registers for the GenericPrice class.
			case 6:
				return GenericPrice.class;
			case 3:
			case 5:
				return Long.class;
			case 7:
			case 8:
			case 9:
				return Date.class;
			default:
				return String.class;
		}
	}

	public Object getValueAt(int row, int col)
	{
		ResidentialRent r = (ResidentialRent) getObjectAt(row);
		if (r == null)
			return null;
		switch (col)
		{
			case 0:
				return r.getProduct() == null ? null : r.getProduct().getCode();
			case 1:
				return r.getProduct() == null ? null : r.getProduct().getDescription();
			case 2:
				return r.getSizedefinition() == null ? null : r.getSizedefinition().getCode();
			case 3:
				return r.getProduct() == null ? null : r.getProduct().getID();
			case 4:
				return r.getFinishingMethod() == null ? null : r.getFinishingMethod().getCode();
			case 5:
				return r.getCustomer() == null ? null : r.getCustomer().getID();
			case 6:
				return r.getCurrentPrice();
			case 7:
				// When there is no current price, both the price and its start date are blank.
				return r.getCurrentPrice() == null ? null : r.getCurrentPrice().getStartDate();
			case 8:
				return r.getDateActive();
			// Column 9, and any higher index, returns the inactive date.
			default:
				return r.getDateInactive();
		}
	}
}
