package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * The customer screen: the customer with its residential rent lines.
 */
public class JCustomer extends JABSPresentationObject
{
	private JABSRedisplayField txtCustomer;
	private ProductListPerCustomerResidentialRentTable residentialRentTable;

	public JCustomer()
	{
		super();
		setCurrentObject(new Customer());
	}

	protected void jbInit()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("ProductListPerCustomer_Res");
		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("lblCustomer_Text")), 1, 1);
		panel.addComponent(txtCustomer, 1, 2);
		residentialRentTable = new ProductListPerCustomerResidentialRentTable(this);
		residentialRentTable.setPreferredSize(new Dimension(760, 240));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(residentialRentTable, BorderLayout.CENTER);
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		if (residentialRentTable != null)
			residentialRentTable.setAccessLevel(accessLevel);
	}

	public ProductListPerCustomerResidentialRentTable getResidentialRentTable()
	{
		return residentialRentTable;
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		Customer c = (Customer) po;
		txtCustomer.setText(String.valueOf(c.getNumber()), c.getName());
		residentialRentTable.populate(c);
	}

	protected void mapScreenToObject(PersistentObject po)
	{
	}

	public PersistentObject load(long id) throws Exception
	{
		return id < 0 ? null : ProxyAppServer.getInstance().getCustomerMgr().loadCustomerWithStatus(id);
	}
}
