/*
 * One invoice on a customer's statement: the invoice header it belongs to, its number and date,
 * and the amount still open. StatementGeneratorProcess ages each line by this invoice date and
 * adds its amount to an age class and to the total.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * One invoice on a customer's statement, with the amount still open.
 */
public class StatementLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StatementLine() {
	}

	public StatementLine(long id) {
		super(id);
	}

	private long invoiceHeaderID;
	private long invoiceNumber;
	/**
	 * Each line's age is counted in whole days from this date to the statement's date, so the date
	 * must be set before a statement is exported.
	 */
	private java.sql.Date invoiceDate;
	private double amount;

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public java.sql.Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(java.sql.Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
