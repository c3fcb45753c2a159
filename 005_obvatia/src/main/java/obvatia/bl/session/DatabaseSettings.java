/*
 * Holds database-wide settings as a serializable bean of plain get and set pairs, with no checks
 * or conversions. The constructor sets every string to null, the numbers to zero and the flags to
 * false. The one exception is the home page, which starts at a fixed default address.
 */
package obvatia.bl.session;

import java.io.Serializable;
import java.util.Locale;

/**
 * Every field is a String, int, boolean or Locale, all of which are serializable, so an instance
 * can be serialized as a whole.
 */
public class DatabaseSettings implements Serializable
{
	private String databaseSettingsCode;
	private String databaseSettingsServerLanCode;
	private String databaseSettingsMenuLanCode;
	private int databaseSettingsReferenceYear;
	private int databaseSettingsReferenceWeek;
	private String databaseSettingsABSHomePage;
	private boolean databaseSettingsOverAllUniqueGarmentID;
	private String databaseSettingsLocale;
	private String databaseSettingsTimeZone;
	private boolean databaseSettingsPrintLabelsDirectly;
	private String databaseSettingsEnvironment;
	private String databaseSettingsTablespaceName;
	private String databaseSettingsDataTblspaceName;
	private String databaseSettingsNlsTerritory;
	private boolean scansLoggingEnabled;
	private Locale customerLocale;

	public DatabaseSettings ()
	{
		databaseSettingsCode = null;
		databaseSettingsServerLanCode = null;
		databaseSettingsMenuLanCode = null;
		databaseSettingsReferenceYear = 0;
		databaseSettingsReferenceWeek = 0;
		// This is the only field with a non-null default, so its getter returns a value before any
		// setter call.
		databaseSettingsABSHomePage = "www.vendor-home.example";
		databaseSettingsOverAllUniqueGarmentID = false;
		databaseSettingsLocale = null;
		databaseSettingsTimeZone = null;
		databaseSettingsPrintLabelsDirectly = false;
		databaseSettingsEnvironment = null;
		databaseSettingsTablespaceName = null;
		databaseSettingsDataTblspaceName = null;
		databaseSettingsNlsTerritory = null;
		scansLoggingEnabled = false;
		customerLocale = null;
	}

	/**
	 * Returns null until set, since the constructor clears the code.
	 */
	public String getDatabaseSettingsCode ()
	{
		return databaseSettingsCode;
	}

	/**
	 * Plain assignment, so null is accepted and stored.
	 */
	public void setDatabaseSettingsCode (String databaseSettingsCode)
	{
		this.databaseSettingsCode = databaseSettingsCode;
	}

	public String getDatabaseSettingsServerLanCode ()
	{
		return databaseSettingsServerLanCode;
	}

	public void setDatabaseSettingsServerLanCode (String databaseSettingsServerLanCode)
	{
		this.databaseSettingsServerLanCode = databaseSettingsServerLanCode;
	}

	public String getDatabaseSettingsMenuLanCode()
	{
		return databaseSettingsMenuLanCode;
	}

	public void setDatabaseSettingsMenuLanCode(String databaseSettingsMenuLanCode)
	{
		this.databaseSettingsMenuLanCode = databaseSettingsMenuLanCode;
	}

	/**
	 * Zero means not yet set. The setter accepts any int, with no range check on year or week.
	 */
	public int getDatabaseSettingsReferenceYear ()
	{
		return databaseSettingsReferenceYear;
	}

	public void setDatabaseSettingsReferenceYear (int databaseSettingsReferenceYear)
	{
		this.databaseSettingsReferenceYear = databaseSettingsReferenceYear;
	}

	public int getDatabaseSettingsReferenceWeek ()
	{
		return databaseSettingsReferenceWeek;
	}

	public void setDatabaseSettingsReferenceWeek (int databaseSettingsReferenceWeek)
	{
		this.databaseSettingsReferenceWeek = databaseSettingsReferenceWeek;
	}

