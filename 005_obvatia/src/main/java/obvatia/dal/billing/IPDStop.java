/*
 * Declares the data-access contract for Stop records, extending IPersistenceDelegate<Stop> with
 * creation, lookup, update, removal and signature calls keyed by customer, route control, route,
 * delivery point, date or SelectionCriteria. Many names are overload families that add or reorder
 * trailing parameters, for example loadStopInfoForHHT, getStopForCustomerForDate,
 * getStopForCustomerForRoute, createStopForCustomer and getCollection. Most methods declare
 * ServerArchipelException, but setStopsInactive declares java.sql.SQLException and
 * updateVisitAndTranvelMinutesForRC declares Exception, so callers of those two must handle other
 * checked exceptions. Many results are raw ArrayList needing casts; a few are typed
 * ArrayList<Stop> or ArrayList<RouteStop>.
 */
package obvatia.dal.billing;

import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.SQLException;

public interface IPDStop extends IPersistenceDelegate<Stop> {
    /**
     * Takes a bare control id; the two other loadStopInfoForHHT overloads take a full RouteControl
     * plus flags instead.
     */
    public java.util.ArrayList loadStopInfoForHHT(long controlID )throws ServerArchipelException ;

    void createStopsForRouteControl(obvatia.bl.billing.RouteControl routeControl) throws ServerArchipelException;

    boolean existsActiveStop(long customerId) throws ServerArchipelException;

    obvatia.bl.billing.Stop getMoveOutStop(long movedIn) throws ServerArchipelException;

    /**
     * Typed ArrayList<Stop> result, chosen by route control and the withApplicableDefinition flag.
     */
    java.util.ArrayList<Stop> getCollectionToAutoOrder(long routeControl, boolean withApplicableDefinition) throws ServerArchipelException;

    /**
     * Three longs in a row, and the next overload appends a fourth, bankTender, so argument order
     * must be kept exactly.
     */
    java.util.ArrayList getStopsPerRouteStop(long routeControl, long turnoverGroup, long subType) throws ServerArchipelException;

    java.util.ArrayList getStopsPerRouteStop(long routeControl, long turnoverGroup, long subType, long bankTender) throws ServerArchipelException;

    java.util.ArrayList getAllMoveInStops(long routecontrolID, java.sql.Date drivingDate) throws ServerArchipelException;

    /**
     * The shortest form; the next overload adds onlyActive, and a five-argument form further down
     * adds activeOnly, inCompanyCode and a long orgDrivingDate.
     */
    obvatia.bl.billing.Stop getStopForCustomerForDate(long customer ,java.sql.Date deliveryDate )throws ServerArchipelException;

    obvatia.bl.billing.Stop getStopForCustomerForDate(long customer ,java.sql.Date deliveryDate, boolean onlyActive )throws ServerArchipelException;

    /**
     * inDeliveryPoint and deliveryPointKey are both longs among five parameters, so swapping them
     * compiles; the result holds RouteStop, not Stop.
     */
    java.util.ArrayList<RouteStop> getStopListOfCustomerAndDeliveryPoint(long customer, long inCompanyCode,long inDeliveryPoint, java.sql.Date inDeliverydate,long deliveryPointKey) throws ServerArchipelException;

    java.util.ArrayList getStopsForCustomerAndPlant(long customerController, long plant) throws ServerArchipelException;

    obvatia.bl.billing.Stop getFirstStopForCostCenter(long customerKey, long companyCode, long costCenter) throws ServerArchipelException;

    /**
     * maxRecords is an int; the next overload appends a raw list, orderLineCustomerSpecificList.
     */
    java.util.ArrayList getStopsForASCIIOrderForm(long customerControllerID, long turnoverGroupControllerID, int maxRecords) throws ServerArchipelException;

    java.util.ArrayList getStopsForASCIIOrderForm(long customerControllerID, long turnoverGroupControllerID, int maxRecords, java.util.ArrayList orderLineCustomerSpecificList) throws ServerArchipelException;
    
    /**
     * nStops is an int, bounded further by the from and to java.sql.Date values.
     */
    java.util.ArrayList getStopsForCustomer(long customerId, int nStops, java.sql.Date from, java.sql.Date to) throws ServerArchipelException;

