/*
 * Budget-protection flags for a contract product, adding one percentage, mmpSpecificPercentage, to
 * what BudgetProtectionFlags holds.
 */
package obvatia.bl.contract;

import obvatia.bl.customer.BudgetProtectionFlags;

public class ContractProductBgProtection extends BudgetProtectionFlags {
	private static final long serialVersionUID = 1L;

	public ContractProductBgProtection() {
	}

	public ContractProductBgProtection(long id) {
		super(id);
	}

	/**
	 * A primitive double, so it reads 0.0 until set and cannot hold null.
	 */
	private double mmpSpecificPercentage;

	public double getMmpSpecificPercentage() {
		return mmpSpecificPercentage;
	}

	public void setMmpSpecificPercentage(double mmpSpecificPercentage) {
		this.mmpSpecificPercentage = mmpSpecificPercentage;
	}
}
