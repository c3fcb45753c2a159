package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A price valid from a start date; the base of every price.
 */
public class IPOPrice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public IPOPrice() {
	}

	public IPOPrice(long id) {
		super(id);
	}

	private double price;
	private java.sql.Date startDate;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}
}
