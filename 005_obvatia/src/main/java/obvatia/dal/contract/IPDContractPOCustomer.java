/*
 * Declares persistence for ContractPOCustomer rows, addressed by a contract purchase order id, a
 * contract customer id or both. The remove and update pair at the end add a long end date to that
 * two-id key. Failures surface as ServerArchipelException.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractPOCustomer;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public interface IPDContractPOCustomer extends IPersistenceDelegate<ContractPOCustomer> {

	public ArrayList<ContractPOCustomer> getContractPOCustomerForContractPurchaseOrderID(long contractPurchaseOrderID) throws ServerArchipelException;

	public void updateContractPOCustomerForTerminatedContract(ContractPOCustomer contractPOC, long contractCustomerID) throws ServerArchipelException;
	
	/**
	 * Takes the old purchase order as an id but its replacement as a ContractPurchaseOrder object.
	 */
	public void replacePurchaseOrder(long from_id, ContractPurchaseOrder to_obj) throws ServerArchipelException;
  
	public ArrayList<ContractPOCustomer> getContractPurchaseOrdersForContractCustomerID(long contractCustomerID) throws ServerArchipelException;
	  
	public void removeContractPOCustomer(long contractPurchaseOrderID, long CustomerContractID) throws ServerArchipelException;
	  
    /**
     * The end date is a long and goes with the same two ids as the update method below.
     */
    public void removeCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(long contractPurchaseOrderID, long contractCustomerID, long endDate) throws ServerArchipelException;

    public void updateCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(long contractPurchaseOrderID, long contractCustomerID, long endDate) throws ServerArchipelException;
}
