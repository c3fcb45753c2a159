package obvatia.dal.customer;

import obvatia.bl.customer.CustomerActivities;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for a customer's activities (CUSTOMERACTIVITIES): which business unit
 * processes and which invoices them.
 */
public interface IPDCustomerActivities extends IPersistenceDelegate<CustomerActivities> {

	/** The latest cut-off date of the customer's activities, or null when none has one. */
	Date getMaxCutOffDate(long customerID) throws ServerArchipelException;

	/**
	 * The customer's activities invoiced by the business unit; processBUID and the two ints narrow
	 * the result when not null or -1 (process business unit; no further filter is kept).
	 */
	ArrayList<CustomerActivities> getAllActivitiesInvoicedByBU(long customerID, long invoiceBUID, Long processBUID, int fromWeek, int toWeek)
			throws ServerArchipelException;

	/** The distinct business units that invoice the customer, by ID. */
	ArrayList<Long> getAllInvoiceBUForCustomer(long customerID) throws ServerArchipelException;
}
