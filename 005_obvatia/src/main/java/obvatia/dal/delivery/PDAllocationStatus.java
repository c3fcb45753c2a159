/*
 * Maps ALLOCATIONSTATUS rows to AllocationStatus objects through the inherited row helpers, and
 * writes ALLOCATION rows directly with statements prepared on the transaction's connection. The
 * read and bind pair fixes the column order in both directions. The status lookup finds a point's
 * row by delivery date, schedule and point, and updateStatus then changes that row by ID.
 * createOrUpdateAllocation keeps a single allocation per product-list entry, date and type by
 * trying an update before an insert. Every write stamps TIMESTAMP with the current time instead of
 * any value held on the object.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persists the allocations the Linen Assistant records (ALLOCATION: per product of a consumption point and delivery date, the quantity reallocated (3), ordered in an emergency (6) or returned (7)) and the status of the allocation of a consumption point for a delivery date (ALLOCATIONSTATUS; 2 = fully allocated).
 */
@Repository
public class PDAllocationStatus extends PersistenceDelegate<AllocationStatus> implements IPDAllocationStatus {

	/**
	 * Column order here is the index order read relies on: ID at 1 through TIMESTAMP at 8.
	 */
	private static final String SELECT = " select ALLOCATIONSTATUS_ID, DELIVERYDATE, STOCKCOUNTSCHEDULE_ID, DISTRIBUTIONPOINT_ID, STATUS, ORIGIN, WEBUSER_ID, TIMESTAMP from ALLOCATIONSTATUS ";

	/**
	 * The ID comes first in CREATE and last in STORE, so bind's seven values fill the middle of
	 * both statements.
	 */
	public PDAllocationStatus() {
		LOAD = SELECT + " where ALLOCATIONSTATUS_ID = ? ";
		CREATE = " insert into ALLOCATIONSTATUS (ALLOCATIONSTATUS_ID, DELIVERYDATE, STOCKCOUNTSCHEDULE_ID, DISTRIBUTIONPOINT_ID, STATUS, ORIGIN, "
				+ " WEBUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		STORE = " update ALLOCATIONSTATUS set DELIVERYDATE = ?, STOCKCOUNTSCHEDULE_ID = ?, DISTRIBUTIONPOINT_ID = ?, STATUS = ?, ORIGIN = ?, "
				+ " WEBUSER_ID = ?, TIMESTAMP = ? where ALLOCATIONSTATUS_ID = ? ";
		REMOVE = " delete from ALLOCATIONSTATUS where ALLOCATIONSTATUS_ID = ? ";
	}

	@Override
	public ArrayList<AllocationStatus> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, id -> new AllocationStatus(), this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AllocationStatus po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	/**
	 * The distribution point is only a shell carrying its ID; nothing else of it is loaded here.
	 */
	private void read(ResultSet rs, AllocationStatus po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setDeliveryDate(rs.getDate(2));
		po.setStockCountScheduleID(rs.getLong(3));
		po.setDistributionPoint(new DistributionPoint(rs.getLong(4)));
		po.setStatus(rs.getInt(5));
		po.setOrigin(rs.getInt(6));
		po.setWebUserID(rs.getLong(7));
		po.setTimestamp(rs.getTimestamp(8));
	}

	@Override
	public void loadDetails(AllocationStatus po) throws ServerArchipelException {
	}

	@Override
	public long create(PreparedStatement stmt, AllocationStatus po, long sysUserID) throws Exception {
		// The system user is dropped: ALLOCATIONSTATUS records the web user taken from the object
		// and has no system user column.
		return insertRow(stmt, "ALLOCATIONSTATUS", po, sysUserID, (st, index, status, user) -> bind(st, index, status));
	}

	@Override
	public void store(PreparedStatement stmt, AllocationStatus po, long sysUserID) throws Exception {
		// 8 is the position of the ALLOCATIONSTATUS_ID placeholder in STORE, after the seven
		// values bind sets.
		updateRow(stmt, 8, po, sysUserID, (st, index, status, user) -> bind(st, index, status));
	}

