/*
 * Combo box of customers backed by a CustomerComboModel. Each refresh variant fetches a list from
 * the app server's customer manager and replaces the model's data array with it. A failed fetch is
 * reported, and the array is then replaced with null. setSelectedItem and selectDefaultValue share
 * a default customer number kept by JABSCustomerSearchField: choosing a Customer stores its
 * number, and selectDefaultValue selects the first loaded customer with that number.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
import obvatia.models.customer.CustomerComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

public class CustomerComboBox extends JABSComboBox {	
	private CustomerComboModel custTableModel;
	
	public CustomerComboBox() {
		super(new CustomerComboModel());		
	}
	
	public CustomerComboBox(CustomerComboModel model) {
		super(model);		
	}
	
	
	public void refresh(ArrayList data) {
		((CustomerComboModel)getModel()).setDataArray(data);
	}
   /**
    * Refresh dataArray with given SC 
    * @param sc SelectionCriteria
    */ 
	public void refresh(SelectionCriteria sc){
		ArrayList data = null;
		try {
			// If the call throws, data stays null and the model receives null.
			data =  ProxyAppServer.getInstance().getCustomerMgr().getCollectionForCombo(sc);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		} 
		((CustomerComboModel)getModel()).setDataArray(data);    		
	}
  /**
   * Refresh dataArray with the pay by customers per business unit
   * @param sendPayByList passed on to the customer manager
   * @param minBUCode minimum business unit code
   * @param maxBUCode maximum business unit code
   */
	public void refreshForPayByCustomerPerBU(boolean sendPayByList, String minBUCode, String maxBUCode) {
		ArrayList data = null;
		try {
			// Failure is handled as in refresh(SelectionCriteria): the model gets null.
			data =  ProxyAppServer.getInstance().getCustomerMgr().getAllPayByCustomersForComboPerBU(-1, sendPayByList, minBUCode, maxBUCode);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		((CustomerComboModel)getModel()).setDataArray(data);
		
	}
  /**
   * Refresh dataArray with the active customers of the current business unit that use the garment dispenser
   *  
   */
	public void refreshForGD() {
		// All conditions are joined with AND: uses the dispenser, belongs to the current business
		// unit, is active, and today lies between dateactive and dateinactive inclusive.
		Date today = new Date(System.currentTimeMillis());
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("usesgarmentdispenser", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
		sc.addCondition("DPbusinessunit_id", SelectionCriteria.EQUAL, ABSSettings.getCurrentBusinessUnit().getID(), SelectionCriteria.AND);
		sc.addCondition("active_YN", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
		sc.addCondition("dateactive", SelectionCriteria.LESS_EQUAL, today, SelectionCriteria.AND);
		sc.addCondition("dateinactive", SelectionCriteria.GREATER_EQUAL, today, SelectionCriteria.AND);
		refresh(sc);
		
	}
	
	public void selectDefaultValue() {
		ArrayList allCustomers = ((CustomerComboModel)getModel()).getDataArray();
		// With no loaded customers there is nothing to select.
		if(allCustomers == null || allCustomers.size() == 0) {
			return;
		}
		String defCustNumberStr =  JABSCustomerSearchField.getDefaultCustomerNumber();	
		
		long defCustNumber = 0;
		// A null or non-numeric default number leaves the current selection unchanged.
		try {
			defCustNumber = Long.parseLong(defCustNumberStr);
		}catch(Exception e) {
			return;
		}
		
		Iterator it = allCustomers.iterator();
		Customer defaultCustomer = null;
		boolean found = false;
		// The loop stops at the first customer whose number matches. When nothing matches,
		// defaultCustomer holds the last element, so found decides whether to select.
		while(it.hasNext() && !found) {
			defaultCustomer = (Customer) it.next();
			if (defaultCustomer != null && defCustNumber == defaultCustomer.getNumber()){
				found = true;		
			}
		}
		
		if(found && defaultCustomer != null) {
			setSelectedItem(defaultCustomer);
		}
	}

	@Override
	public void setSelectedItem( Object anObject ) {	
		super.setSelectedItem(anObject);
		// Only a Customer updates the shared default number, which selectDefaultValue later parses
		// back with Long.parseLong.
		if (anObject != null && anObject instanceof Customer) {
			JABSCustomerSearchField.setDefaultCustomerNumber(String.valueOf(((Customer)anObject).getNumber()));						
		}
	}
}
