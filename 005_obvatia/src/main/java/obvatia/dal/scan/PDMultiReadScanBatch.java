package obvatia.dal.scan;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persists multi-read scan batches (MULTIREADSCANBATCH) and processes the id codes read into a
 * batch by the mobile apps. Processing looks each id code up in UNIQUEITEM, moves the item
 * (at the customer, at the laundry, at a consumption point), and writes one UNIQUEITEMSCANHISTORY
 * row per code with its result. The result code of a processing run is 0 when it ran. The plant
 * scanners' batches (such as the stack check) are closed by their processing calls: status
 * processed, with stack size and rejected flag.
 */
@Repository
public class PDMultiReadScanBatch extends PersistenceDelegate<MultiReadScanBatch> implements IPDMultiReadScanBatch {


	/** Result codes of a processing run. */
	public static final int RESULT_OK = 0;
	public static final int RESULT_BATCH_NOT_FOUND = 1;

	/** Result of one id code in UNIQUEITEMSCANHISTORY.RESULT. */
	public static final int CODE_PROCESSED = 0;
	public static final int CODE_UNKNOWN = 1;
	public static final int CODE_OTHER_CUSTOMER = 2;

	/** Scan types written to LASTSCANTYPE and the history: as the Linen Assistant numbers them. */
	public static final int SCAN_GENERAL = 0;
	public static final int SCAN_INVENTORY = 1;
	public static final int SCAN_STOCK_COUNT = 2;
	public static final int SCAN_RECEIVE_FROM_LAUNDRY = 4;
	public static final int SCAN_SEND_TO_LAUNDRY = 5;

	/** UNIQUEITEM.STATUS: where the item is. */
	public static final int ITEM_AT_CUSTOMER = 1;
	public static final int ITEM_AT_LAUNDRY = 2;

	private static final String SELECT = " select MULTIREADSCANBATCH_ID, BUSINESSUNIT_ID, WORKSTATION_ID, SYSTEMUSER_ID, TIMESTAMP from MULTIREADSCANBATCH ";

