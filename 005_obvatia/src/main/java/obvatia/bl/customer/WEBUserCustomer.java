/*
 * Links a web user, by ID, to one customer. It holds the departments the user may see and the
 * work-order approval settings for that customer.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class WEBUserCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WEBUserCustomer() {
	}

	public WEBUserCustomer(long id) {
		super(id);
	}

	/** The departments the web user may see for this customer; empty when it may see all. */
	private java.util.ArrayList<WEBUserDepartment> allDepartments;

	/** Set when the web user may see every department of the customer. */
	private boolean allDepartmentsAllowed = true;

	public java.util.ArrayList<WEBUserDepartment> getAllDepartments() {
		return allDepartments;
	}

	public void setAllDepartments(java.util.ArrayList<WEBUserDepartment> allDepartments) {
		this.allDepartments = allDepartments;
	}

	/**
	 * Returns the flag, not whether the list is empty. The two are set separately, so they can
	 * disagree.
	 */
	public boolean isAllDepartments() {
		return allDepartmentsAllowed;
	}

	/**
	 * This overloads the list setter by argument type. A null argument picks the list version,
	 * because a boolean cannot be null. The flag defaults to true, so a new link allows all
	 * departments until this is set to false.
	 */
	public void setAllDepartments(boolean allDepartments) {
		this.allDepartmentsAllowed = allDepartments;
	}

	private long webUserID;

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}

	private boolean workOrderApprovalReq;

	public boolean isWorkOrderApprovalReq() {
		return workOrderApprovalReq;
	}

	public void setWorkOrderApprovalReq(boolean workOrderApprovalReq) {
		this.workOrderApprovalReq = workOrderApprovalReq;
	}

	private int workOrderApprover;

	public int getWorkOrderApprover() {
		return workOrderApprover;
	}

	public void setWorkOrderApprover(int workOrderApprover) {
		this.workOrderApprover = workOrderApprover;
	}

	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
