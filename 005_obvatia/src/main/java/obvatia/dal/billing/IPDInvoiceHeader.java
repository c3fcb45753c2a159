package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Persistence contract for invoices (INVOICEHEADER with their INVOICELINE rows). create writes
 * the header and its lines.
 */
public interface IPDInvoiceHeader extends IPersistenceDelegate<InvoiceHeader> {

	/**
	 * How the latest invoice of the stop stands: -1 when the stop has none, else its CREDITED
	 * value (0 not credited, 1 partly, 2 fully credited).
	 */
	int getInvoiceCredited(long stopID) throws ServerArchipelException;

	/** The invoice line types defined, by line type number. */
	HashMap<Integer, InvoiceLineType> getInvoiceLineTypes() throws ServerArchipelException;

	/** The number of the customer's invoices dated in the same week (Monday to Sunday) as the date. */
	int countInvoicesInWeek(long customerID, Date date) throws ServerArchipelException;

	/** The invoices of the route control, by invoice number. */
	ArrayList<InvoiceHeader> getInvoicesOfRouteControl(long routeControlID) throws ServerArchipelException;

	/** Reads the invoice's lines into it. */
	void loadLines(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/** The e-mail address of the invoice's customer, or null. */
	String getEmailAddress(InvoiceHeader invoiceHeader) throws ServerArchipelException;
}
