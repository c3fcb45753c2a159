package obvatia.forms.contract;

import obvatia.forms.customer.JGenericPriceField;

/**
 * Price field of a contract product: a price field with a subtype (such as the wash price kind)
 * and the container that knows the contract.
 */
public class JGenericContractPriceField extends JGenericPriceField
{
	protected int subtype;
	protected ContractPricesContainer parentPriceContainer;

	public JGenericContractPriceField(int type)
	{
		this(type, 0, null);
	}

	public JGenericContractPriceField(int type, int subtype, ContractPricesContainer parentPriceContainer)
	{
		super(type);
		this.subtype = subtype;
		this.parentPriceContainer = parentPriceContainer;
	}

	public ContractPricesContainer getParentPriceContainer()
	{
		return parentPriceContainer;
	}
}
