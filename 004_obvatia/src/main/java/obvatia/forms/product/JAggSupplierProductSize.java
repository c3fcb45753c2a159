/*
 * Read-only view of a supplier product size: its size code is the header above an ordering terms
 * table that takes this view as its parent. mapObjectToScreen sets the header and repopulates the
 * table for the current size, and mapScreenToObject writes nothing back.
 */
package obvatia.forms.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * A supplier product size, with the ordering terms of it.
 */
public class JAggSupplierProductSize extends JABSPresentationObject
{
	private JABSRedisplayField txtHeader;
	SupplierOrderingTermsTable supplierModelOrderingTermsTable;

	public JAggSupplierProductSize()
	{
		super();
		setCurrentObject(new AggSupplierProductSize());
	}

	protected void jbInit()
	{
		txtHeader = new JABSRedisplayField();
		supplierModelOrderingTermsTable = new SupplierOrderingTermsTable(this);
		supplierModelOrderingTermsTable.setPreferredSize(new Dimension(560, 220));
		setLayout(new BorderLayout());
		add(txtHeader, BorderLayout.NORTH);
		add(supplierModelOrderingTermsTable, BorderLayout.CENTER);
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		// The table is null until jbInit has built it, so an earlier call only sets the base
		// access level.
		if (supplierModelOrderingTermsTable != null)
			supplierModelOrderingTermsTable.setAccessLevel(accessLevel);
	}

	public SupplierOrderingTermsTable getOrderingTermsTable()
	{
		return supplierModelOrderingTermsTable;
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		txtHeader.setText(headerText((AggSupplierProductSize) po));
		// The table is repopulated each time a size is displayed, so it never keeps the terms of a
		// previously shown size.
		supplierModelOrderingTermsTable.populate();
	}

	protected void mapScreenToObject(PersistentObject po)
	{
	}

	private static String headerText(AggSupplierProductSize o)
	{
		// A size without a size definition shows an empty header; otherwise only the code is
		// shown, for example "XL".
		return o.getSize() == null ? "" : o.getSize().getCode();
	}
}
