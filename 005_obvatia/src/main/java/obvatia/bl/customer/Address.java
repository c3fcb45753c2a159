/*
 * Holds a persistent address as three separate strings: city, street and zip code. Each is set and
 * returned as given, with no check, so any of them may be null.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Address extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Address() {
	}

	/**
	 * Passes the ID to the persistent base. The no-argument constructor leaves the ID to the
	 * base's default.
	 */
	public Address(long id) {
		super(id);
	}

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	private String street;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	private String zipCode;

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
