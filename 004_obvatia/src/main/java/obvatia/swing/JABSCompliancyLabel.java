package obvatia.swing;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Icon label beside a compliancy field. The icon comes from a provider set by the screen that
 * knows the contract's rules; without one the label stays empty.
 */
public class JABSCompliancyLabel extends JLabel
{
	/**
	 * Gives the icon and tooltip for a field, or null for none.
	 */
	public interface CompliancyIconProvider
	{
		public Icon getIcon(ICompliancyField field);

		public String getToolTip(ICompliancyField field);
	}

	private ICompliancyField field;
	private CompliancyIconProvider provider;

	public JABSCompliancyLabel()
	{
		super();
	}

	public void setCompliancyLabelFor(ICompliancyField field)
	{
		this.field = field;
		if (field != null)
			field.setCompliancyLabel(this);
		refreshCompliancy();
	}

	public ICompliancyField getCompliancyLabelFor()
	{
		return field;
	}

	public void setCompliancyIconProvider(CompliancyIconProvider provider)
	{
		this.provider = provider;
		refreshCompliancy();
	}

	public void refreshCompliancy()
	{
		if (field == null || provider == null)
		{
			setIcon(null);
			setToolTipText(null);
			return;
		}
		setIcon(provider.getIcon(field));
		setToolTipText(provider.getToolTip(field));
	}
}
