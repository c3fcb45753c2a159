/*
 * A persistent group with a description. GeneralSalesPrice uses it so that a sales price can be
 * set per group.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class SizeBillingGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SizeBillingGroup() {
	}

	public SizeBillingGroup(long id) {
		super(id);
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
