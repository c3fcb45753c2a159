/*
 * The billing settings of a contract component. The invoice and statement frequencies, the minimum
 * invoice amount and how statements are sent are kept side by side with invoice splitting per
 * activity and the charging of lost pool items. This class only holds the values: it validates
 * nothing and links no field to any other.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractComponentBilling extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractComponentBilling() {
	}

	public ContractComponentBilling(long id) {
		super(id);
	}

	private boolean attachInvoiceCopies;

	public boolean isAttachInvoiceCopies() {
		return attachInvoiceCopies;
	}

	public void setAttachInvoiceCopies(boolean attachInvoiceCopies) {
		this.attachInvoiceCopies = attachInvoiceCopies;
	}

	/**
	 * An int code whose values this class does not interpret, like chargeLossForUniquePoolDays
	 * below.
	 */
	private int chargeLossForPoolItems;

	public int getChargeLossForPoolItems() {
		return chargeLossForPoolItems;
	}

	public void setChargeLossForPoolItems(int chargeLossForPoolItems) {
		this.chargeLossForPoolItems = chargeLossForPoolItems;
	}

	private int chargeLossForUniquePoolDays;

	public int getChargeLossForUniquePoolDays() {
		return chargeLossForUniquePoolDays;
	}

	public void setChargeLossForUniquePoolDays(int chargeLossForUniquePoolDays) {
		this.chargeLossForUniquePoolDays = chargeLossForUniquePoolDays;
	}

	/**
	 * Uses the same InvoiceFrequency type as statementFrequency, so invoices and statements draw
	 * their frequencies from one set of objects.
	 */
	private obvatia.bl.billing.InvoiceFrequency invoiceFrequency;

	public obvatia.bl.billing.InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(obvatia.bl.billing.InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	/**
	 * A plain double with no check here for negative values or for scale.
	 */
	private double minInvoiceAmount;

	public double getMinInvoiceAmount() {
		return minInvoiceAmount;
	}

	public void setMinInvoiceAmount(double minInvoiceAmount) {
		this.minInvoiceAmount = minInvoiceAmount;
	}

	/**
	 * An int, unlike the e-mail and fax choices below, which are booleans; this class gives its
	 * values no meaning.
	 */
	private int sendStatement;

	public int getSendStatement() {
		return sendStatement;
	}

	public void setSendStatement(int sendStatement) {
		this.sendStatement = sendStatement;
	}

	/**
	 * E-mail and fax are two separate booleans, so both can be set at once; nothing here makes
	 * them exclusive.
	 */
	private boolean sendStatementByEmail;

	public boolean isSendStatementByEmail() {
		return sendStatementByEmail;
	}

	public void setSendStatementByEmail(boolean sendStatementByEmail) {
		this.sendStatementByEmail = sendStatementByEmail;
	}

	private boolean sendStatementByFax;

	public boolean isSendStatementByFax() {
		return sendStatementByFax;
	}

	public void setSendStatementByFax(boolean sendStatementByFax) {
		this.sendStatementByFax = sendStatementByFax;
	}

	private boolean splitInvoicesPerActivity;

	public boolean isSplitInvoicesPerActivity() {
		return splitInvoicesPerActivity;
	}

	public void setSplitInvoicesPerActivity(boolean splitInvoicesPerActivity) {
		this.splitInvoicesPerActivity = splitInvoicesPerActivity;
	}

	private obvatia.bl.billing.InvoiceFrequency statementFrequency;

	public obvatia.bl.billing.InvoiceFrequency getStatementFrequency() {
		return statementFrequency;
	}

	public void setStatementFrequency(obvatia.bl.billing.InvoiceFrequency statementFrequency) {
		this.statementFrequency = statementFrequency;
	}

	/**
	 * Kept apart from sendStatement and statementFrequency; this class does not combine or check
	 * them together.
	 */
	private boolean statementPerCustomer;

	public boolean isStatementPerCustomer() {
		return statementPerCustomer;
	}

	public void setStatementPerCustomer(boolean statementPerCustomer) {
		this.statementPerCustomer = statementPerCustomer;
	}
}
