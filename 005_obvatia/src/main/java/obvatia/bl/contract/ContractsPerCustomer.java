/*
 * One contract a customer belongs to, with the customer's period in it, the contract's own end
 * date and a duration; isActive tests that period against today.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractsPerCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractsPerCustomer() {
	}

	public ContractsPerCustomer(long id) {
		super(id);
	}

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

	private String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	private java.sql.Date startDate;

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}

	private java.sql.Date endDate;

	public java.sql.Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.sql.Date endDate) {
		this.endDate = endDate;
	}

	private java.sql.Date contractEndDate;

	public java.sql.Date getContractEndDate() {
		return contractEndDate;
	}

	public void setContractEndDate(java.sql.Date contractEndDate) {
		this.contractEndDate = contractEndDate;
	}

	private int duration;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/** Whether the customer's period in the contract includes today. */
	public boolean isActive() {
		// Today as a java.sql.Date at local midnight, for comparing against the stored dates.
		java.sql.Date today = java.sql.Date.valueOf(java.time.LocalDate.now());
		// A null bound counts as open and both bounds are inclusive. A start of today and an end
		// of today give true, while a start of tomorrow or an end of yesterday gives false.
		// contractEndDate and duration play no part.
		return (startDate == null || !startDate.after(today)) && (endDate == null || !endDate.before(today));
	}
}
