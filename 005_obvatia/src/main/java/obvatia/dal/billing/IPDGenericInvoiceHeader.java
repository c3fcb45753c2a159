package obvatia.dal.billing;

/**
 * The delegate operations that invoices and statements (kinds of invoice header) share.
 */
public interface IPDGenericInvoiceHeader {
}
