package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractCompliancy;
import obvatia.forms.contract.CompliancyDelegate;
import obvatia.forms.contract.CompliancyDelegate.COMPLIANCY;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A page whose fields are checked against the contract's compliancy rules. Each compliancy label
 * on the page shows the state of its field: the field's rule (from the delegate's contract
 * compliancy list) and whether all the contract's customers have the field's value.
 */
public abstract class JAbsPresentationObjectForCompliency<T extends PersistentObject> extends JABSPresentationObjectGeneric<T>
{
	protected CompliancyDelegate delegate;
	protected List<JABSCompliancyLabel> registeredLabels = new ArrayList<JABSCompliancyLabel>();

	public JAbsPresentationObjectForCompliency()
	{
		super();
	}

	public JAbsPresentationObjectForCompliency(DataEntryFormIC parentDataEntryForm)
	{
		super(parentDataEntryForm);
	}

	public CompliancyDelegate getCompliancyDelegate()
	{
		return delegate;
	}

	/**
	 * Takes the delegate and links every compliancy label on the page to it.
	 */
	public void setCompliancyDelegate(CompliancyDelegate delegate)
	{
		this.delegate = delegate;
		registeredLabels = getRegisteredLabels(this);
		for (JABSCompliancyLabel l : registeredLabels)
		{
			l.setCompliancyIconProvider(new JABSCompliancyLabel.CompliancyIconProvider()
			{
				public Icon getIcon(ICompliancyField field)
				{
					COMPLIANCY c = getFieldCompliancy(field);
					return c == null ? null : CompliancyDelegate.getCompliancyIcon(c);
				}

				public String getToolTip(ICompliancyField field)
				{
					COMPLIANCY c = getFieldCompliancy(field);
					return c == null ? null : c.name();
				}
			});
		}
	}

	/**
	 * The compliancy labels in the container and below it.
	 */
	protected List<JABSCompliancyLabel> getRegisteredLabels(Container c)
	{
		List<JABSCompliancyLabel> list = new ArrayList<JABSCompliancyLabel>();
		collectLabels(c, list);
		return list;
	}

	private static void collectLabels(Container c, List<JABSCompliancyLabel> list)
	{
		for (Component comp : c.getComponents())
		{
			if (comp instanceof JABSCompliancyLabel)
				list.add((JABSCompliancyLabel) comp);
			if (comp instanceof Container)
				collectLabels((Container) comp, list);
		}
	}

	/**
	 * The state of one field: null without a delegate or when the contract has no rule for it.
	 */
	public COMPLIANCY getFieldCompliancy(ICompliancyField field)
	{
		if (delegate == null || field == null || field.getComponentName() == null || delegate.getContractCompliancyList() == null)
			return null;
		ContractCompliancy cc = delegate.getContractCompliancy(field.getComponentName());
		if (cc == null)
			return null;
		return CompliancyDelegate.calculateCompliancy(cc.getCompliancyRule(), delegate.checkIfFieldIsCompliantForAllCustomers(field));
	}

	/**
	 * The most severe state of the page's fields, or null when none has a rule.
	 */
	public COMPLIANCY getGeneralCompliancy()
	{
		if (delegate == null)
			return null;
		List<COMPLIANCY> list = new ArrayList<COMPLIANCY>();
		for (JABSCompliancyLabel l : getRegisteredLabels(this))
		{
			COMPLIANCY c = getFieldCompliancy(l.getCompliancyLabelFor());
			if (c != null)
				list.add(c);
		}
		return delegate.getGeneralCompliancy(list);
	}

	/**
	 * Shows each field's state again.
	 */
	public void refreshCompliancy()
	{
		for (JABSCompliancyLabel l : registeredLabels)
			l.refreshCompliancy();
	}
}
