/*
 * Lists the price lists attached to a contract customer, with a toolbar delete button that either
 * deletes or ends the selected list, depending on its activation date. Rows are loaded through the
 * customer manager using the contract and customer IDs of contractCustomer, so setContractCustomer
 * must be called before populating or opening the entry dialog. Each selection change relabels the
 * button through refreshButtons. Clicking the button runs openPriceListsPerContractDialog, which
 * deletes a future list after confirmation and repopulates, or opens a ContractPriceListEndForm
 * for one that is already active. Add and modify go through PriceListsPerContractDialog, which
 * passes the same contract customer to its form.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.forms.customer.JPriceListPerContractCustomer;
import obvatia.models.customer.PriceListsPerContractTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSDeleteButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PriceListsPerContractTable extends JABSTablePanel implements ListSelectionListener {
	
	private ABSResourceBundle res = ABSResourceBundle.getBundle("PriceListsPerContract_Res");
	ContractCustomer contractCustomer = null;
	
	private JABSDeleteButton btnDeleteContractCustomer;
	
	private ContractPriceListEndForm contractPriceListEndForm;
	
	public PriceListsPerContractTable(JABSPresentationObject parent) {
		super(true, 111);
		setTitle(res.getString("titlePriceListsTable"));
		setAccessLevel(parent.getAccessLevel());
		setDelFromDatabase(true);
		setParentPresentationObject(parent);
		
		// Registered last, so refreshButtons runs on every selection change once the table exists.
		table.getSelectionModel().addListSelectionListener(this);		
	}
	
	@Override
	protected void createActionsAndButtons() {
		super.createActionsAndButtons();
		// called from the super constructor, before the field initializer has run
		if (res == null) res = ABSResourceBundle.getBundle("PriceListsPerContract_Res");
		
		btnDeleteContractCustomer = new JABSDeleteButton(true);
		btnDeleteContractCustomer.setText(res.getString("btnDelete"));
		btnDeleteContractCustomer.setToolTipText(res.getString("btnDelete"));
		btnDeleteContractCustomer.setTABTraverseable(false);		
		btnDeleteContractCustomer.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Delete.gif"));
		
		// Exceptions from the delete-or-end action are passed to ExceptionHandler instead of
		// leaving the event handler.
		btnDeleteContractCustomer.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e){
				
				try {
					openPriceListsPerContractDialog();
				} catch (Exception exception) {
					ExceptionHandler.handle(exception);
				}
			}
		});		
	}
			
	/**
	 * Each bit of currentConfig enables one standard button: 1 add, 2 modify, 0x80 delete all,
	 * 0x100 refresh, 8 duplicate. The custom delete button is always included, after modify.
	 * Example: 0x103 yields add, modify, custom delete and refresh.
	 */
	@Override
	protected ArrayList<JABSButton> getButtonsToolBarStandard() {
		ArrayList<JABSButton> tbList = new ArrayList<JABSButton>();
		if ((this.currentConfig & 1) != 0)
			tbList.add(this.btnAdd);
		if ((this.currentConfig & 2) != 0)
			tbList.add(this.btnModify);
		tbList.add(btnDeleteContractCustomer);
		if ((this.currentConfig & 0x80) != 0)
			tbList.add(this.btnDeleteAll);
		if ((this.currentConfig & 0x100) != 0)
			tbList.add(this.btnRefresh);
		if ((this.currentConfig & 8) != 0)
			tbList.add(this.btnDuplicate);
		return tbList;
	}
	
	@Override
	protected DataEntryFormIC createDataEntryDialog() throws Exception {
			// The contract customer is captured when the dialog is created, so it must already be
			// set.
			return new PriceListsPerContractDialog(getAccessLevel(), tableModel, contractCustomer);
	}
	
	@Override
	public void deleteRecord(long id) throws Exception {
		
	}
	
	@Override
	protected void openDialog(int mode) throws Exception {
		// disposing previous dialog
		if (dataEntryDialog != null) {
			dataEntryDialog.actionDestroy();
			dataEntryDialog = null;
		}
		super.openDialog(mode);
	}

	@Override
	protected IABSTableModel initTableModel() {
			return new PriceListsPerContractTableModel();
	}
	
	@Override
	protected TableColumnModel initTableColumnModel() {
		TableColumnModel tcm = new DefaultTableColumnModel();
			tcm.addColumn(new TableColumn(0, 75));
			tcm.addColumn(new TableColumn(1, 300));
			tcm.addColumn(new TableColumn(2, 100));
			tcm.addColumn(new TableColumn(3, 100));
			tcm.addColumn(new TableColumn(4, 100));
			tcm.addColumn(new TableColumn(5, 100));
			return tcm;
	}

	@Override
	public Collection<?> getCollection(SelectionCriteria sc) throws Exception {
		// Requires contractCustomer to be set; its contract and customer IDs select the rows.
		return ProxyAppServer.getInstance().getCustomerMgr().populatePriceListsPerContractTable(contractCustomer.getContractID(),contractCustomer.getCustomerID());
	}
	
	public void setContractCustomer(ContractCustomer cc) {
		this.contractCustomer = cc;
	}
	
	@Override
	protected void refreshToolbar() {
		// After the standard toolbar refresh, the delete button is relabelled for the current
		// selection.
		super.refreshToolbar();
		refreshButtons();
	}
	
	public void refreshButtons() {		
		// The selected view row is converted to a model row so that sorting does not pick the
		// wrong object. With no object found, the label is left unchanged.
		PriceListPerCustomer plc = (PriceListPerCustomer)tableModel.getObjectAt(table.convertViewRowToModelRow(table.getSelectedRow()));
		if (plc != null) {
			// A positive comparison with the current time means the list becomes active later, so
			// the button offers delete; otherwise it offers end.
			this.btnDeleteContractCustomer.setText(ABSUtil.compareSQLDates(plc.getDateActive(),new Date(System.currentTimeMillis())) > 0 ? res.getString("btnDelete"): res.getString("btnEnd"));
			this.btnDeleteContractCustomer.setABSText();
		}
	}
	
	// future price lists are deleted, active ones are ended
	public void openPriceListsPerContractDialog() throws Exception {
		PriceListPerCustomer plc = (PriceListPerCustomer)tableModel.getObjectAt(table.convertViewRowToModelRow(table.getSelectedRow()));
		if (plc == null) return;
		// Uses the same date test as refreshButtons, so the action matches the button label.
		if (ABSUtil.compareSQLDates(plc.getDateActive(),new Date(System.currentTimeMillis())) > 0) {
			int ret = JOptionPane.showConfirmDialog(this, res.getString("msgAreYouSure"), res.getString("msgQuestion"), JOptionPane.YES_NO_OPTION);
			if (ret == JOptionPane.YES_OPTION) {
				// Deletes the price list by ID on the server, then repopulate reloads the table
				// without it.
				ProxyAppServer.getInstance().getCustomerMgr().genericDelete(plc.getID(),PriceListPerCustomer.class);
				populate();
			}
		} else {
			// Hides and disposes the previous end form, so this panel holds at most one.
			if (contractPriceListEndForm != null) {
				contractPriceListEndForm.setVisible(false);
				contractPriceListEndForm.dispose();
			}
			// The form receives this panel, the selected price list and the contract customer.
			contractPriceListEndForm = new ContractPriceListEndForm (this, plc, contractCustomer);
			
		}
	}
	
	public class PriceListsPerContractDialog extends JDataEntryDialog {
		
		/**
		 * The presentation object is cast to JPriceListPerContractCustomer, which
		 * createPresentationObject returns, and is given the contract customer before the title is
		 * set.
		 */
		public PriceListsPerContractDialog(int accessLevel, IABSTableModel myModel, ContractCustomer cc) throws Exception {
			super(accessLevel, myModel, true, false);
			((JPriceListPerContractCustomer) getPresentationObject()).setContractCustomer(cc);
			setTitleForm(PriceListsPerContractTable.this.res.getString("titlePriceListPerContractCustomer"));
		}
		@Override
		protected JABSPresentationObject createPresentationObject() {
			return new JPriceListPerContractCustomer();	
		}		
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Runs on every selection event, including ones still adjusting, so the delete button
		// label follows the selected row.
		refreshButtons();
	}
}
