package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceLineType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InvoiceLineType() {
	}

	public InvoiceLineType(long id) {
		super(id);
	}
}
