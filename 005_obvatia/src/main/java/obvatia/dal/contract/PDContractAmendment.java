/*
 * Maps a contract amendment to one CONTRACTAMENDMENT row. loadInfo reads the select, while create
 * and store bind the same six columns through bind, so that order must match both the insert and
 * the update. The contract is held as a plain ID, and each write records the given system user and
 * the current time.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractAmendment;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Amendments of contracts (CONTRACTAMENDMENT).
 */
@Repository
public class PDContractAmendment extends PersistenceDelegate<ContractAmendment>
{
	public PDContractAmendment()
	{
		CREATE = " insert into CONTRACTAMENDMENT (CONTRACTAMENDMENT_ID, CONTRACT_ID, AMENDMENTDATE, DESCRIPTION, REMARK, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (" + getParams(7) + ") ";
		STORE = " update CONTRACTAMENDMENT set CONTRACT_ID = ?, AMENDMENTDATE = ?, DESCRIPTION = ?, REMARK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where CONTRACTAMENDMENT_ID = ? ";
		REMOVE = " delete from CONTRACTAMENDMENT where CONTRACTAMENDMENT_ID = ? ";
		LOAD = " select CONTRACTAMENDMENT_ID, CONTRACT_ID, AMENDMENTDATE, DESCRIPTION, REMARK, SYSTEMUSER_ID, TIMESTAMP "
				+ " from CONTRACTAMENDMENT where CONTRACTAMENDMENT_ID = ? ";
		// Selects only the last writer and the write time of one amendment, the two audit columns
		// that every write here refreshes.
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTAMENDMENT where CONTRACTAMENDMENT_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractAmendment a) throws Exception
	{
		stmt.setLong(1, a.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			// An unknown ID fails with NO_DATA_FOUND as the vendor code instead of leaving the
			// object unfilled.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			a.setContractID(rs.getLong(2));
			a.setAmendmentDate(rs.getDate(3));
			a.setDescription(rs.getString(4));
			a.setRemark(rs.getString(5));
			a.setSystemUserID(rs.getLong(6));
			a.setTimestamp(rs.getTimestamp(7));
		}
	}

	/**
	 * Fills six positions from i and returns the next one. create starts at 2, after the new ID,
	 * and gets 8 back. store starts at 1 and puts the amendment ID at the returned 7.
	 */
	private static int bind(PreparedStatement stmt, int i, ContractAmendment a, long sysUserID) throws SQLException
	{
		stmt.setLong(i++, a.getContractID());
		stmt.setDate(i++, a.getAmendmentDate());
		stmt.setString(i++, a.getDescription());
		stmt.setString(i++, a.getRemark());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	@Override
	public long create(PreparedStatement stmt, ContractAmendment a, long sysUserID) throws Exception
	{
		// The new ID is taken first because it fills position 1 of the insert; it is returned and
		// not set on the object here.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTAMENDMENT");
		stmt.setLong(1, id);
		bind(stmt, 2, a, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractAmendment a, long sysUserID) throws Exception
	{
		int i = bind(stmt, 1, a, sysUserID);
		stmt.setLong(i, a.getID());
		stmt.executeUpdate();
	}
}
