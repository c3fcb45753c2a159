package obvatia.dal.garment;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.garment.SQItemInCirculation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for the status quo of items in circulation (SQITEMINCIRCULATION): per
 * customer, product, size, finishing method, consumption point and week.
 */
public interface IPDSQItemInCirculation extends IPersistenceDelegate<SQItemInCirculation> {

	/** The customer's items in circulation in the latest status quo on or before the date. */
	int getInCircInventoryForCustomer(long customerID, Date date) throws ServerArchipelException;

	/** The customer's maximum inventory in the latest status quo on or before the date. */
	int getMaxInventoryForCustomer(long customerID, Date date) throws ServerArchipelException;

	/** The customer's status-quo rows with dates in the period, with product, size, finishing method, consumption point and week. */
	ArrayList<SQItemInCirculation> getSQItemsForCustomer(long customerID, Date fromDate, Date toDate) throws ServerArchipelException;

	/** The items in circulation of the latest status quo on or before the date, summed per product, size and finishing method. */
	ArrayList<CustomerProdSizeFM> getInsuranceLinesPerPSFM(long customerID, Date date) throws ServerArchipelException;
}