     java.util.ArrayList<Stop> getStopsForCustomerInRouteControl(long customerController, long routeControlController, boolean returnAllRoutes) throws ServerArchipelException ;

    obvatia.bl.billing.Stop getFirstStopForDeliveryPoint(long companyCode, long deliveryPoint, long deliveryPointTypeCode) throws ServerArchipelException;

    /**
     * Takes a ProxyCallbackProgressListener first and declares java.sql.SQLException instead of
     * ServerArchipelException, so callers must catch SQLException; it returns nothing.
     */
    void setStopsInactive(ProxyCallbackProgressListener tdl, obvatia.bl.customer.Customer customer, java.sql.Date inactiveDate) throws SQLException;

    /**
     * In this overload the second argument is showWarehouseTransferStops, but in the next one the
     * second argument is showOneStopPerCustomer and showWarehouseTransferStops moves to third, so
     * a boolean passed in second place means something different in each.
     */
    java.util.ArrayList loadStopInfoForHHT(obvatia.bl.billing.RouteControl rc, boolean showWarehouseTransferStops) throws ServerArchipelException;

    java.util.ArrayList loadStopInfoForHHT(obvatia.bl.billing.RouteControl rc, boolean showOneStopPerCustomer,boolean showWarehouseTransferStops) throws ServerArchipelException;

    /**
     * One of two createStopSignature forms: this takes a stop id, a signature String and an
     * InternalImage, and the other takes a single DeliverySignature.
     */
    void createStopSignature(long stopId,String signature, obvatia.util.InternalImage signatureImage) throws ServerArchipelException;

    /**
     * Mixes two ints, bestOptRoute and stopNo, with a boolean and a long routeControlID after the
     * date.
     */
    java.util.ArrayList getAllStopsForExternalRouteOptimization(java.sql.Date drivingDate, int bestOptRoute, int stopNo, boolean showAllRoutes, long routeControlID) throws ServerArchipelException;

    obvatia.bl.billing.Stop getStopForOptimizingStatusImport(long routeControl, int stopNo) throws ServerArchipelException;

    void updateStopForInscan(long movedStop, long inscanRouteControl, long inscanRouteStop) throws ServerArchipelException;

    void updateStopsForCompleteSoilCount(long routeControl) throws ServerArchipelException;

    java.util.ArrayList getStopsForVisits(obvatia.util.SelectionCriteria crit, obvatia.bl.customer.StandardDelivery sd, obvatia.bl.customer.Customer customer, long dispenserStatus) throws ServerArchipelException;

    /**
     * The next overload inserts isInscan before t307, so t307 stays the last argument in both.
     */
    java.util.ArrayList getStatusFromStopsForDateField(long dateField, long dispenserStatus, int stopNo, long t307) throws ServerArchipelException;

    java.util.ArrayList getStatusFromStopsForDateField(long dateField, long dispenserStatus, int stopNo, boolean isInscan, long t307) throws ServerArchipelException;

    obvatia.bl.billing.Stop getRecentStopForPDA(long processedStatus) throws ServerArchipelException;

    /**
     * The five-argument overload further down appends isBulkIN after the same four parameters.
     */
    java.util.ArrayList getCollection(obvatia.util.SelectionCriteria crit, boolean loadAll, long excludedRouteControl, boolean loadAllRouteControlChanges) throws ServerArchipelException;

    java.util.ArrayList getStopsForPendingDeliveries(java.sql.Date deliveryDate, long customer, long turnoverGroup) throws ServerArchipelException;
    
    /**
     * Takes a single long packingNote; the overload below takes a raw list of stops instead, and
     * both take orderReason.
     */
    void unlinkFromStop(long packingNote, String orderReason) throws ServerArchipelException;

    void unlinkFromStop(java.util.ArrayList stops, String orderReason) throws ServerArchipelException;

    public java.util.ArrayList getStopsForLinkOrdersToRouteControl(java.util.ArrayList activeCustomer) throws ServerArchipelException;
    
    public obvatia.bl.billing.Stop getMoveOutStopForLinkOrdersToRouteStatusControl(long origStop) throws ServerArchipelException;
    
