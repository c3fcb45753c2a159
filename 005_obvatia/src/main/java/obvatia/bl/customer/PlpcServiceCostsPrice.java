/*
 * A GenericPrice kind for service costs. It adds no fields or behaviour.
 */
package obvatia.bl.customer;

public class PlpcServiceCostsPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public PlpcServiceCostsPrice() {
	}

	public PlpcServiceCostsPrice(long id) {
		super(id);
	}

}
