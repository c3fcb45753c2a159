/*
 * Builds one comma-separated text naming the chosen budget protections. Each label is looked up in
 * a resource bundle and handed to a helper, which drops the labels that were not chosen.
 */
package obvatia.bl.customer;

import obvatia.util.ABSResourceBundle;

/**
 * The short text that names the budget protections chosen, such as "Material maintenance, Garment
 * loss".
 */
public final class BudgetProtectionDescription {
	/**
	 * Private, because the class has only static members and never needs an instance.
	 */
	private BudgetProtectionDescription() {
	}

	public static String getBudgetProtectionDescription(boolean materialMaintenance, boolean garmentMaintenance,
			boolean garmentSetup, boolean garmentLoss, boolean garmentRepair) {
		ABSResourceBundle res = ABSResourceBundle.getBundle("BudgetProtectionDescription_Res");
		StringBuilder sb = new StringBuilder();
		// Labels appear in this fixed order, whatever order the caller thinks in. With nothing
		// chosen the result is an empty string.
		add(sb, materialMaintenance, res.getString("Material_maintenance"));
		add(sb, garmentMaintenance, res.getString("Garment_maintenance"));
		add(sb, garmentSetup, res.getString("Garment_setup"));
		add(sb, garmentLoss, res.getString("Garment_loss"));
		add(sb, garmentRepair, res.getString("Garment_repair"));
		return sb.toString();
	}

	private static void add(StringBuilder sb, boolean chosen, String text) {
		if (!chosen)
			return;
		// The separator goes only before a label that follows another. Choosing loss and repair
		// gives "loss label, repair label", with no leading or trailing comma.
		if (sb.length() > 0)
			sb.append(", ");
		sb.append(text);
	}
}
