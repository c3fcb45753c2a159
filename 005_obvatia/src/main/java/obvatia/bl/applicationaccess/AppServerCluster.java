package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class AppServerCluster extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AppServerCluster() {
	}

	public AppServerCluster(long id) {
		super(id);
	}
}