    /**
     * Returns a primitive long, which cannot be null.
     */
    public long getActiveStop(long customer, java.sql.Date drivingdate, long orderLine, long dispenserStatusController) throws ServerArchipelException;
    
    /**
     * Argument order is inCompanyCode, finalRoute, originalRoute, customer, int controlID, whereas
     * the other getStopForCustomerForRoute overloads put customer first.
     */
    public obvatia.bl.billing.Stop getStopForCustomerForRoute(long inCompanyCode, long finalRoute,long originalRoute, long customer, int controlID) throws ServerArchipelException;

    obvatia.bl.billing.Stop getStopForCustomerForRoute(long customer, long finalRoute, java.sql.Date drivingDate) throws ServerArchipelException ;
 

    /**
     * Takes two longs, customerId and tmpInt; the overload further down takes customerID, a long
     * drivingdate and an onHHT flag.
     */
    obvatia.bl.billing.DeliverySignature getMostRecentDelivSignature(long customerId, long tmpInt) throws ServerArchipelException ;

    void createStopSignature(obvatia.bl.billing.DeliverySignature signature) throws ServerArchipelException;

    /**
     * Declares plain Exception rather than ServerArchipelException, so a caller must handle any
     * checked exception.
     */
    void updateVisitAndTranvelMinutesForRC(long rcID)throws Exception;
	
    java.util.ArrayList getStopDeliveryNotesForExportPDS(obvatia.bl.billing.RouteControl rc) throws ServerArchipelException;

    void updateStopForMovedRouteStop(long stopId) throws ServerArchipelException;

    /**
     * A CallbackObject comes first; the overload further down appends checkExistingStops and
     * clearExistingStops.
     */
    void createStopForCustomer(obvatia.callback.CallbackObject tdl, long customer, java.sql.Date drivingDate, long t307) throws ServerArchipelException;

    /**
     * Takes a long ct with a date; the other overload takes two ints, rcrRouteID and
     * packingLocationID, with a date.
     */
    java.util.ArrayList<Stop> getAllStopsForConsignmentNoteGeneration(long ct, java.sql.Date drivingDate) throws ServerArchipelException;
	
    java.util.ArrayList<Stop> getAllStopsForConsignmentNoteGeneration(int rcrRouteID, int packingLocationID, java.sql.Date drivingDate) throws ServerArchipelException;

    obvatia.bl.billing.DeliverySignature getMostRecentDelivSignature(long customerID, long drivingdate,boolean onHHT) throws ServerArchipelException;

    /**
     * Both this and updateStopsStatus take a raw list of stops, and updateStopsStatus adds one int
     * status for the whole list.
     */
    void removeStops(java.util.ArrayList stops)throws ServerArchipelException;

    void updateStopsStatus(java.util.ArrayList stops, int status)throws ServerArchipelException;

    obvatia.bl.billing.Stop getStopForContainerShippingScan(long containerNumber, long packingLocation, java.sql.Date drivingDate) throws ServerArchipelException;

    void processScanBagTag(long stopController) throws ServerArchipelException;

    void quitScanBagTag(java.sql.Date drivingDate, long stopController) throws ServerArchipelException;

    boolean isStopVisited(long customer, long stopStatus) throws ServerArchipelException;

    /**
     * drivingDate is a java.sql.Date while orgDrivingDate is a long, so one call passes both date
     * forms.
     */
    obvatia.bl.billing.Stop getStopForCustomerForDate(long customer, java.sql.Date drivingDate, boolean activeOnly, long inCompanyCode, long orgDrivingDate) throws ServerArchipelException;

    void createStopForCustomer(obvatia.callback.CallbackObject tdl, long customer, java.sql.Date drivingDate, long t307, boolean checkExistingStops, boolean clearExistingStops)  throws ServerArchipelException;

    obvatia.bl.billing.Stop getNextAvailableStopForCustomerForDate(long customer ,java.sql.Date drivingDate, long stopKey)throws ServerArchipelException;

    /**
     * Both this and getFinalMovedInStop map a moved-stop id to a primitive long stop id.
     */
    long getOriginalMovedOutStop(long movedStop) throws ServerArchipelException;
   
    long getFinalMovedInStop(long movedStop) throws ServerArchipelException;

