package obvatia.swing;

import obvatia.forms.contract.CompliancyDelegate;

/**
 * Compliancy label of a contract-product group: it keeps the group's compliancy rule (0 suggested,
 * 1 overrulable, 2 compliant; 9 not in the contract) and shows the rule's icon.
 */
public class JABSProductCompliancyLabel extends JABSCompliancyLabel
{
	private int compliancyRule = 9;
	private int mode;

	public JABSProductCompliancyLabel()
	{
		super();
	}

	public void setCompliancyRule(int rule)
	{
		this.compliancyRule = rule;
		refreshCompliancy();
	}

	public int getCompliancyRule(String componentName)
	{
		return compliancyRule;
	}

	/**
	 * The contract-product group the label belongs to; a stored group keeps its own rule.
	 */
	public void setContractProductGroup(obvatia.bl.contract.ContractProductMiscellaneous group)
	{
		if (group != null && group.getID() > 0)
			setCompliancyRule(group.getCompliancyRule());
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getMode()
	{
		return mode;
	}

	@Override
	public void refreshCompliancy()
	{
		super.refreshCompliancy();
		if (getIcon() == null && compliancyRule != 9)
			setIcon(CompliancyDelegate.getCompliancyIcon(CompliancyDelegate.calculateCompliancy(compliancyRule, true)));
	}
}
