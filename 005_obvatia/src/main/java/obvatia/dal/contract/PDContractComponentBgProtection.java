package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBgProtection;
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
public final class PDContractComponentBgProtection extends PersistenceDelegate<ContractComponentBgProtection>
		implements IPDContractComponentBgProtection {
	// create persistence delegate
	public PDContractComponentBgProtection() {
		// Statement strings are built once per instance, so the lock statement follows
		// isOracleServer() as it was at construction.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	// return all ContractComponentBgProtection objects based on given selection criteria
	public ArrayList<ContractComponentBgProtection> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractComponentBgProtection> al = null;
		try {
			// get all ContractComponentBgProtection objects specified by given SelectionCriteria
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
			al = new ArrayList<ContractComponentBgProtection>(rs.getFetchSize());
			while (rs.next()) {
				// Read ContractComponentBgProtection member id
				long id = rs.getLong(1);

				// index starts at 1 and is pre-incremented, so the first attribute read is column
				// 2; column 1 already went into id. Switching to index++ would shift every read by
				// one column.
				int index = 1;

				// instantiate ContractComponentBgProtection object for this stored contractcomponentbgprotection data
				ContractComponentBgProtection contractcomponentbgprotection = new ContractComponentBgProtection(
						id);

				// set ContractComponentBgProtection member attributes

						contractcomponentbgprotection.setMaterialMaintenancePercentage(rs.getDouble(++index));
						// Flags are stored as "Y"/"N"; anything but exactly "Y", including NULL,
						// reads as false.
						contractcomponentbgprotection.setGarmentSetup("Y".equals(rs.getString(++index)));
						contractcomponentbgprotection.setGarmentMaintenance("Y".equals(rs.getString(++index)));
						contractcomponentbgprotection.setGarmentLoss("Y".equals(rs.getString(++index)));
						contractcomponentbgprotection.setGarmentRepair("Y".equals(rs.getString(++index)));
						contractcomponentbgprotection.setSystemUserID(rs.getLong(++index));
						contractcomponentbgprotection.setTimestamp(rs.getTimestamp(++index));
				// add retrieved ContractComponentBgProtection object to the retrieved ContractComponentBgProtection s vector
				al.add(contractcomponentbgprotection);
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

	// load attributes of passed ContractComponentBgProtection object
	public void loadInfo(PreparedStatement stmt,
			ContractComponentBgProtection contractcomponentbgprotection) throws SQLException {
		// initialize string index variable; this is used to support dynamic creation of SQL statements with optional columns
		int index = 1;

		ResultSet rs = null;
		try {
			// read hidden PK from the passed object
			stmt.setLong(index++, contractcomponentbgprotection.getID());

			// execute SQL statement
			rs = stmt.executeQuery();
			// An unknown ID surfaces as an SQLException with the NO_DATA_FOUND code.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			// load ContractComponentBgProtection attributes

			index = 2;
			// Column 1 is the key bound above, so attributes start at column 2.
			contractcomponentbgprotection.setMaterialMaintenancePercentage(rs.getDouble(index++));
			contractcomponentbgprotection.setGarmentSetup("Y".equals(rs.getString(index++)));
			contractcomponentbgprotection.setGarmentMaintenance("Y".equals(rs.getString(index++)));
			contractcomponentbgprotection.setGarmentLoss("Y".equals(rs.getString(index++)));
			contractcomponentbgprotection.setGarmentRepair("Y".equals(rs.getString(index++)));
			contractcomponentbgprotection.setSystemUserID(rs.getLong(index++));
			contractcomponentbgprotection.setTimestamp(rs.getTimestamp(index++));
		} finally {
			DbUtils.close(rs);
		}
	}

	// load ContractComponentBgProtection details
	public void loadDetails(ContractComponentBgProtection contractcomponentbgprotection)
			throws ServerArchipelException {
	}

	// create ContractComponentBgProtection object
	// store ContractComponentBgProtection object
	public long createOrStore(PreparedStatement stmt,
			ContractComponentBgProtection contractcomponentbgprotection, long sysUserID,
			boolean createOperation) throws SQLException {

		// initialize next ContractComponentBgProtection ID and string index variable
		long id = 0;
		int index = 1;

		// initialize ContractComponentBgProtection ID, for create operation only
		if (createOperation) {
			// try to get the ID
			try {
				id = contractcomponentbgprotection.getID();
			} catch (Exception ex) {
				// Any failure reading the ID reaches the caller as an SQLException with the
				// bundled message.
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// set ContractComponentBgProtection identifier
			contractcomponentbgprotection.setID(id);
			// Create binds CONTRACT_ID first to match the insert column list, while store binds it
			// last for the update's WHERE. Both take 8 parameters: create is 1 key plus 7 values,
			// store is 7 values plus 1 key.
			stmt.setLong(index++, contractcomponentbgprotection.getID());
		}

		// set ContractComponentBgProtection attributes
		stmt.setDouble(index++, contractcomponentbgprotection.getMaterialMaintenancePercentage());
		stmt.setString(index++, contractcomponentbgprotection.isGarmentSetup()?"Y":"N");
		stmt.setString(index++, contractcomponentbgprotection.isGarmentMaintenance()?"Y":"N");
		stmt.setString(index++, contractcomponentbgprotection.isGarmentLoss()?"Y":"N");
		stmt.setString(index++, contractcomponentbgprotection.isGarmentRepair()?"Y":"N");
		stmt.setLong(index++, sysUserID);
		// Every create or store overwrites SYSTEMUSER_ID with sysUserID and TIMESTAMP with the
		// application clock at bind time, not the database clock.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		// for store operation, set system identification field
		if (!createOperation)
			stmt.setLong(index++, contractcomponentbgprotection.getID());

		// execute SQL statement
		int rows = stmt.executeUpdate();

		// for store operation, if no table is updated throw exception, because the object is not mpped to the appropriate data
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		// id is assigned only on create, so store always returns 0.
		return id;
	}

	// create ContractComponentBgProtection object
	public long create(PreparedStatement stmt,
			ContractComponentBgProtection contractcomponentbgprotection, long sysUserID)
			throws SQLException {
		return createOrStore(stmt, contractcomponentbgprotection, sysUserID, true);
	}

	// store ContractComponentBgProtection object
	public void store(PreparedStatement stmt,
			ContractComponentBgProtection contractcomponentbgprotection, long sysUserID)
			throws SQLException {
		createOrStore(stmt, contractcomponentbgprotection, sysUserID, false);
	}

	// select clause string
	private static String getSQLSelectAll() {
		// The constant 0=0 lets getCollection append criteria with " AND " unconditionally. Column
		// order here fixes the read order in getCollection and loadInfo.
		return new StringBuilder()
		.append(" select").append(" CONTRACT_ID, MATERIALMAINTENANCEPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, SYSTEMUSER_ID, TIMESTAMP ").append(" from ").append("CONTRACTCOMPONENTBGPROTECTION ").append(" where ").append("0=0").toString();
	}

	// select clause string
	private static String getSQLSelectOneRecord() {
		return new StringBuilder()
		.append(" select").append(" CONTRACT_ID, MATERIALMAINTENANCEPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, SYSTEMUSER_ID, TIMESTAMP ").append(" from ").append("CONTRACTCOMPONENTBGPROTECTION ").append(" where ").append("CONTRACT_ID = ? ").toString();
	}

	// insert clause string
	private static String getSQLInsert() {
		return new StringBuilder()
		.append(" insert into ").append("CONTRACTCOMPONENTBGPROTECTION ").append(" (")
					.append("CONTRACT_ID, MATERIALMAINTENANCEPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, SYSTEMUSER_ID, TIMESTAMP ")
		.append(")  values ( ").append(getParams(8)).append(" )").toString();
	}

	// update clause string
	private static String getSQLUpdate() {
		return new StringBuilder()
		.append(" update ").append("CONTRACTCOMPONENTBGPROTECTION ").append(" set ")
					.append(" MATERIALMAINTENANCEPERCENTAGE = ?, GARMENTSETUP = ?, GARMENTMAINTENANCE = ?, GARMENTLOSS = ?, GARMENTREPAIR = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? ")
		.append(" where ").append("CONTRACT_ID = ? ").toString();
	}

	// delete clause string
	private static String getSQLDelete() {
		return new StringBuilder().append(" delete from ").append("CONTRACTCOMPONENTBGPROTECTION").append(" where ")
				.append("CONTRACT_ID = ? ").toString();
	}

	// get lock and fetch system identification clause (SystemUserID, Timestamp) string
	private static String getLockAndGetUpdateInfo() {
		// Both branches return SYSTEMUSER_ID and TIMESTAMP for one CONTRACT_ID and lock that row:
		// Oracle through FOR UPDATE, otherwise through the holdlock/rowlock table hints.
		if (isOracleServer())
			return new StringBuilder().append(" select SYSTEMUSER_ID, TIMESTAMP").append(" from ")
					.append("CONTRACTCOMPONENTBGPROTECTION").append(" where ").append("CONTRACT_ID = ? ")
					.append("for update ").toString();
		return new StringBuilder().append(" select SYSTEMUSER_ID, TIMESTAMP").append(" from ")
				.append("CONTRACTCOMPONENTBGPROTECTION").append(" with (holdlock,rowlock) where ")
				.append("CONTRACT_ID = ? ").toString();
	}

}
