package obvatia.forms.customer;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.IPriceParent;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.forms.contract.GenericPriceTable;
import obvatia.swing.JABSExternalField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Price field: shows the current price of one price type of its parent (IPriceParent) and opens
 * the price history (a GenericPriceTable in a modal dialog), where prices are added, changed and
 * deleted; OK saves them through saveChanges.
 */
public class JGenericPriceField extends JABSExternalField
{
	public static final Color BK_MULTIPLE = new Color(0xFF, 0xF0, 0xC0);

	public int type;
	public ArrayList<GenericPrice> allCustomerPrices;
	public boolean shouldRefresh = true;

	protected IPriceParent parentPO;
	protected long parentID;
	protected GenericPrice genericPrice;
	protected GenericPriceTable priceTable;
	protected ABSResourceBundle res = ABSResourceBundle.getBundle("Prices_Res");
	protected int accessLevel;
	protected NumberFormat numberFormat;
	protected ArrayList dataArray;
	protected boolean hasUnderUse;
	private boolean onlyActivePrice;

	public JGenericPriceField(int type)
	{
		super();
		this.type = type;
		btnStartSearch.removeActionListener(btnStartSearch.getActionListeners()[0]);
		btnStartSearch.addActionListener(e -> openPriceHistory());
	}

	/**
	 * Builds the history dialog on first use, reads the prices again and shows them.
	 */
	public void openPriceHistory()
	{
		refresh();
		if (dialog == null || priceTable == null)
			initDialogs();
		if (priceTable == null)
			return;
		priceTable.setParentPO(parentPO);
		priceTable.setAccessLevel(accessLevel);
		priceTable.setDataArray(dataArray);
		priceTable.sortOnDate();
		openDialog();
	}

