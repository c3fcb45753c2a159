/*
 * Reads, creates, updates and removes customers' residential rent lines across three tables: a
 * fixed key row, a period row merged by line ID, and a dated price history. getCollection first
 * selects the matching IDs and loads each line only after its own statement is closed. Loading
 * fills the key and period through read, and the price valid today through loadDetails. Writing
 * runs create, then store, then writePrice, so a new line gets its period and its first price in
 * the same call. The four-column key bound by bindKey ties a line to its price rows.
 */
package obvatia.dal.pwb;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The residential rent lines of the customers (RESIDENTIALRENT, with their period in
 * RESIDENTIALRENTPERIOD) and their price valid today
 * (CUSTOMERRESIDENTIALRENTPRICE; a new price is written from today when it changes). Selection
 * fields: Customer_ID and ONLYACTIVE (true: lines active today).
 */
@Repository
public class PDResidentialRent extends PersistenceDelegate<ResidentialRent>
{
	/**
	 * Keeps only prices that started on or before the bound date and puts the newest first, so the
	 * first row is the one in force. With prices started 30 and 10 days ago, binding today yields
	 * the later one. loadDetails and writePrice both bind today as parameter 5.
	 */
	private static final String PRICE = " select PRICE, STARTDATE, CUSTOMERRESIDENTALRENTPRICE_ID from CUSTOMERRESIDENTIALRENTPRICE "
			+ " where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? and STARTDATE <= ? order by STARTDATE desc ";

	/**
	 * Fills the inherited statement texts. STORE puts the line ID last, and create and store rely
	 * on that order.
	 */
	public PDResidentialRent()
	{
		CREATE = " insert into RESIDENTIALRENT (RESIDENTIALRENT_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (" + getParams(5) + ")";
		// The merge is keyed on RESIDENTIALRENT_ID, so one statement updates an existing period
		// row or inserts the first one.
		STORE = " merge into RESIDENTIALRENTPERIOD (DATEACTIVE, DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP, RESIDENTIALRENT_ID) key (RESIDENTIALRENT_ID) values ("
				+ getParams(5) + ")";
		REMOVE = " delete from RESIDENTIALRENT where RESIDENTIALRENT_ID = ? ";
		// The left joins keep a line whose period, product, size or finishing method row is
		// missing; read then gets SQL NULLs for those columns.
		LOAD = " select r.RESIDENTIALRENT_ID, r.CUSTOMER_ID, r.PRODUCT_ID, p.CODE, p.DESCRIPTION, r.SIZEDEFINITION_ID, s.CODE, r.FINISHINGMETHOD_ID, f.CODE, "
				+ " d.DATEACTIVE, d.DATEINACTIVE from RESIDENTIALRENT r left join RESIDENTIALRENTPERIOD d on d.RESIDENTIALRENT_ID = r.RESIDENTIALRENT_ID "
				+ " left join PRODUCT p on p.PRODUCT_ID = r.PRODUCT_ID "
				+ " left join SIZEDEFINITION s on s.SIZEDEFINITION_ID = r.SIZEDEFINITION_ID left join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = r.FINISHINGMETHOD_ID "
				+ " where r.RESIDENTIALRENT_ID = ? ";
	}

