package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.scan.IMultiReadBatchContents;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.bl.scan.MultiReadExchangeCartSoilInscans;
import obvatia.bl.scan.MultiReadFlagScanBatchContents;
import obvatia.bl.scan.MultiReadInscanBatchContents;
import obvatia.bl.scan.MultiReadInscanContinuousBatchContents;
import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;
import obvatia.bl.scan.MultiReadOutscanPoolBatchContents;
import obvatia.bl.scan.MultiReadOutscanPoolScanAndCountBatchContents;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadScanBatchContents;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persists the id codes read into a multi-read scan batch (MULTIREADSCANBATCHCONTENTS). Only the
 * mobile upload's calls are implemented; the plant scanners' content lists are not part of this
 * back end and say so when called.
 */
@Repository
public class PDMultiReadScanBatchContents extends PersistenceDelegate<MultiReadScanBatchContents> implements IPDMultiReadScanBatchContents {

	private static final String NOT_USED = "Plant scanner call; not used by the mobile web services";

	private static final String SELECT = " select MULTIREADSCANBATCHCONTENTS_ID, MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, CUSTOMER_ID, "
			+ " DISTRIBUTIONPOINT_ID, SCANTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP from MULTIREADSCANBATCHCONTENTS ";

	public PDMultiReadScanBatchContents() {
		CREATE = " insert into MULTIREADSCANBATCHCONTENTS (MULTIREADSCANBATCHCONTENTS_ID, MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, "
				+ " CUSTOMER_ID, DISTRIBUTIONPOINT_ID, SCANTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		STORE = " update MULTIREADSCANBATCHCONTENTS set MULTIREADSCANBATCH_ID = ?, SUBBATCHNUMBER = ?, IDCODE = ?, CUSTOMER_ID = ?, "
				+ " DISTRIBUTIONPOINT_ID = ?, SCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCHCONTENTS_ID = ? ";
		REMOVE = " delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCHCONTENTS_ID = ? ";
		LOAD = SELECT + " where MULTIREADSCANBATCHCONTENTS_ID = ? ";
	}

	@Override
	public ArrayList<MultiReadScanBatchContents> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<MultiReadScanBatchContents> al = new ArrayList<MultiReadScanBatchContents>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + " where 0=0 " + (sqlWhere != null ? " AND " + sqlWhere : ""));
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				MultiReadScanBatchContents contents = new MultiReadScanBatchContents();
				read(rs, contents);
				al.add(contents);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MultiReadScanBatchContents contents) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, contents.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, contents);
		} finally {
			DbUtils.close(rs);
		}
	}

	private void read(ResultSet rs, MultiReadScanBatchContents contents) throws SQLException {
		contents.setID(rs.getLong(1));
		contents.setMultiReadScanBatch(new MultiReadScanBatch(rs.getLong(2)));
		contents.setSubBatchNumber(rs.getInt(3));
		contents.setIDCode(rs.getString(4));
		long customerID = rs.getLong(5);
		contents.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		long distributionPointID = rs.getLong(6);
		contents.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(distributionPointID));
		contents.setTimestamp(rs.getTimestamp(7));
		contents.setSystemUserID(rs.getLong(8));
	}

	@Override
	public void loadDetails(MultiReadScanBatchContents contents) throws ServerArchipelException {
	}

	@Override
	public long create(PreparedStatement stmt, MultiReadScanBatchContents contents, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "MULTIREADSCANBATCHCONTENTS");
		contents.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, contents, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MultiReadScanBatchContents contents, long sysUserID) throws Exception {
		bind(stmt, 1, contents, sysUserID);
		stmt.setLong(9, contents.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * The content's own timestamp is the scan time (already shifted to the server's time zone by
	 * the caller); TIMESTAMP records when the row was written.
	 */
	private void bind(PreparedStatement stmt, int index, MultiReadScanBatchContents contents, long sysUserID) throws SQLException {
		stmt.setLong(index++, contents.getMultiReadScanBatch().getID());
		stmt.setInt(index++, contents.getSubBatchNumber());
		stmt.setString(index++, contents.getIDCode() != null ? contents.getIDCode().trim() : null);
		if (contents.getCustomer() != null) {
			stmt.setLong(index++, contents.getCustomer().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		if (contents.getDistributionPoint() != null) {
			stmt.setLong(index++, contents.getDistributionPoint().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setTimestamp(index++, contents.getTimestamp());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public boolean alreadyExistsScanBatchContent(long multiReadScanBatch_id, String inscanBarcode) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					" select count(1) from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? and IDCODE = ? ");
			stmt.setLong(1, multiReadScanBatch_id);
			stmt.setString(2, inscanBarcode != null ? inscanBarcode.trim() : null);
			rs = stmt.executeQuery();
			return rs.next() && rs.getInt(1) > 0;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	@Override
	public void deleteContentsForBatch(Connection con, long multiReadBatch_id, ArrayList<String> batchIncludedBarcodes) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			if (batchIncludedBarcodes == null) {
				stmt = con.prepareStatement(" delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? ");
				stmt.setLong(1, multiReadBatch_id);
				stmt.executeUpdate();
			} else {
				stmt = con.prepareStatement(" delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? and IDCODE = ? ");
				for (String code : batchIncludedBarcodes) {
					stmt.setLong(1, multiReadBatch_id);
					stmt.setString(2, code);
					stmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public List<MultiReadFlagScanBatchContents> getBatchContentsForFlagScan(long batch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadInscanBatchContents> getBatchContentsForInscan(long batch_id, boolean includeAll) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadOutscanPoolBatchContents> getBatchContentsForOutscanPool(long batch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<IMultiReadBatchContents> getBatchContentsForStackCheck(long batch_id, int mode) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadInscanContinuousBatchContents> getBatchContentsForInscanContinuous(long batch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadOutscanBatchContentsLine> getBatchContentsForOutscan(long batch_id, boolean includeAll, boolean showStockAllocation, boolean sortByWO)
			throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadInscanContinuousBatchContents> getBatchContentsForRewashContinuous(long batch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void createOrUpdateContentsForVirtualBundles(MultiReadScanBatchContents muSBatchContents) throws SQLException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadOutscanPoolBatchContents> getBatchContentsForOutscanPoolTrackingOnly(long batch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadOutscanPoolScanAndCountBatchContents> getBatchContentsForOutscanPoolScanAndCount(long batch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<IMultiReadBatchContents> getBatchContentsForStackCheckGrouped(long batch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<IMultiReadBatchContents> getExceptionLinesForStackCheckGrouped(long batch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadExchangeCartCleanReturn> getMultiReadExchangeCartCleanReturnCollection(long multiReadBatch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public List<MultiReadExchangeCartSoilInscans> getMultiReadExchangeSoilWeighingCollection(long multiReadBatch_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}
}
