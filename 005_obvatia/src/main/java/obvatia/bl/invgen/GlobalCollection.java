package obvatia.bl.invgen;

/**
 * The collections an invoice generator gathers for one object it invoices (see
 * AbstractInvoiceGenerator.collect).
 */
public enum GlobalCollection {
    /** the route stops of a route control whose customers are to be invoiced */
    ROUTESTOP
}
