package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class DummyAppServerCluster extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DummyAppServerCluster() {
	}

	public DummyAppServerCluster(long id) {
		super(id);
	}
}
