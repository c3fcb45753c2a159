/*
 * A GenericPrice subclass that adds no fields or behavior of its own.
 */
package obvatia.bl.customer;

public class CustomerSpecialChargePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public CustomerSpecialChargePrice() {
	}

	public CustomerSpecialChargePrice(long id) {
		super(id);
	}
}
