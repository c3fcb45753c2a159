package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * Persists the items scanned into multi-read batches (MULTIREADSCANBATCHCONTENTS): one row per ID
 * code and batch, with the sub-batch it came in, the item's customer, product and size (from
 * UNIQUEITEM) and an exception ID for a code that cannot be taken (1 unknown, 2 container).
 */
@Repository
public class PDMultiReadScanBatchContents extends PersistenceDelegate<MultiReadScanBatchContents> implements IPDMultiReadScanBatchContents
{
	/** Exception of an ID code no item has. */
	public static final long EXCEPTION_UNKNOWN_ITEM = 1;
	/** Exception of the ID code of a container. */
	public static final long EXCEPTION_CONTAINER = 2;

	private static final String COLUMNS = " MULTIREADSCANBATCHCONTENTS_ID, MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, CUSTOMER_ID, "
			+ " PRODUCT_ID, SIZEDEFINITION_ID, MULTIREADEXCEPTION_ID, NOPIECES, VIRTUALNUMBER ";

	public PDMultiReadScanBatchContents()
	{
		CREATE = " insert into MULTIREADSCANBATCHCONTENTS (MULTIREADSCANBATCHCONTENTS_ID, MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, "
				+ " CUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(7) + " )";
		STORE = " update MULTIREADSCANBATCHCONTENTS set MULTIREADSCANBATCH_ID = ?, SUBBATCHNUMBER = ?, IDCODE = ?, CUSTOMER_ID = ?, "
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCHCONTENTS_ID = ? ";
		REMOVE = " delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCHCONTENTS_ID = ? ";
		LOAD = " select MULTIREADSCANBATCHCONTENTS_ID, MULTIREADSCANBATCH_ID, SUBBATCHNUMBER, IDCODE, CUSTOMER_ID "
				+ " from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCHCONTENTS_ID = ? ";
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCHCONTENTS_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MultiReadScanBatchContents contents) throws Exception
	{
		stmt.setLong(1, contents.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			contents.setID(rs.getLong(1));
			contents.setMultiReadScanBatch(new MultiReadScanBatch(rs.getLong(2)));
			contents.setSubBatchNumber(rs.getInt(3));
			contents.setIDCode(rs.getString(4));
			long customerID = rs.getLong(5);
			contents.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		}
	}

	@Override
	public long create(PreparedStatement stmt, MultiReadScanBatchContents contents, long sysUserID) throws Exception
	{
		long id = getTableNextID(Transaction.getConnection(), "MULTIREADSCANBATCHCONTENTS");
		stmt.setLong(1, id);
		bind(stmt, 2, contents, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MultiReadScanBatchContents contents, long sysUserID) throws Exception
	{
		int next = bind(stmt, 1, contents, sysUserID);
		stmt.setLong(next, contents.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, int i, MultiReadScanBatchContents contents, long sysUserID) throws SQLException
	{
		stmt.setLong(i++, contents.getMultiReadScanBatch().getID());
		stmt.setInt(i++, contents.getSubBatchNumber());
		stmt.setString(i++, contents.getIDCode());
		stmt.setObject(i++, contents.getCustomer() == null ? null : Long.valueOf(contents.getCustomer().getID()));
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	/**
	 * Records a scanned ID code in the batch (once per batch) with the item's customer, product
	 * and size, and returns the stack-check line of it: the product's stack size, one piece, and
	 * the exception of an unknown code or a container.
	 */
	public MultiReadStackCheckStackContents addScan(long batchID, int subBatchNumber, String idCode) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		MultiReadStackCheckStackContents line = new MultiReadStackCheckStackContents();
		line.setIDCode(idCode);
		line.setNoPieces(1);
		try
		{
			try (PreparedStatement stmt = con.prepareStatement(" select u.CUSTOMER_ID, u.PRODUCT_ID, u.SIZEDEFINITION_ID, u.CONTAINER_YN, "
					+ " coalesce(p.STACKSIZE, 0) from UNIQUEITEM u left join PRODUCT p on p.PRODUCT_ID = u.PRODUCT_ID where u.IDCODE = ? "))
			{
				stmt.setString(1, idCode);
				try (ResultSet rs = stmt.executeQuery())
				{
					if (!rs.next())
						line.setMultiReadExceptionID(EXCEPTION_UNKNOWN_ITEM);
					else
					{
						line.setCustomerID(rs.getLong(1));
						line.setProductID(rs.getLong(2));
						line.setSizeDefinitionID(rs.getLong(3));
						if ("Y".equals(rs.getString(4)))
							line.setMultiReadExceptionID(EXCEPTION_CONTAINER);
						line.setStackSize(rs.getInt(5));
					}
				}
			}
			if (!alreadyExistsScanBatchContent(batchID, idCode))
			{
				try (PreparedStatement stmt = con.prepareStatement(" insert into MULTIREADSCANBATCHCONTENTS (" + COLUMNS
						+ ", SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(12) + " )"))
				{
					int i = 1;
					stmt.setLong(i++, getTableNextID(con, "MULTIREADSCANBATCHCONTENTS"));
					stmt.setLong(i++, batchID);
					stmt.setInt(i++, subBatchNumber);
					stmt.setString(i++, idCode);
					stmt.setObject(i++, line.getCustomerID() > 0 ? Long.valueOf(line.getCustomerID()) : null);
					stmt.setObject(i++, line.getProductID() > 0 ? Long.valueOf(line.getProductID()) : null);
					stmt.setObject(i++, line.getSizeDefinitionID() > 0 ? Long.valueOf(line.getSizeDefinitionID()) : null);
					stmt.setObject(i++, line.getMultiReadExceptionID() > 0 ? Long.valueOf(line.getMultiReadExceptionID()) : null);
					stmt.setInt(i++, line.getNoPieces());
					stmt.setNull(i++, java.sql.Types.INTEGER);
					stmt.setLong(i++, getSysUserID());
					stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
					stmt.executeUpdate();
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return line;
	}

	/**
	 * Whether the ID code is that of a container.
	 */
	public boolean isContainer(String idCode) throws ServerArchipelException
	{
		return "Y".equals(PDMultiReadScanBatch.selectOne(" select CONTAINER_YN from UNIQUEITEM where IDCODE = ? ", idCode));
	}

	public void deleteContentsForBatch(Connection con, long multiReadBatch_id, ArrayList<String> batchIncludedBarcodes)
			throws ServerArchipelException
	{
		if (batchIncludedBarcodes == null || batchIncludedBarcodes.isEmpty())
			return;
		try (PreparedStatement stmt = con.prepareStatement(" delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? and IDCODE = ? "))
		{
			for (String code : batchIncludedBarcodes)
			{
				stmt.setLong(1, multiReadBatch_id);
				stmt.setString(2, code);
				stmt.addBatch();
			}
			stmt.executeBatch();
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	public boolean alreadyExistsScanBatchContent(long multiReadScanBatch_id, String inscanBarcode) throws ServerArchipelException
	{
		Number n = (Number) PDMultiReadScanBatch.selectOne(" select count(1) from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? and IDCODE = ? ",
				multiReadScanBatch_id, inscanBarcode);
		return n != null && n.intValue() > 0;
	}

	/**
	 * Stores the contents row of a virtual bundle: a new row, or the batch's row of the same ID
	 * code updated.
	 */
	public void createOrUpdateContentsForVirtualBundles(MultiReadScanBatchContents contents) throws SQLException
	{
		Connection con = Transaction.getConnection();
		try (PreparedStatement upd = con.prepareStatement(" update MULTIREADSCANBATCHCONTENTS set SUBBATCHNUMBER = ?, CUSTOMER_ID = ?, "
				+ " VIRTUALNUMBER = coalesce(VIRTUALNUMBER, ?), TIMESTAMP = ? where MULTIREADSCANBATCH_ID = ? and IDCODE = ? "))
		{
			upd.setInt(1, contents.getSubBatchNumber());
			upd.setObject(2, contents.getCustomer() == null ? null : Long.valueOf(contents.getCustomer().getID()));
			upd.setInt(3, contents.getSubBatchNumber());
			upd.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			upd.setLong(5, contents.getMultiReadScanBatch().getID());
			upd.setString(6, contents.getIDCode());
			if (upd.executeUpdate() > 0)
				return;
		}
		try (PreparedStatement ins = con.prepareStatement(CREATE))
		{
			long id = getTableNextID(con, "MULTIREADSCANBATCHCONTENTS");
			ins.setLong(1, id);
			bind(ins, 2, contents, getSysUserID());
			ins.executeUpdate();
			contents.setID(id);
		}
	}

	// ---- the batch's rows per kind of screen -----------------------------------------------

	/**
	 * The IDs of the batch's rows (all, or only those taken, without exception).
	 */
	private <R> List<R> rows(long batchID, boolean onlyTaken, LongFunction<R> make) throws ServerArchipelException
	{
		List<R> list = new ArrayList<R>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(" select MULTIREADSCANBATCHCONTENTS_ID from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? "
					+ (onlyTaken ? " and MULTIREADEXCEPTION_ID is null " : "") + " order by MULTIREADSCANBATCHCONTENTS_ID ");
			stmt.setLong(1, batchID);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(make.apply(rs.getLong(1)));
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	public List<MultiReadFlagScanBatchContents> getBatchContentsForFlagScan(long batch_id) throws ServerArchipelException
	{
		return rows(batch_id, false, MultiReadFlagScanBatchContents::new);
	}

	public List<MultiReadInscanBatchContents> getBatchContentsForInscan(long batch_id, boolean includeAll) throws ServerArchipelException
	{
		return rows(batch_id, !includeAll, MultiReadInscanBatchContents::new);
	}

	public List<MultiReadOutscanPoolBatchContents> getBatchContentsForOutscanPool(long batch_id) throws ServerArchipelException
	{
		return rows(batch_id, true, MultiReadOutscanPoolBatchContents::new);
	}

	/**
	 * The stack-check lines of the batch: all (mode 0) or only those with an exception (mode 1).
	 */
	public List<IMultiReadBatchContents> getBatchContentsForStackCheck(long batch_id, int mode) throws ServerArchipelException
	{
		return stackCheckLines(batch_id, mode == 1 ? " and c.MULTIREADEXCEPTION_ID is not null " : "", false);
	}

	public List<MultiReadInscanContinuousBatchContents> getBatchContentsForInscanContinuous(long batch_id) throws ServerArchipelException
	{
		return rows(batch_id, true, MultiReadInscanContinuousBatchContents::new);
	}

	public List<MultiReadOutscanBatchContentsLine> getBatchContentsForOutscan(long batch_id, boolean includeAll, boolean showStockAllocation,
			boolean sortByWO) throws ServerArchipelException
	{
		return rows(batch_id, !includeAll, MultiReadOutscanBatchContentsLine::new);
	}

	public List<MultiReadInscanContinuousBatchContents> getBatchContentsForRewashContinuous(long batch_id) throws ServerArchipelException
	{
		return rows(batch_id, true, MultiReadInscanContinuousBatchContents::new);
	}

	public List<MultiReadOutscanPoolBatchContents> getBatchContentsForOutscanPoolTrackingOnly(long batch_id) throws ServerArchipelException
	{
		return rows(batch_id, false, MultiReadOutscanPoolBatchContents::new);
	}

	public List<MultiReadOutscanPoolScanAndCountBatchContents> getBatchContentsForOutscanPoolScanAndCount(long batch_id)
			throws ServerArchipelException
	{
		return rows(batch_id, true, MultiReadOutscanPoolScanAndCountBatchContents::new);
	}

	/**
	 * The stack-check lines of the batch grouped per customer, product and size: one line each
	 * with the pieces added up.
	 */
	public List<IMultiReadBatchContents> getBatchContentsForStackCheckGrouped(long batch_id) throws ServerArchipelException
	{
		return stackCheckLines(batch_id, " and c.MULTIREADEXCEPTION_ID is null ", true);
	}

	public List<IMultiReadBatchContents> getExceptionLinesForStackCheckGrouped(long batch_id) throws ServerArchipelException
	{
		return stackCheckLines(batch_id, " and c.MULTIREADEXCEPTION_ID is not null ", true);
	}

	public List<MultiReadExchangeCartCleanReturn> getMultiReadExchangeCartCleanReturnCollection(long multiReadBatch_id)
			throws ServerArchipelException
	{
		return rows(multiReadBatch_id, true, MultiReadExchangeCartCleanReturn::new);
	}

	public List<MultiReadExchangeCartSoilInscans> getMultiReadExchangeSoilWeighingCollection(long multiReadBatch_id) throws ServerArchipelException
	{
		return rows(multiReadBatch_id, true, MultiReadExchangeCartSoilInscans::new);
	}

	private List<IMultiReadBatchContents> stackCheckLines(long batchID, String condition, boolean grouped) throws ServerArchipelException
	{
		List<IMultiReadBatchContents> list = new ArrayList<IMultiReadBatchContents>();
		String sql = grouped
				? " select min(c.IDCODE), c.CUSTOMER_ID, c.PRODUCT_ID, c.SIZEDEFINITION_ID, max(c.MULTIREADEXCEPTION_ID), sum(c.NOPIECES), "
						+ " max(coalesce(p.STACKSIZE, 0)) from MULTIREADSCANBATCHCONTENTS c left join PRODUCT p on p.PRODUCT_ID = c.PRODUCT_ID "
						+ " where c.MULTIREADSCANBATCH_ID = ? " + condition + " group by c.CUSTOMER_ID, c.PRODUCT_ID, c.SIZEDEFINITION_ID "
				: " select c.IDCODE, c.CUSTOMER_ID, c.PRODUCT_ID, c.SIZEDEFINITION_ID, c.MULTIREADEXCEPTION_ID, c.NOPIECES, "
						+ " coalesce(p.STACKSIZE, 0) from MULTIREADSCANBATCHCONTENTS c left join PRODUCT p on p.PRODUCT_ID = c.PRODUCT_ID "
						+ " where c.MULTIREADSCANBATCH_ID = ? " + condition + " order by c.MULTIREADSCANBATCHCONTENTS_ID ";
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, batchID);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				MultiReadStackCheckStackContents line = new MultiReadStackCheckStackContents();
				line.setIDCode(rs.getString(1));
				line.setCustomerID(rs.getLong(2));
				line.setProductID(rs.getLong(3));
				line.setSizeDefinitionID(rs.getLong(4));
				line.setMultiReadExceptionID(rs.getLong(5));
				line.setNoPieces(rs.getInt(6));
				line.setStackSize(rs.getInt(7));
				list.add(line);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
