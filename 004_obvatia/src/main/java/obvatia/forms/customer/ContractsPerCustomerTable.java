/*
 * Shows the contracts of one customer in a child grid under a customer form, and opens a nested
 * dialog to edit a row. setCustomer locks the customer search field to the given customer and then
 * either clears the table model or loads it through populate(long), which asks the app server's
 * contract manager for the rows. actionRefreshGrid reloads the same customer between the
 * superclass refresh hooks. The customer field is also the parent object for the print header. The
 * toolbar gets a purchase-orders button only when the current plant has the CONTRACTPO module, and
 * refreshToolbar keeps that button disabled.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Customer;
import obvatia.forms.CustomerMasterDetailTable;
import obvatia.models.customer.ContractsPerCustomerTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSPrintGridHeaderRow;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ContractsPerCustomerTable  extends CustomerMasterDetailTable{
	ABSResourceBundle res = ABSResourceBundle.getBundle("ContractsPerCustomer_Res");
	Customer customer;
	private boolean useColorForInactive;
	protected JABSButton btnPurchaseOrders ;
	private boolean hasContractPO;
	
	public ContractsPerCustomerTable(Frame owner, JABSPresentationObject parentDataEntryForm) {
		super(owner,111);
		setTitle(res.getString("titleContracts"));
		if(parentDataEntryForm != null){
			setAccessLevel(parentDataEntryForm.getAccessLevel());
		}
		setDelFromDatabase(true);
		
		setParentPresentationObject(parentDataEntryForm);
		setDisplayCounterInStatusBar(false);
		srfCustomer.setFilterForBusinessUnit(true);
 		// The active-only filter is hidden because the grid loads through populate(long), which
 		// takes no such flag.
 		cbOnlyShowActive.setVisible(false);
	}
	/**
	* Set the new customer to populate the Child Screen
	* @param customer the customer whose contracts are shown
	* @param populate whether to load the contracts directly
	*/
	public void setCustomer(Customer customer, boolean populate){
		// The field shows the given customer and is disabled, so the user cannot pick another
		// customer from this table.
		srfCustomer.setPersistentObject(customer);
		srfCustomer.setEnabled(false);
		this.customer = customer;
		// A null customer empties the grid. With populate false the previous rows stay until
		// populate or actionRefreshGrid is called.
		if(customer == null){
			tableModel.removeAllRows();
		}else if(populate){
			populate(customer.getID());
		}
	}
	
	@Override
	public PersistentObject getParentObject(){
		return customer;
	}
	

	@Override
	protected DataEntryFormIC createDataEntryDialog() throws Exception {
		return new ContractsPerCustomerDialog(getAccessLevel(), tableModel);
	}
	@Override
	public void deleteRecord(long ID)throws Exception{
		ProxyAppServer.getInstance().getContractMgr().genericDelete(ID, ContractsPerCustomer.class);
	}

	@Override
	protected IABSTableModel initTableModel() {
		return new ContractsPerCustomerTableModel();
	}

	@Override
	protected TableColumnModel initTableColumnModel() {
		// Seven columns map to model indexes 0 to 6 with preferred widths: column 4 is 100, column
		// 6 is 200 and the rest are 75.
		TableColumnModel tcm = new DefaultTableColumnModel();
		TableColumn col1 = new TableColumn(0 , 75);
		tcm.addColumn(col1); 
		col1 = new TableColumn(1 , 75);
		tcm.addColumn(col1); 
		col1 = new TableColumn(2 , 75);
		tcm.addColumn(col1);
		col1 = new TableColumn(3 , 75);
		tcm.addColumn(col1);
		col1 = new TableColumn(4 , 100);
		tcm.addColumn(col1);
		col1 = new TableColumn(5 , 75);
		tcm.addColumn(col1);
		col1 = new TableColumn(6, 200);
		tcm.addColumn(col1); 		
		return tcm;
	}

	@Override
	public void actionRefreshGrid() {
		// If actionsBeforeRefresh returns false, the refresh stops and actionsAfterRefresh is
		// skipped. The reload reads customer.getID(), so setCustomer must already have set a
		// non-null customer.
		if(!actionsBeforeRefresh()){
			return;
		}		
		
		populate(customer.getID());
		
		actionsAfterRefresh();		
	}
	
	public void populate(long customerID) {
		// The cast assumes tableModel is an ABSPOChildTableModel.
		ABSPOChildTableModel poChildTM = (ABSPOChildTableModel) tableModel;				
		// An ID of zero or less calls populate(null) on the model without asking the server. A
		// server exception goes to ExceptionHandler and leaves the table model unchanged.
		if (customerID > 0){
			try {								
				ArrayList data	= ProxyAppServer.getInstance().getContractMgr().getAllContractsPerCustomers(customerID);
				poChildTM.populate(data);
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
		}else{
			poChildTM.populate(null);
		}
	}
	
	@Override
	public Collection getCollection(SelectionCriteria sc){	
		// Returns null because this grid is filled by populate(long), not by selection criteria.
		return null;	
	}

	@Override
	protected void populate(Customer customer, boolean onlyShowActive) {
		//not used, the table is filled by populate(long)
	}
	
	public void setUseColorForInactive(boolean useColorForInactive) {
		this.useColorForInactive = useColorForInactive;
	}
	
	/**
	 * Edit dialog for one contract row, working on the grid's table model. It is an inner class so
	 * it can read the outer table's resource bundle and its useColorForInactive flag.
	 */
	public class ContractsPerCustomerDialog extends JDataEntryDialog{
		public ContractsPerCustomerDialog(int access, IABSTableModel myModel) throws Exception{			
			super(access,myModel, true);
			setTitleForm(ContractsPerCustomerTable.this.res.getString("titleContract"));
			
		}
		
		@Override
		protected JABSPresentationObject createPresentationObject(){
			JContractsPerCustomer JContractsPerCustomer = new JContractsPerCustomer();
			// The flag is read each time a form is created, so a later setUseColorForInactive call
			// affects only forms created after it.
			JContractsPerCustomer.setUseColorForInactive(ContractsPerCustomerTable.this.useColorForInactive);
			return JContractsPerCustomer;
		}
		
		@Override
		public void setAccessLevel(int accessLevel){
			super.setAccessLevel(accessLevel);
			// Access level 0 gives mode 2, and any other level gives mode 3.
			setMode(accessLevel == 0
								 ? 2
								 : 3);
		}
		
	}
	
	@Override
	public ArrayList getHeaderForPrint() {
		ArrayList header = new ArrayList();
		// Builds one header row with the customer's number and name. This needs a non-null parent
		// customer.
		Customer cust = (Customer)getParentObject();
		header.add(new ABSPrintGridHeaderRow(res.getString("lblCustomer"),cust.getNumber()  ,cust.getName()));
		
		return header;
	}
	
	@Override
	protected void refreshToolbar() {
		super.refreshToolbar();		
		// The button exists only when getButtonsToolBarSpecial found the CONTRACTPO module, so it
		// may be null.
		if (btnPurchaseOrders != null) {
			btnPurchaseOrders.setEnabled(false);
		}
	}
	/**
	 * add special buttons 
	 */
	@Override
	protected ArrayList getButtonsToolBarSpecial() {
		ArrayList listToolBar = new ArrayList();
		// Falls back to the Contract_Res bundle when res is still null at this point.
		if(res == null){
			res = ABSResourceBundle.getBundle("Contract_Res");	
		}	
		try {
			// If the module lookup fails, the error is reported and hasContractPO keeps its
			// previous value (false on the first call), so no button is added.
			hasContractPO =  ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "CONTRACTPO");
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
		
		if (hasContractPO) {
			btnPurchaseOrders = new JABSButton(true);
			btnPurchaseOrders.setText(res.getString("btnPurchaseOrders_text"));
			btnPurchaseOrders.setToolTipText(res.getString("btnPurchaseOrders_text"));
			btnPurchaseOrders.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/purchaseorderstatuscontrol4.gif"));
			btnPurchaseOrders.setFocusPainted(false);
			btnPurchaseOrders.setTABTraverseable(false);
		
			btnPurchaseOrders.addActionListener(new ActionListener() {	
				public void actionPerformed(ActionEvent evt) {
					//no action
				}
			});	
				
			listToolBar.add(btnPurchaseOrders);
		}
		return listToolBar;
	}
}
