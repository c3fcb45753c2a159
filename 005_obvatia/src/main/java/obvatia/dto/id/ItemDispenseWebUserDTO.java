/*
 * A serializable answer bean pairing a status text with a user id, a name and a list of
 * ItemDispenseCustomerDTO entries.
 */
package obvatia.dto.id;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the item dispense sync: error code ("OK" on success), the web user and its customers.
 */
public class ItemDispenseWebUserDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private long webUserID;
	private String name;
	/**
	 * Declared as List, so any List implementation is accepted; serializing needs the chosen
	 * implementation to be serializable, as ArrayList is.
	 */
	private List<ItemDispenseCustomerDTO> customers;

	public ItemDispenseWebUserDTO() {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ItemDispenseCustomerDTO> getCustomers() {
		return customers;
	}

	public void setCustomers(List<ItemDispenseCustomerDTO> customers) {
		this.customers = customers;
	}

}
