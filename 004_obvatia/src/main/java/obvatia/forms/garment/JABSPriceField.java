package obvatia.forms.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.IPOPrice;
import obvatia.swing.JABSPresentationObject;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the current price of a price history (the object's actual price and all its prices) of
 * the given price type; a property change "price" is fired when the shown price changes.
 */
public class JABSPriceField extends JPanel
{
	private final JABSPresentationObject parent;
	private final JTextField txtPrice = new JTextField(8);
	private String priceType;
	private Customer customer;
	private boolean notNull;
	private IPOPrice price;
	private ArrayList allPrices;

	public JABSPriceField(JABSPresentationObject parent)
	{
		super(new BorderLayout());
		this.parent = parent;
		txtPrice.setEditable(false);
		add(txtPrice, BorderLayout.CENTER);
	}

	public void setPriceType(String priceType)
	{
		this.priceType = priceType;
	}

	public String getPriceType()
	{
		return priceType;
	}

	public void setNotNull(boolean notNull)
	{
		this.notNull = notNull;
	}

	public boolean isNotNull()
	{
		return notNull;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	/**
	 * Shows the prices the field holds again.
	 */
	public void refresh()
	{
		show(price);
	}

	/**
	 * Shows the actual price of the prices.
	 */
	public void refresh(IPOPrice actual, ArrayList prices)
	{
		allPrices = prices;
		setPersistentObject(actual);
	}

	public IPOPrice getPersistentObject()
	{
		return price;
	}

	public void setPersistentObject(IPOPrice price)
	{
		IPOPrice old = this.price;
		this.price = price;
		show(price);
		firePropertyChange("price", old, price);
	}

	public ArrayList getAllPrices()
	{
		return allPrices;
	}

	public void setAllPrices(ArrayList prices)
	{
		this.allPrices = prices;
	}

	private void show(IPOPrice p)
	{
		txtPrice.setText(p == null ? "" : String.format("%.2f", p.getPrice()));
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		txtPrice.setEnabled(enabled);
	}
}
