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
}
