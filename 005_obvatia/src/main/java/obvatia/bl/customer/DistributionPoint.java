package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DistributionPoint extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DistributionPoint() {
	}

	public DistributionPoint(long id) {
		super(id);
	}
}
