/*
 * Extends the base invoice parameter bean with a cut-off date, a frequency and a business unit, so
 * one object carries both the inherited and the added values.
 */
package obvatia.dto.invgen;

public class InvoiceParametersForPeriodicalInvoiceDTO extends InvoiceParametersForGlobalUseDTO {
	/**
	 * Declared separately from the parent's field, because each class in the hierarchy has its own
	 * serialVersionUID checked during deserialization.
	 */
	private static final long serialVersionUID = 1L;

	public InvoiceParametersForPeriodicalInvoiceDTO() {
	}

	private java.sql.Date cutOffDate;

	public java.sql.Date getCutOffDate() {
		return cutOffDate;
	}

	public void setCutOffDate(java.sql.Date cutOffDate) {
		this.cutOffDate = cutOffDate;
	}

	private obvatia.bl.billing.InvoiceFrequency invoiceFrequency;

	public obvatia.bl.billing.InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(obvatia.bl.billing.InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	private obvatia.bl.plant.BusinessUnit invoiceBU;

	public obvatia.bl.plant.BusinessUnit getInvoiceBU() {
		return invoiceBU;
	}

	public void setInvoiceBU(obvatia.bl.plant.BusinessUnit invoiceBU) {
		this.invoiceBU = invoiceBU;
	}
}
