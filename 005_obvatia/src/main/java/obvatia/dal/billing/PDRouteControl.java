/*
 * Serves route controls (a route on a driving day, with the route's number and description) to the
 * Route Assistant web service. It lists a route's controls not yet sent to a device, flags a
 * control as exported, and reads or writes the invoice generation status under a row lock.
 * getCollection, loadInfo and getRouteControlforPDA all fill objects through read over the SELECT
 * columns. lockAndGetUpdateInfo builds Oracle or SQL Server lock syntax depending on
 * isOracleServer. The two-step loadInfo(RouteControl) reads the extra invoicing columns after
 * super.loadInfo, and falls back to the driving date that is already on the object. Many other
 * interface methods only throw UnsupportedOperationException with NOT_USED.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.Route;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.dal.DbUtils;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads route controls (ROUTECONTROL: a route on a driving day, with ROUTE) for the Route Assistant and marks them exported to a device. The plant's route planning, packing and invoicing calls of the interface are not part of this back end and say so when called.
 */
@Repository
public class PDRouteControl extends PersistenceDelegate<RouteControl> implements IPDRouteControl {

	/**
	 * One message shared by every interface method that this back end rejects, so those failures
	 * all read the same.
	 */
	private static final String NOT_USED = "Route planning call; not used by the Route Assistant web service";

	/**
	 * The inner join drops any route control whose ROUTE row is missing. Columns 1 to 5 are read
	 * by position in read, so the list and read must change together.
	 */
	private static final String SELECT = " select rc.ROUTECONTROL_ID, rc.ROUTE_ID, r.ROUTENUMBER, r.DESCRIPTION, rc.DRIVINGDATE "
			+ " from ROUTECONTROL rc join ROUTE r on r.ROUTE_ID = rc.ROUTE_ID ";

	/**
	 * Only LOAD is set here; create and store below throw, so no insert or update text is needed.
	 */
	public PDRouteControl() {
		LOAD = SELECT + " where rc.ROUTECONTROL_ID = ? ";
	}

