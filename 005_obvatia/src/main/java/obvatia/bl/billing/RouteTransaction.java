package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class RouteTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RouteTransaction() {
	}

	public RouteTransaction(long id) {
		super(id);
	}
}
