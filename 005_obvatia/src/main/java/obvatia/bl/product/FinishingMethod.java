package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class FinishingMethod extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public FinishingMethod() {
	}

	public FinishingMethod(long id) {
		super(id);
	}
}
