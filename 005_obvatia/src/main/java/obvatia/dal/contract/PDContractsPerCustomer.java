/*
 * Lists a customer's contract links with their contract's code, description, owner, end date and
 * duration, loads one link by its CONTRACTCUSTOMER_ID, and removes a link together with its
 * purchase-order rows. create and store throw UnsupportedOperationException, so these rows are
 * read and deleted here but never written. One read method serves both the list and the single
 * load.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The contracts of a customer as rows of its customer screen: a CONTRACTCUSTOMER row with its
 * contract's code, description, owner, end date and duration. Deleting a row takes the customer
 * out of the contract (with its PO links).
 */
@Repository
public class PDContractsPerCustomer extends PersistenceDelegate<ContractsPerCustomer>
{
	/**
	 * Column 1 is the link's own ID; columns 5 and 6 are the link's start and end, and column 7 is
	 * the contract's end date, so two ENDDATE columns sit side by side.
	 */
	private static final String SELECT = " select cc.CONTRACTCUSTOMER_ID, c.CODE, c.DESCRIPTION, c.OWNER, cc.STARTDATE, cc.ENDDATE, c.ENDDATE, c.DURATION "
			+ " from CONTRACTCUSTOMER cc join CONTRACT c on c.CONTRACT_ID = cc.CONTRACT_ID ";

	public PDContractsPerCustomer()
	{
		LOAD = SELECT + " where cc.CONTRACTCUSTOMER_ID = ? ";
		REMOVE = " delete from CONTRACTCUSTOMER where CONTRACTCUSTOMER_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractsPerCustomer c) throws Exception
	{
		stmt.setLong(1, c.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, c);
		}
	}

	/**
	 * Column 1 is not read here; getPerCustomer passes it to the constructor, and the object given
	 * to loadInfo already holds it.
	 */
	private static void read(ResultSet rs, ContractsPerCustomer c) throws SQLException
	{
		c.setCode(rs.getString(2));
		c.setDescription(rs.getString(3));
		c.setOwner(rs.getString(4));
		c.setStartDate(rs.getDate(5));
		c.setEndDate(rs.getDate(6));
		c.setContractEndDate(rs.getDate(7));
		c.setDuration(rs.getInt(8));
	}

	/** The customer's contracts, latest start first. */
	public ArrayList<ContractsPerCustomer> getPerCustomer(long customerID) throws ServerArchipelException
	{
		// The list starts empty, so a customer with no contracts gets an empty list rather than
		// null; SQL errors become ServerArchipelException.
		ArrayList<ContractsPerCustomer> list = new ArrayList<ContractsPerCustomer>();
		// Rows come newest start first, then by contract code when start dates tie.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(SELECT + " where cc.CUSTOMER_ID = ? order by cc.STARTDATE desc, c.CODE "))
		{
			stmt.setLong(1, customerID);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					ContractsPerCustomer c = new ContractsPerCustomer(rs.getLong(1));
					read(rs, c);
					list.add(c);
				}
			}
		}
		catch (SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
		return list;
	}

	@Override
	public void remove(long id) throws ServerArchipelException
	{
		// The link's CONTRACTPOCUSTOMER rows are deleted first; if that fails, the exception is
		// thrown before the link itself is touched.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" delete from CONTRACTPOCUSTOMER where CONTRACTCUSTOMER_ID = ? "))
		{
			stmt.setLong(1, id);
			stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
		super.remove(id);
	}

	@Override
	public long create(PreparedStatement stmt, ContractsPerCustomer c, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("contracts of a customer are made on the contract");
	}

	@Override
	public void store(PreparedStatement stmt, ContractsPerCustomer c, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("contracts of a customer are changed on the contract");
	}
}
