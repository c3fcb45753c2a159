/*
 * A contract-product tree page that shows budget-protection options in one
 * BudgetProtectionContractControls panel. mapObjectToScreen first gives the panel the parent
 * product's contract and the protection object. It then sets the four garment flags and the
 * prices. Material-maintenance state is refreshed only when the panel holds a product list entry.
 * mapScreenToObject writes back the four flags and the material-maintenance percentage.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractProduct;
import obvatia.bl.contract.ContractProductBgProtection;

/**
 * Contract-product tree page "budget protection": the product's budget-protection options and
 * their prices.
 */
public class JContractProductBudgetProtection extends ContractTreePage<ContractProductBgProtection>
{
	private BudgetProtectionContractControls controls;

	public JContractProductBudgetProtection()
	{
		super();
		setCurrentObject(new ContractProductBgProtection());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeBudgetProtection";
	}

	@Override
	protected int addFields(int line)
	{
		controls = new BudgetProtectionContractControls("budgetProtectionControls", "budgetProtectionControls");
		// The panel spans three columns on one row, so one row is used.
		grid.addComponent(controls, line++, 1, 3, 1);
		return line;
	}

	public BudgetProtectionContractControls getControls()
	{
		return controls;
	}

	@Override
	protected void mapObjectToScreen(ContractProductBgProtection cpbp)
	{
		// Unlike mapScreenToObject, a null object is tolerated here and leaves the controls
		// unchanged.
		if (cpbp == null)
			return;
		// Without a ContractProduct parent, the controls keep whatever contract they were given
		// before.
		if (getParentObject() instanceof ContractProduct)
			controls.setContractForPriceFields(((ContractProduct) getParentObject()).getContract());
		controls.setProductBudgetProtection(cpbp);
		controls.cbGarmentSetupProtection.setSelected(cpbp.isGarmentSetup());
		controls.cbGarmentMaintenanceProtection.setSelected(cpbp.isGarmentMaintenance());
		controls.cbGarmentLossProtection.setSelected(cpbp.isGarmentLoss());
		controls.cbGarmentRepairProtection.setSelected(cpbp.isGarmentRepair());
		controls.setPrices(cpbp);
		// Material maintenance is refreshed only when the controls hold a product list entry;
		// otherwise its box and percentage are left untouched.
		if (controls.getPlpc() != null)
		{
			controls.setCbMaterialMaintenanceProtection();
			controls.actionMaterialMaintenance();
		}
	}

	/**
	 * Stores the flags and the material-maintenance percentage (0 when the protection is off).
	 */
	@Override
	protected void mapScreenToObject(ContractProductBgProtection cpbp)
	{
		// The object must not be null here, since it is used at once. For example, with the
		// material-maintenance box off and 15 typed in the percentage field, 0 is stored.
		cpbp.setGarmentSetup(controls.cbGarmentSetupProtection.isSelected());
		cpbp.setGarmentMaintenance(controls.cbGarmentMaintenanceProtection.isSelected());
		cpbp.setGarmentLoss(controls.cbGarmentLossProtection.isSelected());
		cpbp.setGarmentRepair(controls.cbGarmentRepairProtection.isSelected());
		cpbp.setMmpSpecificPercentage(controls.cbMaterialMaintenanceProtection.isSelected() ? controls.txtMaintenancePercentage.getValue() : 0D);
	}
}