	/**
	 * Builds the modal history dialog with the price table and OK / Cancel.
	 */
	protected void initDialogs()
	{
		Window owner = SwingUtilities.getWindowAncestor(this);
		JDialog d = owner instanceof Frame ? new JDialog((Frame) owner, true)
				: owner instanceof JDialog ? new JDialog((JDialog) owner, true) : new JDialog((Frame) null, true);
		priceTable = createPriceTable(d);
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			if (priceTable.actionSave())
				closeDialog();
		});
		cancel.addActionListener(e -> {
			priceTable.actionCancel();
			closeDialog();
			refresh();
		});
		buttons.add(ok);
		buttons.add(cancel);
		d.getContentPane().setLayout(new BorderLayout());
		d.getContentPane().add(priceTable, BorderLayout.CENTER);
		d.getContentPane().add(buttons, BorderLayout.SOUTH);
		d.setSize(1000, 250);
		if (numberFormat != null)
			priceTable.setNoOfDecimals(numberFormat.getMaximumFractionDigits());
		setDialog(d);
	}

	public GenericPriceTable createPriceTable(JDialog dialog)
	{
		return new GenericPriceTable(dialog, this);
	}

	/**
	 * Reads the prices again from the parent and shows its current price.
	 */
	public void refresh()
	{
		if (parentPO == null)
			return;
		allCustomerPrices = parentPO instanceof ProductListPerCustomer ? ((ProductListPerCustomer) parentPO).getAllPrices(type) : allCustomerPrices;
		setDataArray(allCustomerPrices);
		setGenericPrice(parentPO.getCurrentPrice(type));
	}

	public void setOnlyActivePrice(boolean onlyActive)
	{
		this.onlyActivePrice = onlyActive;
	}

	/**
	 * The rows of the history (only the prices from the current one on, when only active prices
	 * are asked for).
	 */
	public void setDataArray(ArrayList data)
	{
		ArrayList rows = new ArrayList();
		if (data != null)
		{
			Date today = new Date(System.currentTimeMillis());
			GenericPrice current = null;
			for (Object o : data)
			{
				GenericPrice gp = (GenericPrice) o;
				if (gp.getStartDate() != null && ABSUtil.compareSQLDates(gp.getStartDate(), today) <= 0
						&& (current == null || ABSUtil.compareSQLDates(gp.getStartDate(), current.getStartDate()) > 0))
					current = gp;
			}
			for (Object o : data)
			{
				GenericPrice gp = (GenericPrice) o;
				if (!onlyActivePrice || gp == current || gp.getStartDate() == null
						|| ABSUtil.compareSQLDates(gp.getStartDate(), today) > 0)
					rows.add(gp);
			}
		}
		this.dataArray = rows;
		if (priceTable != null)
			priceTable.setDataArray(rows);
	}

	public GenericPrice createPriceObject()
	{
		GenericPrice gp = createNewPriceObject();
		if (gp != null)
			gp.setDbFlag('I');
		return gp;
	}

	public GenericPrice createGeneralPriceObject()
	{
		return createPriceObject();
	}

	/**
	 * A new price of the field's type, starting today.
	 */
	public GenericPrice createNewPriceObject()
	{
		GenericPrice gp = new GenericPrice();
		gp.setPriceType(type);
		gp.setStartDate(new Date(System.currentTimeMillis()));
		return gp;
	}

	/**
	 * Keeps the saved prices on the parent and shows the current one.
	 */
	public void saveChanges(ArrayList pricesToSave) throws Exception
	{
		if (parentPO == null)
			return;
		parentPO.setAllPrices(type, pricesToSave);
		allCustomerPrices = pricesToSave;
		GenericPrice current = null;
		Date today = new Date(System.currentTimeMillis());
		for (Object o : pricesToSave)
		{
			GenericPrice gp = (GenericPrice) o;
			if (gp.getStartDate() != null && ABSUtil.compareSQLDates(gp.getStartDate(), today) <= 0
					&& (current == null || ABSUtil.compareSQLDates(gp.getStartDate(), current.getStartDate()) > 0))
				current = gp;
		}
		parentPO.setCurrentPrice(type, current);
		setGenericPrice(current);
	}

	public void deletePrice(GenericPrice price) throws Exception
	{
		deletePrice(price, type);
	}

	/**
	 * Drops the price from the list of the field (the server delete is done by subclasses).
	 */
	public void deletePrice(GenericPrice price, int priceType) throws Exception
	{
		if (allCustomerPrices != null)
			allCustomerPrices.remove(price);
		if (dataArray != null)
			dataArray.remove(price);
	}

	public GenericPrice getGenericPrice()
	{
		return genericPrice;
	}

	/**
	 * Shows the price (empty without one).
	 */
	public void setGenericPrice(GenericPrice genericPrice)
	{
		this.genericPrice = genericPrice;
		setBackgroundColor(null);
		setToolTipText(null);
		if (genericPrice == null)
			setText("");
		else
			setText(numberFormat != null ? numberFormat.format(genericPrice.getPrice()) : String.valueOf(genericPrice.getPrice()));
	}

	/**
	 * True when the two prices do not conflict: they are different prices or have different
	 * start dates.
	 */
	public boolean checkOverlap(GenericPrice price1, GenericPrice price2)
	{
		if (price1 == price2)
			return true;
		if (price1.getStartDate() == null || price2.getStartDate() == null)
			return true;
		return ABSUtil.compareSQLDates(price1.getStartDate(), price2.getStartDate()) != 0;
	}

	public void setParentPO(IPriceParent parentPO) throws Exception
	{
		closeDialog();
		this.parentPO = parentPO;
		if (priceTable != null)
			priceTable.setParentPO(parentPO);
		if (parentPO != null)
			refresh();
		shouldRefresh = true;
	}

	public IPriceParent getParentPO()
	{
		return parentPO;
	}

	public void setNotApplicable()
	{
		genericPrice = null;
		setText(res.getString("Not_applicable"));
	}

	public int getAccessLevel()
	{
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel)
	{
		this.accessLevel = accessLevel;
		if (priceTable != null)
			priceTable.setAccessLevel(accessLevel);
	}

	public void setNumberFormat(NumberFormat numberFormat)
	{
		this.numberFormat = numberFormat;
	}

	public Container getFieldContainer()
	{
		return this;
	}
}
