package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InvoiceLine() {
	}

	public InvoiceLine(long id) {
		super(id);
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private long invoiceLineSubType;

	public long getInvoiceLineSubType() {
		return invoiceLineSubType;
	}

	public void setInvoiceLineSubType(long invoiceLineSubType) {
		this.invoiceLineSubType = invoiceLineSubType;
	}

	private String invoicelineSubTypeDescription;

	public String getInvoicelineSubTypeDescription() {
		return invoicelineSubTypeDescription;
	}

	public void setInvoicelineSubTypeDescription(String invoicelineSubTypeDescription) {
		this.invoicelineSubTypeDescription = invoicelineSubTypeDescription;
	}

	private double price;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	private int lineNumber;

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	private int lineType;

	/** The invoice line type (1 delivery, 11 garment insurance, 28 service cost, ...). */
	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	private double quantity;

	/** The billed quantity. */
	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	private double amount;

	/** The line amount in the invoice currency. */
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	private obvatia.bl.product.Product product;

	/** The product billed, or null for a line of the whole customer. */
	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	private obvatia.bl.product.SizeDefinition sizeDefinition;

	/** The size billed, or null. */
	public obvatia.bl.product.SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(obvatia.bl.product.SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	private obvatia.bl.product.FinishingMethod finishingMethod;

	/** The finishing method billed, or null. */
	public obvatia.bl.product.FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	private long businessUnitID;

	/** The business unit the line is booked on. */
	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	private java.util.ArrayList relatedInfo;

	/**
	 * What the line was computed from: the cost-center report lines, the cost-center invoice
	 * lines and the activities per process business unit, in that order.
	 */
	public java.util.ArrayList getRelatedInfo() {
		return relatedInfo;
	}

	public void setRelatedInfo(java.util.ArrayList relatedInfo) {
		this.relatedInfo = relatedInfo;
	}
}
