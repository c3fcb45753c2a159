package obvatia.dal.customer;

import obvatia.bl.customer.PlpcServiceCostsPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for the service-cost prices of a customer product (PLPC) (PLPCSERVICECOSTSPRICE).
 */
public interface IPDPlpcServiceCostsPrice extends IPersistenceDelegate<PlpcServiceCostsPrice> {

	/**
	 * The price of the type (0 LOG, 1 COG) valid on the date (the latest start date on or before
	 * it), or null when there is none.
	 */
	PlpcServiceCostsPrice getActualPrice(long ownerID, Date date, int priceType) throws ServerArchipelException;
}
