/*
 * Batch job content tied to a customer Department, with a planned delivery date. A
 * CustomerProcessListDetail points to one, and IScanMgr.getCustomerProcessList describes its lines
 * by department and planned delivery.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class BatchJobContent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public BatchJobContent() {
	}

	public BatchJobContent(long id) {
		super(id);
	}

	/**
	 * Holds the department record itself, not its ID, and is null until set.
	 */
	private obvatia.bl.customer.Department department;

	public obvatia.bl.customer.Department getDepartment() {
		return department;
	}

	public void setDepartment(obvatia.bl.customer.Department department) {
		this.department = department;
	}

	private java.sql.Date plannedDeliveryDate;

	public java.sql.Date getPlannedDeliveryDate() {
		return plannedDeliveryDate;
	}

	public void setPlannedDeliveryDate(java.sql.Date plannedDeliveryDate) {
		this.plannedDeliveryDate = plannedDeliveryDate;
	}
}
