/*
 * Reads and writes the rows of MULTIREADSCANBATCHCONTENTS, one per ID code read into a batch, in
 * two ways: the generic persistence hooks (read and bind follow the column order of SELECT, CREATE
 * and STORE), and direct SQL on the current Transaction connection. addScan is the plant scanners'
 * entry point. It looks the code up in UNIQUEITEM, builds a stack-check line, and inserts a row
 * only when the batch does not yet hold that code. The screen list methods all go through two
 * helpers: rows, which returns one object per row ID, and stackCheckLines, which reads lines per
 * ID code or grouped per customer, product and size. ID codes are trimmed on every write and in
 * the duplicate and delete lookups, so those comparisons match the stored values.
 */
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
import obvatia.bl.scan.MultiReadStackCheckStackContents;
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
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * Persists the id codes read into a multi-read scan batch (MULTIREADSCANBATCHCONTENTS). A plant
 * scanner's scan is recorded with the item's customer, product and size (from UNIQUEITEM) and an
 * exception ID for a code that cannot be taken (1 unknown, 2 container); the content lists of the
 * scanner screens are read from these rows.
 */
@Repository
public class PDMultiReadScanBatchContents extends PersistenceDelegate<MultiReadScanBatchContents> implements IPDMultiReadScanBatchContents {


	/**
	 * read takes the columns by position, so adding or reordering a column here means changing
	 * read too; the ninth column, TIMESTAMP, is selected but read does not use it.
	 */
	private static final String SELECT = " select MULTIREADSCANBATCHCONTENTS_ID, MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, CUSTOMER_ID, "
			+ " DISTRIBUTIONPOINT_ID, SCANTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP from MULTIREADSCANBATCHCONTENTS ";

	public PDMultiReadScanBatchContents() {
		// CREATE lists the ID first and then the eight columns bind fills, in order; STORE has the
		// same eight followed by the ID, so one bind serves both statements.
		CREATE = " insert into MULTIREADSCANBATCHCONTENTS (MULTIREADSCANBATCHCONTENTS_ID, MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, "
				+ " CUSTOMER_ID, DISTRIBUTIONPOINT_ID, SCANTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		STORE = " update MULTIREADSCANBATCHCONTENTS set MULTIREADSCANBATCH_ID = ?, SUBBATCHNUMBER = ?, IDCODE = ?, CUSTOMER_ID = ?, "
				+ " DISTRIBUTIONPOINT_ID = ?, SCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCHCONTENTS_ID = ? ";
		REMOVE = " delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCHCONTENTS_ID = ? ";
		LOAD = SELECT + " where MULTIREADSCANBATCHCONTENTS_ID = ? ";
	}

	@Override
	public ArrayList<MultiReadScanBatchContents> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The factory ignores the ID it is given; read sets the ID from column 1 after the object
		// is made.
		return selectRows(SELECT, sc, id -> new MultiReadScanBatchContents(), this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MultiReadScanBatchContents contents) throws Exception {
		loadRow(stmt, contents, this::read);
	}

