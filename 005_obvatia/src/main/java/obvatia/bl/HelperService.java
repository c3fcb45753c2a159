package obvatia.bl;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Small lookups shared by the services, on the current transaction.
 */
public final class HelperService {

	private HelperService() {
	}

	/**
	 * The value of idColumn in the row of table whose codeColumn is code ("select idColumn from
	 * table where codeColumn = code"). Table and column names come from the calling code, never from
	 * a user; the code is bound as a parameter. No such row gives a NoDataFoundException.
	 */
	public static long getIDByCode(String table, String codeColumn, String idColumn, String code) throws ServerArchipelException {
		for (String name : new String[] { table, codeColumn, idColumn }) {
			if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				throw new IllegalArgumentException("Not a table or column name: " + name);
			}
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + idColumn + " from " + table + " where " + codeColumn + " = ?");
			stmt.setString(1, code);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getLong(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		throw new NoDataFoundException(table + "." + codeColumn + " = " + code, "");
	}
}
