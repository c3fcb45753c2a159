/*
 * A price table for prep-charge prices that differs from JABSPriceTable only in its fixed title.
 */
package obvatia.forms.garment;

import obvatia.swing.JABSPresentationObjectGeneric;

/**
 * The prep-charge prices of a contract.
 */
public class PricePrepChargeTable extends JABSPriceTable
{
	public PricePrepChargeTable(JABSPresentationObjectGeneric<?> owner, JABSCompliancyPriceField field)
	{
		super(owner, field);
		setTitle("Prep charge prices");
	}
}
