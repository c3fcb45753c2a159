package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The customers other customers pay by (their DEBTOR_ID), for the customer combo.
 */
@Repository
public class PDPayByCustomer
{
	/**
	 * The customers by number: with customerID above 0 only the one that customer pays by; with
	 * payByOnly those other customers pay by, else all; with a business-unit code range those
	 * whose default business unit's code lies in it (a null bound is open).
	 */
	public ArrayList<Customer> getPayByCustomers(long customerID, boolean payByOnly, String minBUCode, String maxBUCode) throws ServerArchipelException
	{
		ArrayList<Customer> result = new ArrayList<Customer>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select c.CUSTOMER_ID, c.CUSTOMERNUMBER, c.NAME from CUSTOMER c "
				+ " left join BUSINESSUNIT b on b.BUSINESSUNIT_ID = c.DEFAULTBUSINESSUNIT_ID where "
				+ " (? <= 0 or c.CUSTOMER_ID = (select o.DEBTOR_ID from CUSTOMER o where o.CUSTOMER_ID = ?)) "
				+ " and (? = 'N' or c.CUSTOMER_ID in (select o.DEBTOR_ID from CUSTOMER o where o.DEBTOR_ID <> o.CUSTOMER_ID)) "
				+ " and (cast(? as varchar) is null or b.CODE >= ?) and (cast(? as varchar) is null or b.CODE <= ?) order by c.CUSTOMERNUMBER "))
		{
			stmt.setLong(1, customerID);
			stmt.setLong(2, customerID);
			stmt.setString(3, payByOnly ? "Y" : "N");
			stmt.setString(4, minBUCode);
			stmt.setString(5, minBUCode);
			stmt.setString(6, maxBUCode);
			stmt.setString(7, maxBUCode);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					Customer c = new Customer(rs.getLong(1));
					c.setNumber(rs.getLong(2));
					c.setName(rs.getString(3));
					result.add(c);
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}
}
