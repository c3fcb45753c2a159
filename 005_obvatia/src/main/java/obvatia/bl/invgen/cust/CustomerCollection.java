package obvatia.bl.invgen.cust;

/**
 * The collections a customer invoice generator reads for the customer it invoices (see
 * AbstractCustomerInvoiceGenerator.getInitialCollection).
 */
public enum CustomerCollection {
	/** items in circulation summed per product, size and finishing method, for the insurance lines */
	INSURANCELINES_PER_PSFM,
	/** the customer's product list */
	PLPC,
	/** the status quo of the items in circulation in the invoice period */
	SQITEMSOTHERS
}
