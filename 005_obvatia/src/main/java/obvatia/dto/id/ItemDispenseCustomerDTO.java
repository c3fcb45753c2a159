/*
 * A serializable pair of a numeric id and a name with plain accessors; the id reads 0 until set.
 */
package obvatia.dto.id;

import java.io.Serializable;

/**
 * Customer of an item dispense web user.
 */
public class ItemDispenseCustomerDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	public ItemDispenseCustomerDTO() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
