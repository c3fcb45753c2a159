/*
 * The customer-level budget protection: the four garment flags from its base plus a
 * material-maintenance percentage. CustomerMgr reads and writes it as a single row per customer.
 */
package obvatia.bl.customer;

public class CustomerBudgetProtection extends BudgetProtectionFlags {
	private static final long serialVersionUID = 1L;

	public CustomerBudgetProtection() {
	}

	public CustomerBudgetProtection(long id) {
		super(id);
	}

	/**
	 * A double with no range check; it is written to and read from the database as given.
	 */
	private double materialMaintenacePercentage;

	public double getMaterialMaintenacePercentage() {
		return materialMaintenacePercentage;
	}

	public void setMaterialMaintenacePercentage(double materialMaintenacePercentage) {
		this.materialMaintenacePercentage = materialMaintenacePercentage;
	}
}
