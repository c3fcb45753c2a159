/*
 * A contract price list whose only state of its own is a reference to a general price list.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractPriceList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractPriceList() {
	}

	public ContractPriceList(long id) {
		super(id);
	}

	/**
	 * Null until set. The getter returns the same object the setter received, not a copy.
	 */
	private obvatia.bl.customer.GeneralPriceList generalPriceList;

	public obvatia.bl.customer.GeneralPriceList getGeneralPriceList() {
		return generalPriceList;
	}

	public void setGeneralPriceList(obvatia.bl.customer.GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}
}
