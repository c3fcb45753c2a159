package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The customer manager: customers and what belongs to them, plus the generic operations on the
 * objects of this area.
 */
public interface ICustomerMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * The customers matching the criteria, for a combo box or a search list.
	 */
	public ArrayList<Customer> getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The customers of the contract (through the PO's contract) active within the PO's period,
	 * for a combo box.
	 */
	public ArrayList<obvatia.bl.contract.ContractCustomer> getContractCustomerCollectionForCombo(long contractPOID, long startDate, long endDate) throws ServerArchipelException;

	/**
	 * Extends the contract to the new duration and end date: the contract, and its customers and
	 * products that ended with the contract, get the new end date. Progress goes to the callback.
	 */
	public void extendContract(obvatia.callback.CallbackObject callback, obvatia.bl.contract.Contract contract, long oldEndDate, int newDuration, long newEndDate) throws ServerArchipelException;

	/**
	 * The price lists of the customer within the contract, latest first.
	 */
	public java.util.Collection<PriceListPerCustomer> populatePriceListsPerContractTable(long contractID, long customerID) throws ServerArchipelException;

	/**
	 * The customer with its status (active with its dates, garment rent specification, garment
	 * dispenser use), for the customer screen.
	 */
	public Customer loadCustomerWithStatus(long customerID) throws ServerArchipelException;

	/**
	 * The customers other customers pay by, for a combo: with customerID above 0 only the one that
	 * customer pays by; with sendPayByList only pay-by customers, else all; within the range of
	 * default business-unit codes (a null bound is open).
	 */
	public ArrayList<Customer> getAllPayByCustomersForComboPerBU(long customerID, boolean sendPayByList, String minBUCode, String maxBUCode) throws ServerArchipelException;

	/**
	 * The link of the purchase order poID to the contract customer ccID, its ID set to the PO's so
	 * it matches the PO in a combo; null when there is none.
	 */
	public obvatia.bl.PersistentObject loadContractPOCustomer(long poID, long ccID) throws ServerArchipelException;

	/**
	 * Keeps the purchase order poID linked to the contract customer ccID: a missing link is created
	 * for the overlap of the customer's period in the contract and the PO's period.
	 */
	public void updateContractPOCustomer(long poID, long ccID) throws ServerArchipelException;

	/**
	 * Stores the customer's budget protection as its flag says ('I' insert, 'U' update, 'D'
	 * delete); returns the stored protection (null after a delete).
	 */
	public CustomerBudgetProtection storeCustomerBudgetProtection(long customerID, CustomerBudgetProtection bp) throws ServerArchipelException;
}
