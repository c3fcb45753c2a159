/*
 * Budget-protection field bound to the budget-protection component of a contract's garment
 * charges. The dialog is filled from the component by setBudgetProtectionFields and
 * setScreenFields, and actionBudgetProtection writes the choice back and keeps the component's
 * database flag up to date. The flags 'D' and 'X' both mean no protection; setValue builds the
 * summary text, and isCompliant compares that text with a customer's value.
 */
package obvatia.forms.garment;

import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractComponentGrmCharges;
import obvatia.forms.customer.BudgetProtectionField;
import obvatia.swing.ICompliancyField;
import obvatia.swing.JABSCompliancyLabel;
import obvatia.swing.JABSPresentationObjectGeneric;

import javax.swing.JDialog;

/**
 * The contract's budget protection (the budget-protection component of its garment charges),
 * edited in the budget-protection dialog. As a compliancy field it compares the protection's
 * summary text with a customer's value.
 */
public class JABSCompliancyGrmChargesBudgetProtectionField extends BudgetProtectionField implements ICompliancyField
{
	/**
	 * Must be set before the dialog opens; while it is null the field acts as if there is no
	 * protection, and edits are ignored.
	 */
	private ContractComponentGrmCharges grmCharges;
	private JABSCompliancyLabel label;

	public JABSCompliancyGrmChargesBudgetProtectionField(JABSPresentationObjectGeneric<?> parent, String componentName)
	{
		super(parent);
		setName(componentName);
	}

	public void setContractComponentGrmCharges(ContractComponentGrmCharges grmCharges)
	{
		this.grmCharges = grmCharges;
	}

	private ContractComponentBgProtection protection()
	{
		return grmCharges == null ? null : grmCharges.getBudgetProtectionComponent();
	}

	@Override
	public void openDialog()
	{
		// The controls are refreshed from the component first, so the dialog never shows values
		// left over from an earlier opening.
		setBudgetProtectionFields();
		super.openDialog();
	}

	@Override
	public void setScreenFields()
	{
		ContractComponentBgProtection p = protection();
		// A component flagged 'D' or 'X' counts as absent, so every box is cleared and the
		// percentage is 0.
		boolean has = p != null && p.getDbFlag() != 'D' && p.getDbFlag() != 'X';
		// Material maintenance is ticked only for a percentage above 0; 0 means it is off.
		cbMaterialMaintenanceProtection.setSelected(has && p.getMaterialMaintenancePercentage() > 0);
		txtMaintenancePercentage.setValue(has ? p.getMaterialMaintenancePercentage() : 0);
		cbGarmentSetupProtection.setSelected(has && p.isGarmentSetup());
		cbGarmentMaintenanceProtection.setSelected(has && p.isGarmentMaintenance());
		cbGarmentLossProtection.setSelected(has && p.isGarmentLoss());
		cbGarmentRepairProtection.setSelected(has && p.isGarmentRepair());
		enableFields(cbBudgetProtection.isSelected());
		// The percentage can be edited only when both the main box and the material-maintenance
		// box are ticked.
		txtMaintenancePercentage.setEnabled(cbBudgetProtection.isSelected() && cbMaterialMaintenanceProtection.isSelected());
	}

	@Override
	protected void setDialogTitle()
	{
		((JDialog) dialog).setTitle(res.getString("titleContractBudgetProtection"));
	}

	@Override
	protected void setBudgetProtectionFields()
	{
		ContractComponentBgProtection p = protection();
		// The main box is ticked exactly when a live component exists; setScreenFields then fills
		// the rest.
		cbBudgetProtection.setSelected(p != null && p.getDbFlag() != 'D' && p.getDbFlag() != 'X');
		setScreenFields();
	}

	/**
	 * Keeps the dialog's choice in the garment charges' budget-protection component: 'I' for a
	 * new one, 'U' for a changed one, 'D' when unticked.
	 */
	@Override
	protected void actionBudgetProtection()
	{
		if (grmCharges == null)
			return;
		ContractComponentBgProtection p = protection();
		if (p == null)
		{
			// A missing component is created under the charges' ID and flagged 'I' for insert.
			p = new ContractComponentBgProtection(grmCharges.getID());
			p.setDbFlag('I');
		}
		p.setMaterialMaintenancePercentage(txtMaintenancePercentage.getValue());
		p.setGarmentSetup(cbGarmentSetupProtection.isSelected());
		p.setGarmentMaintenance(cbGarmentMaintenanceProtection.isSelected());
		p.setGarmentLoss(cbGarmentLossProtection.isSelected());
		p.setGarmentRepair(cbGarmentRepairProtection.isSelected());
		// For example, a new 'I' component that is unticked becomes 'X', and ticking it again
		// turns it back into 'I'. A stored component becomes 'D' when unticked and 'U' when
		// ticked, including one that was 'D'.
		if (!cbBudgetProtection.isSelected())
			p.setDbFlag(p.getDbFlag() == 'I' ? 'X' : 'D');
		else if (p.getDbFlag() != 'I')
			p.setDbFlag(p.getDbFlag() == 'X' ? 'I' : 'U');
		grmCharges.setBudgetProtectionComponent(p);
		// The compliancy label is refreshed so it reflects the changed protection.
		if (label != null)
			label.refreshCompliancy();
	}

	/**
	 * Left empty on purpose, so this field shows no overrule warning.
	 */
	@Override
	protected void showOverruleWarning()
	{
	}

	@Override
	public void setValue()
	{
		ContractComponentBgProtection p = protection();
		// The summary text is built only for a live component; maintenance is passed before setup,
		// matching setTextValue's parameter order.
		if (p != null && p.getDbFlag() != 'D' && p.getDbFlag() != 'X')
			setTextValue(p.getMaterialMaintenancePercentage() > 0, p.isGarmentMaintenance(), p.isGarmentSetup(), p.isGarmentLoss(), p.isGarmentRepair());
		else
			resetValue();
	}

	public String getComponentName()
	{
		return getName();
	}

	public void setCompliancyLabel(JABSCompliancyLabel label)
	{
		this.label = label;
	}

	/**
	 * Compliant when the customer's value is the same summary text (no value for no protection).
	 */
	public boolean isCompliant(Object value)
	{
		ContractComponentBgProtection p = protection();
		boolean none = p == null || p.getDbFlag() == 'D' || p.getDbFlag() == 'X';
		// An empty customer value is compliant only when there is no protection. Any other value
		// must match the current summary text exactly, and it never matches while there is no
		// protection.
		if (value == null || value.toString().isEmpty())
			return none;
		return !none && value.toString().equals(getText());
	}
}
