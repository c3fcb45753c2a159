/*
 * A contract tree page with a heading only, bound to a fresh ContractProductOrderDelivery.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractProductOrderDelivery;

/**
 * Contract tree page "ordering" (ContractProductOrderDelivery).
 */
public class JContractProductOrdering extends ContractTreePage<ContractProductOrderDelivery>
{
	public JContractProductOrdering()
	{
		super();
		setCurrentObject(new ContractProductOrderDelivery());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeOrdering";
	}
}
