/*
 * The constructor stores the table, price list and contract customer, then shows the dialog.
 * initializeMainPanel builds a single end-date field that starts at today. actionOk checks the
 * date against the price list's active date, writes it as the inactive date through the customer
 * manager and reloads the table. The fields are set before setVisible, so they are already there
 * when OK is pressed.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.forms.ABSSelectionDialog;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Ends an active price list of a contract customer: the end date (default today) must not lie
 * before the price list's start; OK stores it and reloads the table.
 */
public class ContractPriceListEndForm extends ABSSelectionDialog
{
	private JABSDateField dfEndDate;
	private PriceListsPerContractTable table;
	private PriceListPerCustomer priceList;
	private ContractCustomer contractCustomer;

	public ContractPriceListEndForm(PriceListsPerContractTable table, PriceListPerCustomer priceList, ContractCustomer contractCustomer)
	{
		super(MainFrame.getInstance());
		this.table = table;
		this.priceList = priceList;
		this.contractCustomer = contractCustomer;
		setTitle(ABSResourceBundle.getBundle("PriceListsPerContract_Res").getString("titleEndPriceList"));
		setVisible(true);
	}

	@Override
	public void initializeMainPanel() throws Exception
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("PriceListsPerContract_Res");
		dfEndDate = new JABSDateField();
		dfEndDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		// A java.sql.Date built from the current time, so the field starts at today.
		dfEndDate.setDate(new java.sql.Date(System.currentTimeMillis()));
		mainPanel = new ABSGridBagPanel();
		mainPanel.addComponent(new JLabel(res.getString("lblEndDate")), 1, 1);
		mainPanel.addComponent(dfEndDate, 1, 2);
	}

	@Override
	public boolean actionOk()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("PriceListsPerContract_Res");
		java.sql.Date end = dfEndDate.getSQLDate();
		// Refuses an empty date or an end before the active date. An end equal to the start
		// passes, since only a result below 0 is refused: with a start on the 10th, the 10th is
		// accepted and the 9th refused. With no active date, any end date passes.
		if (end == null || (priceList.getDateActive() != null && ABSUtil.compareSQLDates(end, priceList.getDateActive()) < 0))
		{
			JOptionPane.showMessageDialog(this, res.getString("msgEndDateBeforeStart"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			// false reports the refusal, and nothing is stored.
			return false;
		}
		try
		{
			// The end date is set on the shown price list object, then the object is sent as a
			// whole to the customer manager.
			priceList.setDateInactive(end);
			ProxyAppServer.getInstance().getCustomerMgr().genericUpdate(priceList);
			// Reloads the table so the list shows the stored end date.
			table.populate();
			return true;
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return false;
		}
	}
}
