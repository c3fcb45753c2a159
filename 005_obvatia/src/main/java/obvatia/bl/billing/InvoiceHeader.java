package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceHeader extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InvoiceHeader() {
	}

	public InvoiceHeader(long id) {
		super(id);
	}

	private obvatia.bl.customer.Currency currency;

	public obvatia.bl.customer.Currency getCurrency() {
		return currency;
	}

	public void setCurrency(obvatia.bl.customer.Currency currency) {
		this.currency = currency;
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private obvatia.bl.customer.Customer debtor;

	public obvatia.bl.customer.Customer getDebtor() {
		return debtor;
	}

	public void setDebtor(obvatia.bl.customer.Customer debtor) {
		this.debtor = debtor;
	}

	private int documentType;

	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	private java.sql.Date endDate;

	public java.sql.Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.sql.Date endDate) {
		this.endDate = endDate;
	}

	private java.sql.Date startDate;

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}

	private java.sql.Date invoiceDate;

	public java.sql.Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(java.sql.Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	private java.sql.Date nextPeriodStartDate;

	public java.sql.Date getNextPeriodStartDate() {
		return nextPeriodStartDate;
	}

	public void setNextPeriodStartDate(java.sql.Date nextPeriodStartDate) {
		this.nextPeriodStartDate = nextPeriodStartDate;
	}

	private InvoiceFrequency invoiceFrequency;

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	private java.util.ArrayList<InvoiceLine> invoiceLines;

	public java.util.ArrayList<InvoiceLine> getInvoiceLines() {
		return invoiceLines;
	}

	public void setInvoiceLines(java.util.ArrayList<InvoiceLine> invoiceLines) {
		this.invoiceLines = invoiceLines;
	}

	private long invoiceNumber;

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	private int invoiceType;

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	private long parentInvoiceHeaderID;

	public long getParentInvoiceHeaderID() {
		return parentInvoiceHeaderID;
	}

	public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
		this.parentInvoiceHeaderID = parentInvoiceHeaderID;
	}
}
