package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadScanBatch extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadScanBatch() {
	}

	public MultiReadScanBatch(long id) {
		super(id);
	}

	private obvatia.bl.applicationaccess.Workstation workstation;

	public obvatia.bl.applicationaccess.Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(obvatia.bl.applicationaccess.Workstation workstation) {
		this.workstation = workstation;
	}

	private obvatia.bl.plant.BusinessUnit businessUnit;

	public obvatia.bl.plant.BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(obvatia.bl.plant.BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}
}
