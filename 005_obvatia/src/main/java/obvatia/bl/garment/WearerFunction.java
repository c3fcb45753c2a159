/*
 * A wearer function of a customer, with a code and a description.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerFunction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WearerFunction() {
	}

	public WearerFunction(long id) {
		super(id);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * GarmentMgr copies this customer onto every wearer it builds when it generates work orders,
	 * so it must be set before that call.
	 */
	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
