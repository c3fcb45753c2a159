/*
 * Shows the purchase orders of one contract customer. A header row holds the customer and an
 * invoice-line-types button, and below it is a ContractPOCustomerTable of the customer's POs. The
 * constructor binds the same ContractCustomer as current and parent object, creates the table and
 * fills both parts through mapObjectToScreen. actionInvoiceLineTypes opens the selected row's
 * purchase order with its line-type table in a non-modal dialog whose Save button stores the line
 * types.
 */
package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.Customer;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The purchase orders of one customer of a contract: the customer and the table of its POs.
 */
public class JContractPurchaseOrdersCustomer extends JABSPresentationObject
{
	private JABSRedisplayField txtCustomer;
	private ContractPOCustomerTable poTable;
	private ContractCustomer contractCustomer;

	/**
	 * Relies on jbInit having set the BorderLayout and created txtCustomer before the table is
	 * added and the customer is mapped.
	 */
	public JContractPurchaseOrdersCustomer(ContractCustomer contractCustomer)
	{
		super();
		this.contractCustomer = contractCustomer;
		setCurrentObject(contractCustomer);
		setParentObject(contractCustomer);
		poTable = new ContractPOCustomerTable(this);
		poTable.setParentObject(contractCustomer);
		add(poTable, BorderLayout.CENTER);
		mapObjectToScreen(contractCustomer);
	}

	@Override
	protected void jbInit() throws Exception
	{
		txtCustomer = new JABSRedisplayField();
		JPanel header = new JPanel();
		header.add(new JLabel(ABSResourceBundle.getBundle("ContractPOCustomer_Res").getString("lblCustomer")));
		header.add(txtCustomer);
		obvatia.swing.button.JABSButton btnInvoiceLineTypes = new obvatia.swing.button.JABSButton(ABSResourceBundle.getBundle("Contract_Res").getString("tabInvoiceLineTypes"));
		btnInvoiceLineTypes.addActionListener(e -> actionInvoiceLineTypes());
		header.add(btnInvoiceLineTypes);
		setLayout(new BorderLayout());
		add(header, BorderLayout.NORTH);
	}

	public ContractPOCustomerTable getPOTable()
	{
		return poTable;
	}

	public Customer getCustomer()
	{
		return contractCustomer == null ? null : contractCustomer.getCustomer();
	}

	public ContractCustomer getContractCustomer()
	{
		return contractCustomer;
	}

	@Override
	protected void mapObjectToScreen(PersistentObject object)
	{
		ContractCustomer cc = (ContractCustomer) object;
		if (cc == null || cc.getCustomer() == null)
			return;
		// A contract customer without a customer leaves both the field and the table unchanged.
		txtCustomer.setText(cc.getCustomer().getNumber() + " | " + cc.getCustomer().getName(), false);
		// the table gets a list of its own: a new PO is added to the customer's list by the PO form
		// and to the table's by its dialog
		if (poTable != null)
			poTable.populate(new java.util.ArrayList(cc.getContractPOCustomerList() == null ? new java.util.ArrayList() : cc.getContractPOCustomerList()));
	}

	/**
	 * Left empty: the customer is only displayed, and POs are changed through the table.
	 */
	@Override
	protected void mapScreenToObject(PersistentObject object)
	{
	}

	/**
	 * Opens the purchase order of the selected row with its invoice line types; Save stores the
	 * line types (removed ones are removed at once).
	 */
	public JContractPurchaseOrder actionInvoiceLineTypes()
	{
		// Returns null without a selected PO row.
		Object row = poTable.getSelectedObject();
		if (!(row instanceof PersistentObject))
			return null;
		try
		{
			// The full PO is fetched by the ID of the selected PO-customer row, not taken from the
			// row.
			obvatia.bl.contract.ContractPurchaseOrder po = obvatia.proxy.ProxyAppServer.getInstance().getContractMgr()
					.getContractPurchaseOrderOfPOCustomer(((PersistentObject) row).getID());
			if (po == null)
				return null;
			// A missing line-type list is replaced by an empty one, so the table always gets a
			// list to edit.
			if (po.getContractPOInvoiceLineTypes() == null)
				po.setContractPOInvoiceLineTypes(new java.util.ArrayList());
			JContractPurchaseOrder form = new JContractPurchaseOrder();
			// The table is requested before loadObject, so mapObjectToScreen finds it and fills it
			// with this PO's line types.
			ContractPOInvoiceLineTypesTable table = form.getInvoiceLineTypesTable();
			form.loadObject(-1, po);
			// Non-modal, so setVisible returns at once and the form is returned while the dialog
			// stays open.
			javax.swing.JDialog d = new javax.swing.JDialog(obvatia.forms.MainFrame.getInstance(), po.getPurchaseOrderNumber(), false);
			d.getContentPane().add(form, BorderLayout.CENTER);
			obvatia.swing.button.JABSButton btnSave = new obvatia.swing.button.JABSButton(ABSResourceBundle.getBundle("Contract_Res").getString("btnSave"));
			// Save calls only the table's saveAllLines; changes to the PO fields above it are not
			// stored by this button.
			btnSave.addActionListener(e -> table.saveAllLines());
			JPanel buttons = new JPanel();
			buttons.add(btnSave);
			d.getContentPane().add(buttons, BorderLayout.SOUTH);
			d.setSize(700, 450);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
			return form;
		}
		catch (Exception e)
		{
			obvatia.util.ExceptionHandler.handle(e);
			return null;
		}
	}
}
