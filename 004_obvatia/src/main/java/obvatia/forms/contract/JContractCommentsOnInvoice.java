/*
 * A contract tree page for ContractBillingComments that shows only its heading, because it adds no
 * fields. JContract reads its component by the contract's id.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractBillingComments;

/**
 * Contract tree page "invoice comments" (ContractBillingComments).
 */
public class JContractCommentsOnInvoice extends ContractTreePage<ContractBillingComments>
{
	public JContractCommentsOnInvoice()
	{
		super();
		// The class of this object is what loadComponent uses to read the stored component.
		setCurrentObject(new ContractBillingComments());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeInvoiceComments";
	}
}
