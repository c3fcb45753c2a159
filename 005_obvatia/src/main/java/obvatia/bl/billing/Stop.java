package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class Stop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Stop() {
	}

	public Stop(long id) {
		super(id);
	}

	private obvatia.bl.billing.RouteControl routeControl;

	public obvatia.bl.billing.RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(obvatia.bl.billing.RouteControl routeControl) {
		this.routeControl = routeControl;
	}
}
