package obvatia.forms.customer;

import obvatia.bl.contract.Contract;
import obvatia.bl.customer.GenericPrice;

/**
 * Price field of one budget-protection component (1 garment maintenance, 2 garment setup,
 * 3 garment loss, 4 garment repair) of a product entry. On a contract it shows the contract's
 * general budget-protection price; a specific priority of -1 marks the price as the
 * customer-specific one.
 */
public class JBudgetProtectionPriceField extends JGenericPriceField
{
	private int priceComponent;
	private int specificPriority;
	private Contract contract;
	private GenericPrice contractBgGenericPrice;

	public JBudgetProtectionPriceField(int type)
	{
		super(type);
	}

	public void setPriceComponent(int priceComponent)
	{
		this.priceComponent = priceComponent;
	}

	public int getPriceComponent()
	{
		return priceComponent;
	}

	public void setSpecificPriority(int specificPriority)
	{
		this.specificPriority = specificPriority;
	}

	public int getSpecificPriority()
	{
		return specificPriority;
	}

	public void setContract(Contract contract)
	{
		this.contract = contract;
	}

	public Contract getContract()
	{
		return contract;
	}

	/**
	 * The contract's general price of the component, shown in the field.
	 */
	public void setContractBgGenericPrice(GenericPrice gp)
	{
		this.contractBgGenericPrice = gp;
		setGenericPrice(gp);
	}

	public GenericPrice getContractBgGenericPrice()
	{
		return contractBgGenericPrice;
	}

	/**
	 * The field's price is the component's current price of the parent; only the general price
	 * given from outside is shown, so nothing is read here.
	 */
	@Override
	public void refresh()
	{
	}
}
