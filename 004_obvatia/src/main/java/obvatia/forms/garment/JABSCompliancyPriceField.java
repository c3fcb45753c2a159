/*
 * Read-only price field with a "..." button that opens a JABSPriceTable in a frame of its own. The
 * stored prices for the parent object and price type are kept in allPrices, and the current price
 * is the one with the latest start date that is not after now. Each change in the table calls back
 * pricesChanged or priceDeleted, which write to the contract manager at once, then re-derive the
 * current price and refresh the compliancy label. isCompliant compares that current price with a
 * customer's value.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.IPOPrice;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ICompliancyField;
import obvatia.swing.JABSCompliancyLabel;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Field showing the current price of a contract price type (setPriceType) of its parent (the
 * contract); the button opens the price table, where prices are added, changed and deleted and
 * stored at once. As a compliancy field it compares the current price with a customer's value.
 */
public class JABSCompliancyPriceField extends JPanel implements ICompliancyField
{
	protected JABSPresentationObjectGeneric<?> parentDataEntryForm;
	protected JABSPriceTable dialog;
	protected JFrame myFrame;
	/**
	 * Opens the price table, or brings it to the front if it is already open.
	 */
	protected JButton btnStartSearch = new JButton("...");

	private final JTextField txtPrice = new JTextField();
	private JABSCompliancyLabel label;
	private String priceType;
	private PersistentObject parentPO;
	private ArrayList<?> allPrices;
	private IPOPrice currentPrice;
	/**
	 * Number of decimals shown; setFractionDigits redisplays at once.
	 */
	private int fractionDigits = 2;
	private int mode;
	private boolean optimizePriceField = true;

	public JABSCompliancyPriceField(JABSPresentationObjectGeneric<?> parentDataEntryForm, String componentName)
	{
		super(new BorderLayout());
		this.parentDataEntryForm = parentDataEntryForm;
		setName(componentName);
		txtPrice.setEditable(false);
		txtPrice.setHorizontalAlignment(JTextField.RIGHT);
		btnStartSearch.setPreferredSize(new Dimension(22, 21));
		// Each click that finds no visible frame builds a new table and frame.
		btnStartSearch.addActionListener(e -> {
			if (myFrame != null && myFrame.isVisible())
				myFrame.toFront();
			else
				createDialog();
		});
		add(txtPrice, BorderLayout.CENTER);
		add(btnStartSearch, BorderLayout.EAST);
	}

	/**
	 * Builds and shows the price table (in a frame of its own).
	 */
	public JABSPriceTable createDialog()
	{
		// Replaces any earlier frame reference; the new table reads its rows from allPrices.
		myFrame = createDummyFrame();
		dialog = new JABSPriceTable(parentDataEntryForm, this);
		myFrame.getContentPane().add(dialog);
		myFrame.setSize(400, 200);
		centerDialog(myFrame);
		myFrame.setVisible(true);
		return dialog;
	}

	protected JFrame createDummyFrame()
	{
		JFrame f = new JFrame(priceType == null ? "" : priceType);
		// Closing disposes the frame, so the next click builds a fresh one.
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		return f;
	}

	protected void centerDialog(Window w)
	{
		// Centred on the main application frame.
		w.setLocation(MainFrame.getCenterPoint(w, MainFrame.getInstance()));
	}

	public void setPriceType(String priceType)
	{
		this.priceType = priceType;
	}

	public String getPriceType()
	{
		return priceType;
	}

	public void setOptimizePriceField(boolean optimize)
	{
		this.optimizePriceField = optimize;
	}

	public void setParentPO(PersistentObject parentPO)
	{
		this.parentPO = parentPO;
	}

