/*
 * Shows application server clusters in a table filtered by a cluster type picked in a header combo
 * box, where type 0 is labelled functional and type 1 physical. The combo writes clusterType;
 * getCollection turns it into a TYPE condition on the server query, and refreshToolbar uses it to
 * choose which buttons apply. A header button sets a flag that createDataEntryDialog reads during
 * openDialog, so a shutdown-message dialog opens instead of the edit dialog.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.DummyAppServerCluster;
import obvatia.models.applicationaccess.AppServerClusterTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSOptionsComboBox;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AppServerClusterTable extends JABSTablePanel
{
	/**
	 * Transient, so it can be null, for example after deserialization; createHeaderPanel reloads
	 * it in that case.
	 */
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("AppServerCluster_Res");
	
	private int clusterType = -1;

	private JLabel lblClusterType;
	private JABSOptionsComboBox cmbClusterType;
	private JABSButton btnShutdownMessage;
	
	//Flag that indicates if the user has pressed the shutdownMessage button
	private boolean isFromShutdownMsgBtn;

	public AppServerClusterTable(Frame parent)
	{
		super(true, 103);
		// Only level 0 counts as full access in refreshToolbar, so at level 1 add, modify, delete
		// and the shutdown button stay disabled.
		setAccessLevel(1);
		setTitle(res.getString("titleAppServerClusters"));
		setDefaults();
	}

	private void setDefaults()
	{
		// Needs cmbClusterType already built by createHeaderPanel. Without the new scheduling
		// mechanism the functional option is hidden and physical (1) is forced.
		if (!ProxyAppServer.getInstance().getAppServerMgr().isNewSchedulingMechanism())
        {
        	// only physical clusters are supported
        	cmbClusterType.setOptionVisible(0, false);
        	clusterType = 1;
        }
        else
        {
        	cmbClusterType.setOptionVisible(0, true);
        	clusterType = 0;
        }
		
		cmbClusterType.setSelectedOption(clusterType);
		populate();
	}
	
	protected void createHeaderPanel()
	{
		// If this runs from the superclass constructor, field initializers have not run yet and
		// res is still null.
		if (res == null)
			res = ABSResourceBundle.getBundle("AppServerCluster_Res");

		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lblClusterType = new JLabel();
		lblClusterType.setText(res.getString("lblClusterType_Text"));
		cmbClusterType = new ClusterTypeBBtnGroup().createComboBox();
		cmbClusterType.setNotNull(true);
		cmbClusterType.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbClusterType.addItemListener(new ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent e)
			{
				setClusterType(cmbClusterType.getSelectedOption());
				populate();
			}
		});
		
		btnShutdownMessage = new JABSButton("Shutdown Message");
		btnShutdownMessage.addActionListener(e -> actionShutdownMessage());
		
		headerPanel.add(lblClusterType);
		headerPanel.add(cmbClusterType);
		headerPanel.add(btnShutdownMessage);
	}
	
	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		if(sc == null)
			sc =  new SelectionCriteria();
		
		// The condition is added to the caller's own criteria object, so with clusterType 1 only
		// rows whose TYPE is 1 come back.
		sc.addCondition("TYPE", SelectionCriteria.EQUAL, clusterType, SelectionCriteria.AND);
		
		return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(sc, AppServerCluster.class);
	}
	
	public void setClusterType(int type)
	{
		clusterType = type;
	}
	
	protected void refreshToolbar()
	{
		// Each button is touched only when its bit in currentConfig is set: 1 add, 2 modify, 4
		// delete. With currentConfig 7, level 0, rows present and clusterType 1, add and delete
		// are disabled and modify is enabled.
		boolean fullAccess = getAccessLevel() == 0;
		boolean gridFilled = tableModel.getRowCount() != 0;

		if ((currentConfig & 1) != 0)
			btnAdd.setEnabled(fullAccess && clusterType == 0);
		if ((currentConfig & 2) != 0)
			btnModify.setEnabled(fullAccess && gridFilled);
		if ((currentConfig & 4) != 0)
			btnDelete.setEnabled(fullAccess && gridFilled && clusterType == 0);
		
		// Null until createHeaderPanel builds it; it is shown only for the physical type.
		if (null != btnShutdownMessage)
		{
			btnShutdownMessage.setVisible(clusterType == 1);
			btnShutdownMessage.setEnabled(fullAccess);
		}		
	}

	public void deleteRecord(long id) throws Exception
	{
		ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, AppServerCluster.class);
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		// The flag is true only while actionShutdownMessage is inside openDialog, so every other
		// path gets the edit dialog.
		return isFromShutdownMsgBtn ? new ShutdownAppServerClMsgDialog(getAccessLevel(), tableModel)
									: new AppServerClusterDialog(getAccessLevel(), tableModel);
	}

	protected IABSTableModel initTableModel()
	{
		return new AppServerClusterTableModel();
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 90));
		tcm.addColumn(new TableColumn(1, 200));
		tcm.addColumn(new TableColumn(2, 100));
		tcm.addColumn(new TableColumn(3, 150));
		return tcm;
	}

	private class ClusterTypeBBtnGroup extends ABSRBBtnGroupModel
	{
		public ClusterTypeBBtnGroup()
		{
			optionValues = new int[2];
			optionText = new String[2];

			optionValues[0] = 0;
			optionText[0] = res.getString("cmbFunctional");

			optionValues[1] = 1;
			optionText[1] = res.getString("cmbPhysical");
		}
	}

	private class AppServerClusterDialog extends JDataEntryDialog
	{
		public AppServerClusterDialog(int accessLevel, IABSTableModel myModel) throws Exception
		{
			super(accessLevel, myModel);
			setTitleForm(res.getString("titleAppServerCluster"));
		}

		protected JABSPresentationObjectGeneric<AppServerCluster> createPresentationObject()
		{
			return new JAppServerCluster();
		}
	}
	
	private class ShutdownAppServerClMsgDialog extends JDataEntryDialog
	{
		public ShutdownAppServerClMsgDialog(int accessLevel, IABSTableModel myModel) throws Exception
		{
			super(accessLevel, myModel, true, false);
			setTitleForm(res.getString("titleAppServerShutdownMsg"));
		}

		protected JABSPresentationObjectGeneric<DummyAppServerCluster> createPresentationObject()
		{
			return new JShutdownAppServerClMsg();
		}
	}
	
	@Override
	protected void openDialog(int mode) throws Exception
	{
		// An open dialog must agree to close first; if it refuses nothing new opens, otherwise the
		// reference is dropped before the base class opens one.
		if (dataEntryDialog != null)
		{
			boolean canDestroy = dataEntryDialog.actionDestroy();
			if (!canDestroy)
				return;

			dataEntryDialog = null;
		}

		super.openDialog(mode);
	}
	
	public void dialogClosed()
	{
		super.dialogClosed();
		// Button states are recomputed here, which can re-enable the modify button that
		// actionShutdownMessage disabled.
		refreshToolbar();
	}
	
	private void actionShutdownMessage()
	{
		isFromShutdownMsgBtn = true;
		try
		{
			btnModify.setEnabled(false);
			openDialog(2);
		}
		catch (Exception e)
		{
			// Failures are only logged; the finally block still clears the flag so later opens use
			// the edit dialog.
			ExceptionHandler.handleWithLogOnly(e, "");
			return;
		}
		finally
		{
			isFromShutdownMsgBtn = false;
		}
	}

}
