package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class UniqueItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public UniqueItem() {
	}

	public UniqueItem(long id) {
		super(id);
	}
}
