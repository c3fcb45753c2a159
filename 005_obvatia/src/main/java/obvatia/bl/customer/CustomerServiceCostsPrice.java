/*
 * A GenericPrice subclass that adds no fields or behavior of its own.
 */
package obvatia.bl.customer;

public class CustomerServiceCostsPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public CustomerServiceCostsPrice() {
	}

	public CustomerServiceCostsPrice(long id) {
		super(id);
	}

}
