package obvatia.forms.contract;

import obvatia.bl.contract.Contract;

/**
 * Contract tree page "products" (Contract).
 */
public class JContractComponentsProducts extends ContractTreePage<Contract>
{
	public JContractComponentsProducts()
	{
		super();
		setCurrentObject(new Contract());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeProducts";
	}
}
