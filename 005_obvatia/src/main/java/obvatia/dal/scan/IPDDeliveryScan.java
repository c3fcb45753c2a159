/*
 * Declares the persistence contract for DeliveryScan records, extending IPersistenceDelegate typed
 * to DeliveryScan with queries, bulk updates and deletes keyed by unique item, packing note,
 * delivery note, plant, customer, route, stop and batch ids. Several operations come as overload
 * families that widen a shorter parameter list: setDeliveryScansToProcess,
 * getDeliveryScansForDeliveryNote, deleteAllDeliveryScansConectedToUniqueItem and
 * updateDeliveryScansForCancelOrMoveStop. Most results are raw ArrayLists, while a few queries
 * return lists typed to DeliveryScan or DTODeliveryScan. Calendar days are passed as java.sql.Date
 * and points in time as java.sql.Timestamp.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.delivery.DTODeliveryScan;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

public interface IPDDeliveryScan extends IPersistenceDelegate<DeliveryScan> {
    void setDeliveryScansToProcess(long id_item, long id_packingNote, long packingNote_processed, long id_inscanProcess, long customerId, long plantId) throws ServerArchipelException;

    public ArrayList getAllNotProcessedDeliveryScansOld(int branch, SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * First of three overloads sharing these nineteen leading parameters; the next appends a
     * SelectionCriteria and the third also a boolean setMaxLimitation. Ids are longs, the flag
     * bounds are ints, and barcodesToIgnore is typed as a list of Long.
     */
    public ArrayList getDeliveryScansForDeliveryNote(long id_uniqueItem, long id_packingNote, long id_customer, long deliveryNote, long plant_id, long product_id, boolean excludeNullFlag, boolean excludeNotNullFlag, boolean excludeNoWearer, long wearer_id, boolean notIgnoredWearer, Date unloadingDate, long minUI, long maxUI, int minFlag, int maxFlag, ArrayList<Long> barcodesToIgnore, boolean excludeDuplicates, long route_id) throws ServerArchipelException;

    public ArrayList getDeliveryScansForDeliveryNote(long id_uniqueItem, long id_packingNote, long id_customer, long deliveryNote, long plant_id, long product_id, boolean excludeNullFlag, boolean excludeNotNullFlag, boolean excludeNoWearer, long wearer_id, boolean notIgnoredWearer, Date unloadingDate, long minUI, long maxUI, int minFlag, int maxFlag, ArrayList<Long> barcodesToIgnore, boolean excludeDuplicates, long route_id, SelectionCriteria criteria) throws ServerArchipelException;

    public ArrayList getDeliveryScansForDeliveryNote(long id_uniqueItem, long id_packingNote, long id_customer, long deliveryNote, long plant_id, long product_id, boolean excludeNullFlag, boolean excludeNotNullFlag, boolean excludeNoWearer, long wearer_id, boolean notIgnoredWearer, Date unloadingDate, long minUI, long maxUI, int minFlag, int maxFlag, ArrayList<Long> barcodesToIgnore, boolean excludeDuplicates, long route_id, SelectionCriteria criteria, boolean setMaxLimitation) throws ServerArchipelException;

    void deleteAllDeliveryScansConectedToUniqueItem(long id_item) throws ServerArchipelException;

    public void deleteAllDeliveryScansConectedToUniqueItem(long id_item, long id_packingNote) throws ServerArchipelException;

    public ArrayList getDeliveryScansStatusNotAssigned(long id_plant, long id_customer, long id_product, long id_employee, long id_route) throws ServerArchipelException;

    PersistentObject getDeliveryScanInfoForDispatchCards(long wearer_id, long id_customer) throws ServerArchipelException;

    int getNoOfGarmentsInLocker(long locker_nb) throws ServerArchipelException;

    int getNoOfLockers(long plant_id) throws ServerArchipelException;

    public void restoreAllForCancelPackingNote(long id_packingNote, long plant_id) throws ServerArchipelException;

    public void removeAllForPackingNote(long id_packingNote) throws ServerArchipelException;

    /**
     * Returns an int quantity; its barcodesToIgnore is a raw ArrayList, unlike the Long-typed list
     * taken by getDeliveryScansForDeliveryNote.
     */
    public int getRealDeliveredQty(long deliveryNote, long product_id, long customer_id, long plant_id, long wearer_id, boolean notIgnoredWearer, ArrayList barcodesToIgnore) throws ServerArchipelException;

    public ArrayList getOutstandingRecords(long route_id, long customer_id) throws ServerArchipelException;

    /**
     * Returns nothing, so callers get no count of rows deleted or updated; the batch is matched
     * together with a Timestamp and an int status.
     */
    public void deleteOrUpdateDeliveryScansFromOutscanSortBatch(long batch_id, Timestamp startTime, int status) throws ServerArchipelException;

    public ArrayList getDeliveryScansPerWearerToInvoice(ArrayList wearers, long id_plant, Customer customer) throws ServerArchipelException;

    public ArrayList getDeliveryScansForWorkOrder(long workOrderNumber, long plantId, boolean includeAll) throws ServerArchipelException;

    void setDeliveryScansToProcess(long id_item, long id_packingNote, long id_inscanProcess) throws ServerArchipelException;

    ArrayList getOutstandingRecordsForRouteControl(long deliveryNote) throws ServerArchipelException;

    void updateRouteControlOnly(DeliveryScan itemToSave) throws ServerArchipelException;

    /**
     * Takes the PlantProcess to act on and an int number of days.
     */
    void cleanUpDeliveryScans(PlantProcess theProcess, int daysPersistent) throws ServerArchipelException;

    ArrayList getAllDeliveryScansForRestoreORPacks(long plantId, int status) throws ServerArchipelException;

    public void createOrUpdateDeliveryScansFromOutscanSortBatch(UniqueItem ui) throws ServerArchipelException;

    public long getDeliveryScanCountForNoDeliveryReason(long plantId, long noDeliveryReasonId) throws ServerArchipelException;

    public void updateDeliveryScansForCancelOrMoveStop(long deliveryNote_id, long stop_id) throws ServerArchipelException;

    public void updateDeliveryScansForCancelOrMoveStop(ArrayList deliveryScans, long stop_id) throws ServerArchipelException;

    /**
     * Unlike the surrounding update methods it returns an int, and it takes both the prior
     * UniqueItem and the prior DeliveryScan.
     */
    int updateDeliveryScansForRejectedOutscanSortBatch(UniqueItem ui_old, DeliveryScan ds_old) throws ServerArchipelException;

    void setDeliveryScansToProcess(long id_item, long id_packingNote, long packingNote_processed, long id_inscanProcess, long customerId, long plantId, Date currentDate) throws ServerArchipelException;

    public void deleteOrUpdateDeliveryScansFromRepairOrTreatmentScan(long idRepairOrder, int scanType, long id_plant) throws ServerArchipelException;

    public void updatePNDeliveryScans(ArrayList array, long packingNote_id, boolean scanLocals) throws ServerArchipelException;

    /**
     * Declared to throw ServerArchipelException, so callers must handle failure even when only
     * turning a UniqueItem into a DeliveryScan.
     */
    DeliveryScan makeDeliveryScan(UniqueItem item) throws ServerArchipelException;

    public Date getDeliveryDateForDeliveryNoteOnDeliveryScans(long deliveryNote_id, long customerId) throws ServerArchipelException;

    public void removeDeliveryScanNoPackingNote(long id) throws ServerArchipelException;

    public void deleteDeliveryscanDuplicates(long id_item, long id_packingNote) throws ServerArchipelException;

    public boolean existsDeliveryScanforProduct(long idProduct, long idPlant, long idCustomer, long idWearer) throws ServerArchipelException;

    public ArrayList getCollectionForGDTransSendToGD(SelectionCriteria criteria) throws ServerArchipelException;

    public boolean isUniqueItemDelivered(long idUniqueItem, long rgbc) throws ServerArchipelException;

    /**
     * Matches on a String barcode instead of a numeric item id, plus the customer id and a report
     * date.
     */
    public DeliveryScan getOldestDSnotOnDN(String ui_barcode, long customerID, Date reportDate) throws ServerArchipelException;

    public void updateDS_Outscannodelivery(long idUniqueItem, long idCustomer, Timestamp recycleDate, int treatmentType) throws ServerArchipelException;

    public boolean existsDeliveryScanForPackingNoteAndUniqueItem(long DN, String barcode) throws ServerArchipelException;

    public boolean existsDeliveryScanForFreeCleanChange(long idUniqueItem, Timestamp recycleDate) throws ServerArchipelException;

    public void deleteAllDeliveryScansConectedToUniqueItem(long id_item, long id_packingNote, boolean remainedSince) throws ServerArchipelException;

    public boolean isFromStock(long idDeliveryScan) throws ServerArchipelException;

    /**
     * Accepts a list typed to DeliveryScan and returns nothing.
     */
    public void batchInsertDeliveryScans(ArrayList<DeliveryScan> deliveryScans) throws ServerArchipelException;

    public boolean existsWearerEmploymentForDeliveryScan(long wearerID, long plantID) throws ServerArchipelException;

    void deleteAllDeliveryScansForCancelPackingNote(long idPackingNote) throws ServerArchipelException;

    public ArrayList<DeliveryScan> getAllDeliveryScansForBatchAndDistributionPoint(long idBatch, long idDistributionPoint) throws ServerArchipelException;

    DeliveryScan getDeliveryScanForPackingNoteAndUniqueItem(long idPackingNote, long idUniqueItem) throws ServerArchipelException;

    public boolean existsDeliveryScanForChildCustomerPackingNotes(long customerScannerPlantId, int processType) throws ServerArchipelException;

    public boolean existsDeliveryScanForLinkedCustomerPackingNoteAndUniqueItem(long parentPackingNoteID, String barcode) throws ServerArchipelException;

    ArrayList<DTODeliveryScan> getAllNotProcessedDeliveryScans(int branch, SelectionCriteria criteria) throws ServerArchipelException;

    public ArrayList<DTODeliveryScan> getAllNotProcessedProducts(int branch, SelectionCriteria criteria) throws ServerArchipelException;

    public void deleteDeliveryScanForBatch(long customerScannerPlantId, String barcode) throws ServerArchipelException;

    /**
     * Shares its filter parameters with getDeliveryScansForDeliveryNote but omits plant_id, the
     * flag and wearer exclusions, wearer_id, notIgnoredWearer and route_id.
     */
    public ArrayList getDeliveryScansForGarmentDN(long id_uniqueItem, long id_packingNote, long id_customer, long deliveryNote, long product_id, Date unloadingDate, long minUI, long maxUI, int minFlag, int maxFlag, ArrayList<Long> barcodesToIgnore, boolean excludeDuplicates) throws ServerArchipelException;

    public void deleteDuplicateNotProcessedDeliveryScans(long plantID) throws ServerArchipelException;
}
