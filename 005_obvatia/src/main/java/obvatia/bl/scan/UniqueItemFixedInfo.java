/*
 * Persistent holder of two dates for an item, the last issue date and the end date of full rent.
 * Both use java.sql.Date, the JDBC date type, and are null until set.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class UniqueItemFixedInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public UniqueItemFixedInfo() {
	}

	public UniqueItemFixedInfo(long id) {
		super(id);
	}

	private java.sql.Date lastIssueDate;

	public java.sql.Date getLastIssueDate() {
		return lastIssueDate;
	}

	public void setLastIssueDate(java.sql.Date lastIssueDate) {
		this.lastIssueDate = lastIssueDate;
	}

	private java.sql.Date endDateFullRent;

	public java.sql.Date getEndDateFullRent() {
		return endDateFullRent;
	}

	public void setEndDateFullRent(java.sql.Date endDateFullRent) {
		this.endDateFullRent = endDateFullRent;
	}
}
