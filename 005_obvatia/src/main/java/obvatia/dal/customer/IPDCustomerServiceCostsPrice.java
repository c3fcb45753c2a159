package obvatia.dal.customer;

import obvatia.bl.customer.CustomerServiceCostsPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for the service-cost prices of a customer (CUSTOMERSERVICECOSTSPRICE).
 */
public interface IPDCustomerServiceCostsPrice extends IPersistenceDelegate<CustomerServiceCostsPrice> {

	/**
	 * The price of the type (0 LOG, 1 COG) valid on the date (the latest start date on or before
	 * it), or null when there is none.
	 */
	CustomerServiceCostsPrice getActualPrice(long ownerID, Date date, int priceType) throws ServerArchipelException;
}
