/*
 * A contract purchase order: its number, value, invoiced amount, start and expiration dates,
 * warning percentage and days, owning contract ID and a list of invoice line types.
 * ContractPOCustomer extends it, so these fields also appear on each customer's PO link. All
 * members are plain accessors; nothing here compares invoicedAmount with poValue or the dates with
 * one another.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractPurchaseOrder extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractPurchaseOrder() {
	}

	public ContractPurchaseOrder(long id) {
		super(id);
	}

	/**
	 * A raw ArrayList whose element type is not fixed here. The getter returns the stored list
	 * itself, so changes made through it change this object's list.
	 */
	private java.util.ArrayList contractPOInvoiceLineTypes;

	public java.util.ArrayList getContractPOInvoiceLineTypes() {
		return contractPOInvoiceLineTypes;
	}

	public void setContractPOInvoiceLineTypes(java.util.ArrayList contractPOInvoiceLineTypes) {
		this.contractPOInvoiceLineTypes = contractPOInvoiceLineTypes;
	}

	private java.sql.Date expirationDate;

	public java.sql.Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(java.sql.Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	private java.sql.Date startDate;

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}

	private double invoicedAmount;

	public double getInvoicedAmount() {
		return invoicedAmount;
	}

	public void setInvoicedAmount(double invoicedAmount) {
		this.invoicedAmount = invoicedAmount;
	}

	private String purchaseOrderNumber;

	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	private double poValue;

	public double getPOValue() {
		return poValue;
	}

	public void setPOValue(double poValue) {
		this.poValue = poValue;
	}

	private double warnPercentage;

	public double getWarnPercentage() {
		return warnPercentage;
	}

	public void setWarnPercentage(double warnPercentage) {
		this.warnPercentage = warnPercentage;
	}

	private int warnDays;

	public int getWarnDays() {
		return warnDays;
	}

	public void setWarnDays(int warnDays) {
		this.warnDays = warnDays;
	}

	/**
	 * The contract is kept by ID, not as an object, and reads 0 until set.
	 */
	private long contractID;

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}
}
