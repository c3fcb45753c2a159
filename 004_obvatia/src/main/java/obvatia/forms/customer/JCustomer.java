/*
 * The customer screen: a header with number and name and the budget protection field, over two
 * tabs holding the residential rent lines and the contracts with a "Link purchase order" button.
 * mapObjectToScreen hands the loaded Customer to each part in turn; mapScreenToObject is empty, so
 * the screen's own store only writes the budget protection through the customer manager. load
 * fetches the customer together with its status, and setAccessLevel passes the level on to both
 * tables. actionLinkPurchaseOrder loads the contract customer of the selected row and opens a
 * JPurchaseOrderToCustomer dialog for it.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.ExceptionHandler;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * The customer screen: the customer with its budget protection (saved with the screen), its
 * residential rent lines and its contracts; "Link purchase order" links a PO of the selected
 * contract to the customer.
 */
public class JCustomer extends JABSPresentationObject
{
	private JABSRedisplayField txtCustomer;
	private ProductListPerCustomerResidentialRentTable residentialRentTable;
	private ContractsPerCustomerTable contractsTable;
	private CustomerBudgetProtectionField budgetProtectionField;

	public JCustomer()
	{
		super();
		setCurrentObject(new Customer());
	}

	protected void jbInit()
	{
		// One bundle serves the customer label and the first tab title; the other texts come from
		// their own bundles.
		ABSResourceBundle res = ABSResourceBundle.getBundle("ProductListPerCustomer_Res");
		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("lblCustomer_Text")), 1, 1);
		panel.addComponent(txtCustomer, 1, 2);
		// Both tables get this screen as their parent presentation object.
		residentialRentTable = new ProductListPerCustomerResidentialRentTable(this);
		residentialRentTable.setPreferredSize(new Dimension(760, 240));
		budgetProtectionField = new CustomerBudgetProtectionField(this);
		panel.addComponent(new JLabel(ABSResourceBundle.getBundle("BudgetProtection_Res").getString("titleCustomerBudgetProtection")), 2, 1);
		panel.addComponent(budgetProtectionField, 2, 2);
		contractsTable = new ContractsPerCustomerTable(getParentFrame(), this);
		javax.swing.JButton btnLinkPO = new javax.swing.JButton("Link purchase order");
		btnLinkPO.addActionListener(e -> actionLinkPurchaseOrder());
		javax.swing.JPanel contracts = new javax.swing.JPanel(new BorderLayout());
		contracts.add(contractsTable, BorderLayout.CENTER);
		contracts.add(btnLinkPO, BorderLayout.SOUTH);
		javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();
		tabs.addTab(res.getString("titleProduct_Lists_Per"), residentialRentTable);
		tabs.addTab(ABSResourceBundle.getBundle("ContractsPerCustomer_Res").getString("titleContracts"), contracts);
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
	}

	public ContractsPerCustomerTable getContractsTable()
	{
		return contractsTable;
	}

	public CustomerBudgetProtectionField getBudgetProtectionField()
	{
		return budgetProtectionField;
	}

	/**
	 * Opens the link of a purchase order to the customer for the contract selected in the
	 * contracts table.
	 */
	public JDataEntryDialog actionLinkPurchaseOrder()
	{
		// A negative row means nothing is selected; the method then returns null without loading
		// anything or opening a dialog.
		int row = contractsTable.getSelectedModelRow();
		if (row < 0)
			return null;
		try
		{
			// The selected row's object ID is used as the ID of a ContractCustomer.
			long ccID = ((PersistentObject) contractsTable.getTableModel().getObjectAt(row)).getID();
			ContractCustomer cc = ProxyAppServer.getInstance().getCustomerMgr().genericLoad(ccID, ContractCustomer.class);
			// The contract is loaded separately and attached, so the contract customer handed to
			// the dialog carries its contract.
			cc.setContract(ProxyAppServer.getInstance().getContractMgr().genericLoad(cc.getContractID(), Contract.class));
			// An anonymous dialog whose presentation object is a JPurchaseOrderToCustomer; it is
			// given the contract customer before it is opened.
			JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), null)
			{
				protected JABSPresentationObject createPresentationObject()
				{
					return new JPurchaseOrderToCustomer();
				}
			};
			((JPurchaseOrderToCustomer) dialog.getPresentationObject()).setContractCustomer(cc);
			dialog.actionOpen(1, null, this);
			return dialog;
		}
		catch (Exception e)
		{
			// Any failure while loading or opening is reported and null is returned.
			ExceptionHandler.handle(e);
			return null;
		}
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		// The tables are null until jbInit has run, so each one is updated only once it exists.
		if (residentialRentTable != null)
			residentialRentTable.setAccessLevel(accessLevel);
		if (contractsTable != null)
			contractsTable.setAccessLevel(accessLevel);
	}

	public ProductListPerCustomerResidentialRentTable getResidentialRentTable()
	{
		return residentialRentTable;
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		Customer c = (Customer) po;
		txtCustomer.setText(String.valueOf(c.getNumber()), c.getName());
		// Each part gets the same customer; the budget field is given it through setCustomer
		// before setValue is called.
		residentialRentTable.populate(c);
		contractsTable.setCustomer(c, true);
		budgetProtectionField.setCustomer(c);
		budgetProtectionField.setValue();
	}

	/** Saves the budget protection the dialog of the field left in the customer. */
	public void store() throws Exception
	{
		Customer c = (Customer) getCurrentObject();
		// Only written when the customer holds budget protection; the object the server returns
		// replaces the one on the customer, so later saves start from the stored state.
		if (c.getCustomerBudgetProtection() != null)
			c.setCustomerBudgetProtection(ProxyAppServer.getInstance().getCustomerMgr().storeCustomerBudgetProtection(c.getID(), c.getCustomerBudgetProtection()));
	}

	protected void mapScreenToObject(PersistentObject po)
	{
	}

	public PersistentObject load(long id) throws Exception
	{
		// A negative ID returns null without calling the server.
		return id < 0 ? null : ProxyAppServer.getInstance().getCustomerMgr().loadCustomerWithStatus(id);
	}
}
