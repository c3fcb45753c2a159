package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class AllocationStatus extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AllocationStatus() {
	}

	public AllocationStatus(long id) {
		super(id);
	}
}