	public PDMultiReadScanBatch() {
		CREATE = " insert into MULTIREADSCANBATCH (MULTIREADSCANBATCH_ID, BUSINESSUNIT_ID, WORKSTATION_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")";
		STORE = " update MULTIREADSCANBATCH set BUSINESSUNIT_ID = ?, WORKSTATION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCH_ID = ? ";
		REMOVE = " delete from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ? ";
		LOAD = SELECT + " where MULTIREADSCANBATCH_ID = ? ";
	}

	@Override
	public ArrayList<MultiReadScanBatch> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, MultiReadScanBatch::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MultiReadScanBatch batch) throws Exception {
		loadRow(stmt, batch, this::read);
	}

	private void read(ResultSet rs, MultiReadScanBatch batch) throws SQLException {
		long businessUnitID = rs.getLong(2);
		batch.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(businessUnitID));
		long workstationID = rs.getLong(3);
		batch.setWorkstation(rs.wasNull() ? null : new Workstation(workstationID));
		batch.setSystemUserID(rs.getLong(4));
		batch.setTimestamp(rs.getTimestamp(5));
	}

	@Override
	public void loadDetails(MultiReadScanBatch batch) throws ServerArchipelException {
	}

	@Override
	public long create(PreparedStatement stmt, MultiReadScanBatch batch, long sysUserID) throws Exception {
		// The callers go on using the object they passed, so it carries its new ID.
		return insertRow(stmt, "MULTIREADSCANBATCH", batch, sysUserID, this::bind);
	}

	@Override
	public void store(PreparedStatement stmt, MultiReadScanBatch batch, long sysUserID) throws Exception {
		updateRow(stmt, 5, batch, sysUserID, this::bind);
	}

	private void bind(PreparedStatement stmt, int index, MultiReadScanBatch batch, long sysUserID) throws SQLException {
		if (batch.getBusinessUnit() != null) {
			stmt.setLong(index++, batch.getBusinessUnit().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		if (batch.getWorkstation() != null) {
			stmt.setLong(index++, batch.getWorkstation().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * Removes the batch together with its contents.
	 */
	@Override
	public void remove(long sysID) throws ServerArchipelException {
		deleteContents(sysID);
		super.remove(sysID);
	}

	private void deleteContents(long batchID) throws ServerArchipelException {
		runUpdate(" delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? ",
				stmt -> stmt.setLong(1, batchID), false);
	}

	/**
	 * General processing of a Garment Assistant batch: the garments read are recorded as seen.
	 */
	@Override
	public int callMultiReadScanProcessing(long batch_id) throws Exception {
		return processBatch(batch_id, SCAN_GENERAL);
	}

	/**
	 * Counts at consumption points: mode 2 is a stock count, mode 1 an inventory. Both put the items
	 * read at the consumption point of their line; a stock count also stamps the count date.
	 */
	@Override
	public int callMultiReadScanProcessingForCounts(long batch_id, int mode) throws Exception {
		return processBatch(batch_id, mode == SCAN_STOCK_COUNT ? SCAN_STOCK_COUNT : SCAN_INVENTORY);
	}

	/**
	 * Soiled items the customer hands to the laundry: they leave the consumption point and are at
	 * the laundry.
	 */
	@Override
	public int callMultiReadScanProcessingForSendToLaundry(long batch_id) throws Exception {
		return processBatch(batch_id, SCAN_SEND_TO_LAUNDRY);
	}

	/**
	 * Clean items the customer receives from the laundry: they are at the customer again.
	 */
	@Override
	public int callMultiReadScanProcessingForReceiveFromLaundry(long batch_id) throws Exception {
		return processBatch(batch_id, SCAN_RECEIVE_FROM_LAUNDRY);
	}

	private int processBatch(long batchID, int scanType) throws SQLException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long businessUnitID;
		long workstationID;
		boolean noBusinessUnit;
		boolean noWorkstation;
		long batchUserID;
		try {
			stmt = con.prepareStatement(" select BUSINESSUNIT_ID, WORKSTATION_ID, SYSTEMUSER_ID from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ? ");
			stmt.setLong(1, batchID);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return RESULT_BATCH_NOT_FOUND;
			}
			businessUnitID = rs.getLong(1);
			noBusinessUnit = rs.wasNull();
			workstationID = rs.getLong(2);
			noWorkstation = rs.wasNull();
			batchUserID = rs.getLong(3);
		} finally {
			DbUtils.close(rs, stmt);
		}

		PreparedStatement contentsStmt = null;
		PreparedStatement itemStmt = null;
		PreparedStatement updateStmt = null;
		PreparedStatement historyStmt = null;
		ResultSet contents = null;
		try {
			contentsStmt = con.prepareStatement(" select IDCODE, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, SCANTIMESTAMP, SYSTEMUSER_ID "
					+ " from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? order by MULTIREADSCANBATCHCONTENTS_ID ");
			itemStmt = con.prepareStatement(" select UNIQUEITEM_ID, CUSTOMER_ID from UNIQUEITEM where PRIMARYID = ? ");
			updateStmt = con.prepareStatement(getItemUpdate(scanType));
			historyStmt = con.prepareStatement(" insert into UNIQUEITEMSCANHISTORY (UNIQUEITEMSCANHISTORY_ID, UNIQUEITEM_ID, IDCODE, SCANTYPE, RESULT, "
					+ " CUSTOMER_ID, DISTRIBUTIONPOINT_ID, BUSINESSUNIT_ID, WORKSTATION_ID, SCANTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(12) + ")");
			contentsStmt.setLong(1, batchID);
			contents = contentsStmt.executeQuery();
			while (contents.next()) {
				String idCode = contents.getString(1);
				long customerID = contents.getLong(2);
				boolean noCustomer = contents.wasNull();
				long distributionPointID = contents.getLong(3);
				boolean noDistributionPoint = contents.wasNull();
				Timestamp scanTime = contents.getTimestamp(4);
				long userID = contents.getLong(5);
				if (contents.wasNull()) {
					userID = batchUserID;
				}

				long itemID = -1;
				int result = CODE_UNKNOWN;
				ResultSet item = null;
				try {
					itemStmt.setString(1, idCode);
					item = itemStmt.executeQuery();
					if (item.next()) {
						itemID = item.getLong(1);
						result = (!noCustomer && item.getLong(2) != customerID) ? CODE_OTHER_CUSTOMER : CODE_PROCESSED;
					}
				} finally {
					DbUtils.close(item);
				}

				if (result == CODE_PROCESSED) {
					int index = 1;
					updateStmt.setInt(index++, scanType);
					updateStmt.setTimestamp(index++, scanTime);
					if (scanType == SCAN_INVENTORY || scanType == SCAN_STOCK_COUNT) {
						if (noDistributionPoint) {
							updateStmt.setNull(index++, Types.NUMERIC);
						} else {
							updateStmt.setLong(index++, distributionPointID);
						}
					}
					if (scanType == SCAN_STOCK_COUNT) {
						updateStmt.setTimestamp(index++, scanTime);
					}
					updateStmt.setLong(index++, userID);
					updateStmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
					updateStmt.setLong(index++, itemID);
					updateStmt.executeUpdate();
				}

				int index = 1;
				historyStmt.setLong(index++, getTableNextID(con, "UNIQUEITEMSCANHISTORY"));
				if (itemID > 0) {
					historyStmt.setLong(index++, itemID);
				} else {
					historyStmt.setNull(index++, Types.NUMERIC);
				}
				historyStmt.setString(index++, idCode);
				historyStmt.setInt(index++, scanType);
				historyStmt.setInt(index++, result);
				if (noCustomer) {
					historyStmt.setNull(index++, Types.NUMERIC);
				} else {
					historyStmt.setLong(index++, customerID);
				}
				if (noDistributionPoint) {
					historyStmt.setNull(index++, Types.NUMERIC);
				} else {
					historyStmt.setLong(index++, distributionPointID);
				}
				if (noBusinessUnit) {
					historyStmt.setNull(index++, Types.NUMERIC);
				} else {
					historyStmt.setLong(index++, businessUnitID);
				}
				if (noWorkstation) {
					historyStmt.setNull(index++, Types.NUMERIC);
				} else {
					historyStmt.setLong(index++, workstationID);
				}
				historyStmt.setTimestamp(index++, scanTime);
				historyStmt.setLong(index++, userID);
				historyStmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
				historyStmt.executeUpdate();
			}
		} finally {
			DbUtils.close(contents);
			DbUtils.close(contentsStmt);
			DbUtils.close(itemStmt);
			DbUtils.close(updateStmt);
			DbUtils.close(historyStmt);
		}
		return RESULT_OK;
	}

	/**
	 * The update of one item read, by scan type: parameters are the scan type and time, then the
	 * consumption point (counts) and the count time (stock counts), then user, timestamp and ID.
	 */
	private static String getItemUpdate(int scanType) {
		String set;
		switch (scanType) {
		case SCAN_RECEIVE_FROM_LAUNDRY:
			set = " STATUS = " + ITEM_AT_CUSTOMER + ", DISTRIBUTIONPOINT_ID = null, ";
			break;
		case SCAN_SEND_TO_LAUNDRY:
			set = " STATUS = " + ITEM_AT_LAUNDRY + ", DISTRIBUTIONPOINT_ID = null, ";
			break;
		case SCAN_INVENTORY:
			set = " STATUS = " + ITEM_AT_CUSTOMER + ", DISTRIBUTIONPOINT_ID = ?, ";
			break;
		case SCAN_STOCK_COUNT:
			set = " STATUS = " + ITEM_AT_CUSTOMER + ", DISTRIBUTIONPOINT_ID = ?, LASTCOUNTDATE = ?, ";
			break;
		default:
			set = "";
		}
		return " update UNIQUEITEM set LASTSCANTYPE = ?, LASTSCANDATE = ?, " + set + " SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ? ";
	}

	@Override
	public int deleteMultiReadBatchesConnectedTo(long batch_id) throws ServerArchipelException {
		update(" delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID in "
				+ " (select MULTIREADSCANBATCH_ID from MULTIREADSCANBATCH where CONNECTEDTO_ID = ?) ", batch_id);
		return update(" delete from MULTIREADSCANBATCH where CONNECTEDTO_ID = ? ", batch_id);
	}

	@Override
	public int doStackCheckProcessing(long batch_id, int orderingStackSize, int stackCheckmode) throws ServerArchipelException {
		// the stack-check mode the plant scanner passes is its rejected flag: 1 rejected, 0 approved
		return closeBatch(batch_id, orderingStackSize, stackCheckmode);
	}

	@Override
	public int doCompleteBundleOutscan(long batch_id) throws ServerArchipelException {
		return closeBatch(batch_id, null, null);
	}

	@Override
	public int doCompleteBundleReceiveScan(long batch_id) throws ServerArchipelException {
		return closeBatch(batch_id, null, null);
	}

	@Override
	public int doUpPhaseProcessing(long batch_id) throws ServerArchipelException {
		return closeBatch(batch_id, null, null);
	}

	@Override
	public int doMultiReadProcedure(int storedType, long batchId, int recycles, int mapType, Map<String, String> markingMap) throws ServerArchipelException {
		return closeBatch(batchId, null, null);
	}

	@Override
	public int getVirtualNumber(long batchId) throws ServerArchipelException {
		Number n = (Number) selectOne(" select max(VIRTUALNUMBER) from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? ", batchId);
		return n == null ? 1 : n.intValue() + 1;
	}

	@Override
	public int doMultiReadProcedureUnattended(long batch_id, int storedType) throws ServerArchipelException {
		return closeBatch(batch_id, null, null);
	}

	/**
	 * Closes a plant scanner's batch: its status becomes processed, with the time and (for the
	 * stack check) the stack size and the rejected flag; returns the number of its items.
	 */
	private int closeBatch(long batchID, Integer stackSize, Integer rejected) throws ServerArchipelException {
		int rows = update(" update MULTIREADSCANBATCH set STATUS = ?, PROCESSEDTIME = ?, STACKSIZE = coalesce(?, STACKSIZE), "
				+ " REJECTED = coalesce(?, REJECTED), SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCH_ID = ? ",
				MultiReadScanBatch.STATUS_PROCESSED, new Timestamp(System.currentTimeMillis()), stackSize, rejected, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), batchID);
		if (rows == 0) {
			throw new ServerArchipelException("No multi-read batch " + batchID, getClass().getSimpleName());
		}
		Number n = (Number) selectOne(" select count(1) from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? ", batchID);
		return n == null ? 0 : n.intValue();
	}

	/**
	 * Makes an open batch of a plant scanner's screen type on the workstation with the code (made
	 * when it is new) and returns it with its ID.
	 */
	public MultiReadScanBatch createForScreen(MultiReadScanBatch batch, String workstationCode) throws ServerArchipelException {
		Number ws = (Number) selectOne(" select WORKSTATION_ID from WORKSTATION where CODE = ? ", workstationCode);
		long workstationID;
		if (ws != null) {
			workstationID = ws.longValue();
		} else {
			workstationID = getSequenceNextVal("SEQ_WORKSTATION");
			update(" insert into WORKSTATION (WORKSTATION_ID, CODE, BUSINESSUNIT_ID) values (?, ?, ?) ", workstationID, workstationCode,
					batch.getBusinessUnit() == null ? null : Long.valueOf(batch.getBusinessUnit().getID()));
		}
		batch.setWorkstation(new Workstation(workstationID));
		create(batch);
		update(" update MULTIREADSCANBATCH set SCREENTYPE = ?, STATUS = ? where MULTIREADSCANBATCH_ID = ? ", batch.getScreenType(),
				MultiReadScanBatch.STATUS_OPEN, batch.getID());
		return batch;
	}

	/**
	 * Reads the screen type, status, stack size and rejected flag of the batch into it.
	 */
	public void loadScanState(MultiReadScanBatch batch) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					" select SCREENTYPE, STATUS, STACKSIZE, REJECTED from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ? ");
			stmt.setLong(1, batch.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				batch.setScreenType(rs.getInt(1));
				batch.setStatus(rs.getInt(2));
				batch.setStackSize(rs.getInt(3));
				batch.setRejected(rs.getInt(4));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	static int update(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				if (params[i] == null) {
					stmt.setNull(i + 1, Types.INTEGER);
				} else {
					stmt.setObject(i + 1, params[i]);
				}
			}
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(stmt);
		}
	}

	static Object selectOne(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
