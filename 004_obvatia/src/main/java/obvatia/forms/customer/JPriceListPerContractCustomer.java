/*
 * Edits the start and end date of a customer's price list under a contract. mapObjectToScreen
 * copies the active and inactive dates into two date fields, clearing both for a null object.
 * mapScreenToObject writes them back and, when setContractCustomer was called beforehand, also
 * stamps the customer and contract IDs taken from that contract customer.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * A price list of a contract customer: its start and end date.
 */
public class JPriceListPerContractCustomer extends JABSPresentationObject
{
	private ContractCustomer contractCustomer;
	private JABSDateField dfStartDate;
	private JABSDateField dfEndDate;

	public JPriceListPerContractCustomer()
	{
		super();
		setCurrentObject(new PriceListPerCustomer());
	}

	/**
	 * Must be set before saving for the IDs to be filled; without it, the IDs already on the price
	 * list are kept.
	 */
	public void setContractCustomer(ContractCustomer contractCustomer)
	{
		this.contractCustomer = contractCustomer;
	}

	@Override
	protected void jbInit() throws Exception
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("PriceListsPerContract_Res");
		dfStartDate = new JABSDateField();
		dfStartDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		// Only the start date is required; the end date may stay empty.
		dfStartDate.setNotNull(true);
		dfEndDate = new JABSDateField();
		dfEndDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		ABSGridBagPanel grid = new ABSGridBagPanel();
		grid.addComponent(new JLabel(res.getString("lblStartDate")), 1, 1);
		grid.addComponent(dfStartDate, 1, 2);
		grid.addComponent(new JLabel(res.getString("lblEndDate")), 2, 1);
		grid.addComponent(dfEndDate, 2, 2);
		setLayout(new BorderLayout());
		add(grid, BorderLayout.NORTH);
	}

	@Override
	protected void mapObjectToScreen(PersistentObject object)
	{
		PriceListPerCustomer p = (PriceListPerCustomer) object;
		dfStartDate.setDate(p == null ? null : p.getDateActive());
		dfEndDate.setDate(p == null ? null : p.getDateInactive());
	}

	@Override
	protected void mapScreenToObject(PersistentObject object)
	{
		PriceListPerCustomer p = (PriceListPerCustomer) object;
		// Nothing to fill when there is no object.
		if (p == null)
			return;
		if (contractCustomer != null)
		{
			// Both IDs come from the same contract customer, so the price list always points to
			// one matching pair.
			p.setCustomerID(contractCustomer.getCustomerID());
			p.setContractID(contractCustomer.getContractID());
		}
		p.setDateActive(dfStartDate.getSQLDate());
		p.setDateInactive(dfEndDate.getSQLDate());
	}
}
