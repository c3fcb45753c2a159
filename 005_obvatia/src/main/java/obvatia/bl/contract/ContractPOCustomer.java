/*
 * Links a customer of a contract to a purchase order. It inherits every purchase-order field from
 * ContractPurchaseOrder and adds the contract customer and its own start and end dates.
 */
package obvatia.bl.contract;

public class ContractPOCustomer extends ContractPurchaseOrder {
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

	/**
	 * These dates are separate from the inherited startDate and expirationDate. Setting one pair
	 * leaves the other unchanged, and nothing here keeps them in step.
	 */
	private java.sql.Date startDateContractPOCustomer;

	public java.sql.Date getStartDateContractPOCustomer() {
		return startDateContractPOCustomer;
	}

	public void setStartDateContractPOCustomer(java.sql.Date startDateContractPOCustomer) {
		this.startDateContractPOCustomer = startDateContractPOCustomer;
	}

}
