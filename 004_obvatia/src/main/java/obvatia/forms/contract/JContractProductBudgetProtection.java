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
		if (cpbp == null)
			return;
		if (getParentObject() instanceof ContractProduct)
			controls.setContractForPriceFields(((ContractProduct) getParentObject()).getContract());
		controls.setPrices(cpbp);
	}
}