	private void read(ResultSet rs, MultiReadScanBatchContents contents) throws SQLException {
		contents.setID(rs.getLong(1));
		contents.setMultiReadScanBatch(new MultiReadScanBatch(rs.getLong(2)));
		contents.setSubBatchNumber(rs.getInt(3));
		contents.setIDCode(rs.getString(4));
		long customerID = rs.getLong(5);
		// getLong returns 0 for SQL NULL, so wasNull must be checked right after it to tell a
		// missing customer from ID 0.
		contents.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		long distributionPointID = rs.getLong(6);
		contents.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(distributionPointID));
		// The object's timestamp holds SCANTIMESTAMP, the scan time, not the time the row was
		// written.
		contents.setTimestamp(rs.getTimestamp(7));
		contents.setSystemUserID(rs.getLong(8));
	}

	@Override
	public void loadDetails(MultiReadScanBatchContents contents) throws ServerArchipelException {
	}

	@Override
	public long create(PreparedStatement stmt, MultiReadScanBatchContents contents, long sysUserID) throws Exception {
		return insertRow(stmt, "MULTIREADSCANBATCHCONTENTS", contents, sysUserID, this::bind);
	}

	@Override
	public void store(PreparedStatement stmt, MultiReadScanBatchContents contents, long sysUserID) throws Exception {
		// 9 is the position of the ID placeholder in STORE, after the eight columns that bind
		// fills.
		updateRow(stmt, 9, contents, sysUserID, this::bind);
	}

	/**
	 * The content's own timestamp is the scan time (already shifted to the server's time zone by
	 * the caller); TIMESTAMP records when the row was written.
	 */
	private void bind(PreparedStatement stmt, int index, MultiReadScanBatchContents contents, long sysUserID) throws SQLException {
		stmt.setLong(index++, contents.getMultiReadScanBatch().getID());
		stmt.setInt(index++, contents.getSubBatchNumber());
		// Trimming here matches the trimmed lookups in alreadyExistsScanBatchContent,
		// deleteContentsForBatch and createOrUpdateContentsForVirtualBundles; a code stored
		// untrimmed would not be found by them.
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
			// The barcode is trimmed the same way the stored codes were, so " A1 " and "A1" count
			// as the same content.
			stmt.setString(2, inscanBarcode != null ? inscanBarcode.trim() : null);
			rs = stmt.executeQuery();
			// Any count above zero is true, so several rows with the same code in the batch still
			// answer true.
			return rs.next() && rs.getInt(1) > 0;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when the handler returns instead of throwing; the caller then sees false,
		// as if the code were not yet in the batch.
		return false;
	}

	@Override
	public void deleteContentsForBatch(Connection con, long multiReadBatch_id, ArrayList<String> batchIncludedBarcodes) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// A null list removes the whole batch's contents, while an empty list removes nothing.
			// The caller's connection is used and left open.
			if (batchIncludedBarcodes == null) {
				stmt = con.prepareStatement(" delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? ");
				stmt.setLong(1, multiReadBatch_id);
				stmt.executeUpdate();
			} else {
				stmt = con.prepareStatement(" delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? and IDCODE = ? ");
				// Each code is one delete; a code listed twice, or not present, simply affects no
				// rows.
				for (String code : batchIncludedBarcodes) {
					stmt.setLong(1, multiReadBatch_id);
					stmt.setString(2, code != null ? code.trim() : null);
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
		return rows(batch_id, false, MultiReadFlagScanBatchContents::new);
	}

	@Override
	public List<MultiReadInscanBatchContents> getBatchContentsForInscan(long batch_id, boolean includeAll) throws ServerArchipelException {
		// With includeAll false, only rows without an exception are listed.
		return rows(batch_id, !includeAll, MultiReadInscanBatchContents::new);
	}

	@Override
	public List<MultiReadOutscanPoolBatchContents> getBatchContentsForOutscanPool(long batch_id) throws ServerArchipelException {
		return rows(batch_id, true, MultiReadOutscanPoolBatchContents::new);
	}

	@Override
	public List<IMultiReadBatchContents> getBatchContentsForStackCheck(long batch_id, int mode) throws ServerArchipelException {
		// mode 1 lists only the lines with an exception
		return stackCheckLines(batch_id, mode == 1 ? " and c.MULTIREADEXCEPTION_ID is not null " : "", false);
	}

	@Override
	public List<MultiReadInscanContinuousBatchContents> getBatchContentsForInscanContinuous(long batch_id) throws ServerArchipelException {
		return rows(batch_id, true, MultiReadInscanContinuousBatchContents::new);
	}

	@Override
	public List<MultiReadOutscanBatchContentsLine> getBatchContentsForOutscan(long batch_id, boolean includeAll, boolean showStockAllocation, boolean sortByWO)
			throws ServerArchipelException {
		// Only includeAll affects the result here; the list is in row ID order.
		return rows(batch_id, !includeAll, MultiReadOutscanBatchContentsLine::new);
	}

	@Override
	public List<MultiReadInscanContinuousBatchContents> getBatchContentsForRewashContinuous(long batch_id) throws ServerArchipelException {
		return rows(batch_id, true, MultiReadInscanContinuousBatchContents::new);
	}

	@Override
	public void createOrUpdateContentsForVirtualBundles(MultiReadScanBatchContents muSBatchContents) throws SQLException {
		PreparedStatement upd = null;
		try {
			// The update runs first; a new row is inserted only when no row of the batch has this
			// ID code.
			upd = Transaction.getConnection().prepareStatement(" update MULTIREADSCANBATCHCONTENTS set SUBBATCHNUMBER = ?, CUSTOMER_ID = ?, "
					+ " VIRTUALNUMBER = coalesce(VIRTUALNUMBER, ?), TIMESTAMP = ? where MULTIREADSCANBATCH_ID = ? and IDCODE = ? ");
			upd.setInt(1, muSBatchContents.getSubBatchNumber());
			upd.setObject(2, muSBatchContents.getCustomer() == null ? null : Long.valueOf(muSBatchContents.getCustomer().getID()));
			upd.setInt(3, muSBatchContents.getSubBatchNumber());
			upd.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			upd.setLong(5, muSBatchContents.getMultiReadScanBatch().getID());
			upd.setString(6, muSBatchContents.getIDCode() != null ? muSBatchContents.getIDCode().trim() : null);
			// A count above zero means the code was already in the batch and has been updated, so
			// no insert follows.
			if (upd.executeUpdate() > 0) {
				return;
			}
			create(muSBatchContents);
		} catch (ServerArchipelException e) {
			// create reports through ServerArchipelException; it is wrapped so the method can keep
			// its SQLException signature.
			throw new SQLException(e.getMessage(), e);
		} finally {
			DbUtils.close(upd);
		}
	}

	@Override
	public List<MultiReadOutscanPoolBatchContents> getBatchContentsForOutscanPoolTrackingOnly(long batch_id) throws ServerArchipelException {
		return rows(batch_id, false, MultiReadOutscanPoolBatchContents::new);
	}

	@Override
	public List<MultiReadOutscanPoolScanAndCountBatchContents> getBatchContentsForOutscanPoolScanAndCount(long batch_id) throws ServerArchipelException {
		return rows(batch_id, true, MultiReadOutscanPoolScanAndCountBatchContents::new);
	}

	@Override
	public List<IMultiReadBatchContents> getBatchContentsForStackCheckGrouped(long batch_id) throws ServerArchipelException {
		// With the next method this splits the grouped stack check into taken lines (no exception)
		// and exception lines.
		return stackCheckLines(batch_id, " and c.MULTIREADEXCEPTION_ID is null ", true);
	}

	@Override
	public List<IMultiReadBatchContents> getExceptionLinesForStackCheckGrouped(long batch_id) throws ServerArchipelException {
		return stackCheckLines(batch_id, " and c.MULTIREADEXCEPTION_ID is not null ", true);
	}

	@Override
	public List<MultiReadExchangeCartCleanReturn> getMultiReadExchangeCartCleanReturnCollection(long multiReadBatch_id) throws ServerArchipelException {
		return rows(multiReadBatch_id, true, MultiReadExchangeCartCleanReturn::new);
	}

	@Override
	public List<MultiReadExchangeCartSoilInscans> getMultiReadExchangeSoilWeighingCollection(long multiReadBatch_id) throws ServerArchipelException {
		return rows(multiReadBatch_id, true, MultiReadExchangeCartSoilInscans::new);
	}

	/** Exception of an ID code no item has. */
	public static final long EXCEPTION_UNKNOWN_ITEM = 1;
	/** Exception of the ID code of a container. */
	public static final long EXCEPTION_CONTAINER = 2;

	/**
	 * Records a scanned ID code in the batch (once per batch) with the item's customer, product
	 * and size, and returns the stack-check line of it: the product's stack size, one piece, and
	 * the exception of an unknown code or a container.
	 */
	public MultiReadStackCheckStackContents addScan(long batchID, int subBatchNumber, String idCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		MultiReadStackCheckStackContents line = new MultiReadStackCheckStackContents();
		line.setIDCode(idCode);
		line.setNoPieces(1);
		try {
			// The left join still finds an item without a product or stack size; coalesce then
			// gives a stack size of 0.
			try (PreparedStatement stmt = con.prepareStatement(" select u.CUSTOMER_ID, u.PRODUCT_ID, u.SIZEDEFINITION_ID, u.CONTAINER_YN, "
					+ " coalesce(p.STACKSIZE, 0) from UNIQUEITEM u left join PRODUCT p on p.PRODUCT_ID = u.PRODUCT_ID where u.PRIMARYID = ? ")) {
				stmt.setString(1, idCode);
				try (ResultSet rs = stmt.executeQuery()) {
					// For an unknown code, customer, product, size and stack size stay 0 on the
					// line.
					if (!rs.next()) {
						line.setMultiReadExceptionID(EXCEPTION_UNKNOWN_ITEM);
					} else {
						line.setCustomerID(rs.getLong(1));
						line.setProductID(rs.getLong(2));
						line.setSizeDefinitionID(rs.getLong(3));
						// A container is still taken with its customer, product and size; only the
						// exception marks it.
						if ("Y".equals(rs.getString(4))) {
							line.setMultiReadExceptionID(EXCEPTION_CONTAINER);
						}
						line.setStackSize(rs.getInt(5));
					}
				}
			}
			// A code read a second time still returns its line, but writes no second row.
			if (!alreadyExistsScanBatchContent(batchID, idCode)) {
				try (PreparedStatement stmt = con.prepareStatement(" insert into MULTIREADSCANBATCHCONTENTS (MULTIREADSCANBATCHCONTENTS_ID, "
						+ " MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, MULTIREADEXCEPTION_ID, "
						+ " NOPIECES, SCANTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(12) + ")")) {
					Timestamp now = new Timestamp(System.currentTimeMillis());
					int i = 1;
					stmt.setLong(i++, getTableNextID(con, "MULTIREADSCANBATCHCONTENTS"));
					stmt.setLong(i++, batchID);
					stmt.setInt(i++, subBatchNumber);
					stmt.setString(i++, idCode != null ? idCode.trim() : null);
					// IDs left at 0, such as those of an unknown code, are written as NULL,
					// because getLong turned NULL into 0.
					stmt.setObject(i++, line.getCustomerID() > 0 ? Long.valueOf(line.getCustomerID()) : null);
					stmt.setObject(i++, line.getProductID() > 0 ? Long.valueOf(line.getProductID()) : null);
					stmt.setObject(i++, line.getSizeDefinitionID() > 0 ? Long.valueOf(line.getSizeDefinitionID()) : null);
					stmt.setObject(i++, line.getMultiReadExceptionID() > 0 ? Long.valueOf(line.getMultiReadExceptionID()) : null);
					stmt.setInt(i++, line.getNoPieces());
					// SCANTIMESTAMP and TIMESTAMP both get the same server time, since the scanner
					// passes no scan time here.
					stmt.setTimestamp(i++, now);
					stmt.setLong(i++, getSysUserID());
					stmt.setTimestamp(i++, now);
					stmt.executeUpdate();
				}
			}
		} catch (SQLException e) {
			// If the handler returns, the caller gets the line as built so far, even if the insert
			// did not happen.
			ExceptionHandlerServer.handle(e);
		}
		return line;
	}

	/**
	 * Whether the ID code is that of a container.
	 */
	public boolean isContainer(String idCode) throws ServerArchipelException {
		// No matching item makes selectOne return null, which gives false; only the exact value
		// "Y" counts as a container.
		return "Y".equals(PDMultiReadScanBatch.selectOne(" select CONTAINER_YN from UNIQUEITEM where PRIMARYID = ? ", idCode));
	}

	/**
	 * The batch's rows (all, or only those without exception), each made from its ID.
	 */
	private <R> List<R> rows(long batchID, boolean onlyTaken, LongFunction<R> make) throws ServerArchipelException {
		List<R> list = new ArrayList<R>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only the row IDs are selected; each result object is built from its ID by the
			// factory that was passed in.
			stmt = Transaction.getConnection().prepareStatement(" select MULTIREADSCANBATCHCONTENTS_ID from MULTIREADSCANBATCHCONTENTS "
					+ " where MULTIREADSCANBATCH_ID = ? " + (onlyTaken ? " and MULTIREADEXCEPTION_ID is null " : "")
					+ " order by MULTIREADSCANBATCHCONTENTS_ID ");
			stmt.setLong(1, batchID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(make.apply(rs.getLong(1)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * The stack-check lines of the batch (grouped per customer, product and size with the pieces
	 * added up, or one per ID code).
	 */
	private List<IMultiReadBatchContents> stackCheckLines(long batchID, String condition, boolean grouped) throws ServerArchipelException {
		List<IMultiReadBatchContents> list = new ArrayList<IMultiReadBatchContents>();
		// Grouping, for example: three rows of one customer, product and size with NOPIECES 1 each
		// give one line with 3 pieces, the smallest of their ID codes and the largest exception.
		String sql = grouped
				? " select min(c.IDCODE), c.CUSTOMER_ID, c.PRODUCT_ID, c.SIZEDEFINITION_ID, max(c.MULTIREADEXCEPTION_ID), sum(c.NOPIECES), "
						+ " max(coalesce(p.STACKSIZE, 0)) from MULTIREADSCANBATCHCONTENTS c left join PRODUCT p on p.PRODUCT_ID = c.PRODUCT_ID "
						+ " where c.MULTIREADSCANBATCH_ID = ? " + condition + " group by c.CUSTOMER_ID, c.PRODUCT_ID, c.SIZEDEFINITION_ID "
				: " select c.IDCODE, c.CUSTOMER_ID, c.PRODUCT_ID, c.SIZEDEFINITION_ID, c.MULTIREADEXCEPTION_ID, c.NOPIECES, "
						+ " coalesce(p.STACKSIZE, 0) from MULTIREADSCANBATCHCONTENTS c left join PRODUCT p on p.PRODUCT_ID = c.PRODUCT_ID "
						+ " where c.MULTIREADSCANBATCH_ID = ? " + condition + " order by c.MULTIREADSCANBATCHCONTENTS_ID ";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, batchID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				MultiReadStackCheckStackContents line = new MultiReadStackCheckStackContents();
				line.setIDCode(rs.getString(1));
				line.setCustomerID(rs.getLong(2));
				line.setProductID(rs.getLong(3));
				line.setSizeDefinitionID(rs.getLong(4));
				// A NULL exception reads as 0 here, which marks a line without exception.
				line.setMultiReadExceptionID(rs.getLong(5));
				line.setNoPieces(rs.getInt(6));
				line.setStackSize(rs.getInt(7));
				list.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
