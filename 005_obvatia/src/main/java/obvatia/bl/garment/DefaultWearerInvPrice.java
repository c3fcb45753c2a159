/*
 * An IPOPrice with no fields beyond the inherited price and start date.
 */
package obvatia.bl.garment;

public class DefaultWearerInvPrice extends IPOPrice {
	private static final long serialVersionUID = 1L;

	public DefaultWearerInvPrice() {
	}

	public DefaultWearerInvPrice(long id) {
		super(id);
	}

}
