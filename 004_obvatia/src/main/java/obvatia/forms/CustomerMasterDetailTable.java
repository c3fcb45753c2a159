package obvatia.forms;

import obvatia.bl.customer.Customer;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.swing.JABSTablePanel;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A table of the rows of one customer: a header with the customer field and an "only active"
 * filter; changing the filter fills the table again through populate(Customer, boolean).
 */
public abstract class CustomerMasterDetailTable extends JABSTablePanel
{
	protected JABSCustomerSearchField srfCustomer;
	protected JCheckBox cbOnlyShowActive;
	private Frame owner;

	public CustomerMasterDetailTable(Frame owner, int config)
	{
		super(false, config);
		this.owner = owner;
	}

	public Frame getOwner()
	{
		return owner;
	}

	@Override
	protected void createHeaderPanel()
	{
		srfCustomer = new JABSCustomerSearchField();
		srfCustomer.setColumns(25);
		cbOnlyShowActive = new JCheckBox("Only active");
		cbOnlyShowActive.addItemListener(e -> populate((Customer) srfCustomer.getPersistentObject(), cbOnlyShowActive.isSelected()));
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lbl = new JLabel("Customer");
		lbl.setLabelFor(srfCustomer);
		panel.add(lbl);
		panel.add(srfCustomer);
		panel.add(cbOnlyShowActive);
		headerPanel = panel;
	}

	/** Fills the table with the rows of the customer (none for null). */
	protected abstract void populate(Customer customer, boolean onlyShowActive);
}
