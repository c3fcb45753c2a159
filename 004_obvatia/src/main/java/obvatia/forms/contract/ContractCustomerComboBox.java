/*
 * Combo box of contract customers, filled either from a given list or by asking the server for the
 * customers active for an ID and date range.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.models.customer.ContractCustomerComboModel;
import obvatia.models.customer.CustomerComboModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

public class ContractCustomerComboBox extends JABSComboBox {

	private static final long serialVersionUID = 1L;
	
	public ContractCustomerComboBox() {
		super(new ContractCustomerComboModel());
	}
	
	public ContractCustomerComboBox(ContractCustomerComboModel model) {
		super(model);
	}
	
	/**
	 * Replaces the model's entries with the given list.
	 */
	public void refresh(ArrayList<ContractCustomer> data)
    {
        ((ContractCustomerComboModel) this.getModel()).setDataArray(data);
    }

	/**
	 * A server failure is passed to ExceptionHandler and, like an empty or null result, clears the
	 * field instead of keeping the old entries.
	 */
	public void refreshForActiveContractCustomerForCPOID(long cpoID, long cpoStartDateLong, long cpoEndDateLong)
	{
		ArrayList<ContractCustomer> data=null;
		try {
            data = ProxyAppServer.getInstance().getCustomerMgr().getContractCustomerCollectionForCombo(cpoID, cpoStartDateLong, cpoEndDateLong);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
		if(data!=null && data.size()>0) 
		{
	        ((CustomerComboModel) this.getModel()).setDataArray(data);
		}
        else
			{
        	this.clearField();
        }  
	}
	
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
	}
}
