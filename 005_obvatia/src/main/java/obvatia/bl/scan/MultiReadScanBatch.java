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

	private int subBatchNumber;

	/** The number of the set of scans sent last for this batch. */
	public int getSubBatchNumber() {
		return subBatchNumber;
	}

	public void setSubBatchNumber(int subBatchNumber) {
		this.subBatchNumber = subBatchNumber;
	}

	/** Status of an open batch, still taking scans. */
	public static final int STATUS_OPEN = 0;
	/** Status of a processed batch. */
	public static final int STATUS_PROCESSED = 1;

	private int screenType;
	private int status;
	private int stackSize;
	private int rejected;

	/** The multi-read screen the batch was scanned on (5 for the stack check). */
	public int getScreenType() {
		return screenType;
	}

	public void setScreenType(int screenType) {
		this.screenType = screenType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The stack size the batch was processed with. */
	public int getStackSize() {
		return stackSize;
	}

	public void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}

	/** 1 when the stack was rejected, 0 when approved. */
	public int getRejected() {
		return rejected;
	}

	public void setRejected(int rejected) {
		this.rejected = rejected;
	}
}
