package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persists the customers' own row (CUSTOMER): number, name, the default business unit and the
 * active period. Selection criteria name the properties number, name, active_YN, dateactive,
 * dateinactive and DPbusinessunit_id.
 */
@Repository
public class PDCustomer extends PersistenceDelegate<Customer>
{
	public PDCustomer()
	{
		CREATE = " insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, ACTIVE_YN, DATEACTIVE, DATEINACTIVE) "
				+ " values ( " + getParams(7) + " )";
		STORE = " update CUSTOMER set CUSTOMERNUMBER = ?, NAME = ?, DEFAULTBUSINESSUNIT_ID = ?, ACTIVE_YN = ?, DATEACTIVE = ?, DATEINACTIVE = ? "
				+ " where CUSTOMER_ID = ? ";
		REMOVE = " delete from CUSTOMER where CUSTOMER_ID = ? ";
		LOAD = " select CUSTOMER_ID, CUSTOMERNUMBER, NAME, DEFAULTBUSINESSUNIT_ID, ACTIVE_YN, DATEACTIVE, DATEINACTIVE "
				+ " from CUSTOMER where CUSTOMER_ID = ? ";
	}

	@Override
	public String getDBColumnByProperty(String property)
	{
		switch (property.toLowerCase())
		{
			case "number":
				return "CUSTOMERNUMBER";
			case "active_yn":
				return "ACTIVE_YN";
			case "dpbusinessunit_id":
				return "DEFAULTBUSINESSUNIT_ID";
			default:
				return property.toUpperCase();
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Customer customer) throws Exception
	{
		stmt.setLong(1, customer.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			int i = 1;
			customer.setID(rs.getLong(i++));
			customer.setNumber(rs.getLong(i++));
			customer.setName(rs.getString(i++));
			i++;
			customer.setActive(!"N".equals(rs.getString(i++)));
			customer.setDateActive(rs.getDate(i++));
			customer.setDateInactive(rs.getDate(i++));
		}
	}

	@Override
	public long create(PreparedStatement stmt, Customer customer, long sysUserID) throws Exception
	{
		long id = customer.getID() > 0 ? customer.getID() : getTableNextID(Transaction.getConnection(), "CUSTOMER");
		stmt.setLong(1, id);
		bind(stmt, 2, customer);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Customer customer, long sysUserID) throws Exception
	{
		int next = bind(stmt, 1, customer);
		stmt.setLong(next, customer.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bind(PreparedStatement stmt, int i, Customer customer) throws SQLException
	{
		stmt.setLong(i++, customer.getNumber());
		stmt.setString(i++, customer.getName());
		Long bu = getSession() != null && getSession().getCurrentBusinessUnit() != null ? getSession().getCurrentBusinessUnit().getID() : null;
		stmt.setObject(i++, bu);
		stmt.setString(i++, customer.isActive() ? "Y" : "N");
		stmt.setDate(i++, customer.getDateActive());
		stmt.setDate(i++, customer.getDateInactive());
		return i;
	}
}
