/*
 * Reads stops for the Route Assistant. getCollection, loadInfo and the one-argument
 * loadStopInfoForHHT share the SELECT joined to CUSTOMER and the position-based read, so each Stop
 * comes with its route control ID, stop number, and customer ID and name. Writing through create
 * or store is refused, and loadDetails adds nothing. Every other interface method, including the
 * other loadStopInfoForHHT and getCollection overloads, throws UnsupportedOperationException with
 * NOT_USED.
 */
package obvatia.dal.billing;

import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the stops of route controls (STOP) for the Route Assistant. The route planning, delivery and signature calls of the interface are not part of this back end and say so when called.
 */
@Repository
public class PDStop extends PersistenceDelegate<Stop> implements IPDStop {

	private static final String NOT_USED = "Route planning call; not used by the Route Assistant web service";

	/**
	 * The left join keeps stops with no matching customer row, and their customer name reads as
	 * null. Column positions 1 to 5 are the contract for read.
	 */
	private static final String SELECT = " select s.STOP_ID, s.ROUTECONTROL_ID, s.STOPNUMBER, s.CUSTOMER_ID, c.NAME "
			+ " from STOP s left join CUSTOMER c on c.CUSTOMER_ID = s.CUSTOMER_ID ";

	public PDStop() {
		// LOAD reuses SELECT, so loadInfo and getCollection fill a Stop through the same read.
		LOAD = SELECT + " where s.STOP_ID = ? ";
	}

