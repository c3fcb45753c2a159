/*
 * Persistent business unit with a code, a description and the plant it belongs to; the id
 * constructor passes the key on to PersistentObject.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class BusinessUnit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public BusinessUnit() {
	}

	public BusinessUnit(long id) {
		super(id);
	}

	/**
	 * Owning plant, a reference to a Plant object that stays null until set.
	 */
	private obvatia.bl.plant.Plant plant;

	public obvatia.bl.plant.Plant getPlant() {
		return plant;
	}

	public void setPlant(obvatia.bl.plant.Plant plant) {
		this.plant = plant;
	}

	private String code;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
