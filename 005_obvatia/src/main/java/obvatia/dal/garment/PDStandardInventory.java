/*
 * Persists STANDARDINVENTORY rows through the inherited CREATE, STORE, REMOVE and LOAD statements,
 * together with the lookups and wearer updates around them. create and store share bind, which
 * fills the twelve data columns from a given start index, so the ID goes first on insert and last
 * on update. The wearer queries share WEARERS_OF, which joins each wearer's product inventory to
 * the function. existsWearerInventory and updateWearerInventories check and move wearers'
 * maximums, getWorkOrderProposal and createWorkOrder deal with shortfalls, and codes backs the
 * ID-and-code lists.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Season;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The standard inventory of the wearer functions (STANDARDINVENTORY; selection field
 * WEARERFUNCTION_ID), with what it is chosen from (the customer's products, finishing methods,
 * emblem templates, seasons) and the inventories of the function's wearers
 * (WEARERPRODUCTINVENTORY) and their work orders (WORKORDER).
 */
@Repository
public class PDStandardInventory extends PersistenceDelegate<StandardInventory>
{
	/**
	 * Binds the function ID and the product ID as parameters 1 and 2. Callers append further
	 * conditions with and, so their placeholders start at 3.
	 */
	private static final String WEARERS_OF = " from WEARERPRODUCTINVENTORY wi join WEARER w on w.WEARER_ID = wi.WEARER_ID "
			+ " where w.WEARERFUNCTION_ID = ? and wi.PRODUCT_ID = ? ";

