/*
 * Extends ProductSizeFMObject with a customer reference and an int quantity. Neither is validated,
 * so the customer may be null and the quantity may be any int.
 */
package obvatia.bl.customer;

import obvatia.bl.product.ProductSizeFMObject;

public class CustomerProdSizeFM extends ProductSizeFMObject {
	private static final long serialVersionUID = 1L;

	public CustomerProdSizeFM() {
	}

	public CustomerProdSizeFM(long id) {
		super(id);
	}

	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	private int qty;

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}
}
