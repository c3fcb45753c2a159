package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The billing manager: the invoice lines of the contract purchase orders, plus the generic
 * operations on the objects of this area.
 */
public interface IBillingMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * Whether an invoice line of the customer is charged to the purchase order of the contract
	 * customer.
	 */
	public boolean existsInvoiceLineForContractPOCustomer(long contractPOCustomerID, long customerID) throws ServerArchipelException;

	/**
	 * The invoice line types; with the criteria includePoCheck those the PO does not have yet.
	 */
	public ArrayList<InvoiceLineType> getAllInvoiceLineTypeChild(SelectionCriteria sc, long contractPOID) throws ServerArchipelException;
}
