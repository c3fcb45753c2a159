/*
 * Persistent employee holding only an employee number besides the identity it inherits from
 * PersistentObject.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class Employee extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Employee() {
	}

	public Employee(long id) {
		super(id);
	}

	/**
	 * A primitive long, so it reads 0 until set.
	 */
	private long employeeNumber;

	public long getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(long employeeNumber) {
		this.employeeNumber = employeeNumber;
	}
}
