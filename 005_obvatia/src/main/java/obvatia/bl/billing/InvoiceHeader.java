/*
 * Holds the header of an invoice or statement: customer and debtor, currency, billing period,
 * frequency, lines, total, and the links to a stop and a route control. Every member is a plain
 * property with no checks or derived values, so totalAmount stays as set and is not recomputed
 * from invoiceLines. EmailInvoicesProcess reads invoiceNumber and businessUnit from it; when
 * businessUnit is null, that process uses the session's current business unit.
 */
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

	/**
	 * A second Customer reference kept apart from customer, so the two can point to different
	 * customers.
	 */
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

	/**
	 * startDate, endDate and nextPeriodStartDate are not checked against each other here.
	 */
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

	/**
	 * Starts null, not empty, so callers must set it before iterating.
	 */
	private java.util.ArrayList<InvoiceLine> invoiceLines;

	public java.util.ArrayList<InvoiceLine> getInvoiceLines() {
		return invoiceLines;
	}

	public void setInvoiceLines(java.util.ArrayList<InvoiceLine> invoiceLines) {
		this.invoiceLines = invoiceLines;
	}

	/**
	 * EmailInvoicesProcess uses this number in the mail subject, the default body and its log
	 * lines.
	 */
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

	/**
	 * A plain ID rather than an object reference; it is 0 on a new instance.
	 */
	private long parentInvoiceHeaderID;

	public long getParentInvoiceHeaderID() {
		return parentInvoiceHeaderID;
	}

	public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
		this.parentInvoiceHeaderID = parentInvoiceHeaderID;
	}

	private double totalAmount;

	/** The sum of the line amounts. */
	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	private obvatia.bl.plant.BusinessUnit businessUnit;

	/** The business unit that invoices. */
	public obvatia.bl.plant.BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(obvatia.bl.plant.BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	/**
	 * Both stopID and routeControlID are 0 on a new instance, which the getters' comments read as
	 * none.
	 */
	private long stopID;

	/** The stop this invoice bills, 0 for none. */
	public long getStopID() {
		return stopID;
	}

	public void setStopID(long stopID) {
		this.stopID = stopID;
	}

	private long routeControlID;

	/** The route control of that stop, 0 for none. */
	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	/**
	 * EmailInvoicesProcess writes 2 to the EMAILSTATUS column without touching this field, so an
	 * instance loaded earlier keeps its old value.
	 */
	private int emailStatus;

	/** 1 once the invoice is exported for e-mail, 2 once sent. */
	public int getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}
}
