/*
 * One department a web user may see, as an entry in WEBUserCustomer's department list. It wraps
 * the Department object.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class WEBUserDepartment extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WEBUserDepartment() {
	}

	public WEBUserDepartment(long id) {
		super(id);
	}

	private Department department;

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}
}
