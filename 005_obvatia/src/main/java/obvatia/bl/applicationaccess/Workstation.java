/*
 * A persistent workstation tied to one PlantDepartment; besides the identity inherited from
 * PersistentObject, the department reference is its only state, and it stays null until set.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class Workstation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Workstation() {
	}

	public Workstation(long id) {
		super(id);
	}

	private obvatia.bl.plant.PlantDepartment plantDepartment;

	public obvatia.bl.plant.PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(obvatia.bl.plant.PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}
}
