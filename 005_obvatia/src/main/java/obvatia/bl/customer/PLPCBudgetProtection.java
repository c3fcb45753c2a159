/*
 * The budget protection settings of one customer's product entry, held by ProductListPerCustomer.
 * It adds a specific percentage to the flags it inherits from BudgetProtectionFlags.
 */
package obvatia.bl.customer;

public class PLPCBudgetProtection extends BudgetProtectionFlags {
	private static final long serialVersionUID = 1L;

	public PLPCBudgetProtection() {
	}

	public PLPCBudgetProtection(long id) {
		super(id);
	}

	private double mmpSpecificPercentage;

	public double getMmpSpecificPercentage() {
		return mmpSpecificPercentage;
	}

	public void setMmpSpecificPercentage(double mmpSpecificPercentage) {
		this.mmpSpecificPercentage = mmpSpecificPercentage;
	}
}
