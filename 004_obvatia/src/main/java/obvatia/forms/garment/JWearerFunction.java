/*
 * Presentation form for a wearer function: a customer combo, code and description fields, and the
 * function's standard-inventory table underneath. mapObjectToScreen and mapScreenToObject move the
 * values between the controls and the WearerFunction, and load, create and store go through the
 * garment manager. The table reads the function's ID from this form, so it has rows only once the
 * function is saved.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerFunction;
import obvatia.forms.customer.CustomerComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A wearer function of a customer (chosen when the function is added) with its code,
 * description and standard inventory.
 */
public class JWearerFunction extends JABSPresentationObject
{
	private CustomerComboBox cmbCustomer;
	private JABSStringTextField txtCode;
	private JABSStringTextField txtDescription;
	private StandardInventoryTable standardInventoryTable;

	public JWearerFunction()
	{
		super();
		// Starts with an empty WearerFunction as the current object.
		setCurrentObject(new WearerFunction());
	}

	protected void jbInit()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("WearerFunction_Res");
		cmbCustomer = new CustomerComboBox();
		cmbCustomer.setName("customer");
		// The customer is required.
		cmbCustomer.setNotNull(true);
		cmbCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbCustomer.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				Customer c = (Customer) value;
				// Shows the customer number and name; the null entry is drawn as a space.
				return super.getListCellRendererComponent(list, c == null ? " " : c.getNumber() + " " + c.getName(), index, selected, focus);
			}
		});
		txtCode = new JABSStringTextField();
		txtCode.setName("code");
		// Required, and at most 20 characters.
		txtCode.setNoOfChars(20);
		txtCode.setNotNull(true);
		txtCode.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		txtDescription = new JABSStringTextField();
		txtDescription.setName("description");
		txtDescription.setNoOfChars(100);
		txtDescription.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("lblCustomer_Text")), 1, 1);
		panel.addComponent(cmbCustomer, 1, 2);
		panel.addComponent(new JLabel(res.getString("lblFunction_Text")), 2, 1);
		panel.addComponent(txtCode, 2, 2);
		panel.addComponent(new JLabel(res.getString("lblDescription")), 3, 1);
		panel.addComponent(txtDescription, 3, 2);
		// The table gets this form as its parent, so it reads the current function from here.
		standardInventoryTable = new StandardInventoryTable(this);
		standardInventoryTable.setPreferredSize(new Dimension(520, 220));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(standardInventoryTable, BorderLayout.CENTER);
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		// The table exists only after jbInit, so an earlier call skips it.
		if (standardInventoryTable != null)
			standardInventoryTable.setAccessLevel(accessLevel);
	}

	public StandardInventoryTable getStandardInventoryTable()
	{
		return standardInventoryTable;
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		WearerFunction wf = (WearerFunction) po;
		boolean add = isNewMode();
		// In new mode every customer is listed and none is selected.
		if (add)
			cmbCustomer.refresh((obvatia.util.SelectionCriteria) null);
		else
		{
			// For an existing function the combo holds only that function's customer and is
			// disabled, so the customer cannot be changed after creation.
			java.util.ArrayList<Customer> one = new java.util.ArrayList<Customer>();
			one.add(wf.getCustomer());
			cmbCustomer.refresh(one);
		}
		cmbCustomer.setSelectedItem(add ? null : wf.getCustomer());
		cmbCustomer.setEnabled(add);
		txtCode.setText(wf.getCode());
		txtDescription.setText(wf.getDescription());
		// For an unsaved function, with ID 0 or less, the table loads an empty list.
		standardInventoryTable.populate();
	}

	protected void mapScreenToObject(PersistentObject po)
	{
		WearerFunction wf = (WearerFunction) po;
		wf.setCustomer((Customer) cmbCustomer.getSelectedItem());
		// Code and description are stored trimmed.
		wf.setCode(txtCode.getText().trim());
		wf.setDescription(txtDescription.getText().trim());
	}

	public PersistentObject load(long id) throws Exception
	{
		// A negative ID gives null instead of a server call.
		return id < 0 ? null : ProxyAppServer.getInstance().getGarmentMgr().genericLoad(id, WearerFunction.class);
	}

	public void create() throws Exception
	{
		// The ID from the server is set first; the reload that follows needs it to read the stored
		// timestamp.
		getCurrentObject().setID(ProxyAppServer.getInstance().getGarmentMgr().genericCreate(getCurrentObject()));
		getCurrentObject().setTimestamp(((WearerFunction) load(getCurrentObject().getID())).getTimestamp());
		// The table is repopulated now that the ID is above 0, so it can query the function's
		// inventory.
		standardInventoryTable.populate();
	}

	public void store() throws Exception
	{
		ProxyAppServer.getInstance().getGarmentMgr().genericUpdate(getCurrentObject());
	}
}
