package obvatia.swing;

import javax.swing.BorderFactory;

/**
 * A titled group of fields that counts as one compliancy field: the contract rule applies to the
 * whole group.
 */
public class ABSGridBagPanelCompliancy extends ABSGridBagPanel implements ICompliancyField
{
	private JABSCompliancyLabel label;
	private String componentName;

	public ABSGridBagPanelCompliancy(String componentName, String name)
	{
		super();
		this.componentName = componentName;
		setName(name);
	}

	public void setLabelText(String text)
	{
		setBorder(BorderFactory.createTitledBorder(text));
	}

	public String getComponentName()
	{
		return componentName;
	}

	public void setCompliancyLabel(JABSCompliancyLabel label)
	{
		this.label = label;
	}

	public JABSCompliancyLabel getCompliancyLabel()
	{
		return label;
	}

	/**
	 * A group has no single value: it is compliant when the customer has a value for it.
	 */
	public boolean isCompliant(Object value)
	{
		return value != null;
	}
}
