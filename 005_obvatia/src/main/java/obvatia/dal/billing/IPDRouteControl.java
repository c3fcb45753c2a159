/*
 * Declares the data-access contract for RouteControl records: it extends
 * IPersistenceDelegate<RouteControl> with queries and updates addressed by route-control id, route
 * id, business unit, a RouteControl object or a SelectionCriteria. Several names are overload
 * families that add parameters step by step, such as getRouteControlForRouteAndDate,
 * getRouteControlforPDA, getAllCustomerForRC and updatePackingStatusAfterPNProcessing. Every
 * method declares ServerArchipelException, so each call site must catch or rethrow it. Many
 * collection results are raw java.util.ArrayList, whose elements need a cast at the caller, while
 * some are typed as ArrayList<RouteControl> or ArrayList<Customer> and need none.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * RouteControl is the type argument, so every generic member inherited from IPersistenceDelegate
 * works on RouteControl; the methods below add to that set.
 */
public interface IPDRouteControl extends IPersistenceDelegate<RouteControl>
{
    /**
     * The business unit comes first and the route-control id second; both are plain longs, so
     * swapping them still compiles.
     */
    boolean canInvoiceForBU(long bu, long routecontrolID) throws ServerArchipelException;

    /**
     * Returns the general obvatia.bl.PersistentObject rather than RouteControl, so a caller
     * needing RouteControl members must cast. This is the shortest of three overloads; the next
     * adds activeStatusOnly and the last adds useFtsingBatchID after it.
     */
    obvatia.bl.PersistentObject getRouteControlForRouteAndDate(long routeID, java.sql.Date drivingDate) throws ServerArchipelException;

    obvatia.bl.PersistentObject getRouteControlForRouteAndDate(long routeID, java.sql.Date drivingDate, boolean activeStatusOnly) throws ServerArchipelException;

    /**
     * The two booleans share a type, so their order at the call site must be kept:
     * activeStatusOnly first, useFtsingBatchID second.
     */
    obvatia.bl.PersistentObject getRouteControlForRouteAndDate(long routeID, java.sql.Date drivingDate, boolean activeStatusOnly, boolean useFtsingBatchID) throws ServerArchipelException;

    void lockRouteControl(long routeControlID) throws ServerArchipelException;

    /**
     * Takes two longs and then two booleans, routecontrolID, subtype, addPerson,
     * excludeSpecialOrders; swapping either pair compiles.
     */
    boolean hasRouteControlPackingNotes(long routecontrolID, long subtype, boolean addPerson, boolean excludeSpecialOrders) throws ServerArchipelException;

    /**
     * Takes only a business unit id and a returnAll flag, and returns a raw ArrayList whose
     * elements the caller must cast.
     */
    java.util.ArrayList getCollectionForDriverDeparture(long businessUnitID, boolean returnAll) throws ServerArchipelException;

    void updateRouteControlAfterCancelInvoice(long routeControlID) throws ServerArchipelException;

    void updateStatusOfRouteControlAfterProcessingNote(obvatia.bl.delivery.PackingNote pn) throws ServerArchipelException;

    /**
     * Overloaded with a form that takes a whole RouteControl and returns a
     * DTORouteControlPackingStatus; this form takes an id and an int status and returns nothing.
     */
    void updateRouteControlPackingStatus(long routeControlID, int status) throws ServerArchipelException;

    java.util.ArrayList getOutstandingRecords(long routeControlID, long turnoverGroup, long plant) throws ServerArchipelException;

    java.util.ArrayList getOutstandingNotInvoicedRecords(long routeControlID, long plant) throws ServerArchipelException;

    java.util.ArrayList getAvailableRouteControl(obvatia.util.SelectionCriteria sc) throws ServerArchipelException;

    boolean isRouteControlNotImportedFromPocketPC(long routeControlID) throws ServerArchipelException;

    void updateRouteControlSettlementStatusInProgress(long routeControlID) throws ServerArchipelException;

    /**
     * Of the three getRouteControlforPDA overloads, this one takes a route id with a long rcDate
     * and returns a raw ArrayList; the String-based forms return a single RouteControl. rcDate is
     * a long, not a java.sql.Date as in most date parameters here.
     */
    java.util.ArrayList getRouteControlforPDA(long routeID, long rcDate) throws ServerArchipelException;

    /**
     * hhtDate is an int, unlike the java.sql.Date and long date parameters elsewhere in this
     * interface, so a java.sql.Date cannot be passed directly.
     */
    void updateMarkTransfer(long routeControlID, int hhtDate, boolean usePDA, boolean showSOCATStocks) throws ServerArchipelException;

    java.util.ArrayList getNotCompletePackingRouteControls(long routeID) throws ServerArchipelException;

    obvatia.bl.billing.RouteControl getRCForOptimizingStatus(long routeID, java.sql.Date rDate) throws ServerArchipelException;

