/*
 * A persistent customer-activities record whose only field is a reference to an invoice business
 * unit; that reference is null until set.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerActivities extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerActivities() {
	}

	public CustomerActivities(long id) {
		super(id);
	}

	private obvatia.bl.plant.BusinessUnit invoiceBusinessUnit;

	public obvatia.bl.plant.BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBusinessUnit(obvatia.bl.plant.BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}
}
