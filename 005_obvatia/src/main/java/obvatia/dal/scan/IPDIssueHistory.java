/*
 * Declares persistence for IssueHistory records, covering invoicing, shipment and work-order
 * lookups. getLinesToInvoice has three overloads: to-date only, a from/to range, and a range plus
 * a list of article lines and a boolean onlyUnits, while setLinesToInvoiced takes the selected
 * records and their InvoiceHeader. The shipment and work-order queries return lists typed to
 * IssueHistory, whereas the invoicing and performance queries return raw ArrayLists.
 */
package obvatia.dal.scan;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.IssueHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

public interface IPDIssueHistory extends IPersistenceDelegate<IssueHistory> {
    /**
     * Writes a single Date for one record id and returns nothing.
     */
    void updateInCirculationDate(long id, Date inCirculation) throws ServerArchipelException;

    ArrayList getLinesToInvoice(BusinessUnit bu, Customer customer, Date fromDate, Date toDate) throws ServerArchipelException;

    public ArrayList getLinesToInvoice(BusinessUnit bu, Customer customer, Date toDate) throws ServerArchipelException;

    /**
     * Widest invoicing overload; unlike its siblings it is given the article lines and a boolean
     * onlyUnits.
     */
    public ArrayList getLinesToInvoice(BusinessUnit bu, Customer customer, Date fromDate, Date toDate, ArrayList artLines, boolean onlyUnits) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList allRecords, InvoiceHeader header) throws ServerArchipelException;

    /**
     * Derives a Date from a StockReservationPerGrade object rather than from ids.
     */
    public Date getMaxAssignDate(StockReservationPerGrade stockReservation) throws ServerArchipelException;

    ArrayList getCollectionPerf(SelectionCriteria selectionCriteria) throws ServerArchipelException;

    ArrayList<IssueHistory> getAllForCloseShipment(long idShipment) throws ServerArchipelException;

    ArrayList getLinesStralforsExport_IssueHistory(long id_plant, long from, Language language) throws ServerArchipelException;

    public ArrayList<IssueHistory> getCollectionMinimalInfo(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * Selection is driven by a list of DTONumber values instead of a single shipment or work-order
     * id.
     */
    public ArrayList<IssueHistory> getItemsOnShipmentList(ArrayList<DTONumber> selectionArray) throws ServerArchipelException;

    public ArrayList<IssueHistory> getItemsForWOShipmentList(long idWO) throws ServerArchipelException;

    public ArrayList<IssueHistory> getIssuedItemsForWorkOrder(long idWO) throws ServerArchipelException;

}
