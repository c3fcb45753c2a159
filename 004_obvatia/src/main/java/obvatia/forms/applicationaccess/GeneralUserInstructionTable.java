/*
 * Table of general user instructions showing code and instruction text. getCollection and
 * deleteRecord go to the application-access manager's generic calls for GeneralUserInstruction.
 * Editing opens a JDataEntryDialog whose form is a JGeneralUserInstruction. Rows are loaded as
 * soon as the table is constructed.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.GeneralUserInstruction;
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
 * The general user instructions (code and text), edited in a dialog with the screens they are
 * shown on.
 */
public class GeneralUserInstructionTable extends JABSTablePanel
{
	/**
	 * Only read through bundle(), which loads it on first use. That covers whichever method asks
	 * first and a null left after deserialization.
	 */
	private transient ABSResourceBundle res;

	public GeneralUserInstructionTable()
	{
		super(true, 7);
		setTitle(bundle().getString("lblGeneralUserInstruction"));
		// Loads the rows straight away, so building the table already calls the back end.
		populate();
	}

	private ABSResourceBundle bundle()
	{
		if (res == null)
			res = ABSResourceBundle.getBundle("CustomerUserInstruction_Res");
		return res;
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(sc, GeneralUserInstruction.class);
	}

	public void deleteRecord(long id) throws Exception
	{
		ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, GeneralUserInstruction.class);
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		// Each call makes a new dialog holding a new JGeneralUserInstruction, bound to this
		// table's model and access level.
		return new JDataEntryDialog(getAccessLevel(), tableModel)
		{
			protected JABSPresentationObject createPresentationObject()
			{
				return new JGeneralUserInstruction();
			}
		};
	}

	protected IABSTableModel initTableModel()
	{
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 2;
			}

			public String getColumnName(int col)
			{
				return bundle().getString(col == 0 ? "lblCode" : "lblInstruction");
			}

			public Object getValueAt(int row, int col)
			{
				GeneralUserInstruction ui = (GeneralUserInstruction) getObjectAt(row);
				// An empty row gives an empty cell. Column 0 is the code, and any other column is
				// the instruction.
				return ui == null ? null : col == 0 ? ui.getCode() : ui.getInstruction();
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Model indices 0 and 1 match getValueAt, with widths of 100 and 350.
		tcm.addColumn(new TableColumn(0, 100));
		tcm.addColumn(new TableColumn(1, 350));
		return tcm;
	}
}
