/*
 * The garment charge settings of a contract component: whether a prep charge is made, whether
 * custom garments are charged and whether size surcharges come from product-size pricing, plus a
 * budget-protection component that carries the material maintenance percentage.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractComponentGrmCharges extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractComponentGrmCharges() {
	}

	public ContractComponentGrmCharges(long id) {
		super(id);
	}

	/**
	 * Holds the inherited budget-protection flags together with the material maintenance
	 * percentage; it is null until set.
	 */
	private ContractComponentBgProtection budgetProtectionComponent;

	public ContractComponentBgProtection getBudgetProtectionComponent() {
		return budgetProtectionComponent;
	}

	public void setBudgetProtectionComponent(ContractComponentBgProtection budgetProtectionComponent) {
		this.budgetProtectionComponent = budgetProtectionComponent;
	}

	private boolean chargePrepCharge;

	public boolean isChargePrepCharge() {
		return chargePrepCharge;
	}

	public void setChargePrepCharge(boolean chargePrepCharge) {
		this.chargePrepCharge = chargePrepCharge;
	}

	private boolean customGarmentCharge;

	public boolean isCustomGarmentCharge() {
		return customGarmentCharge;
	}

	public void setCustomGarmentCharge(boolean customGarmentCharge) {
		this.customGarmentCharge = customGarmentCharge;
	}

	/**
	 * A boolean that defaults to false, so surcharge pricing per product size applies only after
	 * it is set.
	 */
	private boolean useProdSizeSurchargePricing;

	public boolean isUseProdSizeSurchargePricing() {
		return useProdSizeSurchargePricing;
	}

	public void setUseProdSizeSurchargePricing(boolean useProdSizeSurchargePricing) {
		this.useProdSizeSurchargePricing = useProdSizeSurchargePricing;
	}
}
