/*
 * One dated amendment of a contract, tied to it by contractID rather than by an object reference.
 * ContractMgr.getAllContractAmendments fetches a contract's amendments by CONTRACT_ID and sorts
 * them by amendmentDate, null dates first, and deleteContractAmendment removes one by its ID.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * One amendment of a contract: its date, description and remark.
 */
public class ContractAmendment extends PersistentObject {

	public ContractAmendment() {
	}

	public ContractAmendment(long id) {
		super(id);
	}

	private long contractID;

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	private java.sql.Date amendmentDate;

	public java.sql.Date getAmendmentDate() {
		return amendmentDate;
	}

	public void setAmendmentDate(java.sql.Date amendmentDate) {
		this.amendmentDate = amendmentDate;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
