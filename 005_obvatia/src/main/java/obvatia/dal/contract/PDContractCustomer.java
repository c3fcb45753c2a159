/*
 * Maps the link between a contract and a customer, with its start and end date, to one
 * CONTRACTCUSTOMER row. loadInfo reads the IDs and dates. loadDetails then fetches the customer's
 * number and name and the purchase-order links of this contract customer. create and store write
 * the same six columns through bind, recording the given system user and the current time.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPOCustomer;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The customers of contracts (CONTRACTCUSTOMER) with their period; the customer and the
 * purchase orders the customer is charged to are read with it.
 */
@Repository
public class PDContractCustomer extends PersistenceDelegate<ContractCustomer>
{
	public PDContractCustomer()
	{
		CREATE = " insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (" + getParams(7) + ") ";
		STORE = " update CONTRACTCUSTOMER set CONTRACT_ID = ?, CUSTOMER_ID = ?, STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where CONTRACTCUSTOMER_ID = ? ";
		REMOVE = " delete from CONTRACTCUSTOMER where CONTRACTCUSTOMER_ID = ? ";
		LOAD = " select CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP "
				+ " from CONTRACTCUSTOMER where CONTRACTCUSTOMER_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractCustomer cc) throws Exception
	{
		stmt.setLong(1, cc.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			cc.setContractID(rs.getLong(2));
			cc.setCustomerID(rs.getLong(3));
			cc.setStartDate(rs.getDate(4));
			// Each date is set twice from the same column, once as the link's date and once as the
			// customer-contract date, so the two are equal right after a load.
			cc.setStartDateCustomerContract(rs.getDate(4));
			cc.setEndDate(rs.getDate(5));
			cc.setEndDateCustomerContract(rs.getDate(5));
			cc.setSystemUserID(rs.getLong(6));
			cc.setTimestamp(rs.getTimestamp(7));
		}
	}

	@Override
	public void loadDetails(ContractCustomer cc) throws ServerArchipelException
	{
		// The list is created before the queries, so if a SQLException goes to the handler and the
		// handler returns, the contract customer still gets a list, possibly empty or partial.
		ArrayList<ContractPOCustomer> pos = new ArrayList<ContractPOCustomer>();
		try
		{
			try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select CUSTOMERNUMBER, NAME from CUSTOMER where CUSTOMER_ID = ? "))
			{
				stmt.setLong(1, cc.getCustomerID());
				try (ResultSet rs = stmt.executeQuery())
				{
					// The customer is set even when no CUSTOMER row matches; in that case it holds
					// only its ID.
					Customer c = new Customer(cc.getCustomerID());
					if (rs.next())
					{
						c.setNumber(rs.getLong(1));
						c.setName(rs.getString(2));
					}
					cc.setCustomer(c);
				}
			}
			// Only the link IDs are read here, ordered by the link's start date. Each one is
			// loaded after both statements are closed.
			try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
					" select CONTRACTPOCUSTOMER_ID from CONTRACTPOCUSTOMER where CONTRACTCUSTOMER_ID = ? order by STARTDATE "))
			{
				stmt.setLong(1, cc.getID());
				try (ResultSet rs = stmt.executeQuery())
				{
					while (rs.next())
						pos.add(new ContractPOCustomer(rs.getLong(1)));
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		for (ContractPOCustomer po : pos)
		{
			// Each link is loaded one by one. The back reference is set afterwards, so each entry
			// points at this very object rather than at another instance with the same ID.
			genericLoad(po);
			po.setContractCustomer(cc);
		}
		cc.setContractPOCustomerList(pos);
	}

	/**
	 * Fills six positions from i and returns the next one. In create this is 2 to 7, after the new
	 * ID. In store it is 1 to 6, and the returned 7 takes the CONTRACTCUSTOMER_ID.
	 */
	private static int bind(PreparedStatement stmt, int i, ContractCustomer cc, long sysUserID) throws SQLException
	{
		stmt.setLong(i++, cc.getContractID());
		stmt.setLong(i++, cc.getCustomerID());
		stmt.setDate(i++, cc.getStartDate());
		stmt.setDate(i++, cc.getEndDate());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	@Override
	public long create(PreparedStatement stmt, ContractCustomer cc, long sysUserID) throws Exception
	{
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTCUSTOMER");
		stmt.setLong(1, id);
		bind(stmt, 2, cc, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractCustomer cc, long sysUserID) throws Exception
	{
		int i = bind(stmt, 1, cc, sysUserID);
		stmt.setLong(i, cc.getID());
		stmt.executeUpdate();
	}
}
