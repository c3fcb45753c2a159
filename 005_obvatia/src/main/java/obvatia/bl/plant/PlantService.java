package obvatia.bl.plant;

import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Services of plants and business units that run on the current transaction.
 */
public class PlantService {

	/**
	 * Locks the business unit's row for the current transaction, so that only one run at a time
	 * draws numbers of the business unit's sequence (for example SEQ_INVOICE). The numbers come from
	 * the database sequence of that name.
	 */
	public static void lockBUSequence(BusinessUnit businessUnit, String sequenceName) throws ServerArchipelException {
		String sql = PersistenceDelegate.isOracleServer() ? " select BUSINESSUNIT_ID from BUSINESSUNIT where BUSINESSUNIT_ID = ? for update "
				: " select BUSINESSUNIT_ID from BUSINESSUNIT with (updlock,rowlock) where BUSINESSUNIT_ID = ? ";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, businessUnit.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("No business unit " + businessUnit.getID() + " for " + sequenceName, "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
