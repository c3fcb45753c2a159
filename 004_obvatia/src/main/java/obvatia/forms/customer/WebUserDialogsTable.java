/*
 * Table of the menu dialogs one web user sees, showing menu group and dialog in two columns. Rows
 * come in through setDialogs, and new ones are picked in an AvailableWebUserDialogs dialog.
 * Deleting does not touch the database: a stored row is flagged 'D' and handed to the owning
 * JWEBUser, whose store sends it with the rest. The parent presentation object must therefore be a
 * JWEBUser.
 */
package obvatia.forms.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IPOChild;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebUserDialog;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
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
 * The menu dialogs a web user sees (menu group and dialog), chosen through AvailableWebUserDialogs
 * and stored with the web user. Rows removed are flagged 'D' until then.
 */
public class WebUserDialogsTable extends JABSTablePanel
{
	private transient ABSResourceBundle res;

	public WebUserDialogsTable(JABSPresentationObject parent)
	{
		super(false, 1 | 4);
		setParentPresentationObject(parent);
		// The table itself never deletes from the database; stored rows leave it only through the
		// owning web user's store.
		setDelFromDatabase(false);
		setTitle(bundle().getString("titleWebUserMenuOptions"));
	}

	/**
	 * Loaded on first use, since the field is transient and may be null when it is needed.
	 */
	private ABSResourceBundle bundle()
	{
		if (res == null)
			res = ABSResourceBundle.getBundle("WebUser_Res");
		return res;
	}

	/**
	 * Shows the rows (those not flagged 'D').
	 */
	public void setDialogs(ArrayList<WebUserDialog> dialogs)
	{
		// The given list replaces the model's rows.
		tableModel.setDataArray(dialogs);
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		return null;
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		// The add dialog gets this table's access level and this table as its owner.
		return new AvailableWebUserDialogs(getAccessLevel(), this);
	}

	protected boolean actionsBeforeDelete(Object obj) throws Exception
	{
		// a stored row is only flagged; it leaves the database when the web user is saved
		WebUserDialog wud = (WebUserDialog) obj;
		// Only rows with an ID above 0 are stored, so only they are flagged and noted; an unsaved
		// row simply leaves the table.
		if (wud.getID() > 0)
		{
			wud.setDbFlag('D');
			JWEBUser owner = (JWEBUser) getParentPresentationObject();
			owner.getRemovedDialogs().add(wud);
		}
		// Always true, so the row is removed from the table in every case.
		return true;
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
				return bundle().getString(col == 0 ? "MenuGroup" : "Dialog");
			}

			public Object getValueAt(int row, int col)
			{
				WebUserDialog wud = (WebUserDialog) getObjectAt(row);
				// A row without a menu dialog shows empty cells.
				if (wud == null || wud.getWebMenuDialog() == null)
					return null;
				WebMenuDialog d = wud.getWebMenuDialog();
				if (col == 0)
					return d.getWebMenuGroup() == null ? null : d.getWebMenuGroup().getFactoryDescription();
				// The dialog column prefers the first entry of the description list, then the
				// dialog's own description, then empty.
				DescriptionObject text = d.getDescriptions().isEmpty() ? null : d.getDescriptions().get(0);
				return text != null ? text.getDescription() : d.getDialog() == null ? null : d.getDialog().getDescription();
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Preferred widths of 180 and 220 for model columns 0 and 1.
		tcm.addColumn(new TableColumn(0, 180));
		tcm.addColumn(new TableColumn(1, 220));
		return tcm;
	}
}
