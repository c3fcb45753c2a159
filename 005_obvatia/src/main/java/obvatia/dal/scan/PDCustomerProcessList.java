/*
 * Builds one detail per CUSTOMERPROCESSLIST row of a plant from a single joined query, ordered by
 * sorting colour, customer number and department number. Each detail holds its header with an
 * optional sorting colour. It also holds a BatchJobContent that carries the department, with its
 * customer, and the planned delivery date.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.scan.BatchJobContent;
import obvatia.bl.scan.CustomerProcessList;
import obvatia.bl.scan.CustomerProcessListDetail;
import obvatia.bl.scan.SortingColor;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the customer process list of a plant (CUSTOMERPROCESSLIST): per customer department the
 * sorting colour of its batches, the planned delivery date, the workstation that handles it
 * otherwise, whether a user instruction applies and how many new batches wait.
 */
@Repository
public class PDCustomerProcessList
{
	public ArrayList<CustomerProcessListDetail> getCustomerProcessList(long plantID) throws ServerArchipelException
	{
		ArrayList<CustomerProcessListDetail> list = new ArrayList<CustomerProcessListDetail>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// The inner join on DEPARTMENT drops rows without a department; customer and colour
			// are left joined and may be missing.
			stmt = con.prepareStatement(" select l.CUSTOMERPROCESSLIST_ID, s.SORTINGCOLOR_ID, s.COLORNUMBER, s.COLOR, s.DESCRIPTION, "
					+ " d.DEPARTMENT_ID, d.DEPARTMENTNUMBER, d.DESCRIPTION, c.CUSTOMER_ID, c.CUSTOMERNUMBER, c.NAME, c.SERVICETEAM, "
					+ " l.PLANNEDDELIVERYDATE, l.OTHERWS, l.USERINSTRUCTION_YN, l.NEWBATCHES "
					+ " from CUSTOMERPROCESSLIST l join DEPARTMENT d on d.DEPARTMENT_ID = l.DEPARTMENT_ID "
					+ " left join CUSTOMER c on c.CUSTOMER_ID = d.CUSTOMER_ID "
					+ " left join SORTINGCOLOR s on s.SORTINGCOLOR_ID = l.SORTINGCOLOR_ID "
					+ " where l.PLANT_ID = ? order by s.COLORNUMBER, c.CUSTOMERNUMBER, d.DEPARTMENTNUMBER ");
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				CustomerProcessList header = new CustomerProcessList(rs.getLong(1));
				long colorID = rs.getLong(2);
				// wasNull tells a missing colour apart from ID 0, so a row without a colour leaves
				// the header with no SortingColor.
				if (!rs.wasNull())
				{
					SortingColor color = new SortingColor(colorID);
					color.setColorNumber(rs.getInt(3));
					color.setColor(rs.getString(4));
					color.setDescription(rs.getString(5));
					header.setSortingcolor(color);
				}
				Department department = new Department(rs.getLong(6));
				department.setNumber(rs.getLong(7));
				department.setDescription(rs.getString(8));
				// The customer is built even when its join found nothing, and then has ID 0 and
				// null fields.
				Customer customer = new Customer(rs.getLong(9));
				customer.setNumber(rs.getLong(10));
				customer.setName(rs.getString(11));
				// Only the service team's description is read, so the DTOCode carries just that.
				if (rs.getString(12) != null)
				{
					DTOCode team = new DTOCode();
					team.setDescription(rs.getString(12));
					customer.setDTOServiceTeam(team);
				}
				department.setCustomer(customer);
				BatchJobContent content = new BatchJobContent();
				content.setDepartment(department);
				content.setPlannedDeliveryDate(rs.getDate(13));
				CustomerProcessListDetail detail = new CustomerProcessListDetail();
				detail.setCustomerProcessList(header);
				detail.setBatchJobContent(content);
				detail.setOtherWS(rs.getString(14));
				// Only the text "Y" means true; null or any other value is false.
				detail.setUserInstruction("Y".equals(rs.getString(15)));
				detail.setNewBatches(rs.getInt(16));
				list.add(detail);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			// Runs on every path. After a handled SQLException the rows read so far are returned.
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
