/*
 * A contract: code, description, owner, duration, end date and customer, plus a link to a master
 * agreement that is itself a Contract. ContractMgr.loadContractByCode finds one by its code and
 * loads it, and saveAllGeneralContractPrices copies code and description into the price list it
 * returns.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class Contract extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Contract() {
	}

	public Contract(long id) {
		super(id);
	}

	/**
	 * Held as a short, so it only takes values from -32768 to 32767.
	 */
	private short duration;

	public short getDuration() {
		return duration;
	}

	public void setDuration(short duration) {
		this.duration = duration;
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private java.sql.Date endDate;

	public java.sql.Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.sql.Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Refers to another Contract object; this class does not stop a chain of master agreements
	 * from leading back to this one.
	 */
	private Contract masterAgreement;

	public Contract getMasterAgreement() {
		return masterAgreement;
	}

	public void setMasterAgreement(Contract masterAgreement) {
		this.masterAgreement = masterAgreement;
	}

	private String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
