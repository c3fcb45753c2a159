/*
 * Reads per-customer inventory counts from WEARERINVENTORY. Both getters share one query that
 * takes the latest inventory row dated on or before the given day, and create and store throw
 * instead of writing.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.stereotype.Repository;

/**
 * Reads the wearers' inventory per customer and day (WEARERINVENTORY).
 */
@Repository
public class PDWearerInventory extends PersistenceDelegate<WearerInventory> implements IPDWearerInventory {

	@Override
	public int getInCircInventory(long customerID, Date date) throws ServerArchipelException {
		return latest("INCIRCINV", customerID, date);
	}

	@Override
	public int getMaxInventory(long customerID, Date date) throws ServerArchipelException {
		return latest("MAXINV", customerID, date);
	}

	/**
	 * The column name is spliced into the SQL, and the getters only pass the fixed names INCIRCINV
	 * and MAXINV. Ordering by date descending makes the first row the latest one: with rows dated
	 * the 1st and the 10th and a date of the 5th, the value from the 1st is returned, and no row
	 * gives 0.
	 */
	private int latest(String column, long customerID, Date date) throws ServerArchipelException {
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select " + column + " from WEARERINVENTORY "
				+ " where CUSTOMER_ID = ? and INVENTORYDATE <= ? order by INVENTORYDATE desc ")) {
			stmt.setLong(1, customerID);
			stmt.setDate(2, date);
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getInt(1) : 0;
			}
		} catch (Exception e) {
			// If the handler returns instead of throwing, the caller gets 0, the same result as
			// when no row exists.
			ExceptionHandlerServer.handle(e);
			return 0;
		}
	}

	@Override
	public long create(PreparedStatement stmt, WearerInventory po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Written by the inventory job; read only for invoicing");
	}

	@Override
	public void store(PreparedStatement stmt, WearerInventory po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Written by the inventory job; read only for invoicing");
	}
}