    void updateExportDate(long routeControlID) throws ServerArchipelException;

    obvatia.bl.billing.RouteControl getRouteControlforPDA(String routeCode, String reference) throws ServerArchipelException;

    obvatia.bl.billing.RouteControl getRouteControlforPDA(String routeCode, String reference, long rcDate) throws ServerArchipelException;

    java.util.ArrayList getCollectionFromVStockRoomPerRoute(java.util.ArrayList route) throws ServerArchipelException;

    /**
     * Takes a raw list of routes and a single int status, so one call pairs the whole list with
     * one status value.
     */
    void updateRouteControlSortingStatus(java.util.ArrayList routes, int status) throws ServerArchipelException;

    obvatia.bl.billing.RouteControl getRouteForMoveInvoice(long routeControlID, java.sql.Date rDate, long originalRouteID) throws ServerArchipelException;

    /**
     * Returns a primitive long, which cannot be null. The route-control id comes first, then
     * excludedUserID, then drivingDate.
     */
    long getBusinessUnitIDForRouteControl(long routeControlID, long excludedUserID, java.sql.Date drivingDate) throws ServerArchipelException;

    java.util.ArrayList getCollectionForSettleWebCatalogRoutes(obvatia.util.SelectionCriteria sc) throws ServerArchipelException;

    /**
     * Takes SelectionCriteria plus two long ids; the overload further down takes two longs
     * followed by two booleans. Both return ArrayList<RouteControl>.
     */
    java.util.ArrayList<RouteControl> getAllRouteControlsForSpecialOrders(obvatia.util.SelectionCriteria inCrit, long inNotConnectedID,long inSpecialOrderStatusReference) throws ServerArchipelException;

    obvatia.bl.garment.VStockRoomPerRoute getRouteFromVStockRoomPerRoute(long routeID, java.sql.Date drivingDate) throws ServerArchipelException;

    /**
     * The caller supplies the four int status codes and an extraSelect string along with the
     * criteria; the interface declares no constants for them.
     */
    java.util.ArrayList getCollectionPerformance(obvatia.util.SelectionCriteria sc, String extraSelect, int rcumStatusIdle, int rcumStatusUnderPerformance, int rcumStatusCorrectPerformance, int rcumStatusOverPerformance) throws ServerArchipelException;

    obvatia.bl.garment.VStockRoomPerRoute getRouteFromVStockRoomPerRouteControl(long routeControlID) throws ServerArchipelException;

    java.util.ArrayList getImportedRouteControls(obvatia.util.SelectionCriteria sc) throws ServerArchipelException;

    obvatia.bl.billing.RouteControl loadRouteControlMinInfo(long routeControlID) throws ServerArchipelException;
	
	obvatia.bl.billing.RouteControl getImportedRouteControlInfo(long routeControlID) throws ServerArchipelException;

	java.util.ArrayList dynamicGetCollection(obvatia.util.SelectionCriteria sc) throws ServerArchipelException;

    obvatia.bl.billing.RouteControl getRouteControlForOutscanSortBatch(java.sql.Date drivingDate, long routeID) throws ServerArchipelException;

    /**
     * controlId is a String here, whereas most route-control ids in this interface are longs; the
     * result is a primitive double.
     */
    double getMileagePrevDay(String controlId, java.sql.Date drivingDate) throws ServerArchipelException;

    /**
     * Takes the full RouteControl object rather than its id, together with the isOriginal flag.
     */
    void updatePackingStatusForRouteControlAfterMovedIN_OUT_CANCEL_Stop(obvatia.bl.billing.RouteControl rc, boolean isOriginal) throws ServerArchipelException;

    /**
     * Takes both a java.sql.Date dDate and a separate short day, after a user id and a
     * treeGroupId.
     */
    java.util.ArrayList getAllRouteControlForPackingAssistant(long userId, long treeGroupId, java.sql.Date dDate, short day) throws ServerArchipelException;

    java.sql.Date getLastVisitedOnDate(long routeControlId) throws ServerArchipelException;

    java.util.ArrayList<RouteControl> getAllRouteControlsForSpecialOrders(obvatia.util.SelectionCriteria inCrit, long inNotConnectedID, long inAlreadyDeliveredID, boolean inSecondCheckingNameAndKey, boolean inRejectBySystem) throws ServerArchipelException;

    /**
     * The stop ids arrive as a raw ArrayList, so their element type is not checked at compile
     * time; the next overload adds packingAssistantId.
     */
    void updatePackingStatusAfterPNProcessing(java.util.ArrayList listOfStopIds) throws ServerArchipelException;

    void updatePackingStatusAfterPNProcessing(java.util.ArrayList listOfStopIds, long packingAssistantId) throws ServerArchipelException;

    java.util.ArrayList<RouteControl> getRouteControlForBagTransferStatusControl(obvatia.util.SelectionCriteria sc) throws ServerArchipelException;

