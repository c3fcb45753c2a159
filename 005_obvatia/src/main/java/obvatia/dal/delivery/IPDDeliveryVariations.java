/*
 * Declares the persistence contract for DeliveryVariations records on top of
 * IPersistenceDelegate<DeliveryVariations>. It covers lookups by customer, department, dropping
 * date and business unit keys; sums and outstanding quantities; selections tied to packing notes;
 * and updates for stock counts, soil counts, route stop moves, web orders and clean count
 * deliveries. Many signatures repeat the key set customerID, departmentID, droppingDate and
 * businessUnitID, with droppingDate passed as a long rather than a java.sql.Date. Lists come back
 * mostly as raw ArrayList and maps as raw HashMap, so callers cast elements; every method declares
 * ServerArchipelException.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.CleanCountDelivery;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IPDDeliveryVariations extends IPersistenceDelegate<DeliveryVariations> {

    /**
     * The lookup takes a String fromVersion and a boolean orderingHour next to the customer and
     * date, and returns a raw list.
     */
    public ArrayList lockNotProcessedDeliveryVariations(long customerID, java.sql.Date date, String fromVersion, boolean orderingHour) throws ServerArchipelException;
    public ArrayList getAllWithPackingNote(SelectionCriteria packingObject) throws ServerArchipelException;
    public ArrayList getAllWithBulkPackingNote(long packingNoteID) throws ServerArchipelException;
    /**
     * Returns only a long for the given object, whereas getDeliveryVariationsByUniqueIndex returns
     * the object itself for a field-by-field key.
     */
    public long getUnique(DeliveryVariations deliveryVariations) throws ServerArchipelException;
    public int getExistenDeliveryVariationsTotalAmount(PersistentObject persistentObject) throws ServerArchipelException;
    public boolean isStockCountFoundFoundForDepartment(long customerId, java.sql.Date date) throws ServerArchipelException;
    /**
     * The method takes four java.sql.Date bounds, six long ids and three int values, then eleven
     * show flags and a generalTotal flag. All twelve flags are plain booleans, so a swapped pair
     * still compiles; callers must pass them in exactly this order.
     */
    public ArrayList getCleanUpCollection(java.sql.Date fromDate, java.sql.Date toDate,
			java.sql.Date fromPackingDate, java.sql.Date toPackingDate,
			long businessUnit, long department, long customer, long customerResident, long product,
			long route, int salesGroup, int salesPerson, int script, boolean showAdded, boolean showCorrection,
			boolean showDelayed, boolean showDiscrepancy, boolean showRemoved, boolean showShortage, boolean showDeleted,
			boolean showExpired, boolean showOnPack, boolean showPerDep, boolean showPlAsConf, boolean generalTotal) throws ServerArchipelException;
    public void updateNotProcessedStockCountDeliveryVariation(PersistentObject deliveryVariations) throws ServerArchipelException;
    /**
     * This selection takes a single toDate with no lower date bound, plus an int totalQty and a
     * boolean fullTotal.
     */
    public ArrayList getDeliveryVariationsQtyForCompleteSettlement(long customerID, long departmentID, long productID, long businessUnitID,
    		java.sql.Date toDate, int totalQty, boolean fullTotal) throws ServerArchipelException;
    /**
     * The two overloads share seven leading parameters, and the second appends an int qty.
     * getQuantityOutstandingDeliveryVariationsPerDP below takes the same shape as the second
     * without productID.
     */
    public int getQuantityOutstandingDeliveryVariations(long customerID, long departmentID, long droppingDate, long businessUnitID,
	    java.sql.Date fromDate, java.sql.Date toDate, long productID) throws ServerArchipelException;
    public int getQuantityOutstandingDeliveryVariations(long customerID, long departmentID, long droppingDate, long businessUnitID,
    	    java.sql.Date fromDate, java.sql.Date toDate, long productID, int qty) throws ServerArchipelException;
    public boolean existsOutstandingDeliveryVariations(long customerID) throws ServerArchipelException;
    public ArrayList changeFinishingMethod(long customerID, long productID, long finishingProductID, long finishingMethodID, long businessUnitID, long newFinishingMethodID) throws ServerArchipelException;
    public int getDeliveredQty(DeliveryVariations deliveryVariations) throws ServerArchipelException;
    public int getNumberOfDeliveries(DeliveryVariations deliveryVariations) throws ServerArchipelException;
    /**
     * Takes a raw ArrayList, so the element type of the soil counts is not fixed by the signature.
     */
    public void updateSoilCounts(ArrayList soilCounts) throws ServerArchipelException;
    public void updateForImportOrdersTVNO(long customerID, long productID, long departmentID, long businessUnitID) throws ServerArchipelException;
    /**
     * The first eleven parameters match, in order and type, the field-by-field
     * getDeliveryVariationID overload, which returns only a long. This method adds salesOrderCode,
     * packingNoteLineID, deliveryTypeID, customerResidentID and clientID, and returns the whole
     * object.
     */
    public DeliveryVariations getDeliveryVariationsByUniqueIndex(long customerID, long departmentID, long droppingDate, long businessUnitID,
    	    long contractID, boolean isContract, java.sql.Date fromDate, int orderAmount, long correspondingScanID,
    	    boolean isScan, int variationState, String salesOrderCode, long packingNoteLineID,
    	    long deliveryTypeID, long customerResidentID, long clientID) throws ServerArchipelException;
    public DeliveryVariations getDeliveryVariationsForWS(long depId, long busUnitId, 
			long custResId, long clientId, java.sql.Date date, String shipmentCode) throws ServerArchipelException;
    /**
     * The three trailing booleans glCustomer, order and invoice are positional, so their order
     * must match the signature.
     */
    public ArrayList getCollection(SelectionCriteria loadCriteria, boolean glCustomer, boolean order, boolean invoice) throws ServerArchipelException;
    public int getAmountForAddToDelNote(long customerID, java.sql.Date toDate, long droppingDate, long businessUnitID, long customerResidentID) throws ServerArchipelException;
    public int getAllDeliveryVariationsProductSum(java.sql.Date date, long customerID, long departmentID, long businessUnitID, long customerResidentID) throws ServerArchipelException;
    public ArrayList getAllDeliveryVariationScansForOutscanSort(java.sql.Date date, long customerID, long departmentID, boolean loadProduct,
			long contractID, long businessUnitID, long customerResidentID, long clientID) throws ServerArchipelException;
    /**
     * Takes fourteen positional arguments: nine long ids, one date and four boolean flags
     * interleaved among them. A misplaced id or flag therefore compiles without error.
     */
    public ArrayList getDeliveryVariationsAmount(long customerID, java.sql.Date date, boolean withFinishingMethodId, long departmentID, long businessUnitID, boolean withQuantity, long contractID,
			long productID, boolean isContract, boolean isInterface, long customerResidentID, long clientID, long id, long promotionID) throws ServerArchipelException ;
    public int getDeliveryAmountFromUnrelatedLoan(java.sql.Date toDate, long customerID, long departmentID, long droppingDate, long businessUnitID) throws ServerArchipelException;
    /**
     * Three overloads resolve an id: from an object, from an object plus a packingNoteID, or from
     * eleven separate key values. The second is declared without public but, as an interface
     * member, is public as well.
     */
    public long getDeliveryVariationID(PersistentObject persistentObject) throws ServerArchipelException;
    long getDeliveryVariationID(PersistentObject persistentObject, long packingNoteID) throws ServerArchipelException;
    public long getDeliveryVariationID(long customerID, long departmentID, long droppingDate, long businessUnitID,
    		long contractID, boolean isContract, java.sql.Date fromDate, int orderAmount, long correspondingScanID,
    		boolean isScan, int variationState) throws ServerArchipelException;
    /**
     * Here the customer key is named customerAddress and comes after an int qtyMin, unlike the
     * neighbouring sums, which start with customerID.
     */
    public int getAllDeliveryVariationsPLPCSum(int qtyMin, long customerAddress,
			long departmentID, long businessUnitID, long customerResidentID, long clientID,
			long promotionID) throws ServerArchipelException ;
    public int getShortageAndRejectedDeliveryVariationsPLPCSum(long customerID, long departmentID, long businessUnitID, long customerResidentID, long clientID, long promotionID) throws ServerArchipelException;
    public DeliveryVariations loadAdditionalInfoDeliveryVariations(long dvID) throws ServerArchipelException;
    public void updateDeliveryVariationsForWebOrder(long oldID, long newID) throws ServerArchipelException;
    public boolean isShortageAndRejectedDeliveryVariationsPLPC(long customerID, long departmentID, long businessUnitID, long customerResidentID) throws ServerArchipelException;
    /**
     * Returns a raw HashMap, so the key and value types are left to the caller.
     */
    public HashMap getShortageAndRejectedPackingNotesFromDeliveryVariationsPLPC(long customerID, long departmentID, long businessUnitID, long customerResidentID) throws ServerArchipelException;
    /**
     * Both the input list and the resulting map are raw types.
     */
    public HashMap getAllForPackingNoteLine(ArrayList delVariations) throws ServerArchipelException;
    /**
     * The three trailing booleans are positional and must follow the declared order.
     */
    ArrayList getAllDeliveryVariationssLoadOpt(SelectionCriteria loadCriteria,
			boolean returnManualInserts, boolean showAll,
			boolean showOrderData) throws	ServerArchipelException;
    public void updateProcessedDVNotOnPN(ArrayList delVars) throws ServerArchipelException;
    public void approveScrutiny(DistributionPoint distributionPoint, java.sql.Date toDate, boolean currentStock, String deliveryTypeName) throws ServerArchipelException;
    public ArrayList getFutureAdjustments(long customerID, long departmentID, long droppingDate, long businessUnitID, int stockAmount) throws ServerArchipelException;
    public boolean areProcessedSoilForBagTag(long customerID, java.sql.Date date) throws ServerArchipelException;
    public void updateDeliveryVariationsForLoadOptimizer(java.sql.Date date, long subehicleID, long departmentID) throws ServerArchipelException;
    public java.sql.Date getCauseNoteDeliveryDate(long causeNoteID) throws ServerArchipelException;
    public int getQuantityOutstandingDeliveryVariationsPerDP(long customerID,
        	long departmentID, long droppingDate, long businessUnitID, java.sql.Date fromDate, java.sql.Date toDate,
        	int qty) throws ServerArchipelException;
	/**
	 * This method and updateDVForCleanCountDeliveriesCGP both take a CleanCountDelivery; the
	 * update also needs a long route id.
	 */
	public int getAmountForAddToCCDPackingNoteLinesCGP(CleanCountDelivery ccd)	throws ServerArchipelException;
	public void updateDVForCleanCountDeliveriesCGP(CleanCountDelivery clc, long routeID) throws ServerArchipelException;
	public void updateRentBusinessUnitFromPLPC(ProductListPerCustomer productListPerCustomer, long contractID) throws ServerArchipelException;
	/**
	 * Returns void, so a caller learns the outcome only through a thrown ServerArchipelException
	 * or through side effects on the passed objects or stored data.
	 */
	public void verifyIfAnySplitedDvISNotMatching(ArrayList delVars) throws ServerArchipelException;
	public long getPNForAddToExisting(long customerID, long customerResidentID,
			long droppingDate, java.sql.Date date)throws ServerArchipelException;
	/**
	 * The processed variant takes one date, while the not-processed variant below takes a from and
	 * to range.
	 */
	public void updateProcessedDeliveryVariationsForMoveStop(long newRouteStopID, java.sql.Date date) throws ServerArchipelException;
    public void updateNotProcessedDeliveryVariationsForMoveStop(long newRouteStopID, java.sql.Date fromDate, java.sql.Date toDate) throws ServerArchipelException;
    public boolean isNegativeDeliveryVariationLinkedToPN(long packingNoteID) throws ServerArchipelException;
    public DeliveryVariations getDeliveryVariationsForIssuePool(long customerID, long departmentID, long droppingDate, long  businessUnitID, java.sql.Date date) throws ServerArchipelException;
    public ArrayList<DeliveryVariations> getNotProcessedDeliveryVariationsForConversion(long customerID, long departmentID, long droppingDate, long  businessUnitID, java.sql.Date date) throws ServerArchipelException;
    public void deleteDeliveryVariations(long objectID) throws ServerArchipelException;
    /**
     * Returns a java.sql.Date rather than a quantity, using the four-key shape plus one date.
     */
    public java.sql.Date getOldestNegativeDeliveryVariationDate(long customerID, long departmentID, long droppingDate, long businessUnitID,java.sql.Date date) throws ServerArchipelException;
    public long getAllDVAmountInInterval(long customerID, long departmentID, long droppingDate, long businessUnitID, java.sql.Date fromDate, java.sql.Date toDate) throws ServerArchipelException;
    public int getAllOutstandingDeliveryVariationsForDeliveryDate(long customerID, long departmentID, long droppingDate, long businessUnitID, java.sql.Date date) throws ServerArchipelException;
    /**
     * Takes a typed List<Long> of packing note ids, the only java.util.List parameter in this
     * interface.
     */
    public boolean doPackingNotesHaveDeliveryVariations(List<Long> packingNoteIDs) throws ServerArchipelException;
	public void updateDeliveryVariationsAsProcessed(java.sql.Date date, long customerID)
			throws ServerArchipelException;


}
