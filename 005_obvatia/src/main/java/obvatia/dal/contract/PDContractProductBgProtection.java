package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContractProductBgProtection extends PersistenceDelegate<ContractProductBgProtection>
		implements IPDContractProductBgProtection {
	// create persistence delegate
	public PDContractProductBgProtection() {
		// Statement strings are built once per instance, so the lock statement follows
		// isOracleServer() as it was at construction.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	// return all ContractProductBgProtection objects based on given selection criteria
	public ArrayList<ContractProductBgProtection> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractProductBgProtection> al = null;
		try {
			// get all ContractProductBgProtection objects specified by given SelectionCriteria
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement += " AND " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			// execute statement
			rs = stmt.executeQuery();
			// Fetch size is only a capacity hint, and 0 still gives a valid growable list.
			al = new ArrayList<ContractProductBgProtection>(rs.getFetchSize());
			while (rs.next()) {
				// Read ContractProductBgProtection member id
				long id = rs.getLong(1);

				// index starts at 1 and is pre-incremented, so the first attribute read is column
				// 2; column 1 already went into id. Switching to index++ would shift every read by
				// one column.
				int index = 1;

				// instantiate ContractProductBgProtection object for this stored contractproductbgprotection data
				ContractProductBgProtection contractproductbgprotection = new ContractProductBgProtection(
						id);

				// set ContractProductBgProtection member attributes

						contractproductbgprotection.setMmpSpecificPercentage(rs.getDouble(++index));
						// Flags are stored as "Y"/"N"; anything but exactly "Y", including NULL,
						// reads as false.
						contractproductbgprotection.setGarmentSetup("Y".equals(rs.getString(++index)));
						contractproductbgprotection.setGarmentMaintenance("Y".equals(rs.getString(++index)));
						contractproductbgprotection.setGarmentLoss("Y".equals(rs.getString(++index)));
						contractproductbgprotection.setGarmentRepair("Y".equals(rs.getString(++index)));
						contractproductbgprotection.setSystemUserID(rs.getLong(++index));
						contractproductbgprotection.setTimestamp(rs.getTimestamp(++index));
				// add retrieved ContractProductBgProtection object to the retrieved ContractProductBgProtection s vector
				al.add(contractproductbgprotection);
			}
		}
		// handle exception
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// If the failure comes before the list exists and the handler returns normally, the result
		// is null, not empty.
		return al;
	}

	// load attributes of passed ContractProductBgProtection object
	public void loadInfo(PreparedStatement stmt,
			ContractProductBgProtection contractproductbgprotection) throws SQLException {
		// initialize string index variable; this is used to support dynamic creation of SQL statements with optional columns
		int index = 1;

		ResultSet rs = null;
		try {
			// read hidden PK from the passed object
			stmt.setLong(index++, contractproductbgprotection.getID());

			// execute SQL statement
			rs = stmt.executeQuery();
			// An unknown ID surfaces as an SQLException with the NO_DATA_FOUND code.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			// load ContractProductBgProtection attributes

			index = 2;
			// Column 1 is the key bound above, so attributes start at column 2.
			contractproductbgprotection.setMmpSpecificPercentage(rs.getDouble(index++));
			contractproductbgprotection.setGarmentSetup("Y".equals(rs.getString(index++)));
			contractproductbgprotection.setGarmentMaintenance("Y".equals(rs.getString(index++)));
			contractproductbgprotection.setGarmentLoss("Y".equals(rs.getString(index++)));
			contractproductbgprotection.setGarmentRepair("Y".equals(rs.getString(index++)));
			contractproductbgprotection.setSystemUserID(rs.getLong(index++));
			contractproductbgprotection.setTimestamp(rs.getTimestamp(index++));
		} finally {
			DbUtils.close(rs);
		}
	}

	// load ContractProductBgProtection details
	public void loadDetails(ContractProductBgProtection contractproductbgprotection)
			throws ServerArchipelException {
	}

	// create ContractProductBgProtection object
	// store ContractProductBgProtection object
	public long createOrStore(PreparedStatement stmt,
			ContractProductBgProtection contractproductbgprotection, long sysUserID,
			boolean createOperation) throws SQLException {

		// initialize next ContractProductBgProtection ID and string index variable
		long id = 0;
		int index = 1;

		// initialize ContractProductBgProtection ID, for create operation only
		if (createOperation) {
			// try to get the ID
			try {
				id = contractproductbgprotection.getID();
			} catch (Exception ex) {
				// Any failure reading the ID reaches the caller as an SQLException with the
				// bundled message.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// set ContractProductBgProtection identifier
			contractproductbgprotection.setID(id);
			// Create binds CONTRACTPRODUCT_ID first to match the insert column list, while store binds it
			// last for the update's WHERE. Both take 8 parameters: create is 1 key plus 7 values,
			// store is 7 values plus 1 key.
			stmt.setLong(index++, contractproductbgprotection.getID());
		}

		// set ContractProductBgProtection attributes
		stmt.setDouble(index++, contractproductbgprotection.getMmpSpecificPercentage());
		stmt.setString(index++, contractproductbgprotection.isGarmentSetup()?"Y":"N");
		stmt.setString(index++, contractproductbgprotection.isGarmentMaintenance()?"Y":"N");
		stmt.setString(index++, contractproductbgprotection.isGarmentLoss()?"Y":"N");
		stmt.setString(index++, contractproductbgprotection.isGarmentRepair()?"Y":"N");
		stmt.setLong(index++, sysUserID);
		// Every create or store overwrites SYSTEMUSER_ID with sysUserID and TIMESTAMP with the
		// application clock at bind time, not the database clock.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		// for store operation, set system identification field
		if (!createOperation)
			stmt.setLong(index++, contractproductbgprotection.getID());

		// execute SQL statement
		int rows = stmt.executeUpdate();

		// for store operation, if no table is updated throw exception, because the object is not mpped to the appropriate data
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		// id is assigned only on create, so store always returns 0.
		return id;
	}

	// create ContractProductBgProtection object
	public long create(PreparedStatement stmt,
			ContractProductBgProtection contractproductbgprotection, long sysUserID)
			throws SQLException {
		return createOrStore(stmt, contractproductbgprotection, sysUserID, true);
	}

	// store ContractProductBgProtection object
	public void store(PreparedStatement stmt,
			ContractProductBgProtection contractproductbgprotection, long sysUserID)
			throws SQLException {
		createOrStore(stmt, contractproductbgprotection, sysUserID, false);
	}

	// select clause string
	private static String getSQLSelectAll() {
		// The constant 0=0 lets getCollection append criteria with " AND " unconditionally. Column
		// order here fixes the read order in getCollection and loadInfo.
		return new StringBuilder()
		.append(" select").append(" CONTRACTPRODUCT_ID, MMPSPECIFICPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, SYSTEMUSER_ID, TIMESTAMP ").append(" from ").append("CONTRACTPRODUCTBGPROTECTION ").append(" where ").append("0=0").toString();
	}

	// select clause string
	private static String getSQLSelectOneRecord() {
		return new StringBuilder()
		.append(" select").append(" CONTRACTPRODUCT_ID, MMPSPECIFICPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, SYSTEMUSER_ID, TIMESTAMP ").append(" from ").append("CONTRACTPRODUCTBGPROTECTION ").append(" where ").append("CONTRACTPRODUCT_ID = ? ").toString();
	}

	// insert clause string
	private static String getSQLInsert() {
		return new StringBuilder()
		.append(" insert into ").append("CONTRACTPRODUCTBGPROTECTION ").append(" (")
					.append("CONTRACTPRODUCT_ID, MMPSPECIFICPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, SYSTEMUSER_ID, TIMESTAMP ")
		.append(")  values ( ").append(getParams(8)).append(" )").toString();
	}

	// update clause string
	private static String getSQLUpdate() {
		return new StringBuilder()
		.append(" update ").append("CONTRACTPRODUCTBGPROTECTION ").append(" set ")
					.append(" MMPSPECIFICPERCENTAGE = ?, GARMENTSETUP = ?, GARMENTMAINTENANCE = ?, GARMENTLOSS = ?, GARMENTREPAIR = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? ")
		.append(" where ").append("CONTRACTPRODUCT_ID = ? ").toString();
	}

	// delete clause string
	private static String getSQLDelete() {
		return new StringBuilder().append(" delete from ").append("CONTRACTPRODUCTBGPROTECTION").append(" where ")
				.append("CONTRACTPRODUCT_ID = ? ").toString();
	}

	// get lock and fetch system identification clause (SystemUserID, Timestamp) string
	private static String getLockAndGetUpdateInfo() {
		// Both branches return SYSTEMUSER_ID and TIMESTAMP for one CONTRACTPRODUCT_ID and lock that row:
		// Oracle through FOR UPDATE, otherwise through the holdlock/rowlock table hints.
		if (isOracleServer())
			return new StringBuilder().append(" select SYSTEMUSER_ID, TIMESTAMP").append(" from ")
					.append("CONTRACTPRODUCTBGPROTECTION").append(" where ").append("CONTRACTPRODUCT_ID = ? ")
					.append("for update ").toString();
		return new StringBuilder().append(" select SYSTEMUSER_ID, TIMESTAMP").append(" from ")
				.append("CONTRACTPRODUCTBGPROTECTION").append(" with (holdlock,rowlock) where ")
				.append("CONTRACTPRODUCT_ID = ? ").toString();
	}

}
