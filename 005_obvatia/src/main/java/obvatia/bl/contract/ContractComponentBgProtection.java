/*
 * Extends the customer budget-protection flags with a material maintenance percentage for a
 * contract component; ContractComponentGrmCharges holds one as its budget-protection component.
 */
package obvatia.bl.contract;

import obvatia.bl.customer.BudgetProtectionFlags;

public class ContractComponentBgProtection extends BudgetProtectionFlags {
	private static final long serialVersionUID = 1L;

	public ContractComponentBgProtection() {
	}

	public ContractComponentBgProtection(long id) {
		super(id);
	}

	private double materialMaintenancePercentage;

	public double getMaterialMaintenancePercentage() {
		return materialMaintenancePercentage;
	}

	public void setMaterialMaintenancePercentage(double materialMaintenancePercentage) {
		this.materialMaintenancePercentage = materialMaintenancePercentage;
	}
}
