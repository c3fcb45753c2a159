/*
 * A persistent department with a description, a number and its owning customer. The number is
 * exposed twice, through getNumber and getDepartmentNumber, which always return the same value.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Department extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Department() {
	}

	public Department(long id) {
		super(id);
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private long number;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	/**
	 * The owning customer; callers set it, and nothing here checks it for null.
	 */
	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/** The department number, the same as {@link #getNumber()}. */
	public long getDepartmentNumber() {
		return number;
	}
}
