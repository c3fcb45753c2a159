package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class SizeDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SizeDefinition() {
	}

	public SizeDefinition(long id) {
		super(id);
	}
}
