/*
 * A GenericPrice that also holds a size billing group, so prices on one list can differ by that
 * group.
 */
package obvatia.bl.customer;

public class GeneralSalesPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	public GeneralSalesPrice() {
	}

	public GeneralSalesPrice(long id) {
		super(id);
	}

	private SizeBillingGroup sizeBillingGroup;

	public SizeBillingGroup getSizeBillingGroup() {
		return sizeBillingGroup;
	}

	public void setSizeBillingGroup(SizeBillingGroup sizeBillingGroup) {
		this.sizeBillingGroup = sizeBillingGroup;
	}
}
