/*
 * A GenericPrice kind used for the wash prices that ProductListPerCustomer holds. It adds nothing.
 */
package obvatia.bl.customer;

public class GenericWashPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public GenericWashPrice() {
	}

	public GenericWashPrice(long id) {
		super(id);
	}

}
