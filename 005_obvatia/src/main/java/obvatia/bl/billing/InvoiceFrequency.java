package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceFrequency extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InvoiceFrequency() {
	}

	public InvoiceFrequency(long id) {
		super(id);
	}
}
