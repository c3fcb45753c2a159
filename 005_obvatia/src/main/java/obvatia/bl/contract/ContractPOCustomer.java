package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractPOCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractPOCustomer() {
	}

	public ContractPOCustomer(long id) {
		super(id);
	}

	private obvatia.bl.contract.ContractCustomer contractCustomer;

	public obvatia.bl.contract.ContractCustomer getContractCustomer() {
		return contractCustomer;
	}

	public void setContractCustomer(obvatia.bl.contract.ContractCustomer contractCustomer) {
		this.contractCustomer = contractCustomer;
	}

	private java.sql.Date endDateContractPOCustomer;

	public java.sql.Date getEndDateContractPOCustomer() {
		return endDateContractPOCustomer;
	}

	public void setEndDateContractPOCustomer(java.sql.Date endDateContractPOCustomer) {
		this.endDateContractPOCustomer = endDateContractPOCustomer;
	}

	private java.sql.Date startDateContractPOCustomer;

	public java.sql.Date getStartDateContractPOCustomer() {
		return startDateContractPOCustomer;
	}

	public void setStartDateContractPOCustomer(java.sql.Date startDateContractPOCustomer) {
		this.startDateContractPOCustomer = startDateContractPOCustomer;
	}

	private java.sql.Date expirationDate;

	public java.sql.Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(java.sql.Date expirationDate) {
		this.expirationDate = expirationDate;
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

	private java.sql.Date startDate;

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}
}
