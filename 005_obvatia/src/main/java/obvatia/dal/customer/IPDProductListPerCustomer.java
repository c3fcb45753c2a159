package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for a customer's product list (PRODUCTLISTPERCUSTOMER).
 */
public interface IPDProductListPerCustomer extends IPersistenceDelegate<ProductListPerCustomer> {

	ProductListPerCustomer getProductListPerCustomerForLA(long customerID, ProductListPerDistributionPoint plpd) throws ServerArchipelException;

	/**
	 * The customer's product list with what invoicing reads of each entry: product (code, type of
	 * merchandise), size (code), finishing method (code, price factor), billing and soil count
	 * method, service-cost charging and process business unit.
	 */
	java.util.ArrayList<ProductListPerCustomer> getProductListForInvoicing(long customerID) throws ServerArchipelException;
}
