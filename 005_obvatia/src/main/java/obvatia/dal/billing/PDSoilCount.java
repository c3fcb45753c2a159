/*
 * Serves soil counting with plain JDBC on the connection from Transaction.getConnection. Route
 * controls are listed with their count status. The lines to count come from each stop's customer
 * and that customer's product list, and counted lines are paired with the count from the latest
 * earlier completed control. Saving replaces all count rows of a route control at once and leaves
 * SOILCOUNTSTATUS untouched; setStatus changes that separately. SQL errors go to
 * ExceptionHandlerServer.handle; if it returns, the list methods return the rows read so far and
 * getStatus returns 0.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.Route;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilCount;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The soil counts of the route controls (SOILCOUNT) and the soil-count status of a route control
 * (ROUTECONTROL.SOILCOUNTSTATUS: 0 not counted, 2 counted, 3 completed).
 */
@Repository
public class PDSoilCount extends PersistenceDelegate<SoilCount>
{
	/**
	 * coalesce makes a route control with a NULL status read as 0, and the same expression in the
	 * onlyOpen filter counts such a control as open.
	 */
	private static final String ROUTES = " select rc.ROUTECONTROL_ID, rc.ROUTE_ID, r.ROUTENUMBER, r.DESCRIPTION, rc.DRIVINGDATE, coalesce(rc.SOILCOUNTSTATUS, 0) "
			+ " from ROUTECONTROL rc join ROUTE r on r.ROUTE_ID = rc.ROUTE_ID ";

	/**
	 * The distinct subquery gives one line per customer and product even when the product list
	 * repeats a pair. The left join keeps lines not yet counted, and their NULL quantity reads as
	 * 0. A customer with two stops on the route control gets each product twice, both lines
	 * showing the same count.
	 */
	private static final String LINES = " select s.CUSTOMER_ID, c.NAME, p.PRODUCT_ID, p.CODE, p.DESCRIPTION, sc.QUANTITY from STOP s "
			+ " join CUSTOMER c on c.CUSTOMER_ID = s.CUSTOMER_ID "
			+ " join (select distinct CUSTOMER_ID, PRODUCT_ID from PRODUCTLISTPERCUSTOMER) pl on pl.CUSTOMER_ID = s.CUSTOMER_ID "
			+ " join PRODUCT p on p.PRODUCT_ID = pl.PRODUCT_ID "
			+ " left join SOILCOUNT sc on sc.ROUTECONTROL_ID = s.ROUTECONTROL_ID and sc.CUSTOMER_ID = s.CUSTOMER_ID and sc.PRODUCT_ID = p.PRODUCT_ID "
			+ " where s.ROUTECONTROL_ID = ? order by s.STOPNUMBER, p.CODE ";

	/**
	 * Starts from SOILCOUNT, so only stored counts appear. The left joins keep a count whose
	 * customer or product row is gone, with a null name, code and description.
	 */
	private static final String COUNTED = " select sc.CUSTOMER_ID, c.NAME, p.PRODUCT_ID, p.CODE, p.DESCRIPTION, sc.QUANTITY from SOILCOUNT sc "
			+ " left join CUSTOMER c on c.CUSTOMER_ID = sc.CUSTOMER_ID left join PRODUCT p on p.PRODUCT_ID = sc.PRODUCT_ID "
			+ " where sc.ROUTECONTROL_ID = ? order by c.NAME, p.CODE ";

	/**
	 * The parameters are customer, product, then the current route control. Only completed
	 * controls (status 3) with a driving date strictly before the current one qualify, newest
	 * first, so the first row is the one used. Example: completed counts on day 3 and day 5 with a
	 * current control on day 7 give the day-5 quantity; a completed control also on day 7 is
	 * skipped.
	 */
	private static final String PREVIOUS = " select sc.QUANTITY from SOILCOUNT sc join ROUTECONTROL rc on rc.ROUTECONTROL_ID = sc.ROUTECONTROL_ID "
			+ " where sc.CUSTOMER_ID = ? and sc.PRODUCT_ID = ? and rc.SOILCOUNTSTATUS = 3 "
			+ " and rc.DRIVINGDATE < (select DRIVINGDATE from ROUTECONTROL where ROUTECONTROL_ID = ?) order by rc.DRIVINGDATE desc ";

	public PDSoilCount()
	{
		// Only LOAD is set here, since create and store refuse the generic write path.
		LOAD = " select SOILCOUNT_ID, ROUTECONTROL_ID, CUSTOMER_ID, PRODUCT_ID, QUANTITY from SOILCOUNT where SOILCOUNT_ID = ? ";
	}

