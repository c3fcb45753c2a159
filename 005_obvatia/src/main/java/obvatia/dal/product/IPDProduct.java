/*
 * Product persistence contract that adds the product lists the mobile apps download for one
 * customer.
 */
package obvatia.dal.product;

import obvatia.bl.product.Product;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ga.GAProductDTO;
import obvatia.dto.la.LAProductDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for products (PRODUCT).
 */
public interface IPDProduct extends IPersistenceDelegate<Product> {

	/**
	 * One entry per product, size and finishing method in the customer's product list.
	 */
	ArrayList<LAProductDTO> getProductDataForLA(long webUserID, long customerID) throws ServerArchipelException;

	/**
	 * One entry per product in the customer's product list.
	 */
	ArrayList<GAProductDTO> getProductDataForGA(long webUserID, long customerID) throws ServerArchipelException;
}
