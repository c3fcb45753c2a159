/*
 * Lists supplier models from the product manager, sorted by code, and opens each one in a data
 * entry dialog that shows a JSupplierModel. The constructor sets the title and loads the rows at
 * once. Column labels, the panel title and the dialog title all come from one resource bundle,
 * reached through bundle().
 */
package obvatia.forms.product;

import obvatia.bl.product.SupplierModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The supplier models (supplier, code, description); a model opens with its ordering terms.
 */
public class SupplierModelTable extends JABSTablePanel
{
	/**
	 * Transient, so it is null after deserialization; bundle() loads it again on first use.
	 */
	private transient ABSResourceBundle res;

	public SupplierModelTable()
	{
		super(true, 2 | 0x100);
		setTitle(bundle().getString("titleSupplierModels"));
		populate();
	}

	private ABSResourceBundle bundle()
	{
		if (res == null)
			res = ABSResourceBundle.getBundle("ModelsPerSupplier_Res");
		return res;
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		ArrayList<SupplierModel> list = ProxyAppServer.getInstance().getProductMgr().genericGetAll(sc, SupplierModel.class);
		// Null codes sort as empty strings and so come first: the codes B, null and A end up in
		// the order null, A, B.
		list.sort(Comparator.comparing(m -> m.getCode() == null ? "" : m.getCode()));
		return list;
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel)
		{
			protected JABSPresentationObject createPresentationObject()
			{
				return new JSupplierModel();
			}
		};
		// The dialog title is set here, after the dialog is created, so every opened model uses
		// the same heading.
		dialog.setTitleForm(bundle().getString("lblSupplierModel"));
		return dialog;
	}

	protected IABSTableModel initTableModel()
	{
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 3;
			}

			public String getColumnName(int col)
			{
				// Column 0 is the supplier, column 1 the code, and any other index the
				// description.
				return bundle().getString(col == 0 ? "lblSupplier" : col == 1 ? "lblCode" : "lblDescription");
			}

			public Object getValueAt(int row, int col)
			{
				SupplierModel m = (SupplierModel) getObjectAt(row);
				if (m == null)
					return null;
				if (col == 0)
					return m.getSupplier() == null ? null : m.getSupplier().getName();
				return col == 1 ? m.getCode() : m.getDescription();
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 160));
		tcm.addColumn(new TableColumn(1, 100));
		tcm.addColumn(new TableColumn(2, 220));
		return tcm;
	}
}