	/**
	 * The route controls with their route and soil-count status, latest driving date first; with
	 * onlyOpen those not completed.
	 */
	public ArrayList<RouteControl> getRouteControls(boolean onlyOpen) throws ServerArchipelException
	{
		ArrayList<RouteControl> result = new ArrayList<RouteControl>();
		// ROUTES has no where clause of its own, so the appended filter is the only one, and it
		// must come before the order by.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(ROUTES
				+ (onlyOpen ? " where coalesce(rc.SOILCOUNTSTATUS, 0) < 3 " : "") + " order by rc.DRIVINGDATE desc, r.ROUTENUMBER ");
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				RouteControl rc = new RouteControl(rs.getLong(1));
				Route route = new Route(rs.getLong(2));
				route.setRouteNumber(rs.getInt(3));
				route.setDescription(rs.getString(4));
				rc.setRoute(route);
				rc.setDrivingDate(rs.getDate(5));
				rc.setSoilcountstatus(rs.getInt(6));
				result.add(rc);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}

	/**
	 * The soil-count status of the route control; NoDataFound for an unknown one.
	 */
	public int getStatus(long routeControlID) throws ServerArchipelException
	{
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select coalesce(SOILCOUNTSTATUS, 0) from ROUTECONTROL where ROUTECONTROL_ID = ? "))
		{
			stmt.setLong(1, routeControlID);
			try (ResultSet rs = stmt.executeQuery())
			{
				// An unknown ID raises an SQLException with ExceptionHandlerServer.NO_DATA_FOUND
				// as its vendor code, which the catch below passes to handle.
				if (!rs.next())
					throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
				return rs.getInt(1);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			// Reached only when handle returns instead of throwing, and then 0 cannot be told
			// apart from "not counted".
			return 0;
		}
	}

	/**
	 * Writes the status of one route control. The update count is not checked, so an unknown ID
	 * changes no row and raises no error.
	 */
	public void setStatus(long routeControlID, int status) throws ServerArchipelException
	{
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" update ROUTECONTROL set SOILCOUNTSTATUS = ? where ROUTECONTROL_ID = ? "))
		{
			stmt.setInt(1, status);
			stmt.setLong(2, routeControlID);
			stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * The lines to count on the route control: each stop's customer with each product of its
	 * product list, with the quantity counted so far (0 when none).
	 */
	public ArrayList<SoilCount> getLines(long routeControlID) throws ServerArchipelException
	{
		return read(LINES, routeControlID);
	}

	/**
	 * The counted lines of the route control, each with the count of the customer's product on the
	 * latest earlier completed route control.
	 */
	public ArrayList<SoilCount> getCountedLinesWithPrevious(long routeControlID) throws ServerArchipelException
	{
		// The counted lines are read first. Each line then gets its previous quantity from one
		// statement reused for every line, with all three parameters bound again each time.
		ArrayList<SoilCount> lines = read(COUNTED, routeControlID);
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(PREVIOUS))
		{
			for (SoilCount sc : lines)
			{
				stmt.setLong(1, sc.getCustomerID());
				stmt.setLong(2, sc.getProductID());
				stmt.setLong(3, routeControlID);
				try (ResultSet rs = stmt.executeQuery())
				{
					// With no earlier completed count, setPreviousQuantity is not called for that
					// line.
					if (rs.next())
						sc.setPreviousQuantity(rs.getInt(1));
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return lines;
	}

	/**
	 * LINES and COUNTED select the same six columns in the same order, which lets this one reader
	 * serve both. The route control ID comes from the argument, not from the row.
	 */
	private ArrayList<SoilCount> read(String sql, long routeControlID) throws ServerArchipelException
	{
		ArrayList<SoilCount> result = new ArrayList<SoilCount>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql))
		{
			stmt.setLong(1, routeControlID);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					SoilCount sc = new SoilCount();
					sc.setRouteControlID(routeControlID);
					sc.setCustomerID(rs.getLong(1));
					sc.setCustomerName(rs.getString(2));
					sc.setProductID(rs.getLong(3));
					sc.setProductCode(rs.getString(4));
					sc.setProductDescription(rs.getString(5));
					// getInt turns a NULL quantity from the left join into 0.
					sc.setQuantity(rs.getInt(6));
					result.add(sc);
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}

	/**
	 * Replaces the counted lines of the route control by the given ones.
	 */
	public void replaceLines(long routeControlID, List<SoilCount> lines) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		try (PreparedStatement del = con.prepareStatement(" delete from SOILCOUNT where ROUTECONTROL_ID = ? ");
				PreparedStatement ins = con.prepareStatement(" insert into SOILCOUNT (SOILCOUNT_ID, ROUTECONTROL_ID, CUSTOMER_ID, PRODUCT_ID, QUANTITY, SYSTEMUSER_ID, TIMESTAMP) values ("
						+ getParams(7) + ")"))
		{
			del.setLong(1, routeControlID);
			// All rows of the route control are deleted first, so lines missing from the list are
			// removed and an empty list clears the count. Duplicate customer and product pairs in
			// the list are inserted as separate rows.
			del.executeUpdate();
			// One timestamp is taken for the whole batch, so all saved lines carry the same time.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (SoilCount sc : lines)
			{
				// A new key is taken per row from getTableNextID on the same connection.
				ins.setLong(1, getTableNextID(con, "SOILCOUNT"));
				ins.setLong(2, routeControlID);
				ins.setLong(3, sc.getCustomerID());
				ins.setLong(4, sc.getProductID());
				ins.setInt(5, sc.getQuantity());
				ins.setLong(6, getSysUserID());
				ins.setTimestamp(7, now);
				ins.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SoilCount sc) throws Exception
	{
		loadRow(stmt, sc, this::readRow);
	}

	/**
	 * Reads LOAD's columns by position; only IDs and quantity are set, not the customer or product
	 * names that read fills.
	 */
	private void readRow(ResultSet rs, SoilCount sc) throws SQLException
	{
		sc.setRouteControlID(rs.getLong(2));
		sc.setCustomerID(rs.getLong(3));
		sc.setProductID(rs.getLong(4));
		sc.setQuantity(rs.getInt(5));
	}

	@Override
	public long create(PreparedStatement stmt, SoilCount sc, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("Soil counts are written per route control (replaceLines)");
	}

	@Override
	public void store(PreparedStatement stmt, SoilCount sc, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("Soil counts are written per route control (replaceLines)");
	}
}