	@Override
	public ArrayList<ResidentialRent> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		// Without criteria both conditions are null, which gives every line of every customer.
		SelectionCriteria.ConditionObject customer = sc == null ? null : sc.getConditionForField("Customer_ID");
		SelectionCriteria.ConditionObject onlyActive = sc == null ? null : sc.getConditionForField("ONLYACTIVE");
		// Only a value equal to Boolean.TRUE turns the date filter on; false, null or a missing
		// field means every line.
		boolean active = onlyActive != null && Boolean.TRUE.equals(onlyActive.value);
		ArrayList<ResidentialRent> result = new ArrayList<ResidentialRent>();
		// Binding -1 to both customer slots makes "? = -1" true and drops the customer filter; any
		// other ID keeps only that customer's lines. In the active filter a missing start counts
		// as started and a missing end as open. The end is exclusive, so a line ending today is
		// already inactive today.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select r.RESIDENTIALRENT_ID from RESIDENTIALRENT r "
				+ " left join RESIDENTIALRENTPERIOD d on d.RESIDENTIALRENT_ID = r.RESIDENTIALRENT_ID "
				+ " left join PRODUCT p on p.PRODUCT_ID = r.PRODUCT_ID where (? = -1 or r.CUSTOMER_ID = ?) "
				+ (active ? " and (d.DATEACTIVE is null or d.DATEACTIVE <= ?) and (d.DATEINACTIVE is null or d.DATEINACTIVE > ?) " : "") + " order by p.CODE "))
		{
			// The condition value must be a Number, and its long value is used.
			long customerID = customer == null ? -1 : ((Number) customer.value).longValue();
			stmt.setLong(1, customerID);
			stmt.setLong(2, customerID);
			if (active)
			{
				stmt.setDate(3, today());
				stmt.setDate(4, today());
			}
			try (ResultSet rs = stmt.executeQuery())
			{
				// Only IDs are collected here, in product code order.
				while (rs.next())
					result.add(new ResidentialRent(rs.getLong(1)));
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		// Each line is loaded in full after the cursor and statement are closed. After a handled
		// SQLException, the lines already added are still loaded and returned.
		for (ResidentialRent r : result)
			load(r);
		return result;
	}

	private static Date today()
	{
		return new Date(System.currentTimeMillis());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ResidentialRent r) throws Exception
	{
		// read is handed to loadRow as the reader for the row.
		loadRow(stmt, r, this::read);
	}

	private void read(ResultSet rs, ResidentialRent r) throws SQLException
	{
		// Column positions follow LOAD's select list, and column 1, the ID, is not read. getLong
		// gives 0 for a NULL from a left join, so a missing product still yields a Product with ID
		// 0 and a null code.
		r.setCustomer(new Customer(rs.getLong(2)));
		Product p = new Product(rs.getLong(3));
		p.setCode(rs.getString(4));
		p.setDescription(rs.getString(5));
		r.setProduct(p);
		SizeDefinition s = new SizeDefinition(rs.getLong(6));
		s.setCode(rs.getString(7));
		r.setSizedefinition(s);
		FinishingMethod f = new FinishingMethod(rs.getLong(8));
		f.setCode(rs.getString(9));
		r.setFinishingMethod(f);
		// A line with no period row gets null dates.
		r.setDateActive(rs.getDate(10));
		r.setDateInactive(rs.getDate(11));
	}

	@Override
	public void loadDetails(ResidentialRent r) throws ServerArchipelException
	{
		// Only the first row is read, which by PRICE's ordering is the price valid today.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(PRICE))
		{
			bindKey(stmt, r);
			stmt.setDate(5, today());
			try (ResultSet rs = stmt.executeQuery())
			{
				if (rs.next())
				{
					GenericPrice price = new GenericPrice(rs.getLong(3));
					price.setPrice(rs.getDouble(1));
					price.setStartDate(rs.getDate(2));
					r.setCurrentPrice(price);
				}
				else
					r.setCurrentPrice(null);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	private static void bindKey(PreparedStatement stmt, ResidentialRent r) throws SQLException
	{
		// PRICE expects the key at parameters 1 to 4.
		bindKey(stmt, 1, r);
	}

	/**
	 * Binds the key columns (customer, product, size, finishing method) from the parameter on.
	 */
	private static void bindKey(PreparedStatement stmt, int first, ResidentialRent r) throws SQLException
	{
		// All four references must be set. create passes first = 2 so that the key follows the new
		// ID.
		stmt.setLong(first, r.getCustomer().getID());
		stmt.setLong(first + 1, r.getProduct().getID());
		stmt.setLong(first + 2, r.getSizedefinition().getID());
		stmt.setLong(first + 3, r.getFinishingMethod().getID());
	}

	@Override
	public long create(PreparedStatement stmt, ResidentialRent r, long sysUserID) throws Exception
	{
		// The ID is set on the object before store runs, because STORE binds r.getID() as its
		// fifth parameter.
		long id = getTableNextID(Transaction.getConnection(), "RESIDENTIALRENT");
		stmt.setLong(1, id);
		bindKey(stmt, 2, r);
		stmt.executeUpdate();
		r.setID(id);
		// stmt is the CREATE statement, so the period goes through a separately prepared STORE,
		// which also writes the price.
		try (PreparedStatement period = Transaction.getConnection().prepareStatement(STORE))
		{
			store(period, r, sysUserID);
		}
		return id;
	}

	/**
	 * Writes the line's period (the rest of the line is fixed) and its price.
	 */
	@Override
	public void store(PreparedStatement stmt, ResidentialRent r, long sysUserID) throws Exception
	{
		stmt.setDate(1, r.getDateActive());
		stmt.setDate(2, r.getDateInactive());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, r.getID());
		stmt.executeUpdate();
		// The price is checked on every store, so a change to the period alone can still write a
		// new price.
		writePrice(r, sysUserID);
	}

	@Override
	public void remove(long id) throws ServerArchipelException
	{
		super.remove(id);
		// The period row is keyed by the line ID and is deleted separately after the base removal.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" delete from RESIDENTIALRENTPERIOD where RESIDENTIALRENT_ID = ? "))
		{
			stmt.setLong(1, id);
			stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Writes the line's price from today when it differs from the price valid today.
	 */
	private void writePrice(ResidentialRent r, long sysUserID) throws SQLException
	{
		// A line without a current price writes nothing and leaves its price history untouched.
		if (r.getCurrentPrice() == null)
			return;
		Connection con = Transaction.getConnection();
		// -1 means that no price row starting today was found.
		long sameDayID = -1;
		try (PreparedStatement q = con.prepareStatement(PRICE))
		{
			bindKey(q, r);
			q.setDate(5, today());
			try (ResultSet rs = q.executeQuery())
			{
				if (rs.next())
				{
					// An unchanged price writes nothing. If the valid price is 10 and the line
					// holds 10, nothing happens; if it holds 12, a row is written.
					if (rs.getDouble(1) == r.getCurrentPrice().getPrice())
						return;
					// Compares the text form of the two dates, so only the calendar day counts and
					// any time part is ignored.
					if (today().toString().equals(rs.getDate(2).toString()))
						sameDayID = rs.getLong(3);
				}
			}
		}
		// A price that already started today is overwritten instead of adding a second row with
		// the same start date. Changing 10 to 12 inserts a row from today; a later change to 13 on
		// the same day updates that row.
		if (sameDayID != -1)
		{
			try (PreparedStatement upd = con.prepareStatement(" update CUSTOMERRESIDENTIALRENTPRICE set PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ " where CUSTOMERRESIDENTALRENTPRICE_ID = ? "))
			{
				upd.setDouble(1, r.getCurrentPrice().getPrice());
				upd.setLong(2, sysUserID);
				upd.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
				upd.setLong(4, sameDayID);
				upd.executeUpdate();
			}
			return;
		}
		// With no valid price, or one that started before today, a new row from today is written.
		// The older row stays and still covers the earlier days.
		try (PreparedStatement ins = con.prepareStatement(" insert into CUSTOMERRESIDENTIALRENTPRICE (CUSTOMERRESIDENTALRENTPRICE_ID, CUSTOMER_ID, PRODUCT_ID, "
				+ " SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")"))
		{
			ins.setLong(1, getTableNextID(con, "CUSTOMERRESIDENTRENTPRICE"));
			bindKey(ins, 2, r);
			ins.setDate(6, today());
			ins.setDouble(7, r.getCurrentPrice().getPrice());
			ins.setLong(8, sysUserID);
			ins.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
			ins.executeUpdate();
		}
	}

	/**
	 * Whether a client has a rent adjustment on the customer's product line.
	 */
	public boolean existsClientRentAdjustment(long customerID, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException
	{
		// count(1) returns a row even when nothing matches, so the answer rests on the count. On
		// an SQLException the error is handled and false is returned.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select count(1) from CLIENTRENTADJUSTMENT where CUSTOMER_ID = ? "
				+ " and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? "))
		{
			stmt.setLong(1, customerID);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeID);
			stmt.setLong(4, finishingMethodID);
			try (ResultSet rs = stmt.executeQuery())
			{
				return rs.next() && rs.getInt(1) > 0;
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			return false;
		}
	}

	/**
	 * The sizes a line can be rented in.
	 */
	public ArrayList<SizeDefinition> getSizeDefinitions() throws ServerArchipelException
	{
		ArrayList<SizeDefinition> result = new ArrayList<SizeDefinition>();
		// On an SQLException the error is handled and the sizes read so far are returned, possibly
		// none.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select SIZEDEFINITION_ID, CODE from SIZEDEFINITION order by CODE ");
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				SizeDefinition s = new SizeDefinition(rs.getLong(1));
				s.setCode(rs.getString(2));
				result.add(s);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}
}