	public PersistentObject getParentPO()
	{
		return parentPO;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setFractionDigits(int fractionDigits)
	{
		this.fractionDigits = fractionDigits;
		showPrice();
	}

	/**
	 * The stored prices of the price type for the parent.
	 */
	protected ArrayList<?> getAllDefinedPrices()
	{
		try
		{
			// Needs parentPO and priceType to be set; any failure, including a null parent, is
			// reported and gives null, which shows no price.
			return ProxyAppServer.getInstance().getContractMgr().getAllContractPricesOfType(parentPO.getID(), priceType);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return null;
		}
	}

	/**
	 * Reads the stored prices and shows the current one.
	 */
	public void getAllPricesToPopulatePriceTable()
	{
		ArrayList<?> prices = getAllDefinedPrices();
		refresh(currentOf(prices), prices);
	}

	public void refresh(IPOPrice current, ArrayList prices)
	{
		setAllPrices(prices);
		// When no current price is given, it is derived from the list.
		setPersistentObject(current != null ? current : currentOf(prices));
	}

	/**
	 * Shows the current price of the prices again.
	 */
	public void refresh()
	{
		// Recomputes from the cached list, so a price whose start date has passed since the last
		// load now becomes current.
		setPersistentObject(currentOf(allPrices));
	}

	private static IPOPrice currentOf(ArrayList<?> prices)
	{
		IPOPrice best = null;
		if (prices == null)
			return null;
		Date today = new Date(System.currentTimeMillis());
		for (Object o : prices)
		{
			IPOPrice p = (IPOPrice) o;
			if (p.getStartDate() != null && !p.getStartDate().after(today) && (best == null || p.getStartDate().after(best.getStartDate())))
				best = p;
		}
		return best;
	}

	public void setAllPrices(ArrayList<?> prices)
	{
		this.allPrices = prices;
	}

	public ArrayList<?> getAllPrices()
	{
		return allPrices;
	}

	public void setPersistentObject(IPOPrice price)
	{
		this.currentPrice = price;
		// The label is refreshed after the text, so compliancy is judged on the new price.
		showPrice();
		if (label != null)
			label.refreshCompliancy();
	}

	public IPOPrice getPersistentObject()
	{
		return currentPrice;
	}

	private void showPrice()
	{
		if (currentPrice == null)
		{
			txtPrice.setText("");
			return;
		}
		// Uses the default locale with a fixed number of decimals, so 12.5 with 2 digits shows as
		// "12.50".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(fractionDigits);
		nf.setMaximumFractionDigits(fractionDigits);
		txtPrice.setText(nf.format(currentPrice.getPrice()));
	}

	/**
	 * The prices of the table changed: they are stored (for a stored parent) and the current
	 * price is shown.
	 */
	public void pricesChanged(ArrayList prices)
	{
		try
		{
			// Only a parent with an ID above 0 is saved; for an unsaved parent the prices stay in
			// memory.
			if (parentPO != null && parentPO.getID() > 0)
				ProxyAppServer.getInstance().getContractMgr().saveAllContractPricesOfType(parentPO.getID(), priceType, prices);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		// The field is refreshed even when saving failed, so the screen can show prices that were
		// never stored.
		refresh(currentOf(prices), prices);
	}

	public void priceDeleted(IPOPrice price)
	{
		try
		{
			// Deletes the stored price by its ID at once, separate from the next pricesChanged
			// call.
			ProxyAppServer.getInstance().getContractMgr().deleteContractPriceOfType(price.getID());
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Disabling the panel also disables the button, so the table cannot be opened.
		btnStartSearch.setEnabled(enabled);
	}

	public String getComponentName()
	{
		return getName();
	}

	public void setCompliancyLabel(JABSCompliancyLabel label)
	{
		this.label = label;
	}

	/**
	 * Compliant when the current price equals the customer's value (no price for no value).
	 */
	public boolean isCompliant(Object value)
	{
		// A blank value is compliant only when there is no current price.
		if (value == null || value.toString().trim().isEmpty())
			return currentPrice == null;
		if (currentPrice == null)
			return false;
		try
		{
			// Compares numbers, not text, with a tolerance of 0.005: "12.504" matches 12.50,
			// "12.51" does not, and text that is not a number never matches.
			return Math.abs(Double.parseDouble(value.toString()) - currentPrice.getPrice()) < 0.005;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	@Override
	public void actionDestroy()
	{
		// Closes an open price table together with the field.
		if (myFrame != null)
			myFrame.dispose();
	}
}
