package obvatia.dal.customer;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.GenericPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for the prices invoicing looks up: general prices by price type
 * (GENERALPRICE; 9 is garment insurance), customer product insurance prices (PLPCINSURANCEPRICE)
 * and customer insurance prices (CUSTOMERINSURANCEPRICE).
 */
public interface IPDPrices extends IPersistenceDelegate<GenericPrice> {

	/** The customer's insurance price of the product, size and finishing method valid on the date, or null. */
	GenericPrice findPLPCInsurancePriceForInvoiceLines(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
			throws ServerArchipelException;

	/** The general price of the type for the row's product, size and finishing method valid on the date, or null. */
	GenericPrice findPrice(int priceType, CustomerProdSizeFM customerProdSizeFM, Date date) throws ServerArchipelException;

	/** The customer's insurance price per garment valid on the date, or null. */
	GenericPrice findCustomerInsurancePrice(long customerID, Date date) throws ServerArchipelException;
}
