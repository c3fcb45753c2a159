/*
 * Holds one garment setting of a contract component, whether automatic sales are allowed; as a
 * plain boolean it is false until set.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractComponentGrmSettings extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractComponentGrmSettings() {
	}

	public ContractComponentGrmSettings(long id) {
		super(id);
	}

	private boolean allowAutomaticSales;

	public boolean isAllowAutomaticSales() {
		return allowAutomaticSales;
	}

	public void setAllowAutomaticSales(boolean allowAutomaticSales) {
		this.allowAutomaticSales = allowAutomaticSales;
	}
}