	/**
	 * Binds seven values starting at index; the object's own timestamp is ignored and the current
	 * time is written instead.
	 */
	private void bind(PreparedStatement stmt, int index, AllocationStatus po) throws SQLException {
		stmt.setDate(index++, po.getDeliveryDate());
		stmt.setLong(index++, po.getStockCountScheduleID());
		stmt.setLong(index++, po.getDistributionPoint().getID());
		stmt.setInt(index++, po.getStatus());
		stmt.setInt(index++, po.getOrigin());
		stmt.setLong(index++, po.getWebUserID());
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * The status row of the consumption point (and schedule) for the delivery date, or null.
	 */
	@Override
	public AllocationStatus getAllocationStatus(Date deliveryDate, long stockCountScheduleID, long distributionPointID) throws ServerArchipelException {
		// The lookup goes by natural key rather than by ID, so a caller can find the row before it
		// knows its ALLOCATIONSTATUS_ID.
		return selectFirst(SELECT + " where DELIVERYDATE = ? and STOCKCOUNTSCHEDULE_ID = ? and DISTRIBUTIONPOINT_ID = ? ",
				stmt -> {
					stmt.setDate(1, deliveryDate);
					stmt.setLong(2, stockCountScheduleID);
					stmt.setLong(3, distributionPointID);
				},
				rs -> {
					AllocationStatus po = new AllocationStatus();
					read(rs, po);
					return po;
				});
	}

	/**
	 * One allocation per product of the consumption point, delivery date and type: a second one
	 * replaces the quantity of the first.
	 */
	@Override
	public void createOrUpdateAllocation(long productListPerDistribPointID, long distributionPointID, long stockCountScheduleID, Date deliveryDate,
			int transactionType, int quantity, long webUserID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The update matches on product-list entry, date and type only; it rewrites the
			// schedule and web user but leaves DISTRIBUTIONPOINT_ID alone.
			stmt = Transaction.getConnection().prepareStatement(" update ALLOCATION set QUANTITY = ?, STOCKCOUNTSCHEDULE_ID = ?, WEBUSER_ID = ?, TIMESTAMP = ? "
					+ " where PRODUCTLISTPERDISTRPOINT_ID = ? and DELIVERYDATE = ? and TRANSACTIONTYPE = ? ");
			stmt.setInt(1, quantity);
			stmt.setLong(2, stockCountScheduleID);
			stmt.setLong(3, webUserID);
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(5, productListPerDistribPointID);
			stmt.setDate(6, deliveryDate);
			stmt.setInt(7, transactionType);
			// No matching row means this is the first allocation for that key. For example,
			// quantity 5 and then 8 for the same entry, date and type leaves one row holding 8.
			if (stmt.executeUpdate() == 0) {
				// The update statement is closed before the variable is reused, so the finally
				// block only has to close the insert.
				DbUtils.close(stmt);
				stmt = Transaction.getConnection().prepareStatement(" insert into ALLOCATION (ALLOCATION_ID, PRODUCTLISTPERDISTRPOINT_ID, DISTRIBUTIONPOINT_ID, "
						+ " STOCKCOUNTSCHEDULE_ID, DELIVERYDATE, TRANSACTIONTYPE, QUANTITY, WEBUSER_ID, TIMESTAMP) values (" + getParams(9) + ")");
				// The new ALLOCATION_ID is drawn for the ALLOCATION table on the same connection.
				stmt.setLong(1, getTableNextID(Transaction.getConnection(), "ALLOCATION"));
				stmt.setLong(2, productListPerDistribPointID);
				stmt.setLong(3, distributionPointID);
				stmt.setLong(4, stockCountScheduleID);
				stmt.setDate(5, deliveryDate);
				stmt.setInt(6, transactionType);
				stmt.setInt(7, quantity);
				stmt.setLong(8, webUserID);
				stmt.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
				stmt.executeUpdate();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void updateStatus(long allocationStatusID, int status, long webUserID) throws ServerArchipelException {
		// Changes only status, web user and timestamp; the row's delivery date, schedule and point
		// stay as they are.
		runUpdate(" update ALLOCATIONSTATUS set STATUS = ?, WEBUSER_ID = ?, TIMESTAMP = ? where ALLOCATIONSTATUS_ID = ? ",
				stmt -> {
					stmt.setInt(1, status);
					stmt.setLong(2, webUserID);
					stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
					stmt.setLong(4, allocationStatusID);
				}, true);
	}
}
