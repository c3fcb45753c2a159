/*
 * A GenericWashPrice kind of its own, with no extra fields or behaviour.
 */
package obvatia.bl.customer;

public class GeneralWashPrice extends GenericWashPrice {
	private static final long serialVersionUID = 1L;

	public GeneralWashPrice() {
	}

	public GeneralWashPrice(long id) {
		super(id);
	}
}
