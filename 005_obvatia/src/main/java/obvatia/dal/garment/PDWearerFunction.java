/*
 * Maps wearer functions to the WEARERFUNCTION table using the SQL set in the constructor. The
 * PersistenceDelegate base runs that SQL with the statements passed to loadInfo, create and store.
 * Loading joins the customer, so a wearer function comes back with a Customer that carries its
 * number, name, garment rent specification and the two Y/N flags. Create and store stamp the row
 * with the calling system user and the current time, not with values from the object.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerFunction;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * The wearer functions of the customers (WEARERFUNCTION), read with their customer (with its
 * garment rent specification and garment dispenser use).
 */
@Repository
public class PDWearerFunction extends PersistenceDelegate<WearerFunction>
{
	public PDWearerFunction()
	{
		CREATE = " insert into WEARERFUNCTION (WEARERFUNCTION_ID, CUSTOMER_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		STORE = " update WEARERFUNCTION set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERFUNCTION_ID = ? ";
		REMOVE = " delete from WEARERFUNCTION where WEARERFUNCTION_ID = ? ";
		// The left join keeps a wearer function whose customer row is missing, and coalesce turns
		// a null rent specification into 0.
		LOAD = " select wf.WEARERFUNCTION_ID, wf.CODE, wf.DESCRIPTION, wf.CUSTOMER_ID, c.CUSTOMERNUMBER, c.NAME, wf.SYSTEMUSER_ID, wf.TIMESTAMP, "
				+ " coalesce(c.GARMENTRENTSPECIFICATION, 0), c.USESGARMENTDISPENSER, c.ALLOWWEARERTOTALPRICE "
				+ " from WEARERFUNCTION wf left join CUSTOMER c on c.CUSTOMER_ID = wf.CUSTOMER_ID where wf.WEARERFUNCTION_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerFunction wf) throws Exception
	{
		loadRow(stmt, wf, this::read);
	}

	/**
	 * Columns are read by position in the LOAD select list, not in setter order: columns 7 and 8
	 * (user and timestamp) are read last, so any change to the select list means renumbering here.
	 */
	private void read(ResultSet rs, WearerFunction wf) throws SQLException
	{
		wf.setCode(rs.getString(2));
		wf.setDescription(rs.getString(3));
		Customer c = new Customer(rs.getLong(4));
		c.setNumber(rs.getLong(5));
		c.setName(rs.getString(6));
		c.setGarmentRentSpecification(rs.getInt(9));
		// Any value other than "Y", null included, reads as false; the same holds for the next
		// flag.
		c.setUsesGarmentDispenser("Y".equals(rs.getString(10)));
		c.setAllowWearerTotalPrice("Y".equals(rs.getString(11)));
		wf.setCustomer(c);
		wf.setSystemUserID(rs.getLong(7));
		wf.setTimestamp(rs.getTimestamp(8));
	}

	@Override
	public long create(PreparedStatement stmt, WearerFunction wf, long sysUserID) throws Exception
	{
		// The new ID is fetched before binding, and the parameter positions follow the CREATE
		// column list, with the ID first.
		long id = getTableNextID(Transaction.getConnection(), "WEARERFUNCTION");
		stmt.setLong(1, id);
		stmt.setLong(2, wf.getCustomer().getID());
		stmt.setString(3, wf.getCode());
		stmt.setString(4, wf.getDescription());
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerFunction wf, long sysUserID) throws Exception
	{
		stmt.setString(1, wf.getCode());
		stmt.setString(2, wf.getDescription());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, wf.getID());
		// Zero updated rows means no row has this ID, which is reported as the NO_DATA_FOUND
		// error.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}
}
