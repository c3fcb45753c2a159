/*
 * Feeds a JABSAvailableOptions picker. The available list is every predefined screen from the
 * application-access manager. The selected list is the Dialog of each parent-table row whose db
 * flag is not 'D'. A newly picked Dialog becomes a new UserInstructionPerScreen row through
 * selectedObject2TableObject. customerSpecific only chooses the title text and is exposed by
 * isCustomerSpecific.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.applicationaccess.UserInstructionPerScreen;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSAvailableOptions;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

/**
 * Picks the screens a user instruction is shown on, from the application's predefined screens.
 * The rows of the parent table are UserInstructionPerScreen objects; the options are the screens
 * (Dialog) themselves.
 */
public class AvailablePredefinedScreens extends JABSAvailableOptions
{
	/**
	 * The table model's getColumnName loads this bundle itself if the field is still null when it
	 * is called.
	 */
	private ABSResourceBundle res;
	private final boolean customerSpecific;

	public AvailablePredefinedScreens(int accessLevel, JABSTablePanel tablePanel, boolean customerSpecific)
	{
		super(accessLevel, tablePanel);
		this.customerSpecific = customerSpecific;
		res = ABSResourceBundle.getBundle("CustomerUserInstruction_Res");
		setTitleForm(res.getString(customerSpecific ? "lblCustomerUserInstruction" : "lblGeneralUserInstruction") + " - "
				+ res.getString("titleSelectScreens"));
		setTitleAvailable(res.getString("titleAvailableScreens"));
		setTitleSelected(res.getString("titleSelectedScreens"));
	}

	public boolean isCustomerSpecific()
	{
		return customerSpecific;
	}

	public ArrayList getInitialCollectionAvailable()
	{
		try
		{
			return ProxyAppServer.getInstance().getApplicationAccessMgr().getAllPredefinedScreens();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			// On error the handler reports the problem and the picker offers no screens.
			return new ArrayList();
		}
	}

	public ArrayList getCollectionSelected()
	{
		ArrayList selected = new ArrayList();
		// Walks every row of the parent table, so these rows must all be UserInstructionPerScreen
		// or the cast fails.
		for (Object o : parentTablePanel.getTableModel().getDataArray())
		{
			UserInstructionPerScreen uips = (UserInstructionPerScreen) o;
			// Rows whose db flag is 'D' are left out, so their screens count as not selected.
			if (uips.getDbFlag() != 'D')
				selected.add(uips.getDialog());
		}
		return selected;
	}

	public PersistentObject selectedObject2TableObject(PersistentObject po)
	{
		// The new row carries only the Dialog, and every other field keeps its default.
		UserInstructionPerScreen uips = new UserInstructionPerScreen();
		uips.setDialog((Dialog) po);
		return uips;
	}

	public void fillHeaderPanelControls()
	{
	}

	protected IABSTableModel initTableModel()
	{
		return new DefaultAvailableTableModel()
		{
			public int getColumnCount()
			{
				// A single column holding the screen's description.
				return 1;
			}

			public String getColumnName(int col)
			{
				if (res == null)
					res = ABSResourceBundle.getBundle("CustomerUserInstruction_Res");
				return res.getString("Screen");
			}

			public Object getValueAt(int row, int col)
			{
				Dialog dialog = (Dialog) getObjectAt(row);
				if (dialog == null)
					return null;
				obvatia.bl.DescriptionObject d = dialog.getDescription(ABSSettings.getCurrentLanguage());
				// Uses the description in the current language when it exists and has text,
				// otherwise the dialog's own description.
				return d != null && d.getDescription() != null ? d.getDescription() : dialog.getDescription();
			}
		};
	}
}