	/**
	 * Returns the default address until the setter replaces it; passing null replaces it as well.
	 */
	public String getDatabaseSettingsABSHomePage ()
	{
		return databaseSettingsABSHomePage;
	}

	public void setDatabaseSettingsABSHomePage (String databaseSettingsABSHomePage)
	{
		this.databaseSettingsABSHomePage = databaseSettingsABSHomePage;
	}

	/**
	 * False until set, as with every flag here.
	 */
	public boolean isDatabaseSettingsOverAllUniqueGarmentID()
	{
		return databaseSettingsOverAllUniqueGarmentID;
	}

	public void setDatabaseSettingsOverAllUniqueGarmentID(boolean databaseSettingsOverAllUniqueGarmentID)
	{
		this.databaseSettingsOverAllUniqueGarmentID = databaseSettingsOverAllUniqueGarmentID;
	}

	/**
	 * Kept as a raw string; this class does not turn it into a Locale, unlike customerLocale,
	 * which is stored as one.
	 */
	public String getDatabaseSettingsLocale ()
	{
		return databaseSettingsLocale;
	}

	public void setDatabaseSettingsLocale (String databaseSettingsLocale)
	{
		this.databaseSettingsLocale = databaseSettingsLocale;
	}

	/**
	 * Stored as given; no time zone is parsed or checked here.
	 */
	public String getDatabaseSettingsTimeZone ()
	{
		return databaseSettingsTimeZone;
	}

	public void setDatabaseSettingsTimeZone (String databaseSettingsTimeZone)
	{
		this.databaseSettingsTimeZone = databaseSettingsTimeZone;
	}

	public boolean isDatabaseSettingsPrintLabelsDirectly ()
	{
		return databaseSettingsPrintLabelsDirectly;
	}

	public void setDatabaseSettingsPrintLabelsDirectly (boolean databaseSettingsPrintLabelsDirectly)
	{
		this.databaseSettingsPrintLabelsDirectly = databaseSettingsPrintLabelsDirectly;
	}

	public String getDatabaseSettingsEnvironment ()
	{
		return databaseSettingsEnvironment;
	}

	public void setDatabaseSettingsEnvironment (String databaseSettingsEnvironment)
	{
		this.databaseSettingsEnvironment = databaseSettingsEnvironment;
	}

	/**
	 * The tablespace and data tablespace names are kept separately, and each is null until set.
	 */
	public String getDatabaseSettingsTablespaceName ()
	{
		return databaseSettingsTablespaceName;
	}

	public void setDatabaseSettingsTablespaceName (String databaseSettingsTablespaceName)
	{
		this.databaseSettingsTablespaceName = databaseSettingsTablespaceName;
	}

	public String getDatabaseSettingsDataTblspaceName()
	{
		return databaseSettingsDataTblspaceName;
	}

	public void setDatabaseSettingsDataTblspaceName(String databaseSettingsDataTblspaceName)
	{
		this.databaseSettingsDataTblspaceName = databaseSettingsDataTblspaceName;
	}

	/**
	 * Null until set; any string is stored as given.
	 */
	public String getDatabaseSettingsNlsTerritory()
	{
		return databaseSettingsNlsTerritory;
	}

	public void setDatabaseSettingsNlsTerritory(String databaseSettingsNlsTerritory)
	{
		this.databaseSettingsNlsTerritory = databaseSettingsNlsTerritory;
	}

	/**
	 * Off by default, like the other flags.
	 */
	public boolean isScansLoggingEnabled()
	{
		return scansLoggingEnabled;
	}

	public void setScansLoggingEnabled(boolean scansLoggingEnabled)
	{
		this.scansLoggingEnabled = scansLoggingEnabled;
	}

	/**
	 * Returns null until set, so callers get no locale from a fresh instance.
	 */
	public Locale getCustomerLocale()
	{
		return customerLocale;
	}

	/**
	 * Stores the reference as given, null included.
	 */
	public void setCustomerLocale(Locale customerLocale)
	{
		this.customerLocale = customerLocale;
	}

}
