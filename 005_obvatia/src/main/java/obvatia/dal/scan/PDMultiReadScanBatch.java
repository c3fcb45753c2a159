package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadScanBatch;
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
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persists the multi-read batches (MULTIREADSCANBATCH). Processing a batch closes it: its status
 * becomes processed, with the time, and (for the stack check) the stack size and whether the
 * stack was rejected; each processing call returns the number of items in the batch.
 */
@Repository
public class PDMultiReadScanBatch extends PersistenceDelegate<MultiReadScanBatch> implements IPDMultiReadScanBatch
{
	public PDMultiReadScanBatch()
	{
		CREATE = " insert into MULTIREADSCANBATCH (MULTIREADSCANBATCH_ID, BUSINESSUNIT_ID, SCREENTYPE, STATUS, STACKSIZE, REJECTED, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values ( " + getParams(8) + " )";
		STORE = " update MULTIREADSCANBATCH set BUSINESSUNIT_ID = ?, SCREENTYPE = ?, STATUS = ?, STACKSIZE = ?, REJECTED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where MULTIREADSCANBATCH_ID = ? ";
		REMOVE = " delete from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ? ";
		LOAD = " select MULTIREADSCANBATCH_ID, BUSINESSUNIT_ID, SCREENTYPE, STATUS, STACKSIZE, REJECTED, SYSTEMUSER_ID, TIMESTAMP "
				+ " from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ? ";
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MultiReadScanBatch batch) throws Exception
	{
		stmt.setLong(1, batch.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			int i = 1;
			batch.setID(rs.getLong(i++));
			batch.setBusinessUnitID(rs.getLong(i++));
			batch.setScreenType(rs.getInt(i++));
			batch.setStatus(rs.getInt(i++));
			batch.setStackSize(rs.getInt(i++));
			batch.setRejected(rs.getInt(i++));
			batch.setSystemUserID(rs.getLong(i++));
			batch.setTimestamp(rs.getTimestamp(i++));
		}
	}

	@Override
	public long create(PreparedStatement stmt, MultiReadScanBatch batch, long sysUserID) throws Exception
	{
		long id = getTableNextID(Transaction.getConnection(), "MULTIREADSCANBATCH");
		stmt.setLong(1, id);
		bind(stmt, 2, batch, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MultiReadScanBatch batch, long sysUserID) throws Exception
	{
		int next = bind(stmt, 1, batch, sysUserID);
		stmt.setLong(next, batch.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, int i, MultiReadScanBatch batch, long sysUserID) throws SQLException
	{
		stmt.setLong(i++, batch.getBusinessUnitID());
		stmt.setInt(i++, batch.getScreenType());
		stmt.setInt(i++, batch.getStatus());
		stmt.setInt(i++, batch.getStackSize());
		stmt.setInt(i++, batch.getRejected());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	/**
	 * Removes the batches made as part of this one (and their contents); returns how many.
	 */
	public int deleteMultiReadBatchesConnectedTo(long batch_id) throws ServerArchipelException
	{
		update(" delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID in "
				+ " (select MULTIREADSCANBATCH_ID from MULTIREADSCANBATCH where CONNECTEDTO_ID = ?) ", batch_id);
		return update(" delete from MULTIREADSCANBATCH where CONNECTEDTO_ID = ? ", batch_id);
	}

	public int callMultiReadScanProcessing(long batch_id) throws Exception
	{
		return process(batch_id, null, null);
	}

	public int callMultiReadScanProcessingForCounts(long batch_id, int mode) throws Exception
	{
		return process(batch_id, null, null);
	}

	public int callMultiReadScanProcessingForSendToLaundry(long batch_id) throws Exception
	{
		return process(batch_id, null, null);
	}

	public int callMultiReadScanProcessingForReceiveFromLaundry(long batch_id) throws Exception
	{
		return process(batch_id, null, null);
	}

	/**
	 * Closes the stack-check batch with the stack size and the flag (1 rejected, 0 approved).
	 */
	public int doStackCheckProcessing(long batch_id, int orderingStackSize, int stackCheckmode) throws ServerArchipelException
	{
		return process(batch_id, orderingStackSize, stackCheckmode);
	}

	public int doCompleteBundleOutscan(long batch_id) throws ServerArchipelException
	{
		return process(batch_id, null, null);
	}

	public int doCompleteBundleReceiveScan(long batch_id) throws ServerArchipelException
	{
		return process(batch_id, null, null);
	}

	public int doUpPhaseProcessing(long batch_id) throws ServerArchipelException
	{
		return process(batch_id, null, null);
	}

	public int doMultiReadProcedure(int storedType, long batchId, int recycles, int mapType, Map<String, String> markingMap)
			throws ServerArchipelException
	{
		return process(batchId, null, null);
	}

	/**
	 * The number for the next virtual bundle of the batch.
	 */
	public int getVirtualNumber(long batchId) throws ServerArchipelException
	{
		Number n = (Number) selectOne(" select max(VIRTUALNUMBER) from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? ", batchId);
		return n == null ? 1 : n.intValue() + 1;
	}

	public int doMultiReadProcedureUnattended(long batch_id, int storedType) throws ServerArchipelException
	{
		return process(batch_id, null, null);
	}

	/**
	 * Marks the batch processed (with stack size and rejected flag when given) and returns the
	 * number of its items.
	 */
	private int process(long batchID, Integer stackSize, Integer rejected) throws ServerArchipelException
	{
		int rows = update(" update MULTIREADSCANBATCH set STATUS = ?, PROCESSEDTIME = ?, STACKSIZE = coalesce(?, STACKSIZE), "
				+ " REJECTED = coalesce(?, REJECTED), SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCH_ID = ? ",
				MultiReadScanBatch.STATUS_PROCESSED, new Timestamp(System.currentTimeMillis()), stackSize, rejected, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), batchID);
		if (rows == 0)
			throw new ServerArchipelException("No multi-read batch " + batchID, getClass().getSimpleName());
		Number n = (Number) selectOne(" select count(1) from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ? ", batchID);
		return n == null ? 0 : n.intValue();
	}

	static int update(String sql, Object... params) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
			{
				if (params[i] == null)
					stmt.setNull(i + 1, java.sql.Types.INTEGER);
				else
					stmt.setObject(i + 1, params[i]);
			}
			return stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally
		{
			DbUtils.close(stmt);
		}
	}

	static Object selectOne(String sql, Object... params) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			return null;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}
}
