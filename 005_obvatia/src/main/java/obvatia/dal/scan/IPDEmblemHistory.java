/*
 * Declares persistence for EmblemHistory lines, centred on invoicing. getLinesToInvoice comes in
 * three overloads over a BusinessUnit, a Customer and a date range, and setLinesToInvoiced and
 * setLinesToInvoicedForSalesOrder take a list of lines together with the InvoiceHeader they belong
 * to.
 */
package obvatia.dal.scan;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.EmblemHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

public interface IPDEmblemHistory extends IPersistenceDelegate<EmblemHistory> {
    void setLinesToInvoiced(ArrayList lines, InvoiceHeader header) throws ServerArchipelException;

    /**
     * The fully qualified BusinessUnit is the same imported obvatia.bl.plant.BusinessUnit, so this
     * overload differs from the next one only by lacking fromDate.
     */
    ArrayList getLinesToInvoice(obvatia.bl.plant.BusinessUnit bu, Customer customer, Date toDate) throws ServerArchipelException;

    ArrayList getLinesToInvoice(BusinessUnit bu, Customer customer, Date fromDate, Date toDate) throws ServerArchipelException;

    ArrayList getLinesToInvoice(BusinessUnit bu, Customer customer, Date fromDate, Date toDate, ArrayList artLines) throws ServerArchipelException;

    /**
     * Here the start value is a long named from, not a Date.
     */
    ArrayList getLinesStralforsExport_EmblemHistory(long plantId, long from, Language lan) throws ServerArchipelException;

    public void setLinesToInvoicedForSalesOrder(ArrayList artLines, InvoiceHeader header) throws ServerArchipelException;

}
