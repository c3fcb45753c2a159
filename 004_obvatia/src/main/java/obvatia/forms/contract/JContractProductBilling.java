/*
 * A contract-product tree page that shows a product's wash price through a single price field. The
 * page passes itself to the field as its ContractPricesContainer. getContract derives the contract
 * from the parent ContractProduct. setProductListPerCustomer binds the field to the customer's
 * product list entry whose price it shows.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.contract.ContractProductBilling;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.util.ExceptionHandler;

import javax.swing.JLabel;

/**
 * Contract-product tree page "billing": the wash price of the product (with its history).
 */
public class JContractProductBilling extends ContractTreePage<ContractProductBilling> implements ContractPricesContainer
{
	private JGenericContractWashPriceField washPriceField;

	public JContractProductBilling()
	{
		super();
		setCurrentObject(new ContractProductBilling());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeBilling";
	}

	@Override
	protected int addFields(int line)
	{
		washPriceField = new JGenericContractWashPriceField(1, 1, this);
		washPriceField.setPreferredSize(obvatia.swing.ABSGridBagPanel.SHORT_4_FIELD);
		grid.addComponent(new JLabel(res.getString("lblWashPrice")), line, 1);
		grid.addComponent(washPriceField, line++, 2);
		return line;
	}

	public Contract getContract()
	{
		// Null when the parent object is not a ContractProduct, for example before a product has
		// been opened.
		return getParentObject() instanceof ContractProduct ? ((ContractProduct) getParentObject()).getContract() : null;
	}

	public JGenericContractWashPriceField getWashPriceField()
	{
		return washPriceField;
	}

	/**
	 * Shows the wash price of the product entry (the product list entry of the contract
	 * product).
	 */
	public void setProductListPerCustomer(ProductListPerCustomer plpc)
	{
		try
		{
			// Errors from binding the entry go to ExceptionHandler.handle, so callers never see an
			// exception from this method.
			washPriceField.setParentPO(plpc);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}
}