	public PDStandardInventory()
	{
		// The column order must match bind: the ID first, then twelve fields ending with
		// SYSTEMUSER_ID and TIMESTAMP, thirteen placeholders in all.
		CREATE = " insert into STANDARDINVENTORY (STANDARDINVENTORY_ID, WEARERFUNCTION_ID, PRODUCT_ID, EMBLEMTEMPLATE_ID, SEASON_ID, SEASONCHANGEMODE, "
				+ " FINISHINGMETHOD_ID, FMCHANGEMODE, PUTINUSE, CHANGESPERWEEK, DISPENSECREDIT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(13) + ")";
		// The twelve SET placeholders take bind's values from index 1, and the
		// STANDARDINVENTORY_ID in the WHERE clause is the thirteenth, which store sets.
		STORE = " update STANDARDINVENTORY set WEARERFUNCTION_ID = ?, PRODUCT_ID = ?, EMBLEMTEMPLATE_ID = ?, SEASON_ID = ?, SEASONCHANGEMODE = ?, "
				+ " FINISHINGMETHOD_ID = ?, FMCHANGEMODE = ?, PUTINUSE = ?, CHANGESPERWEEK = ?, DISPENSECREDIT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where STANDARDINVENTORY_ID = ? ";
		REMOVE = " delete from STANDARDINVENTORY where STANDARDINVENTORY_ID = ? ";
		// The alias si matches getDBColumnByProperty. The three nullable references use left
		// joins, so a row without an emblem template, season or finishing method still loads.
		LOAD = " select si.STANDARDINVENTORY_ID, si.WEARERFUNCTION_ID, si.PRODUCT_ID, p.CODE, p.DESCRIPTION, si.EMBLEMTEMPLATE_ID, e.CODE, si.SEASON_ID, s.CODE, "
				+ " si.SEASONCHANGEMODE, si.FINISHINGMETHOD_ID, f.CODE, si.FMCHANGEMODE, si.PUTINUSE, si.CHANGESPERWEEK, si.DISPENSECREDIT, si.SYSTEMUSER_ID, si.TIMESTAMP "
				+ " from STANDARDINVENTORY si left join PRODUCT p on p.PRODUCT_ID = si.PRODUCT_ID "
				+ " left join EMBLEMTEMPLATE e on e.EMBLEMTEMPLATE_ID = si.EMBLEMTEMPLATE_ID left join SEASON s on s.SEASON_ID = si.SEASON_ID "
				+ " left join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = si.FINISHINGMETHOD_ID where si.STANDARDINVENTORY_ID = ? ";
	}

	@Override
	public String getDBColumnByProperty(String property)
	{
		// Properties are used directly as column names under LOAD's si alias, so a property name
		// must equal its STANDARDINVENTORY column.
		return "si." + property;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StandardInventory si) throws Exception
	{
		loadRow(stmt, si, this::read);
	}

	private void read(ResultSet rs, StandardInventory si) throws SQLException
	{
		// Column 1, the ID, is not read here; reading starts with the function in column 2.
		si.setWearerFunction(new WearerFunction(rs.getLong(2)));
		Product p = new Product(rs.getLong(3));
		p.setCode(rs.getString(4));
		p.setDescription(rs.getString(5));
		si.setProduct(p);
		// wasNull after getLong tells a missing reference apart from ID 0. A null leaves the
		// emblem template unset, and bind writes an unset template back as NULL, so a round trip
		// keeps it null.
		long id = rs.getLong(6);
		if (!rs.wasNull())
		{
			EmblemTemplate e = new EmblemTemplate(id);
			e.setCode(rs.getString(7));
			si.setEmblemTemplate(e);
		}
		id = rs.getLong(8);
		if (!rs.wasNull())
		{
			Season s = new Season(id);
			s.setCode(rs.getString(9));
			si.setSeason(s);
		}
		si.setSeasonChangeMode(rs.getInt(10));
		id = rs.getLong(11);
		if (!rs.wasNull())
		{
			FinishingMethod f = new FinishingMethod(id);
			f.setCode(rs.getString(12));
			si.setFinishingMethod(f);
		}
		si.setFmChangeMode(rs.getInt(13));
		si.setPutInUse(rs.getInt(14));
		si.setChangesPerWeek((short) rs.getInt(15));
		si.setDispenseCredit(rs.getInt(16));
		si.setSystemUserID(rs.getLong(17));
		si.setTimestamp(rs.getTimestamp(18));
	}

	@Override
	public long create(PreparedStatement stmt, StandardInventory si, long sysUserID) throws Exception
	{
		// The new ID is taken from getTableNextID on the transaction's connection before the
		// insert, and it is returned so the caller knows the row's key.
		long id = getTableNextID(Transaction.getConnection(), "STANDARDINVENTORY");
		stmt.setLong(1, id);
		bind(stmt, 2, si, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StandardInventory si, long sysUserID) throws Exception
	{
		bind(stmt, 1, si, sysUserID);
		stmt.setLong(13, si.getID());
		// Zero updated rows means no row has that ID. This is raised as an SQLException with the
		// handler's NO_DATA_FOUND code instead of passing silently.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static void bind(PreparedStatement stmt, int i, StandardInventory si, long sysUserID) throws SQLException
	{
		stmt.setLong(i++, si.getWearerFunction().getID());
		stmt.setLong(i++, si.getProduct().getID());
		// Here -1 stands for no reference, and setID turns any negative ID into SQL NULL.
		setID(stmt, i++, si.getEmblemTemplate() == null ? -1 : si.getEmblemTemplate().getID());
		setID(stmt, i++, si.getSeason() == null ? -1 : si.getSeason().getID());
		stmt.setInt(i++, si.getSeasonChangeMode());
		setID(stmt, i++, si.getFinishingMethod() == null ? -1 : si.getFinishingMethod().getID());
		stmt.setInt(i++, si.getFmChangeMode());
		stmt.setInt(i++, si.getPutInUse());
		stmt.setInt(i++, si.getChangesPerWeek());
		stmt.setInt(i++, si.getDispenseCredit());
		stmt.setLong(i++, sysUserID);
		// Every create and store stamps the current server time, so the stored TIMESTAMP reflects
		// the last write, not a value taken from the object.
		stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
	}

	private static void setID(PreparedStatement stmt, int i, long id) throws SQLException
	{
		if (id < 0)
			stmt.setNull(i, Types.BIGINT);
		else
			stmt.setLong(i, id);
	}

	/**
	 * Whether a wearer of the function has an inventory of the product with that maximum.
	 */
	public boolean existsWearerInventory(long wearerFunctionID, long productID, int maxInventory) throws ServerArchipelException
	{
		// count(1) without GROUP BY always returns one row. The test is whether at least one
		// wearer of the function has exactly this maximum for the product.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select count(1) " + WEARERS_OF + " and wi.MAXINVENTORY = ? "))
		{
			stmt.setLong(1, wearerFunctionID);
			stmt.setLong(2, productID);
			stmt.setInt(3, maxInventory);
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
	 * Sets the maximum inventory of the product of the function's wearers that still have the old
	 * maximum to the new one; returns the number of wearer inventories changed.
	 */
	public int updateWearerInventories(long wearerFunctionID, long productID, int oldMax, int newMax) throws ServerArchipelException
	{
		// Only inventories still at oldMax change, so wearers given a different maximum keep it.
		// Example: with oldMax 3 and newMax 5, wearers at 3, 3 and 4 become 5, 5 and 4, and 2 is
		// returned.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" update WEARERPRODUCTINVENTORY set MAXINVENTORY = ? "
				+ " where PRODUCT_ID = ? and MAXINVENTORY = ? and WEARER_ID in (select WEARER_ID from WEARER where WEARERFUNCTION_ID = ?) "))
		{
			stmt.setInt(1, newMax);
			stmt.setLong(2, productID);
			stmt.setInt(3, oldMax);
			stmt.setLong(4, wearerFunctionID);
			return stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			// If handle returns, 0 is reported, the same as when nothing changed.
			ExceptionHandlerServer.handle(e);
			return 0;
		}
	}

	/**
	 * The wearers of the function with fewer garments of the product in circulation than their
	 * maximum, each with the number missing (as wearer number and missing quantity pairs).
	 */
	public ArrayList<long[]> getWorkOrderProposal(long wearerFunctionID, long productID) throws ServerArchipelException
	{
		ArrayList<long[]> result = new ArrayList<long[]>();
		// Only shortfalls are returned. Each array holds WEARER_ID, WEARERNUMBER and MAXINVENTORY
		// minus INCIRCULATION. Example: a maximum of 5 with 3 in circulation gives a quantity of
		// 2, and 5 with 5 is left out.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select w.WEARER_ID, w.WEARERNUMBER, wi.MAXINVENTORY - wi.INCIRCULATION "
				+ WEARERS_OF + " and wi.MAXINVENTORY > wi.INCIRCULATION order by w.WEARERNUMBER "))
		{
			stmt.setLong(1, wearerFunctionID);
			stmt.setLong(2, productID);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
					result.add(new long[] { rs.getLong(1), rs.getLong(2), rs.getLong(3) });
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}

	/**
	 * Writes a work order of the missing quantity of the product for the wearer.
	 */
	public void createWorkOrder(Wearer wearer, long productID, long quantity, boolean freeOfCharge) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		try (PreparedStatement stmt = con.prepareStatement(" insert into WORKORDER (WORKORDER_ID, CUSTOMER_ID, WEARER_ID, PRODUCT_ID, QUANTITY, FREEOFCHARGE, "
				+ " CREATEDATE, SYSTEMUSER_ID) values (" + getParams(8) + ")"))
		{
			// The ID comes from getTableNextID for WORKORDER on the same connection as the insert.
			stmt.setLong(1, getTableNextID(con, "WORKORDER"));
			stmt.setLong(2, wearer.getCustomer().getID());
			stmt.setLong(3, wearer.getID());
			stmt.setLong(4, productID);
			stmt.setLong(5, quantity);
			// FREEOFCHARGE is stored as the character Y or N.
			stmt.setString(6, freeOfCharge ? "Y" : "N");
			stmt.setDate(7, new java.sql.Date(System.currentTimeMillis()));
			// The user comes from the inherited getSysUserID, unlike create and store, which take
			// sysUserID as a parameter.
			stmt.setLong(8, getSysUserID());
			stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * The products of the customer's product list (of the type of merchandise, or all with -1).
	 */
	public ArrayList<Product> getCustomerProducts(long customerID, int typeOfMerchandise) throws ServerArchipelException
	{
		ArrayList<Product> result = new ArrayList<Product>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select distinct p.PRODUCT_ID, p.CODE, p.DESCRIPTION from PRODUCTLISTPERCUSTOMER pl "
				+ " join PRODUCT p on p.PRODUCT_ID = pl.PRODUCT_ID where pl.CUSTOMER_ID = ? and (? = -1 or p.TYPEOFMERCHANDISE = ?) order by p.CODE "))
		{
			stmt.setLong(1, customerID);
			stmt.setInt(2, typeOfMerchandise);
			stmt.setInt(3, typeOfMerchandise);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					Product p = new Product(rs.getLong(1));
					p.setCode(rs.getString(2));
					p.setDescription(rs.getString(3));
					result.add(p);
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
	 * The finishing methods of the product in the customer's product list.
	 */
	public ArrayList<FinishingMethod> getFinishingMethods(long customerID, long productID) throws ServerArchipelException
	{
		ArrayList<FinishingMethod> result = new ArrayList<FinishingMethod>();
		// codes binds customerID and then productID to the two placeholders, in that order.
		for (Object[] row : codes(" select distinct f.FINISHINGMETHOD_ID, f.CODE from PRODUCTLISTPERCUSTOMER pl join FINISHINGMETHOD f "
				+ " on f.FINISHINGMETHOD_ID = pl.FINISHINGMETHOD_ID where pl.CUSTOMER_ID = ? and pl.PRODUCT_ID = ? order by f.CODE ", customerID, productID))
		{
			FinishingMethod f = new FinishingMethod((Long) row[0]);
			f.setCode((String) row[1]);
			result.add(f);
		}
		return result;
	}

	/**
	 * The emblem templates of the customer.
	 */
	public ArrayList<EmblemTemplate> getEmblemTemplates(long customerID) throws ServerArchipelException
	{
		ArrayList<EmblemTemplate> result = new ArrayList<EmblemTemplate>();
		for (Object[] row : codes(" select EMBLEMTEMPLATE_ID, CODE from EMBLEMTEMPLATE where CUSTOMER_ID = ? order by CODE ", customerID))
		{
			EmblemTemplate e = new EmblemTemplate((Long) row[0]);
			e.setCode((String) row[1]);
			result.add(e);
		}
		return result;
	}

	/**
	 * The seasons a garment can be issued for.
	 */
	public ArrayList<Season> getSeasons() throws ServerArchipelException
	{
		ArrayList<Season> result = new ArrayList<Season>();
		for (Object[] row : codes(" select SEASON_ID, CODE from SEASON order by CODE "))
		{
			Season s = new Season((Long) row[0]);
			s.setCode((String) row[1]);
			result.add(s);
		}
		return result;
	}

	/**
	 * Binds each long to the next placeholder from 1 in argument order, so placeholders and
	 * arguments must line up; with no arguments, as for seasons, nothing is bound. Each row holds
	 * the ID as a Long and the code as a String, which the callers cast back.
	 */
	private ArrayList<Object[]> codes(String sql, long... params) throws ServerArchipelException
	{
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				stmt.setLong(i + 1, params[i]);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
					rows.add(new Object[] { rs.getLong(1), rs.getString(2) });
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return rows;
	}
}
