package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class OrderPriority extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public OrderPriority() {
	}

	public OrderPriority(long id) {
		super(id);
	}

	/** The kinds of order a priority applies to; priorities are kept per kind. */
	public enum OrderType {
	}
}
