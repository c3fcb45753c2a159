/*
 * An InvoiceLine subtype that redeclares invoiceLineSubType with its own getter and setter, so
 * access through this type uses this field rather than the parent's private one.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceLineProduct extends InvoiceLine {
	private static final long serialVersionUID = 1L;

	public InvoiceLineProduct() {
	}

	public InvoiceLineProduct(long id) {
		super(id);
	}

	private long invoiceLineSubType;

	public long getInvoiceLineSubType() {
		return invoiceLineSubType;
	}

	public void setInvoiceLineSubType(long invoiceLineSubType) {
		this.invoiceLineSubType = invoiceLineSubType;
	}
}
