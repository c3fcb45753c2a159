/*
 * A persistent invoice frequency carrying one number beside its inherited ID; an InvoiceHeader
 * refers to it through its invoiceFrequency field.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceFrequency extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InvoiceFrequency() {
	}

	public InvoiceFrequency(long id) {
		super(id);
	}

	private int invoiceFrequencyNumber;

	public int getInvoiceFrequencyNumber() {
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}
}
