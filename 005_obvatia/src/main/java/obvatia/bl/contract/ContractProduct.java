/*
 * A product entry of a contract, extending ProductSizeFMObject with the owning contract and a
 * start and end date.
 */
package obvatia.bl.contract;

import obvatia.bl.product.ProductSizeFMObject;

public class ContractProduct extends ProductSizeFMObject {
	private static final long serialVersionUID = 1L;

	public ContractProduct() {
	}

	public ContractProduct(long id) {
		super(id);
	}

	private Contract contract;

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	/**
	 * Plain holders: nothing in this class checks that startDate precedes endDate or that either
	 * is set, and both stay null after construction.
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
}
