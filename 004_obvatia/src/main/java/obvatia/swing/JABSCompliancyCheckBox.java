package obvatia.swing;

/**
 * Check box whose state is compared with the contract's compliance value; the linked label shows
 * the result.
 */
public class JABSCompliancyCheckBox extends JABSCheckBox implements ICompliancyField
{
	private JABSCompliancyLabel label;

	public JABSCompliancyCheckBox(String componentName)
	{
		super();
		setName(componentName);
		addItemListener(e -> {
			if (label != null)
				label.refreshCompliancy();
		});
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
	 * A Boolean (or "Y"/"1" text) value is compliant when it equals the box's state; no value is
	 * compliant with an unticked box.
	 */
	public boolean isCompliant(Object value)
	{
		boolean v;
		if (value == null)
			v = false;
		else if (value instanceof Boolean)
			v = (Boolean) value;
		else
			v = "Y".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
		return v == isSelected();
	}
}
