package obvatia.scan.multiread.configuration;

import java.util.Properties;

/**
 * The stack-check settings of the workstation (keys stackcheck.*).
 */
public class StackCheckProperties
{
	private final Properties p;

	public StackCheckProperties(Properties properties)
	{
		this.p = properties;
	}

	private String s(String key, String def)
	{
		return p.getProperty("stackcheck." + key, def).trim();
	}

	private boolean b(String key, boolean def)
	{
		return Boolean.parseBoolean(s(key, String.valueOf(def)));
	}

	private int i(String key, int def)
	{
		try
		{
			return Integer.parseInt(s(key, String.valueOf(def)));
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/**
	 * How long no new tag may come before the stack counts as complete.
	 */
	public int getNoStackTimeOutMilliseconds()
	{
		return i("noStackTimeOutMilliseconds", 2000);
	}

	public boolean isWilgengroepInterface()
	{
		return b("wilgengroepInterface", false);
	}

	public boolean isRefreshUponRemovedItems()
	{
		return b("refreshUponRemovedItems", false);
	}

	public boolean isAllowConfirmIncompleteStacks()
	{
		return b("allowConfirmIncompleteStacks", false);
	}

	/**
	 * What opens valve 1: 0 nothing, 1 a correct stack, 2 a wrong size or a rejection, 3 a
	 * wrong size only, 4 a rejection only.
	 */
	public int getOutputATrigger()
	{
		return i("outputATrigger", 1);
	}

	public int getOutputBTrigger()
	{
		return i("outputBTrigger", 2);
	}

	public int getOutputCTrigger()
	{
		return i("outputCTrigger", 0);
	}

	public int getOutputDTrigger()
	{
		return i("outputDTrigger", 0);
	}

	public boolean isCreateBundles()
	{
		return b("createBundles", true);
	}

	public boolean isCreateBundlesNoStackSizeCheck()
	{
		return b("createBundlesNoStackSizeCheck", false);
	}

	public boolean isConfirmValidStacks()
	{
		return b("confirmValidStacks", false);
	}

	public boolean isAutoReleaseNoButton()
	{
		return b("autoReleaseNoButton", false);
	}

	public boolean isAllowAutoStackSizeCheck()
	{
		return b("allowAutoStackSizeCheck", true);
	}

	public boolean isAllowNOStackSizeCheck()
	{
		return b("allowNOStackSizeCheck", true);
	}

	/**
	 * The sizes of the fixed-size buttons, comma separated.
	 */
	public String getAvailableStackSizes()
	{
		return s("availableStackSizes", "5,10,20");
	}

	/**
	 * The text of the button selected at start.
	 */
	public String getDefaultStackSize()
	{
		return s("defaultStackSize", "Auto");
	}

	public boolean isFindPackYN()
	{
		return b("findPack", false);
	}

	/**
	 * Whether the presence sensor of the conveyor decides when a stack is complete.
	 */
	public boolean isPEDFunctionality()
	{
		return b("ped", false);
	}
}
