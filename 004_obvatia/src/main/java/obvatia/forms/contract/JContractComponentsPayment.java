/*
 * A contract tree page with a heading only, bound to a fresh Contract and adding no fields of its
 * own.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;

/**
 * Contract tree page "payment" (Contract).
 */
public class JContractComponentsPayment extends ContractTreePage<Contract>
{
	public JContractComponentsPayment()
	{
		super();
		setCurrentObject(new Contract());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treePayment";
	}
}
