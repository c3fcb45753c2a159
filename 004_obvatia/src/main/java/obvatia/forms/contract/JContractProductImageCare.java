package obvatia.forms.contract;

import obvatia.bl.contract.ContractProduct;
import obvatia.bl.contract.ContractProductImageCare;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.util.ExceptionHandler;

import javax.swing.JLabel;

/**
 * Contract-product tree page "image care": the contract's general image-care price of the
 * product (with its history).
 */
public class JContractProductImageCare extends ContractTreePage<ContractProductImageCare>
{
	private JContractImageCarePriceField imageCarePriceField;

	public JContractProductImageCare()
	{
		super();
		setCurrentObject(new ContractProductImageCare());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeImageCare";
	}

	@Override
	protected int addFields(int line)
	{
		imageCarePriceField = new JContractImageCarePriceField(9);
		imageCarePriceField.setPreferredSize(obvatia.swing.ABSGridBagPanel.SHORT_4_FIELD);
		grid.addComponent(new JLabel(res.getString("lblImageCarePrice")), line, 1);
		grid.addComponent(imageCarePriceField, line++, 2);
		return line;
	}

	/**
	 * Shows the image-care price of the product entry within the contract product's contract.
	 */
	public void setProductListPerCustomer(ProductListPerCustomer plpc)
	{
		if (getParentObject() instanceof ContractProduct)
			imageCarePriceField.setContract(((ContractProduct) getParentObject()).getContract());
		try
		{
			imageCarePriceField.setParentPO(plpc);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}
}
