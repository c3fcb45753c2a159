package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Reads the status of a customer the customer screen needs besides its number and name: active
 * (ACTIVE_YN with its dates), garment rent specification and garment dispenser use.
 */
@Repository
public class PDCustomerStatus
{
	public void readStatus(Customer c) throws ServerArchipelException
	{
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select ACTIVE_YN, DATEACTIVE, DATEINACTIVE, "
				+ " coalesce(GARMENTRENTSPECIFICATION, 0), USESGARMENTDISPENSER, ALLOWWEARERTOTALPRICE from CUSTOMER where CUSTOMER_ID = ? "))
		{
			stmt.setLong(1, c.getID());
			try (ResultSet rs = stmt.executeQuery())
			{
				if (!rs.next())
					throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
				c.setActive(!"N".equals(rs.getString(1)));
				c.setDateActive(rs.getDate(2));
				c.setDateInactive(rs.getDate(3));
				c.setGarmentRentSpecification(rs.getInt(4));
				c.setUsesGarmentDispenser("Y".equals(rs.getString(5)));
				c.setAllowWearerTotalPrice("Y".equals(rs.getString(6)));
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}
}
