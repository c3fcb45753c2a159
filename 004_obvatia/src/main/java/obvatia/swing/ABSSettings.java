package obvatia.swing;

import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;

import java.awt.Color;

/**
 * The client's session settings, filled at login: current business unit (and through it the
 * plant), language, the form opened last and whether toolbar buttons show their text.
 */
public class ABSSettings
{
	public static final Color COLOR_INACTIVE = new Color(0xE6, 0xE6, 0xE6);

	private static BusinessUnit currentBusinessUnit;
	private static Language currentLanguage;
	private static String currentOpenedForm = "";
	private static boolean showToolbarText = true;

	public static BusinessUnit getCurrentBusinessUnit()
	{
		return currentBusinessUnit;
	}

	public static void setCurrentBusinessUnit(BusinessUnit businessUnit)
	{
		currentBusinessUnit = businessUnit;
	}

	public static Language getCurrentLanguage()
	{
		return currentLanguage;
	}

	public static void setCurrentLanguage(Language language)
	{
		currentLanguage = language;
	}

	public static String getCurrentOpenedForm()
	{
		return currentOpenedForm;
	}

	public static void setCurrentOpenedForm(String formName)
	{
		currentOpenedForm = formName;
	}

	public static boolean isShowToolbarText()
	{
		return showToolbarText;
	}

	public static void setShowToolbarText(boolean show)
	{
		showToolbarText = show;
	}
}
