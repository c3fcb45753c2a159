package obvatia.dal.customer;

import obvatia.bl.customer.CustomerResidentialRentPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the residential rent prices of a customer (CUSTOMERRESIDENTIALRENTPRICE).
 */
public interface IPDCustomerResidentialRentPrice extends IPersistenceDelegate<CustomerResidentialRentPrice> {

	/**
	 * Deletes the prices of the customer, product, size and finishing method of the residential rent.
	 */
	public void deleteAllForResidentialRentPLPC(long residentialRentID) throws ServerArchipelException;
}
