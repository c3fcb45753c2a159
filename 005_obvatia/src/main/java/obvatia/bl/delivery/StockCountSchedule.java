package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A customer's replenishment (stock count) schedule: the weekday its consumption points are counted
 * and the time by which the count must be in.
 */
public class StockCountSchedule extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Customer customer;
	private String description;
	private int weekday;
	private String countDeadline;

	public StockCountSchedule() {
	}

	public StockCountSchedule(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public String getCountDeadline() {
		return countDeadline;
	}

	public void setCountDeadline(String countDeadline) {
		this.countDeadline = countDeadline;
	}
}
