/*
 * Declares the persistence contract for garment sales history records, extending the generic
 * delegate typed to GarmentSalesHistory with reads and updates around invoicing, packing notes,
 * sales orders and an export. The read methods select lines for an invoice by business unit,
 * customer and date bounds. The set methods take such line lists together with an InvoiceHeader,
 * so a caller fetches lines first and then passes them back with the header. Every method declares
 * ServerArchipelException.
 */
package obvatia.dal.garment;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.GarmentSalesHistory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

public interface IPDGarmentSalesHistory extends IPersistenceDelegate<GarmentSalesHistory> {
    /**
     * Returns a raw ArrayList, so callers cast each element; this overload takes both date bounds
     * plus a trailing boolean.
     */
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date startingDate, Date endingDate, boolean b) throws ServerArchipelException;

    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date endingDate) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList salesHistoryLines, InvoiceHeader header) throws ServerArchipelException ;

    /**
     * Adds a list named attachedWO to the five-argument form, passed alongside the selectSDWO
     * flag.
     */
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date startingDate, Date endingDate, boolean selectSDWO, ArrayList attachedWO) throws ServerArchipelException;

    void setLinesToInvoicedForWO(ArrayList saleLines, InvoiceHeader header) throws ServerArchipelException ;

    public ArrayList getLinesStralforsExport_Sales(long plantId, long businessUnitId, Language language) throws ServerArchipelException;

    public boolean areIssuedItemsforSalesOrder(long salesOrderId) throws ServerArchipelException;

    public ArrayList getLinesForPackingNote(long packingNoteId) throws ServerArchipelException;

    void updateGarmentSalesHistoryForPackingNote(ArrayList<PackingNoteLine> collSalesForStock) throws ServerArchipelException;

    void setLinesToInvoicedForSalesOrder(ArrayList saleLines, InvoiceHeader header) throws ServerArchipelException;

    boolean existsGarmentSalesHistory(long garmentSOid) throws ServerArchipelException;

    boolean existsAtLeastOneInvoice(long garmentSOid) throws ServerArchipelException;
}
