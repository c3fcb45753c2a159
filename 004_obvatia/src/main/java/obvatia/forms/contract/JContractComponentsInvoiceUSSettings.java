/*
 * A contract tree page that shows four yes/no billing options of a ContractComponentBilling as
 * check boxes and copies them between the object and the screen in both directions. addFields
 * creates the boxes one per row, and the two mapping methods read or write the same four flags in
 * the same order.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractComponentBilling;
import obvatia.swing.JABSCheckBox;

/**
 * Contract tree page "invoice settings (US)": how statements are sent and whether invoice
 * copies are attached.
 */
public class JContractComponentsInvoiceUSSettings extends ContractTreePage<ContractComponentBilling>
{
	private JABSCheckBox cbStatementPerCustomer;
	private JABSCheckBox cbSendStatementByFax;
	private JABSCheckBox cbSendStatementByEmail;
	private JABSCheckBox cbAttachInvoiceCopies;

	public JContractComponentsInvoiceUSSettings()
	{
		super();
		setCurrentObject(new ContractComponentBilling());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeInvoiceUSSet";
	}

	@Override
	protected int addFields(int line)
	{
		cbStatementPerCustomer = new JABSCheckBox(res.getString("cbStatementPerCustomer"));
		cbSendStatementByFax = new JABSCheckBox(res.getString("cbSendStatementByFax"));
		cbSendStatementByEmail = new JABSCheckBox(res.getString("cbSendStatementByEmail"));
		cbAttachInvoiceCopies = new JABSCheckBox(res.getString("cbAttachInvoiceCopies"));
		grid.addComponent(cbStatementPerCustomer, line++, 2);
		grid.addComponent(cbSendStatementByFax, line++, 2);
		grid.addComponent(cbSendStatementByEmail, line++, 2);
		grid.addComponent(cbAttachInvoiceCopies, line++, 2);
		return line;
	}

	@Override
	protected void mapObjectToScreen(ContractComponentBilling ccb)
	{
		// The boxes exist only after addFields has run, so that must come before any mapping. A
		// null object leaves the boxes as they were instead of clearing them.
		if (ccb == null)
			return;
		cbStatementPerCustomer.setSelected(ccb.isStatementPerCustomer());
		cbSendStatementByFax.setSelected(ccb.isSendStatementByFax());
		cbSendStatementByEmail.setSelected(ccb.isSendStatementByEmail());
		cbAttachInvoiceCopies.setSelected(ccb.isAttachInvoiceCopies());
	}

	@Override
	protected void mapScreenToObject(ContractComponentBilling ccb)
	{
		// Each setter takes the box's current state, so unchecked boxes store false, never leave
		// the old value.
		if (ccb == null)
			return;
		ccb.setStatementPerCustomer(cbStatementPerCustomer.isSelected());
		ccb.setSendStatementByFax(cbSendStatementByFax.isSelected());
		ccb.setSendStatementByEmail(cbSendStatementByEmail.isSelected());
		ccb.setAttachInvoiceCopies(cbAttachInvoiceCopies.isSelected());
	}
}