    /**
     * Returns a single String for a stop id rather than separate fields.
     */
    String getRouteDescAndRCDrivingDateForStop(long stopId) throws ServerArchipelException;

    /**
     * stopId is an int here, whereas stop ids elsewhere in this interface are longs.
     */
    java.util.ArrayList getStopsForMoveStopLogging(java.sql.Date from, long customer, String hhtTransferCode, int stopId, boolean checkOnlyisActiveOnAdd) throws ServerArchipelException;

    java.util.ArrayList getStopNumberAndRouteForDelDateCustDelPoint(java.sql.Date delDate, long customer, long deliveryPointID, boolean showWarehouseTransferStops) throws ServerArchipelException;

    boolean isStopMovedOutForDrivingDate(long customer, int stopNumber, java.sql.Date drivingDate) throws ServerArchipelException;

    public java.util.ArrayList getMovedInStopsPerRouteControl(long removeRCID, long origDateField, long dispenserStatusExternal) throws ServerArchipelException;

    public java.util.ArrayList getNormalOrMovedInStopsPerRouteControl(long originalRouteControl, long registerType, long ct) throws ServerArchipelException;

    boolean existsMovedStopsForRouteControl(long controlId) throws ServerArchipelException;

    java.util.ArrayList getInactiveStopsForInactiveCustomers(obvatia.bl.billing.RouteControl rc, boolean showAll) throws ServerArchipelException;
	
    java.util.ArrayList<Stop> getStopsPerRouteForCheckInScreen(obvatia.util.SelectionCriteria inCrit) throws ServerArchipelException;

    public obvatia.bl.billing.Stop getFirstStopForRouteControlAndCustomer(long routecontroller, long customerId) throws ServerArchipelException;

    obvatia.bl.billing.Stop getCustomerForStop(long controlID) throws ServerArchipelException;

    void updateStopsForReplacedPerson(long oldId, long newId) throws ServerArchipelException;

    /**
     * upToDate and customerKey come first, followed by stopsToCreate as a raw list.
     */
    void deleteStopsForCustomer(java.sql.Date upToDate, long customerKey, java.util.ArrayList stopsToCreate) throws ServerArchipelException;

    /**
     * Adds a long inProcessStatus to the three-argument getStopForCustomerForRoute.
     */
    public obvatia.bl.billing.Stop getStopForCustomerForRoute(long customer, long finalRoute, java.sql.Date drivingDate, long inProcessStatus) throws ServerArchipelException;

    java.util.ArrayList getCollection(obvatia.util.SelectionCriteria crit, boolean loadAll, long excludedRouteControl, boolean loadAllRouteControlChanges, boolean isBulkIN) throws ServerArchipelException;

    obvatia.bl.billing.Stop getStopForCDN(obvatia.bl.billing.RouteControl rc, obvatia.bl.pwb.ClientDeliveryNote cdn) throws ServerArchipelException;

    void updateEmailStatusForStops(long routeProfileController) throws ServerArchipelException;

    boolean hasRCStopsWithEmailStatusNeedsToCreatePDF(long routeControlController) throws ServerArchipelException;

    void updateAllStopsWithReasonCode(long routeControlId) throws ServerArchipelException ;

    java.util.ArrayList<SendReportsByEmail.POEmailEntity> getStopsForContainerUsageReport(long routeControlId) throws ServerArchipelException;

    void updateStopForPDFCntUsageReportGeneration(long stop, String orderForm) throws ServerArchipelException;

    boolean existsManualStopForRouteStop(long routeProfileController, long customer) throws ServerArchipelException;

    boolean routeControlHasOnlyPickUpStops(long routeControl) throws ServerArchipelException;

    /**
     * Takes a typed list of StopVO and returns a typed list of Stop.
     */
    java.util.ArrayList<Stop> getStopsForMaps(java.util.ArrayList<StopVO> stopList) throws ServerArchipelException;
 
    public obvatia.bl.customer.Address getStopAddressCoordinates(long stopKey) throws ServerArchipelException;

    /**
     * fromDate and toDate are java.sql.Date values, following the customer and route-control ids.
     */
    public boolean existsStopForCustomer(long customerControllerId, long routeControlId,java.sql.Date fromDate, java.sql.Date toDate) throws ServerArchipelException;
}
