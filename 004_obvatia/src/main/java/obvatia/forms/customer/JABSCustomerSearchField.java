package obvatia.forms.customer;

import obvatia.swing.JABSTextField;

/**
 * A field for a customer number. The number last chosen in any customer field or combo is kept
 * as the default for the next one.
 */
public class JABSCustomerSearchField extends JABSTextField
{
	private static volatile String defaultCustomerNumber;

	public static String getDefaultCustomerNumber()
	{
		return defaultCustomerNumber;
	}

	public static void setDefaultCustomerNumber(String number)
	{
		defaultCustomerNumber = number;
	}

	private obvatia.bl.customer.Customer customer;
	private boolean filterForBusinessUnit;

	/** Shows the customer ("number name"), or nothing for null. */
	public void setPersistentObject(obvatia.bl.PersistentObject po)
	{
		customer = (obvatia.bl.customer.Customer) po;
		setText(customer == null ? "" : customer.getNumber() + " " + customer.getName());
		if (customer != null)
			setDefaultCustomerNumber(String.valueOf(customer.getNumber()));
	}

	public obvatia.bl.PersistentObject getPersistentObject()
	{
		return customer;
	}

	/** Whether a search offers only the customers of the current business unit. */
	public void setFilterForBusinessUnit(boolean filterForBusinessUnit)
	{
		this.filterForBusinessUnit = filterForBusinessUnit;
	}

	public boolean isFilterForBusinessUnit()
	{
		return filterForBusinessUnit;
	}
}
