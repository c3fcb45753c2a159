/*
 * A persistent distribution point that belongs to a department and has a cost center, a
 * description and its own number. Callers set all four without checks, so the department may be
 * null. The number is stored as given, and nothing here makes it unique.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DistributionPoint extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DistributionPoint() {
	}

	public DistributionPoint(long id) {
		super(id);
	}

	private obvatia.bl.customer.Department department;

	public obvatia.bl.customer.Department getDepartment() {
		return department;
	}

	public void setDepartment(obvatia.bl.customer.Department department) {
		this.department = department;
	}

	/**
	 * Held as a string, so leading zeros and letters are kept exactly as entered.
	 */
	private String costCenter;

	public String getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(String costCenter) {
		this.costCenter = costCenter;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private long distributionPointNumber;

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}
}
