package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * The soiled garments of one product counted at one customer on a route control; for the
 * reasonability report also the count of the previous completed route control of that customer.
 */
public class SoilCount extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private long routeControlID;
	private long customerID;
	private String customerName;
	private long productID;
	private String productCode;
	private String productDescription;
	private int quantity;
	/** The previous completed count, or -1 when there is none. */
	private int previousQuantity = -1;

	public SoilCount()
	{
	}

	public SoilCount(long id)
	{
		super(id);
	}

	public long getRouteControlID()
	{
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID)
	{
		this.routeControlID = routeControlID;
	}

	public long getCustomerID()
	{
		return customerID;
	}

	public void setCustomerID(long customerID)
	{
		this.customerID = customerID;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public long getProductID()
	{
		return productID;
	}

	public void setProductID(long productID)
	{
		this.productID = productID;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public String getProductDescription()
	{
		return productDescription;
	}

	public void setProductDescription(String productDescription)
	{
		this.productDescription = productDescription;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public int getPreviousQuantity()
	{
		return previousQuantity;
	}

	public void setPreviousQuantity(int previousQuantity)
	{
		this.previousQuantity = previousQuantity;
	}

	/**
	 * The deviation from the previous count in percent (100 when the previous count was 0 and this
	 * one is not), or null without a previous count.
	 */
	public Integer getDeviationPercentage()
	{
		if (previousQuantity < 0)
			return null;
		if (previousQuantity == 0)
			return quantity == 0 ? 0 : 100;
		return (int) Math.round((quantity - previousQuantity) * 100.0 / previousQuantity);
	}
}
