/*
 * Lists all supplier products by code and description and loads them once in the constructor
 * through getCollection. Opening a row shows a data entry dialog with the panel's access level and
 * table model, whose presentation object is JSupplierProductSizes.
 */
package obvatia.forms.product;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The supplier products, each opened with the laundry sizes linked to its sizes.
 */
public class SupplierProductTable extends JABSTablePanel
{
	public SupplierProductTable()
	{
		super(true, 2 | 0x100);
		setTitle(ABSResourceBundle.getBundle("ModelsPerSupplier_Res").getString("titleSupplierProducts"));
		populate();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		// The criteria are ignored, and every supplier product the product manager returns is
		// listed.
		return ProxyAppServer.getInstance().getProductMgr().getAllSupplierProducts();
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		return new JDataEntryDialog(getAccessLevel(), tableModel)
		{
			protected JABSPresentationObject createPresentationObject()
			{
				return new JSupplierProductSizes();
			}
		};
	}

	protected IABSTableModel initTableModel()
	{
		// Two columns: 0 is the code and 1 the description. Any column other than 0 reads as the
		// description, for both the name and the value.
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 2;
			}

			public String getColumnName(int col)
			{
				// The bundle is looked up again on each call rather than kept.
				return ABSResourceBundle.getBundle("ModelsPerSupplier_Res").getString(col == 0 ? "lblCode" : "lblDescription");
			}

			public Object getValueAt(int row, int col)
			{
				AggSupplierProduct sp = (AggSupplierProduct) getObjectAt(row);
				// A null row object gives an empty cell instead of a cast or null-pointer failure.
				return sp == null ? null : col == 0 ? sp.getCode() : sp.getDescription();
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 120));
		tcm.addColumn(new TableColumn(1, 250));
		return tcm;
	}
}
