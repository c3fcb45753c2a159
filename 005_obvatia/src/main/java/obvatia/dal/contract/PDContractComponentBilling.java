/*
 * Maps ContractComponentBilling objects to rows of the CONTRACTCOMPONENTBILLING table, keyed by
 * CONTRACT_ID. The constructor builds the SQL texts once and stores them in fields inherited from
 * PersistenceDelegate. getCollection runs a filtered select and turns each row into an object.
 * loadInfo fills one object from a statement keyed by its ID, and createOrStore binds one object's
 * values for either the insert or the update. The column order in the SQL strings, the read order
 * in both loaders and the bind order in createOrStore must stay in step, since every access is by
 * position.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.contract.ContractComponentBilling;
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
public final class PDContractComponentBilling extends PersistenceDelegate<ContractComponentBilling> implements
		IPDContractComponentBilling {
	// create persistence delegate
	public PDContractComponentBilling() {
		// Placeholder counts set what each method must bind. CREATE has 14. STORE has 13 set
		// values plus the key in its where clause. LOAD has only the key, which is the single
		// value loadInfo binds.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		// The lock query is chosen once, when the delegate is constructed, from the database type
		// reported by isOracleServer.
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	// return all ContractComponentBilling objects based on given selection criteria
	public ArrayList<ContractComponentBilling> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The connection comes from Transaction and is not closed here. Only the result set and
		// the statement are released in the finally block.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractComponentBilling> al = null;
		try {
			// get all ContractComponentBilling objects specified by given SelectionCriteria
			String sqlStatement = getSQLSelectAll();
			// A null from getSQLWhere means no filter and no variables to bind. Otherwise the
			// condition is joined with AND, which stays valid because the base select always ends
			// in "where 0=0".
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement += " AND " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			// execute statement
			rs = stmt.executeQuery();
			// The fetch size is only a capacity hint and may be 0. The list still grows as rows
			// are added.
			al = new ArrayList<ContractComponentBilling>(rs.getFetchSize());
			while (rs.next()) {
				// Reading starts at column 1 and follows the select list: CONTRACT_ID becomes the
				// object's ID, and CHARGELOSSFORUNIQUEPOOLDAYS is the 14th column.
				int index = 1;

				// instantiate ContractComponentBilling object for this stored contractcomponentbilling data
				ContractComponentBilling contractComponentBilling = new ContractComponentBilling(rs
						.getLong(index++));

				// set ContractComponentBilling member attributes
				contractComponentBilling.setInvoiceFrequency(new InvoiceFrequency(rs.getLong(index++)));
				contractComponentBilling.setMinInvoiceAmount(rs.getDouble(index++));
				contractComponentBilling.setSendStatement(rs.getInt(index++));
				// getLong returns 0 for SQL NULL, so wasNull is what tells a missing statement
				// frequency apart from a stored ID of 0.
				long statementFrequencyID = rs.getLong(index++);
				if (rs.wasNull())
					contractComponentBilling.setStatementFrequency(null);
				else
					contractComponentBilling.setStatementFrequency(new InvoiceFrequency(statementFrequencyID));
				contractComponentBilling.setSendStatementByFax("Y".equals(rs.getString(index++)));
				contractComponentBilling.setSendStatementByEmail("Y".equals(rs.getString(index++)));
				contractComponentBilling.setAttachInvoiceCopies("Y".equals(rs.getString(index++)));
				contractComponentBilling.setStatementPerCustomer("Y".equals(rs.getString(index++)));
				// SYSTEMUSER_ID and TIMESTAMP sit in positions 10 and 11, before the three columns
				// added at the end of the select list. Their place here has to match that order.
				contractComponentBilling.setSystemUserID(rs.getLong(index++));
				contractComponentBilling.setTimestamp(rs.getTimestamp(index++));
				contractComponentBilling.setSplitInvoicesPerActivity("Y".equals(rs.getString(index++)));
				contractComponentBilling.setChargeLossForPoolItems(rs.getInt(index++));
				// getInt turns a NULL into 0, which matches createOrStore writing NULL for any
				// value that is not positive.
				contractComponentBilling.setChargeLossForUniquePoolDays(rs.getInt(index++));
				// add retrieved ContractComponentBilling object to the retrieved ContractComponentBilling s vector
				al.add(contractComponentBilling);
			}
		}
		// handle exception
		catch (Exception e) {
			// Any failure goes to ExceptionHandlerServer.handle. If that call returns normally, al
			// is returned as it stands: null if the failure came before the list was created,
			// otherwise the rows read so far.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				// Closing is wrapped on its own, so a failure while closing goes through the same
				// handler instead of escaping the finally block.
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return al;
	}

	// load attributes of passed ContractComponentBilling object
	public void loadInfo(PreparedStatement stmt, ContractComponentBilling contractComponentBilling) throws Exception {
		ResultSet rs = null;
		try {
			// read hidden PK from the passed object
			stmt.setLong(1, contractComponentBilling.getID());

			// execute SQL statement
			rs = stmt.executeQuery();
			// An ID with no matching row is reported as an SQLException that carries NO_DATA_FOUND
			// as its vendor code.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			
			// Reading starts again at column 1 because the select repeats CONTRACT_ID. The ID is
			// reassigned the same value that was just bound.
			int index = 1;
			// load ContractComponentBilling attributes
			contractComponentBilling.setID(rs.getLong(index++));
			contractComponentBilling.setInvoiceFrequency(new InvoiceFrequency(rs.getLong(index++)));
			contractComponentBilling.setMinInvoiceAmount(rs.getDouble(index++));
			contractComponentBilling.setSendStatement(rs.getInt(index++));
			// A NULL statement frequency leaves the object with no frequency, the same way
			// getCollection handles it.
			long statementFrequencyID = rs.getLong(index++);
			if (rs.wasNull())
				contractComponentBilling.setStatementFrequency(null);
			else
				contractComponentBilling.setStatementFrequency(new InvoiceFrequency(statementFrequencyID));
			contractComponentBilling.setSendStatementByFax("Y".equals(rs.getString(index++)));
			contractComponentBilling.setSendStatementByEmail("Y".equals(rs.getString(index++)));
			contractComponentBilling.setAttachInvoiceCopies("Y".equals(rs.getString(index++)));
			contractComponentBilling.setStatementPerCustomer("Y".equals(rs.getString(index++)));
			contractComponentBilling.setSystemUserID(rs.getLong(index++));
			contractComponentBilling.setTimestamp(rs.getTimestamp(index++));
			contractComponentBilling.setSplitInvoicesPerActivity("Y".equals(rs.getString(index++)));
			contractComponentBilling.setChargeLossForPoolItems(rs.getInt(index++));
			contractComponentBilling.setChargeLossForUniquePoolDays(rs.getInt(index++));
		} finally {
			DbUtils.close(rs);
		}
	}

	// load ContractComponentBilling details
	public void loadDetails(ContractComponentBilling contractComponentBilling) throws ServerArchipelException {
	}

	// create ContractComponentBilling object
	// store ContractComponentBilling object
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		// Create binds CONTRACT_ID first, giving 14 values for the insert. Store skips it here and
		// binds it last, giving 13 set values plus the key for the where clause.
		int index = 1;
		// An object that is not a ContractComponentBilling fails this cast with a
		// ClassCastException before anything is bound.
		ContractComponentBilling contractcomponentbilling = (ContractComponentBilling) po;

		// for create operation, set PK
		if (createOperation)
			stmt.setLong(index++, contractcomponentbilling.getID());

		// A missing invoice frequency is written as a NUMERIC NULL instead of dereferencing null.
		if (contractcomponentbilling.getInvoiceFrequency() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, contractcomponentbilling.getInvoiceFrequency().getID());
		stmt.setDouble(index++, contractcomponentbilling.getMinInvoiceAmount());
		stmt.setInt(index++, contractcomponentbilling.getSendStatement());
		if (contractcomponentbilling.getStatementFrequency() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, contractcomponentbilling.getStatementFrequency().getID());
		stmt.setString(index++, contractcomponentbilling.isSendStatementByFax() ? "Y" : "N");
		stmt.setString(index++, contractcomponentbilling.isSendStatementByEmail() ? "Y" : "N");
		stmt.setString(index++, contractcomponentbilling.isAttachInvoiceCopies() ? "Y" : "N");
		stmt.setString(index++, contractcomponentbilling.isStatementPerCustomer() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The user ID and the timestamp come from the call and the current clock, not from the
		// object. The object keeps its previous values for both.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setString(index++, contractcomponentbilling.isSplitInvoicesPerActivity() ? "Y" : "N");
		stmt.setInt(index++, contractcomponentbilling.getChargeLossForPoolItems());
		// only positive values are stored, otherwise NULL
		if(contractcomponentbilling.getChargeLossForUniquePoolDays() > 0){
			// For example, 5 is stored as 5, while 0 or -3 is stored as NULL.
			stmt.setInt(index++, contractcomponentbilling.getChargeLossForUniquePoolDays());
		}else{
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		}
		// for store operation, set system identification field
		if (!createOperation)
			stmt.setLong(index++, contractcomponentbilling.getID());

		// execute SQL statement
		int rows = stmt.executeUpdate();

		// for store operation, if no table is updated throw exception, because the object is not mpped to the appropriate data
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		// Both operations return the ID already held by the object. Create generates no new key.
		return (contractcomponentbilling.getID());
	}

	// create ContractComponentBilling object
	public long create(PreparedStatement stmt, ContractComponentBilling contractComponentBilling, long sysUserID)
			throws Exception {
		// The returned value is the ID the caller set on the object.
		return (createOrStore(stmt, contractComponentBilling, sysUserID, true));
	}

	// store ContractComponentBilling object
	public void store(PreparedStatement stmt, ContractComponentBilling contractComponentBilling, long sysUserID)
			throws Exception {
		// The returned ID is discarded. A missing row still surfaces as the NO_DATA_FOUND
		// SQLException.
		createOrStore(stmt, contractComponentBilling, sysUserID, false);
	}

	// select clause string
	private static String getSQLSelectAll() {
		// The 14 columns are listed in the exact order getCollection reads them. The "0=0"
		// condition gives appended filters a clause to join with AND.
		return new StringBuilder().append(" select").append(
				" CONTRACT_ID, INVOICEFREQUENCY_ID, MINIMUMINVOICEAMOUNT, SENDSTATEMENT, STATEMENTFREQUENCY_ID, SENDSTATEMENTBYFAX, SENDSTATEMENTBYEMAIL, ATTACHINVOICECOPIES, STATEMENTPERCUSTOMER, SYSTEMUSER_ID, TIMESTAMP, ").append(
				" SPLITINVOICESPERACTIVITY, CHARGELOSSFORPOOLITEMS, CHARGELOSSFORUNIQUEPOOLDAYS ").append(
				" from ").append("CONTRACTCOMPONENTBILLING ").append(" where ").append("0=0").toString();
	}

	// select clause string
	private static String getSQLSelectOneRecord() {
		// This is the same column list as the select-all query, but limited to one CONTRACT_ID, so
		// loadInfo can read it by the same positions.
		return new StringBuilder().append(" select").append(
				" CONTRACT_ID, INVOICEFREQUENCY_ID, MINIMUMINVOICEAMOUNT, SENDSTATEMENT, STATEMENTFREQUENCY_ID, SENDSTATEMENTBYFAX, SENDSTATEMENTBYEMAIL, ATTACHINVOICECOPIES, STATEMENTPERCUSTOMER, SYSTEMUSER_ID, TIMESTAMP, ").append(
				" SPLITINVOICESPERACTIVITY, CHARGELOSSFORPOOLITEMS, CHARGELOSSFORUNIQUEPOOLDAYS ").append(
				" from ").append("CONTRACTCOMPONENTBILLING ").append(" where ").append("CONTRACT_ID = ? ").toString();
	}

	// insert clause string
	private static String getSQLInsert() {
		// getParams(14) has to equal the number of listed columns. Their order is the bind order
		// createOrStore uses for create.
		return new StringBuilder().append(" insert into ").append("CONTRACTCOMPONENTBILLING ").append(" (").append(
				"CONTRACT_ID, INVOICEFREQUENCY_ID, MINIMUMINVOICEAMOUNT, SENDSTATEMENT, STATEMENTFREQUENCY_ID, SENDSTATEMENTBYFAX, SENDSTATEMENTBYEMAIL, ATTACHINVOICECOPIES, STATEMENTPERCUSTOMER, SYSTEMUSER_ID, TIMESTAMP, ").append(
				"\tSPLITINVOICESPERACTIVITY, CHARGELOSSFORPOOLITEMS, CHARGELOSSFORUNIQUEPOOLDAYS").append(")").append(
				"  values ( ").append(getParams(14)).append(" )").toString();
	}

	// update clause string
	private static String getSQLUpdate() {
		// CONTRACT_ID is moved to the where clause, so it is the 14th placeholder, matching the
		// last bind in store mode.
		return new StringBuilder().append(" update ").append("CONTRACTCOMPONENTBILLING ").append(" set ")
		.append(" INVOICEFREQUENCY_ID = ?, MINIMUMINVOICEAMOUNT = ?, SENDSTATEMENT = ?, STATEMENTFREQUENCY_ID = ?, ")
		.append("SENDSTATEMENTBYFAX = ?, SENDSTATEMENTBYEMAIL = ?, ATTACHINVOICECOPIES = ?, STATEMENTPERCUSTOMER = ?, ").append(" SYSTEMUSER_ID = ?, TIMESTAMP = ?, ")
		.append("SPLITINVOICESPERACTIVITY = ?, CHARGELOSSFORPOOLITEMS = ?, CHARGELOSSFORUNIQUEPOOLDAYS = ? ").append(" where ")
		.append("CONTRACT_ID = ? ")
		.toString();
	}

	// delete clause string
	private static String getSQLDelete() {
		// Deleting needs only the key, bound as the single parameter.
		return new StringBuilder().append(" delete from ").append("CONTRACTCOMPONENTBILLING").append(" where ")
				.append("CONTRACT_ID = ? ").toString();
	}

	// get lock and fetch system identification clause (SystemUserID, Timestamp) string
	private static String getLockAndGetUpdateInfo() {
		// Oracle locks the selected row with FOR UPDATE. Other servers get the holdlock and
		// rowlock table hints. Both forms return SYSTEMUSER_ID and TIMESTAMP for one contract.
		if (isOracleServer())
			return new StringBuilder().append(" select SYSTEMUSER_ID, TIMESTAMP").append(" from ").append(
					"CONTRACTCOMPONENTBILLING").append(" where ").append("CONTRACT_ID = ? ")
					.append("for update ").toString();
		return new StringBuilder().append(" select SYSTEMUSER_ID, TIMESTAMP").append(" from ").append(
				"CONTRACTCOMPONENTBILLING").append(" with (holdlock,rowlock) where ").append("CONTRACT_ID = ? ").toString();
	}

	/**
	 * Only two property names are accepted, each mapping to a column of the same name. Any other
	 * name throws IllegalArgumentException, and a null name fails on equals with a
	 * NullPointerException.
	 */
	public String getDBColumnByProperty(String propertyName) {
		String DBColumn = null;
		
		if ( propertyName.equals( "CONTRACT_ID" ) )
			DBColumn = "CONTRACT_ID";
		else if ( propertyName.equals( "TYPE" ) )
			DBColumn = "TYPE";
		else
			throw new IllegalArgumentException("Wrong column property name : " + propertyName);
		
		return DBColumn;
	}

}