	@Override
	public ArrayList<Stop> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, Stop::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Stop po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	@Override
	public void loadDetails(Stop po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, Stop po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, Stop po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * A customer is always created. When CUSTOMER_ID is NULL, getLong gives 0, so the stop gets a
	 * Customer with ID 0 and a null name, not a null customer as in PDRouteTransaction.read.
	 */
	private void read(ResultSet rs, Stop po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setRouteControl(new RouteControl(rs.getLong(2)));
		po.setStopNumber(rs.getInt(3));
		Customer customer = new Customer(rs.getLong(4));
		customer.setName(rs.getString(5));
		po.setCustomer(customer);
	}

	/**
	 * The stops of the route control in driving order, with their customers.
	 */
	@Override
	public ArrayList loadStopInfoForHHT(long controlID) throws ServerArchipelException {
		// STOP_ID breaks ties between equal stop numbers, so the order is repeatable. The Stop is
		// built with its ID, and read then sets the same ID again.
		return selectList(SELECT + " where s.ROUTECONTROL_ID = ? order by s.STOPNUMBER, s.STOP_ID ",
				stmt -> stmt.setLong(1, controlID),
				rs -> {
					Stop stop = new Stop(rs.getLong(1));
					read(rs, stop);
					return stop;
				});
	}

	/**
	 * From here to the end of the class every method throws UnsupportedOperationException with
	 * NOT_USED. Because it is unchecked, callers never receive the checked exception named in
	 * these signatures.
	 */
	@Override
	public void createStopsForRouteControl(obvatia.bl.billing.RouteControl routeControl) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Existence checks throw instead of returning false, so a caller cannot read the failure as
	 * "no stop".
	 */
	@Override
	public boolean existsActiveStop(long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getMoveOutStop(long movedIn) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Auto-order and per-route-stop selections throw, including both overloads of
	 * getStopsPerRouteStop.
	 */
	@Override
	public java.util.ArrayList<Stop> getCollectionToAutoOrder(long routeControl, boolean withApplicableDefinition) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsPerRouteStop(long routeControl, long turnoverGroup, long subType) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsPerRouteStop(long routeControl, long turnoverGroup, long subType, long bankTender) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getAllMoveInStops(long routecontrolID, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both overloads here throw, as does the five-argument getStopForCustomerForDate further down.
	 */
	@Override
	public obvatia.bl.billing.Stop getStopForCustomerForDate(long customer ,java.sql.Date deliveryDate )throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getStopForCustomerForDate(long customer ,java.sql.Date deliveryDate, boolean onlyActive )throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<RouteStop> getStopListOfCustomerAndDeliveryPoint(long customer, long inCompanyCode,long inDeliveryPoint, java.sql.Date inDeliverydate,long deliveryPointKey) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsForCustomerAndPlant(long customerController, long plant) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getFirstStopForCostCenter(long customerKey, long companyCode, long costCenter) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both getStopsForASCIIOrderForm overloads throw.
	 */
	@Override
	public java.util.ArrayList getStopsForASCIIOrderForm(long customerControllerID, long turnoverGroupControllerID, int maxRecords) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsForASCIIOrderForm(long customerControllerID, long turnoverGroupControllerID, int maxRecords, java.util.ArrayList orderLineCustomerSpecificList) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsForCustomer(long customerId, int nStops, java.sql.Date from, java.sql.Date to) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<Stop> getStopsForCustomerInRouteControl(long customerController, long routeControlController, boolean returnAllRoutes) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getFirstStopForDeliveryPoint(long companyCode, long deliveryPoint, long deliveryPointTypeCode) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Declared with SQLException rather than ServerArchipelException, but like the others it only
	 * throws the unchecked exception.
	 */
	@Override
	public void setStopsInactive(ProxyCallbackProgressListener tdl, obvatia.bl.customer.Customer customer, java.sql.Date inactiveDate) throws SQLException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Only the overload taking a route control ID reads stops. These two overloads, which take a
	 * RouteControl and warehouse transfer flags, throw.
	 */
	@Override
	public java.util.ArrayList loadStopInfoForHHT(obvatia.bl.billing.RouteControl rc, boolean showWarehouseTransferStops) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList loadStopInfoForHHT(obvatia.bl.billing.RouteControl rc, boolean showOneStopPerCustomer,boolean showWarehouseTransferStops) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both createStopSignature overloads throw, as do both getMostRecentDelivSignature overloads
	 * further down.
	 */
	@Override
	public void createStopSignature(long stopId,String signature, obvatia.util.InternalImage signatureImage) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getAllStopsForExternalRouteOptimization(java.sql.Date drivingDate, int bestOptRoute, int stopNo, boolean showAllRoutes, long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getStopForOptimizingStatusImport(long routeControl, int stopNo) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateStopForInscan(long movedStop, long inscanRouteControl, long inscanRouteStop) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Throws. PDSoilCount.setStatus changes the soil-count status of a route control without
	 * calling it.
	 */
	@Override
	public void updateStopsForCompleteSoilCount(long routeControl) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsForVisits(obvatia.util.SelectionCriteria crit, obvatia.bl.customer.StandardDelivery sd, obvatia.bl.customer.Customer customer, long dispenserStatus) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both getStatusFromStopsForDateField overloads throw.
	 */
	@Override
	public java.util.ArrayList getStatusFromStopsForDateField(long dateField, long dispenserStatus, int stopNo, long t307) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStatusFromStopsForDateField(long dateField, long dispenserStatus, int stopNo, boolean isInscan, long t307) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getRecentStopForPDA(long processedStatus) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Only the one-argument getCollection above works. This overload and the five-argument one
	 * further down throw.
	 */
	@Override
	public java.util.ArrayList getCollection(obvatia.util.SelectionCriteria crit, boolean loadAll, long excludedRouteControl, boolean loadAllRouteControlChanges) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsForPendingDeliveries(java.sql.Date deliveryDate, long customer, long turnoverGroup) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both unlinkFromStop overloads throw.
	 */
	@Override
	public void unlinkFromStop(long packingNote, String orderReason) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void unlinkFromStop(java.util.ArrayList stops, String orderReason) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsForLinkOrdersToRouteControl(java.util.ArrayList activeCustomer) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getMoveOutStopForLinkOrdersToRouteStatusControl(long origStop) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public long getActiveStop(long customer, java.sql.Date drivingdate, long orderLine, long dispenserStatusController) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * All three getStopForCustomerForRoute overloads throw.
	 */
	@Override
	public obvatia.bl.billing.Stop getStopForCustomerForRoute(long inCompanyCode, long finalRoute,long originalRoute, long customer, int controlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getStopForCustomerForRoute(long customer, long finalRoute, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.DeliverySignature getMostRecentDelivSignature(long customerId, long tmpInt) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void createStopSignature(obvatia.bl.billing.DeliverySignature signature) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Declares Exception rather than ServerArchipelException, yet still only throws the unchecked
	 * exception.
	 */
	@Override
	public void updateVisitAndTranvelMinutesForRC(long rcID)throws Exception {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopDeliveryNotesForExportPDS(obvatia.bl.billing.RouteControl rc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateStopForMovedRouteStop(long stopId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both createStopForCustomer overloads throw, as does createStopsForRouteControl, so no stop
	 * is created through this class.
	 */
	@Override
	public void createStopForCustomer(obvatia.callback.CallbackObject tdl, long customer, java.sql.Date drivingDate, long t307) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both getAllStopsForConsignmentNoteGeneration overloads throw.
	 */
	@Override
	public java.util.ArrayList<Stop> getAllStopsForConsignmentNoteGeneration(long ct, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<Stop> getAllStopsForConsignmentNoteGeneration(int rcrRouteID, int packingLocationID, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.DeliverySignature getMostRecentDelivSignature(long customerID, long drivingdate,boolean onHHT) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void removeStops(java.util.ArrayList stops)throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateStopsStatus(java.util.ArrayList stops, int status)throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getStopForContainerShippingScan(long containerNumber, long packingLocation, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void processScanBagTag(long stopController) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void quitScanBagTag(java.sql.Date drivingDate, long stopController) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean isStopVisited(long customer, long stopStatus) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getStopForCustomerForDate(long customer, java.sql.Date drivingDate, boolean activeOnly, long inCompanyCode, long orgDrivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void createStopForCustomer(obvatia.callback.CallbackObject tdl, long customer, java.sql.Date drivingDate, long t307, boolean checkExistingStops, boolean clearExistingStops) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getNextAvailableStopForCustomerForDate(long customer ,java.sql.Date drivingDate, long stopKey)throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public long getOriginalMovedOutStop(long movedStop) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public long getFinalMovedInStop(long movedStop) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public String getRouteDescAndRCDrivingDateForStop(long stopId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopsForMoveStopLogging(java.sql.Date from, long customer, String hhtTransferCode, int stopId, boolean checkOnlyisActiveOnAdd) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getStopNumberAndRouteForDelDateCustDelPoint(java.sql.Date delDate, long customer, long deliveryPointID, boolean showWarehouseTransferStops) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean isStopMovedOutForDrivingDate(long customer, int stopNumber, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getMovedInStopsPerRouteControl(long removeRCID, long origDateField, long dispenserStatusExternal) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getNormalOrMovedInStopsPerRouteControl(long originalRouteControl, long registerType, long ct) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean existsMovedStopsForRouteControl(long controlId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getInactiveStopsForInactiveCustomers(obvatia.bl.billing.RouteControl rc, boolean showAll) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Check-in screen queries throw here, as the check-in queries in PDRouteTransaction do.
	 */
	@Override
	public java.util.ArrayList<Stop> getStopsPerRouteForCheckInScreen(obvatia.util.SelectionCriteria inCrit) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getFirstStopForRouteControlAndCustomer(long routecontroller, long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getCustomerForStop(long controlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateStopsForReplacedPerson(long oldId, long newId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void deleteStopsForCustomer(java.sql.Date upToDate, long customerKey, java.util.ArrayList stopsToCreate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getStopForCustomerForRoute(long customer, long finalRoute, java.sql.Date drivingDate, long inProcessStatus) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getCollection(obvatia.util.SelectionCriteria crit, boolean loadAll, long excludedRouteControl, boolean loadAllRouteControlChanges, boolean isBulkIN) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getStopForCDN(obvatia.bl.billing.RouteControl rc, obvatia.bl.pwb.ClientDeliveryNote cdn) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateEmailStatusForStops(long routeProfileController) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean hasRCStopsWithEmailStatusNeedsToCreatePDF(long routeControlController) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateAllStopsWithReasonCode(long routeControlId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<SendReportsByEmail.POEmailEntity> getStopsForContainerUsageReport(long routeControlId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateStopForPDFCntUsageReportGeneration(long stop, String orderForm) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean existsManualStopForRouteStop(long routeProfileController, long customer) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean routeControlHasOnlyPickUpStops(long routeControl) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<Stop> getStopsForMaps(java.util.ArrayList<StopVO> stopList) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.customer.Address getStopAddressCoordinates(long stopKey) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * This existence check also throws rather than returning false.
	 */
	@Override
	public boolean existsStopForCustomer(long customerControllerId, long routeControlId,java.sql.Date fromDate, java.sql.Date toDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}
}
