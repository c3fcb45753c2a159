/*
 * Declares the persistence operations for web user to customer links, typed to WEBUserCustomer
 * through IPDPOChild. Callers reach links either by the link's own identifier or by web user and
 * customer identifiers, and get back entities or per-application DTOs. Every method here can throw
 * the checked ServerArchipelException, so callers must handle or declare it.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.dal.IPDPOChild;
import obvatia.dto.ga.GACustomerDTO;
import obvatia.dto.id.ItemDispenseCustomerDTO;
import obvatia.dto.la.LACustomerDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

public interface IPDWEBUserCustomer extends IPDPOChild<WEBUserCustomer>{
	
	/**
	 * Keyed by the link identifier, not by a web user identifier, together with the department to
	 * detach.
	 */
	public void removeDepartment(long webUserCustomerId, long departmentId) throws ServerArchipelException;
	
	public void removeAllDepartments(long webUserCustomerId) throws ServerArchipelException;
	
	/**
	 * Takes the same pair of identifiers as removeDepartment, so callers can check before
	 * removing.
	 */
	public boolean hasWEBUserDepartments(long webUserCustomerId, long departmentId) throws ServerArchipelException;

	public boolean isWebUserCustDefaultInvoicedProcessedbyBU(long webuserIdentifier, long customerId) throws ServerArchipelException;

	public ArrayList<LACustomerDTO> getWebUserCustomersForLA(long webUserID) throws ServerArchipelException;

	/**
	 * Unlike the other lookups, this one also takes an association identifier and a flag.
	 */
	public ArrayList<Customer> getAllCustomersRelated(long webuserId, long associationId,
			boolean isComesFromLink)throws ServerArchipelException;

	public ArrayList<GACustomerDTO> getWebUserCustomersForGA(long webUserID) throws ServerArchipelException ;

	public List<ItemDispenseCustomerDTO> getWebUserCustomersForItemDispense(long webUserId) throws ServerArchipelException;

	/**
	 * when returns true a confirm button (instead of pdf) is presented on LA when submitting Handheld Workorder */
	public boolean isWorkorderApprovalRequired(long webUserId, long customerId) throws ServerArchipelException;

	/** gets relation instance for the specified web user id and customer id */
	public WEBUserCustomer getWebUserCustomer(long customerId, long webUserId) throws ServerArchipelException;

	/**
	 * Returns Customer entities, while the LA, GA and item dispense lookups return DTOs.
	 */
	public ArrayList<Customer> getWebUserCustomersForApproval(long webUserID) throws ServerArchipelException;

	public ArrayList<WEBUser> getWebUsersForCustomer(long customerId) throws ServerArchipelException;

	public boolean hasWorkorderApprover(long customerId) throws ServerArchipelException;	

}
