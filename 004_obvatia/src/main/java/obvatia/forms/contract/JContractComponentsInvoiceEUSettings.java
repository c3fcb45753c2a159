/*
 * A contract tree page that edits a ContractComponentBilling: the minimum invoice amount and
 * whether invoices are split per activity. addFields places the two fields below the heading. The
 * two mapping methods copy the values both ways and skip a null component.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractComponentBilling;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSRealTextField;

import javax.swing.JLabel;

/**
 * Contract tree page "invoice settings (EU)": the minimum invoice amount and whether invoices
 * are split per activity.
 */
public class JContractComponentsInvoiceEUSettings extends ContractTreePage<ContractComponentBilling>
{
	private JABSRealTextField txtMinInvoiceAmount;
	private JABSCheckBox cbSplitInvoicesPerActivity;

	public JContractComponentsInvoiceEUSettings()
	{
		super();
		setCurrentObject(new ContractComponentBilling());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeInvoiceEUSet";
	}

	@Override
	protected int addFields(int line)
	{
		txtMinInvoiceAmount = new JABSRealTextField(10, 2);
		txtMinInvoiceAmount.setPreferredSize(ABSGridBagPanel.SHORT_2_FIELD);
		cbSplitInvoicesPerActivity = new JABSCheckBox(res.getString("cbSplitInvoicesPerActivity"));
		grid.addComponent(new JLabel(res.getString("lblMinInvoiceAmount")), line, 1);
		grid.addComponent(txtMinInvoiceAmount, line++, 2);
		grid.addComponent(cbSplitInvoicesPerActivity, line++, 2);
		return line;
	}

	@Override
	protected void mapObjectToScreen(ContractComponentBilling ccb)
	{
		// A null component leaves the fields as they were.
		if (ccb == null)
			return;
		txtMinInvoiceAmount.setValue(ccb.getMinInvoiceAmount());
		cbSplitInvoicesPerActivity.setSelected(ccb.isSplitInvoicesPerActivity());
	}

	@Override
	protected void mapScreenToObject(ContractComponentBilling ccb)
	{
		if (ccb == null)
			return;
		// The values are written back only into a non-null component, which the page saves.
		ccb.setMinInvoiceAmount(txtMinInvoiceAmount.getValue());
		ccb.setSplitInvoicesPerActivity(cbSplitInvoicesPerActivity.isSelected());
	}
}
