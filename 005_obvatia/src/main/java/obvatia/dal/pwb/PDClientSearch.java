/*
 * Searches care home clients by text and maps each hit to a resident or a private person according
 * to the RESIDENT_YN flag. One query matches the text against the search name and name, and
 * against the client number when the text is all digits. An optional filter drops clients whose
 * inactive date has passed. Department, customer and dates are taken from the same row, with null
 * checks for the outer-joined department and customer.
 */
package obvatia.dal.pwb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientPrivatePerson;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Finds the clients (wearers) of care homes (CLIENT): residents, who live in a department room,
 * and private persons, who are served at a distribution point, with their customer.
 */
@Repository
public class PDClientSearch
{
	/**
	 * The clients whose search name or name contains the text (any case), or whose number is the
	 * text; only those not inactive today when asked.
	 */
	public ArrayList<Client> searchClients(String text, boolean onlyActive) throws ServerArchipelException
	{
		ArrayList<Client> list = new ArrayList<Client>();
		// Null text is treated as empty, and empty text becomes the pattern "%%", which matches
		// every client with a non-null search name or name.
		String t = text == null ? "" : text.trim();
		// At most 18 digits always fit in a long, so parseLong cannot overflow: "123" gives 123,
		// while "Jan" or a 19-digit string gives -1.
		long number = t.matches("\\d{1,18}") ? Long.parseLong(t) : -1;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// With onlyActive, clients are kept only if their inactive date is unset or after
			// today, so a client who goes inactive today is left out.
			stmt = con.prepareStatement(" select c.CLIENT_ID, c.RESIDENT_YN, c.CLIENTNUMBER, c.SEARCHNAME, c.NAME, c.ADMINNUMBER, c.ROOMNUMBER, "
					+ " d.DEPARTMENT_ID, d.DEPARTMENTNUMBER, cu.CUSTOMER_ID, cu.CUSTOMERNUMBER, cu.NAME, c.DECEASEDDATE, c.DATEINACTIVE "
					+ " from CLIENT c left join DEPARTMENT d on d.DEPARTMENT_ID = c.DEPARTMENT_ID "
					+ " left join CUSTOMER cu on cu.CUSTOMER_ID = c.CUSTOMER_ID "
					+ " where (upper(c.SEARCHNAME) like ? or upper(c.NAME) like ? or c.CLIENTNUMBER = ?) "
					+ (onlyActive ? " and (c.DATEINACTIVE is null or c.DATEINACTIVE > CURRENT_DATE) " : "")
					+ " order by c.SEARCHNAME, c.CLIENTNUMBER ");
			// Uppercasing the text here and the columns in the SQL makes the match ignore case.
			String like = "%" + t.toUpperCase() + "%";
			stmt.setString(1, like);
			stmt.setString(2, like);
			stmt.setLong(3, number);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				long id = rs.getLong(1);
				boolean resident = "Y".equals(rs.getString(2));
				Client client = resident ? new ClientResident(id) : new ClientPrivatePerson(id);
				client.setClientNumber(rs.getLong(3));
				client.setSearchName(rs.getString(4));
				client.setName(rs.getString(5));
				client.setAdminNumber(rs.getString(6));
				Department department = null;
				long departmentID = rs.getLong(8);
				// Checking wasNull after getLong tells a client without a department apart from
				// department ID 0.
				if (!rs.wasNull())
				{
					department = new Department(departmentID);
					department.setNumber(rs.getLong(9));
				}
				// The department goes on the room for residents and on a new distribution point
				// for private persons; only residents get the room number.
				if (resident)
				{
					DepartmentRoom room = new DepartmentRoom();
					room.setRoomNumber(rs.getString(7));
					room.setDepartment(department);
					((ClientResident) client).setDepartmentRoom(room);
				}
				else
				{
					DistributionPoint dp = new DistributionPoint();
					dp.setDepartment(department);
					((ClientPrivatePerson) client).setDistributionPoint(dp);
				}
				long customerID = rs.getLong(10);
				if (!rs.wasNull())
				{
					Customer customer = new Customer(customerID);
					customer.setNumber(rs.getLong(11));
					customer.setName(rs.getString(12));
					client.setCustomer(customer);
				}
				// Only residents carry a deceased date.
				if (resident)
					((ClientResident) client).setDeceseadDate(rs.getDate(13));
				client.setDateInactive(rs.getDate(14));
				list.add(client);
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
