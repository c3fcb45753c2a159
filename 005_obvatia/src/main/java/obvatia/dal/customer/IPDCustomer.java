/*
 * Declares customer persistence: the generic operations inherited from IPersistenceDelegate, plus
 * a minimal lookup by ID, two load methods that each take a customer DTO and return nothing, and
 * an hour difference per customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ga.GACustomerDTO;
import obvatia.dto.la.LACustomerDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for customers (CUSTOMER).
 */
public interface IPDCustomer extends IPersistenceDelegate<Customer> {

	Customer getCustomerMinimalInfo(long customerID) throws ServerArchipelException;

	void loadLACustomer(LACustomerDTO customer) throws ServerArchipelException;

	void loadGACustomer(GACustomerDTO customer) throws ServerArchipelException;

	long getTimeZoneHrsDiff(long customerID) throws ServerArchipelException;
}
