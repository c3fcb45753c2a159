/*
 * A GenericPrice subclass that adds no fields or behavior of its own.
 */
package obvatia.bl.customer;

public class GeneralBgProtectionPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public GeneralBgProtectionPrice() {
	}

	public GeneralBgProtectionPrice(long id) {
		super(id);
	}
}
