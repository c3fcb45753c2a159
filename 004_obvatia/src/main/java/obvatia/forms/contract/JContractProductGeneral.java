/*
 * A contract-product tree page that lays out the fields of a ContractProductPanel in a four-column
 * grid and fills them from a ContractProduct. The panel owns the widgets and the mapping, and this
 * page only places them and forwards mapObjectToScreen.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractProduct;

/**
 * Contract-product tree page "general": the product's contract, product, size, finishing method
 * and period.
 */
public class JContractProductGeneral extends ContractTreePage<ContractProduct>
{
	private ContractProductPanel contractProductPanel;

	public JContractProductGeneral()
	{
		super();
		setCurrentObject(new ContractProduct());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeGeneral";
	}

	@Override
	protected int addFields(int line)
	{
		contractProductPanel = new ContractProductPanel();
		grid.addComponent(contractProductPanel.lblContract, line, 1);
		grid.addComponent(contractProductPanel.txtContract, line, 2);
		grid.addComponent(contractProductPanel.lblOwner, line, 3);
		grid.addComponent(contractProductPanel.txtOwner, line++, 4);
		grid.addComponent(contractProductPanel.lblProduct, line, 1);
		grid.addComponent(contractProductPanel.txtProduct, line, 2);
		grid.addComponent(contractProductPanel.lblStartDate, line, 3);
		grid.addComponent(contractProductPanel.dfStartDate, line++, 4);
		grid.addComponent(contractProductPanel.lblSizeFinishingMethod, line, 1);
		grid.addComponent(contractProductPanel.txtSize, line, 2);
		grid.addComponent(contractProductPanel.lblEndDate, line, 3);
		grid.addComponent(contractProductPanel.dfEndDate, line++, 4);
		grid.addComponent(contractProductPanel.txtFinishingMethod, line++, 2);
		return line;
	}

	@Override
	protected void mapObjectToScreen(ContractProduct cp)
	{
		// Only the object-to-screen direction is overridden here; null handling is left to the
		// panel.
		contractProductPanel.mapObjectToPanel(cp);
	}
}
