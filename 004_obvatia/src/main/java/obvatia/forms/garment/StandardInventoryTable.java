/*
 * Lists the standard inventory of the wearer function held by the parent presentation object, with
 * product code, description, put-in-use and changes per week. Rows are loaded by function ID,
 * edited in a JStandardInventory dialog and deleted on the server by ID.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StandardInventory;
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

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The standard inventory of a wearer function (its parent presentation object), edited with
 * JStandardInventory.
 */
public class StandardInventoryTable extends JABSTablePanel
{
	public StandardInventoryTable(JABSPresentationObject parent)
	{
		super(false, 7);
		setTitle(ABSResourceBundle.getBundle("WearerFunction_Res").getString("titleStandardInventory"));
		setParentPresentationObject(parent);
		setDelFromDatabase(true);
	}

	public PersistentObject getParentObject()
	{
		// Null when there is no parent form.
		return getParentPresentationObject() == null ? null : getParentPresentationObject().getObject();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		PersistentObject wf = getParentObject();
		// Without a parent, or with an unsaved one, the list is empty and the server is not
		// queried.
		if (wf == null || wf.getID() <= 0)
			return new ArrayList();
		SelectionCriteria byFunction = new SelectionCriteria();
		// The passed criteria are ignored; only rows whose WEARERFUNCTION_ID equals the parent's
		// ID are loaded.
		byFunction.addCondition("WEARERFUNCTION_ID", SelectionCriteria.EQUAL, wf.getID(), SelectionCriteria.AND);
		return ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(byFunction, StandardInventory.class);
	}

	public void deleteRecord(long id) throws Exception
	{
		// Deletes the record on the server by its ID.
		ProxyAppServer.getInstance().getGarmentMgr().genericDelete(id, StandardInventory.class);
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		return new JDataEntryDialog(getAccessLevel(), tableModel)
		{
			protected JABSPresentationObject createPresentationObject()
			{
				// Each row is edited in a JStandardInventory form.
				return new JStandardInventory();
			}
		};
	}

	protected IABSTableModel initTableModel()
	{
		return new StandardInventoryTableModel();
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 100));
		tcm.addColumn(new TableColumn(1, 200));
		tcm.addColumn(new TableColumn(2, 80));
		tcm.addColumn(new TableColumn(3, 80));
		return tcm;
	}

	public class StandardInventoryTableModel extends ABSPOTableModel
	{
		public int getColumnCount()
		{
			return 4;
		}

		public String getColumnName(int col)
		{
			// Headers are looked up by index; a column outside 0 to 3 throws an
			// ArrayIndexOutOfBoundsException.
			return ABSResourceBundle.getBundle("WearerFunction_Res").getString(
					new String[] { "lblProduct_Text", "lblDescription", "lblPutInUse_Text", "lblChangesPerWeek_Text" }[col]);
		}

		public Object getValueAt(int row, int col)
		{
			StandardInventory si = (StandardInventory) getObjectAt(row);
			if (si == null)
				return null;
			switch (col)
			{
				case 0:
					// Columns 0 and 1 are blank when the row has no product.
					return si.getProduct() == null ? null : si.getProduct().getCode();
				case 1:
					return si.getProduct() == null ? null : si.getProduct().getDescription();
				case 2:
					return si.getPutInUse();
				default:
					// Column 3: changes per week, cast to int, so any fraction is dropped.
					return (int) si.getChangesPerWeek();
			}
		}

		/**
		 * Puts the object in the row without telling the table (it is repainted later).
		 */
		public void updateObjectWithoutFire(int row, PersistentObject po)
		{
			// Row indexes outside the list are ignored, and no table event is fired.
			if (row >= 0 && row < getDataArray().size())
				getDataArray().set(row, po);
		}
	}
}
