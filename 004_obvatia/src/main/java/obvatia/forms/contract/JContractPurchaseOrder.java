/*
 * Edits one contract purchase order: number, start and expiration dates, value and two warning
 * thresholds. Below them sits an optional table of invoice line types. jbInit builds the fixed
 * grid at the top, and getInvoiceLineTypesTable adds the table in the centre on first request.
 * mapObjectToScreen refreshes that table only if it already exists, so a caller wanting the table
 * filled must request it before loading the PO. mapScreenToObject copies the fields back and ties
 * a new PO to the parent contract.
 */
package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * A purchase order of a contract: number, period, value, warning thresholds and the invoice
 * line types charged to it.
 */
public class JContractPurchaseOrder extends JABSPresentationObject
{
	private ABSResourceBundle res;
	private JABSTextField txtPurchaseOrderNumber;
	private JABSDateField dfStartDate;
	private JABSDateField dfExpirationDate;
	private JABSRealTextField txtPOValue;
	private JABSRealTextField txtWarnPercentage;
	private JABSRealTextField txtWarnDays;
	private ContractPOInvoiceLineTypesTable invoiceLineTypesTable;
	/**
	 * Only stored and returned by this class; nothing here reads it.
	 */
	private boolean onlyInvLineTypeBellowChecked;

	public JContractPurchaseOrder()
	{
		super();
		setCurrentObject(new ContractPurchaseOrder());
	}

	@Override
	protected void jbInit() throws Exception
	{
		// The number and start date are marked not-null; the expiration date and the numeric
		// fields are optional.
		res = ABSResourceBundle.getBundle("Contract_Res");
		txtPurchaseOrderNumber = new JABSTextField();
		txtPurchaseOrderNumber.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		txtPurchaseOrderNumber.setNotNull(true);
		dfStartDate = new JABSDateField();
		dfStartDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		dfStartDate.setNotNull(true);
		dfExpirationDate = new JABSDateField();
		dfExpirationDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		txtPOValue = new JABSRealTextField(10, 2);
		txtPOValue.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		txtWarnPercentage = new JABSRealTextField(3, 0);
		txtWarnPercentage.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		txtWarnDays = new JABSRealTextField(4, 0);
		txtWarnDays.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		// Four rows: the number; start and expiration dates side by side; the value; and warn
		// percentage and warn days side by side in columns 3 and 4.
		ABSGridBagPanel grid = new ABSGridBagPanel();
		int line = 1;
		grid.addComponent(new JLabel(res.getString("lblPurchaseOrderNumber")), line, 1);
		grid.addComponent(txtPurchaseOrderNumber, line++, 2);
		grid.addComponent(new JLabel(res.getString("lblStartDate")), line, 1);
		grid.addComponent(dfStartDate, line, 2);
		grid.addComponent(new JLabel(res.getString("lblExpirationDate")), line, 3);
		grid.addComponent(dfExpirationDate, line++, 4);
		grid.addComponent(new JLabel(res.getString("lblPOValue")), line, 1);
		grid.addComponent(txtPOValue, line++, 2);
		grid.addComponent(new JLabel(res.getString("lblWarnPercentage")), line, 1);
		grid.addComponent(txtWarnPercentage, line, 2);
		grid.addComponent(new JLabel(res.getString("lblWarnDays")), line, 3);
		grid.addComponent(txtWarnDays, line++, 4);
		setLayout(new BorderLayout());
		add(grid, BorderLayout.NORTH);
	}

	/**
	 * The invoice line types table of the PO (built on first use, so the panel is complete).
	 */
	public ContractPOInvoiceLineTypesTable getInvoiceLineTypesTable()
	{
		// Created and added only once, so repeated calls return the same table and never add a
		// second copy.
		if (invoiceLineTypesTable == null)
		{
			invoiceLineTypesTable = new ContractPOInvoiceLineTypesTable(this);
			add(invoiceLineTypesTable, BorderLayout.CENTER);
		}
		return invoiceLineTypesTable;
	}

	@Override
	protected PersistentObject createNewObject()
	{
		ContractPurchaseOrder po = new ContractPurchaseOrder();
		// A new PO starts today; other fields are left at the object's defaults.
		po.setStartDate(new java.sql.Date(System.currentTimeMillis()));
		return po;
	}

	@Override
	protected void mapObjectToScreen(PersistentObject object)
	{
		ContractPurchaseOrder po = (ContractPurchaseOrder) object;
		if (po == null)
			return;
		txtPurchaseOrderNumber.setText(po.getPurchaseOrderNumber());
		dfStartDate.setDate(po.getStartDate());
		dfExpirationDate.setDate(po.getExpirationDate());
		txtPOValue.setValue(po.getPOValue());
		txtWarnPercentage.setValue(po.getWarnPercentage());
		txtWarnDays.setValue(po.getWarnDays());
		// The table is tied to this PO and reloaded only when it was created before loading.
		if (invoiceLineTypesTable != null)
		{
			invoiceLineTypesTable.setParentObject(po);
			invoiceLineTypesTable.actionRefreshGrid();
		}
	}

	@Override
	protected void mapScreenToObject(PersistentObject object)
	{
		ContractPurchaseOrder po = (ContractPurchaseOrder) object;
		if (po == null)
			return;
		po.setPurchaseOrderNumber(txtPurchaseOrderNumber.getText());
		po.setStartDate(dfStartDate.getSQLDate());
		po.setExpirationDate(dfExpirationDate.getSQLDate());
		po.setPOValue(txtPOValue.getValue());
		po.setWarnPercentage(txtWarnPercentage.getValue());
		// Warn days are stored as an int, truncating any fraction: 12.7 becomes 12.
		po.setWarnDays((int) txtWarnDays.getValue());
		// Only a PO with no contract yet (ID zero or below) is linked to the parent contract, so
		// an existing PO keeps its contract.
		if (getParentObject() instanceof Contract && po.getContractID() <= 0)
			po.setContractID(getParentObject().getID());
	}

	/**
	 * Set after the invoice line types were stored: the PO then charges only the checked line
	 * types.
	 */
	public void setOnlyInvLineTypeBellowChecked(boolean onlyChecked)
	{
		this.onlyInvLineTypeBellowChecked = onlyChecked;
	}

	public boolean isOnlyInvLineTypeBellowChecked()
	{
		return onlyInvLineTypeBellowChecked;
	}
}
