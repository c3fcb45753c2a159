/*
 * Links a customer to a contract and keeps each link twice, as an object (contract, customer) and
 * as a raw ID (contractID, customerID). The setters write only their own field, so callers must
 * keep each pair in agreement. Two periods are held, startDate/endDate and
 * startDateCustomerContract/endDateCustomerContract, and this class does not relate them. The
 * purchase-order lists are null until set.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractCustomer() {
	}

	public ContractCustomer(long id) {
		super(id);
	}

	/**
	 * Set apart from contractID; changing this object does not update the ID, nor does the ID
	 * update this.
	 */
	private Contract contract;

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	private long contractID;

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	/**
	 * The setter keeps the list it is given, not a copy, so later changes by the caller show here;
	 * it is null until set.
	 */
	private java.util.ArrayList<ContractPOCustomer> contractPOCustomerList;

	public java.util.ArrayList<ContractPOCustomer> getContractPOCustomerList() {
		return contractPOCustomerList;
	}

	public void setContractPOCustomerList(java.util.ArrayList<ContractPOCustomer> contractPOCustomerList) {
		this.contractPOCustomerList = contractPOCustomerList;
	}

	private java.util.ArrayList<ContractPurchaseOrder> contractPurchaseOrderList;

	public java.util.ArrayList<ContractPurchaseOrder> getContractPurchaseOrderList() {
		return contractPurchaseOrderList;
	}

	public void setContractPurchaseOrderList(java.util.ArrayList<ContractPurchaseOrder> contractPurchaseOrderList) {
		this.contractPurchaseOrderList = contractPurchaseOrderList;
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	/**
	 * Like contractID, a raw value that setCustomer does not fill in.
	 */
	private long customerID;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	private java.sql.Date endDate;

	public java.sql.Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.sql.Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * A second period beside startDate and endDate; this class neither compares the two nor checks
	 * that the start comes before the end.
	 */
	private java.sql.Date endDateCustomerContract;

	public java.sql.Date getEndDateCustomerContract() {
		return endDateCustomerContract;
	}

	public void setEndDateCustomerContract(java.sql.Date endDateCustomerContract) {
		this.endDateCustomerContract = endDateCustomerContract;
	}

	private java.sql.Date startDate;

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}

	private java.sql.Date startDateCustomerContract;

	public java.sql.Date getStartDateCustomerContract() {
		return startDateCustomerContract;
	}

	public void setStartDateCustomerContract(java.sql.Date startDateCustomerContract) {
		this.startDateCustomerContract = startDateCustomerContract;
	}

	private String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Code, description and owner are stored here on the link itself, apart from the fields of the
	 * same names on Contract.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
