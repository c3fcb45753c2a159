/*
 * Maps a contract to one CONTRACT row and back. The constructor sets the insert, update, delete
 * and select statements, and loadInfo fills the object from the select. create and store share
 * bind, so both write the same nine columns in the same order. The customer and the master
 * agreement are kept as ID-only objects, with SQL NULL written when one is missing, and
 * loadDetails then adds the customer's number and name with a second query. Each write records the
 * given system user and the current time, not the values held on the object.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Repository;

/**
 * Contracts (CONTRACT): code, description, owner, customer, master agreement, end date and
 * duration in months. The customer is read with the contract.
 */
@Repository
public class PDContract extends PersistenceDelegate<Contract>
{
	public PDContract()
	{
		CREATE = " insert into CONTRACT (CONTRACT_ID, CODE, DESCRIPTION, OWNER, CUSTOMER_ID, MASTERAGREEMENT_ID, ENDDATE, DURATION, "
				+ " SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ") ";
		STORE = " update CONTRACT set CODE = ?, DESCRIPTION = ?, OWNER = ?, CUSTOMER_ID = ?, MASTERAGREEMENT_ID = ?, ENDDATE = ?, "
				+ " DURATION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? ";
		REMOVE = " delete from CONTRACT where CONTRACT_ID = ? ";
		LOAD = " select CONTRACT_ID, CODE, DESCRIPTION, OWNER, CUSTOMER_ID, MASTERAGREEMENT_ID, ENDDATE, DURATION, SYSTEMUSER_ID, TIMESTAMP "
				+ " from CONTRACT where CONTRACT_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Contract c) throws Exception
	{
		stmt.setLong(1, c.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			// The reason and the SQL state are empty and NO_DATA_FOUND goes in as the vendor code,
			// so an unknown ID surfaces as that code instead of leaving the object unfilled.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			c.setCode(rs.getString(2));
			c.setDescription(rs.getString(3));
			c.setOwner(rs.getString(4));
			// getLong gives 0 for NULL, so checking wasNull right after it is what tells "no
			// customer" apart from ID 0; the same holds for the master agreement below.
			long customerID = rs.getLong(5);
			c.setCustomer(rs.wasNull() ? null : new Customer(customerID));
			long masterID = rs.getLong(6);
			c.setMasterAgreement(rs.wasNull() ? null : new Contract(masterID));
			c.setEndDate(rs.getDate(7));
			c.setDuration(rs.getShort(8));
			c.setSystemUserID(rs.getLong(9));
			c.setTimestamp(rs.getTimestamp(10));
		}
	}

	/**
	 * Reads the contract's customer (number, name) with it.
	 */
	@Override
	public void loadDetails(Contract c) throws ServerArchipelException
	{
		// Without a customer there is nothing to read. If no CUSTOMER row matches, the customer
		// object keeps only its ID.
		if (c.getCustomer() == null)
			return;
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select CUSTOMERNUMBER, NAME from CUSTOMER where CUSTOMER_ID = ? "))
		{
			stmt.setLong(1, c.getCustomer().getID());
			try (ResultSet rs = stmt.executeQuery())
			{
				if (rs.next())
				{
					c.getCustomer().setNumber(rs.getLong(1));
					c.getCustomer().setName(rs.getString(2));
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Binds the nine data columns from position i on and returns the next free position. Called
	 * from create with 2, it fills 2 to 10 and returns 11. Called from store with 1, it fills 1 to
	 * 9 and returns 10, where the CONTRACT_ID goes.
	 */
	private static int bind(PreparedStatement stmt, int i, Contract c, long sysUserID) throws SQLException
	{
		stmt.setString(i++, c.getCode());
		stmt.setString(i++, c.getDescription());
		stmt.setString(i++, c.getOwner());
		if (c.getCustomer() == null)
			stmt.setNull(i++, Types.BIGINT);
		else
			stmt.setLong(i++, c.getCustomer().getID());
		if (c.getMasterAgreement() == null)
			stmt.setNull(i++, Types.BIGINT);
		else
			stmt.setLong(i++, c.getMasterAgreement().getID());
		stmt.setDate(i++, c.getEndDate());
		stmt.setShort(i++, c.getDuration());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	@Override
	public long create(PreparedStatement stmt, Contract c, long sysUserID) throws Exception
	{
		// The ID is drawn before binding because it is the insert's first parameter; it is
		// returned, and create does not set it on the object.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACT");
		stmt.setLong(1, id);
		bind(stmt, 2, c, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Contract c, long sysUserID) throws Exception
	{
		int i = bind(stmt, 1, c, sysUserID);
		stmt.setLong(i, c.getID());
		stmt.executeUpdate();
	}
}
