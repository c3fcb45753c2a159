/*
 * A contract tree page with a heading only, bound to a fresh ContractProductAddBilling.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractProductAddBilling;

/**
 * Contract tree page "additional billing" (ContractProductAddBilling).
 */
public class JContractProductAdditionalBilling extends ContractTreePage<ContractProductAddBilling>
{
	public JContractProductAdditionalBilling()
	{
		super();
		setCurrentObject(new ContractProductAddBilling());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeAdditional";
	}
}
