package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The four garment flags a budget-protection row carries, shared by the customer, price list per
 * customer, contract component and contract product levels; each level adds its own percentage.
 */
public abstract class BudgetProtectionFlags extends PersistentObject {
	private static final long serialVersionUID = 1L;

	protected BudgetProtectionFlags() {
	}

	protected BudgetProtectionFlags(long id) {
		super(id);
	}

	private boolean garmentLoss;

	public boolean isGarmentLoss() {
		return garmentLoss;
	}

	public void setGarmentLoss(boolean garmentLoss) {
		this.garmentLoss = garmentLoss;
	}

	private boolean garmentMaintenance;

	public boolean isGarmentMaintenance() {
		return garmentMaintenance;
	}

	public void setGarmentMaintenance(boolean garmentMaintenance) {
		this.garmentMaintenance = garmentMaintenance;
	}

	private boolean garmentRepair;

	public boolean isGarmentRepair() {
		return garmentRepair;
	}

	public void setGarmentRepair(boolean garmentRepair) {
		this.garmentRepair = garmentRepair;
	}

	private boolean garmentSetup;

	public boolean isGarmentSetup() {
		return garmentSetup;
	}

	public void setGarmentSetup(boolean garmentSetup) {
		this.garmentSetup = garmentSetup;
	}
}