	@Override
	public ArrayList<RouteControl> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Every object in the list is filled by the same read as a single load, so a control looks
		// the same whichever way it was fetched.
		return selectRows(SELECT, sc, RouteControl::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RouteControl po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	@Override
	public void loadDetails(RouteControl po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, RouteControl po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, RouteControl po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * The route is built fresh for each row from columns 2 to 4, so two controls of one route hold
	 * separate Route objects.
	 */
	private void read(ResultSet rs, RouteControl po) throws SQLException {
		po.setID(rs.getLong(1));
		Route route = new Route(rs.getLong(2));
		route.setRouteNumber(rs.getInt(3));
		route.setDescription(rs.getString(4));
		po.setRoute(route);
		po.setDrivingDate(rs.getDate(5));
	}

	/**
	 * The route controls of the route driving on or after rcDate (milliseconds) that are not on a
	 * device yet, by driving date.
	 */
	@Override
	public ArrayList getRouteControlforPDA(long routeID, long rcDate) throws ServerArchipelException {
		// Only rows with EXPORTEDTOPDA = 0 are returned, so a control drops out of this list once
		// updateExportDate has run for it. Ordering by date and then by id keeps controls of the
		// same day in a fixed order. rcDate is in milliseconds and is wrapped in a java.sql.Date
		// for the comparison.
		return selectList(SELECT + " where rc.ROUTE_ID = ? and rc.DRIVINGDATE >= ? and rc.EXPORTEDTOPDA = 0 "
				+ " order by rc.DRIVINGDATE, rc.ROUTECONTROL_ID ",
				stmt -> {
					stmt.setLong(1, routeID);
					stmt.setDate(2, new java.sql.Date(rcDate));
				},
				rs -> {
					RouteControl rc = new RouteControl(rs.getLong(1));
					read(rs, rc);
					return rc;
				});
	}

	/**
	 * Marks the route control as exported to a device, with the time of the export.
	 */
	@Override
	public void updateExportDate(long routeControlID) throws ServerArchipelException {
		// Sets the flag to 1 and stamps EXPORTDATE with the server's current time, whatever the
		// flag was before; calling it twice only moves the date.
		runUpdate(" update ROUTECONTROL set EXPORTEDTOPDA = 1, EXPORTDATE = ? where ROUTECONTROL_ID = ? ",
				stmt -> {
					stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
					stmt.setLong(2, routeControlID);
				}, true);
	}

	@Override
	public int getRouteControlExportedToPDAStatus(long routeControlId) throws ServerArchipelException {
		// A missing row raises NO_DATA_FOUND into ExceptionHandlerServer.handle. If handle returns
		// instead of throwing, the result is 0, the same value as a control that is not exported.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select EXPORTEDTOPDA from ROUTECONTROL where ROUTECONTROL_ID = ? ");
			stmt.setLong(1, routeControlId);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			return rs.getInt(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// The finally block closes both the result set and the statement on every path,
			// including the early return of the flag.
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	/**
	 * Like every method from here up to lockAndGetUpdateInfo, this one throws
	 * UnsupportedOperationException(NOT_USED) before it uses its arguments or the connection, so
	 * no database work happens.
	 */
	@Override
	public boolean canInvoiceForBU(long bu, long routecontrolID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * All three overloads for finding a control by route and date throw;
	 * getRouteControlforPDA(long, long) and getCollection are the only ways here to find controls
	 * of a route.
	 */
	@Override
	public obvatia.bl.PersistentObject getRouteControlForRouteAndDate(long routeID, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.PersistentObject getRouteControlForRouteAndDate(long routeID, java.sql.Date drivingDate, boolean activeStatusOnly) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.PersistentObject getRouteControlForRouteAndDate(long routeID, java.sql.Date drivingDate, boolean activeStatusOnly, boolean useFtsingBatchID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void lockRouteControl(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean hasRouteControlPackingNotes(long routecontrolID, long subtype, boolean addPerson, boolean excludeSpecialOrders) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getCollectionForDriverDeparture(long businessUnitID, boolean returnAll) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRouteControlAfterCancelInvoice(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateStatusOfRouteControlAfterProcessingNote(obvatia.bl.delivery.PackingNote pn) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both updateRouteControlPackingStatus overloads throw, the void (long, int) one here and the
	 * one further down that returns a packing-status DTO.
	 */
	@Override
	public void updateRouteControlPackingStatus(long routeControlID, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getOutstandingRecords(long routeControlID, long turnoverGroup, long plant) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getOutstandingNotInvoicedRecords(long routeControlID, long plant) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getAvailableRouteControl(obvatia.util.SelectionCriteria sc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean isRouteControlNotImportedFromPocketPC(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRouteControlSettlementStatusInProgress(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateMarkTransfer(long routeControlID, int hhtDate, boolean usePDA, boolean showSOCATStocks) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getNotCompletePackingRouteControls(long routeID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.RouteControl getRCForOptimizingStatus(long routeID, java.sql.Date rDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Only the getRouteControlforPDA(long, long) form above answers; these two String-keyed forms
	 * throw.
	 */
	@Override
	public obvatia.bl.billing.RouteControl getRouteControlforPDA(String routeCode, String reference) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.RouteControl getRouteControlforPDA(String routeCode, String reference, long rcDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getCollectionFromVStockRoomPerRoute(java.util.ArrayList route) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRouteControlSortingStatus(java.util.ArrayList routes, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.RouteControl getRouteForMoveInvoice(long routeControlID, java.sql.Date rDate, long originalRouteID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public long getBusinessUnitIDForRouteControl(long routeControlID, long excludedUserID, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getCollectionForSettleWebCatalogRoutes(obvatia.util.SelectionCriteria sc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both getAllRouteControlsForSpecialOrders overloads throw, the three-argument one here and
	 * the five-argument one further down.
	 */
	@Override
	public java.util.ArrayList<RouteControl> getAllRouteControlsForSpecialOrders(obvatia.util.SelectionCriteria inCrit, long inNotConnectedID,long inSpecialOrderStatusReference) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.garment.VStockRoomPerRoute getRouteFromVStockRoomPerRoute(long routeID, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getCollectionPerformance(obvatia.util.SelectionCriteria sc, String extraSelect, int rcumStatusIdle, int rcumStatusUnderPerformance, int rcumStatusCorrectPerformance, int rcumStatusOverPerformance) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.garment.VStockRoomPerRoute getRouteFromVStockRoomPerRouteControl(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getImportedRouteControls(obvatia.util.SelectionCriteria sc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.RouteControl loadRouteControlMinInfo(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.RouteControl getImportedRouteControlInfo(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList dynamicGetCollection(obvatia.util.SelectionCriteria sc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.RouteControl getRouteControlForOutscanSortBatch(java.sql.Date drivingDate, long routeID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public double getMileagePrevDay(String controlId, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updatePackingStatusForRouteControlAfterMovedIN_OUT_CANCEL_Stop(obvatia.bl.billing.RouteControl rc, boolean isOriginal) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getAllRouteControlForPackingAssistant(long userId, long treeGroupId, java.sql.Date dDate, short day) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.sql.Date getLastVisitedOnDate(long routeControlId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<RouteControl> getAllRouteControlsForSpecialOrders(obvatia.util.SelectionCriteria inCrit, long inNotConnectedID, long inAlreadyDeliveredID, boolean inSecondCheckingNameAndKey, boolean inRejectBySystem) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both updatePackingStatusAfterPNProcessing overloads throw, with or without the packing
	 * assistant id.
	 */
	@Override
	public void updatePackingStatusAfterPNProcessing(java.util.ArrayList listOfStopIds) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updatePackingStatusAfterPNProcessing(java.util.ArrayList listOfStopIds, long packingAssistantId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<RouteControl> getRouteControlForBagTransferStatusControl(obvatia.util.SelectionCriteria sc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.dto.billing.DTORouteControlPackingStatus updateRouteControlPackingStatus(obvatia.bl.billing.RouteControl routeControl) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<RouteControl> getRouteControlsForRouteRangeAndDate(long fromRoute, long toRoute, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void completeRouteForOutscanBulk(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateAllRouteControlsForOutscanBulk(java.util.ArrayList rLines, boolean isBulk) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateNotConnectedNotes(long routeControlId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.dto.billing.DTORouteInfoCGP getRouteInfoCGPRouteCollection(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<RouteControl> getAllRoutesForCgpRouteCollection(obvatia.util.SelectionCriteria crit) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRoutesControlCollectWorkstation(long userId, long workStationId, java.util.ArrayList listofRC) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public String getRouteControlCollectWorkstationForPackingScreenSortBox(obvatia.bl.scan.CGPSortBox sortBox) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean isStoreSortBox(obvatia.bl.scan.CGPSortBox sortBox) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<RouteControl> getRoutesForCheckInScreen(obvatia.util.SelectionCriteria sc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList getCollectionForRouteDistrictManagerCombo(obvatia.util.SelectionCriteria sc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both getAllCustomerForRC overloads throw, with or without activeStatusOnly.
	 */
	@Override
	public java.util.ArrayList<Customer> getAllCustomerForRC(java.util.List<RouteControl> listOfRCs) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<Customer> getAllCustomerForRC(java.util.List<RouteControl> listOfRCs, boolean activeStatusOnly) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRouteControlWorkstationLock(long routeControlID, boolean isLocked) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void assignManualInvoicesToRouteControl(obvatia.bl.billing.RouteControl routeControl, obvatia.bl.delivery.RouteStop routeStop) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRouteControlPocketPcStatus(String controlId, int allDeliveries) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRouteControlEmailCNTUsageRpt(long routeControlId, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateEmailCNTUsageRpt(long routeControlId, boolean emailSent) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean calculateDnNotLinked (java.util.ArrayList<RouteControl> packingNotes) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updatePackingStatusAfterPNReduce(java.util.ArrayList inStopList) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public boolean existsPickUpContainersForThisDateAndCustomer(java.sql.Date inDate, long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.List<Customer> getAllCustomerForNonMovedOutOrCancelledStopsForRouteControl(obvatia.bl.billing.RouteControl object) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.List<RouteControl> getCollectionForSampleInvoices(long routeId, long fromDate, long toDate, long fromRouteKey, java.sql.Date expectedDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.Stop getStopForCustomerAndDate(long customer, java.sql.Date drivingDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.sql.Date getRouteControlDateFromMovedStop(long movedStop) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Invoicing locks the route control before it reads it; with "NOWAIT" a route control another
	 * run holds fails at once.
	 */
	@Override
	public obvatia.bl.POUpdateInfo lockAndGetUpdateInfo(RouteControl po, String lockMode) throws ServerArchipelException {
		// Compares lockMode to "NOWAIT" ignoring case, so null or any other value means wait for
		// the lock. On SQL Server, "nowait" gives "with (updlock,rowlock,nowait)"; on Oracle, it
		// gives "for update nowait". Either lock lasts until the caller's transaction ends.
		String sql = isOracleServer() ? " select SYSTEMUSER_ID, TIMESTAMP from ROUTECONTROL where ROUTECONTROL_ID = ? for update"
				+ ("NOWAIT".equalsIgnoreCase(lockMode) ? " nowait" : "")
				: " select SYSTEMUSER_ID, TIMESTAMP from ROUTECONTROL with (updlock,rowlock" + ("NOWAIT".equalsIgnoreCase(lockMode) ? ",nowait" : "")
						+ ") where ROUTECONTROL_ID = ? ";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing control goes to handle as NO_DATA_FOUND. If handle returns, the method
			// gives null, which is also what any other failure gives after handle returns.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// Returns the user and timestamp of the last change, which the caller can compare with
			// the values it loaded earlier.
			return new obvatia.bl.POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/** Also reads what invoicing needs: the original driving date and the invoice generation status. */
	@Override
	public void loadInfo(RouteControl po) throws ServerArchipelException {
		// super.loadInfo runs first, and the driving date it leaves on po is the fallback for the
		// original driving date. If the second query finds no row, both extra fields keep their
		// old values.
		super.loadInfo(po);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select ORIGINALDRIVINGDATE, INVOICESGENSTATUS from ROUTECONTROL where ROUTECONTROL_ID = ? ");
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				// A NULL ORIGINALDRIVINGDATE means the control was never moved, so the current
				// driving date stands in for it.
				po.setOriginalDrivingDate(rs.getDate(1) != null ? rs.getDate(1) : po.getDrivingDate());
				po.setInvoicesGenStatus(rs.getInt(2));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** Stores the invoice generation status (1 to invoice, 2 in progress, 3 done), with who and when. */
	@Override
	public void storeInfo(RouteControl po) throws ServerArchipelException {
		// Writes only the status, the user from getSysUserID() and the current server time. Other
		// columns of the control, its driving date included, are left untouched.
		runUpdate(" update ROUTECONTROL set INVOICESGENSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTECONTROL_ID = ? ",
				stmt -> {
					stmt.setInt(1, po.getInvoicesGenStatus());
					stmt.setLong(2, getSysUserID());
					stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
					stmt.setLong(4, po.getID());
				}, true);
	}
}