    obvatia.dto.billing.DTORouteControlPackingStatus updateRouteControlPackingStatus(obvatia.bl.billing.RouteControl routeControl) throws ServerArchipelException;

    /**
     * fromRoute comes before toRoute, and both are longs, so reversing them compiles.
     */
    java.util.ArrayList<RouteControl> getRouteControlsForRouteRangeAndDate(long fromRoute, long toRoute, java.sql.Date drivingDate) throws ServerArchipelException;
    void completeRouteForOutscanBulk(long routeControlID) throws ServerArchipelException;
    
    /**
     * rLines is a raw ArrayList, paired with the isBulk flag.
     */
    void updateAllRouteControlsForOutscanBulk(java.util.ArrayList rLines, boolean isBulk) throws ServerArchipelException;

    void updateNotConnectedNotes(long routeControlId) throws ServerArchipelException;

    /**
     * The explicit public modifier changes nothing, because every method declared in a Java
     * interface is public.
     */
    public obvatia.dto.billing.DTORouteInfoCGP getRouteInfoCGPRouteCollection(long routeControlID) throws ServerArchipelException;

    public java.util.ArrayList<RouteControl> getAllRoutesForCgpRouteCollection(obvatia.util.SelectionCriteria crit) throws ServerArchipelException;

    /**
     * userId and workStationId are both longs and are followed by a raw list named listofRC.
     */
    void updateRoutesControlCollectWorkstation(long userId, long workStationId, java.util.ArrayList listofRC) throws ServerArchipelException;

    public String getRouteControlCollectWorkstationForPackingScreenSortBox(obvatia.bl.scan.CGPSortBox sortBox) throws ServerArchipelException;
	
    public boolean isStoreSortBox(obvatia.bl.scan.CGPSortBox sortBox) throws ServerArchipelException;

    public java.util.ArrayList<RouteControl> getRoutesForCheckInScreen(obvatia.util.SelectionCriteria sc) throws ServerArchipelException;

    public java.util.ArrayList getCollectionForRouteDistrictManagerCombo(obvatia.util.SelectionCriteria sc) throws ServerArchipelException;

    /**
     * Accepts any java.util.List<RouteControl> but returns an ArrayList<Customer>; the next
     * overload adds activeStatusOnly.
     */
    public java.util.ArrayList<Customer> getAllCustomerForRC(java.util.List<RouteControl> listOfRCs) throws ServerArchipelException;

    public java.util.ArrayList<Customer> getAllCustomerForRC(java.util.List<RouteControl> listOfRCs, boolean activeStatusOnly) throws ServerArchipelException;

     void updateRouteControlWorkstationLock(long routeControlID, boolean isLocked) throws ServerArchipelException;

    public void assignManualInvoicesToRouteControl(obvatia.bl.billing.RouteControl routeControl, obvatia.bl.delivery.RouteStop routeStop) throws ServerArchipelException;

    /**
     * controlId is a String and allDeliveries an int.
     */
    public void updateRouteControlPocketPcStatus(String controlId, int allDeliveries) throws ServerArchipelException;

    /**
     * Pairs with updateEmailCNTUsageRpt below: both take the same route-control id, but this one
     * takes an int status and that one a boolean emailSent.
     */
    public void updateRouteControlEmailCNTUsageRpt(long routeControlId, int status) throws ServerArchipelException;

    public void updateEmailCNTUsageRpt(long routeControlId, boolean emailSent) throws ServerArchipelException;

    /**
     * The parameter is named packingNotes but is typed ArrayList<RouteControl>; the result is a
     * boolean.
     */
    public boolean calculateDnNotLinked (java.util.ArrayList<RouteControl> packingNotes) throws ServerArchipelException;

    public void updatePackingStatusAfterPNReduce(java.util.ArrayList inStopList) throws ServerArchipelException;

    public boolean existsPickUpContainersForThisDateAndCustomer(java.sql.Date inDate, long customerId) throws ServerArchipelException;

    public java.util.List<Customer> getAllCustomerForNonMovedOutOrCancelledStopsForRouteControl(obvatia.bl.billing.RouteControl object) throws ServerArchipelException;
    
    /**
     * fromDate and toDate are longs while expectedDate is a java.sql.Date, so one call mixes both
     * date forms.
     */
    public java.util.List<RouteControl> getCollectionForSampleInvoices(long routeId, long fromDate, long toDate, long fromRouteKey, java.sql.Date expectedDate) throws ServerArchipelException;

    public int getRouteControlExportedToPDAStatus(long routeControlId) throws ServerArchipelException;

    public obvatia.bl.billing.Stop getStopForCustomerAndDate(long customer, java.sql.Date drivingDate) throws ServerArchipelException;

    /**
     * Maps a long moved-stop id to a java.sql.Date.
     */
    public java.sql.Date getRouteControlDateFromMovedStop(long movedStop) throws ServerArchipelException;

}
