/*
 * Reads and writes supplier ordering-term rows (start date, delivery days, minimum and package
 * quantities, transport charge) that hang off a supplier model, supplier product or product size,
 * and builds purchase-requisition summaries from them. The constructor hands the insert, update
 * and delete SQL to the PDPOChild base, and create/store then fill whichever of those statements
 * the caller passes in, in the matching column order. Reads run on the connection from Transaction
 * and map each row by column position into AggSupplierOrderingTerms or DTOSupplierOrderingTerm
 * objects. The three purchase-requisition queries share one pattern: filter by level, stockroom
 * and an optional supplier, total requested quantities, work out the shortfall, then ask the
 * price-term DAO for a default price.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.product.SupplierModel;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Spring repository whose ID column is SUPPLIERORDERINGTERMS_ID, with ORDERTERMSLEVEL recording
 * which of the three parent columns (model, product, product size) the term applies to.
 */
@Repository
public final class PDAggSupplierOrderingTerms extends PDPOChild<AggSupplierOrderingTerms> implements IPDAggSupplierOrderingTerms {

	/**
	 * Called once per result row in the three purchase-requisition methods to attach a default
	 * price term, keyed by level and the ID for that level.
	 */
	private IPDAggSupplierPriceTerms pdAggSupplierPriceTerms;

	public PDAggSupplierOrderingTerms() {

		// The three statement texts are built by static helpers because they are needed before the
		// instance exists; their placeholder order is what createOrStore binds against.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());

	}

	@Override
	public ArrayList<AggSupplierOrderingTerms> loadAll(final long parentID)
			throws ServerArchipelException {

		final Connection con = Transaction.getConnection();

		PreparedStatement stmtLoadAll = null;

		ResultSet rs = null;

		ArrayList<AggSupplierOrderingTerms> al = null;

		try {
			// The query has no bind parameters, so every row of the table comes back whatever
			// parentID is passed.
			final String loadAll = getSQLSelectAll();
			stmtLoadAll = con.prepareStatement(loadAll);

			rs = stmtLoadAll.executeQuery();

			al = new ArrayList<AggSupplierOrderingTerms>();

			while (rs.next()) {		
				long id = rs.getLong(1);

				// Column 1 (the ID) was already read above, so index is moved to 2 before the
				// remaining columns are read in select-list order.
				int index = 1;

				index++;

				final AggSupplierOrderingTerms aggsupplierorderingterms = new AggSupplierOrderingTerms(
						id);				

				final long supplierModelID = rs.getLong(index++);

				// wasNull is checked straight after each getLong because a NULL key reads back as
				// 0; a NULL foreign key leaves the reference null instead of pointing at an object
				// with ID 0.
				if (rs.wasNull()) {
					aggsupplierorderingterms.setSupplierModel(null);
				} else {
					aggsupplierorderingterms.setSupplierModel(new SupplierModel(
							supplierModelID));
				}

				final long aggSupplierProductID = rs.getLong(index++);

				if (rs.wasNull()) {
					aggsupplierorderingterms.setAggSupplierProduct(null);
				} else {
					aggsupplierorderingterms.setAggSupplierProduct(new AggSupplierProduct(
							aggSupplierProductID));
				}

				final long aggSupplierProductSizeID = rs.getLong(index++);

				if (rs.wasNull()) {
					aggsupplierorderingterms.setAggSupplierProductSize(null);
				} else {
					aggsupplierorderingterms.setAggSupplierProductSize(new AggSupplierProductSize(
							aggSupplierProductSizeID));
				}

				// Plain int and long columns are not null-checked, so a NULL in any of them
				// arrives as 0 on the object.
				aggsupplierorderingterms.setOrderTermsLevel(rs.getInt(index++));

				aggsupplierorderingterms.setStartDate(rs.getDate(index++));

				aggsupplierorderingterms.setDeliveryDays(rs.getInt(index++));

				aggsupplierorderingterms
						.setMinOrderQuantity(rs.getInt(index++));

				aggsupplierorderingterms
						.setPackageQuantity(rs.getInt(index++));
				
				aggsupplierorderingterms
				.setTransportChargePercentage(rs.getInt(index++));

				aggsupplierorderingterms.setSystemUserID(rs.getLong(index++));

				aggsupplierorderingterms
						.setTimestamp(rs.getTimestamp(index++));

				al.add(aggsupplierorderingterms);

			}
		} catch (final Exception e) {
			// On any failure the handler is given the exception; if it returns, al is either null
			// (failure before the list was made) or holds the rows mapped so far.
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				// The result set is closed before the statement; both closes sit in their own try
				// so a close failure also goes through the handler instead of escaping the finally
				// block.
				DbUtils.close(rs);

				if (stmtLoadAll != null) {
					stmtLoadAll.close();
				}

			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return al;
	}

	@Override
	public void load(final AggSupplierOrderingTerms aggsupplierorderingterms)
			throws ServerArchipelException {

		// The object passed in must already carry its ID; this method fills in every other field
		// from the matching row.
		int index = 1;

		final Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;

		ResultSet rs = null;

		try {
			final String sqlStatement = getSQLSelectOneRecord();

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(index, aggsupplierorderingterms.getID());
			index++;

			rs = stmt.executeQuery();

			// An absent row is turned into an SQLException carrying NO_DATA_FOUND, which the catch
			// below passes to the handler, so callers see it the same way as a driver error.
			if (!rs.next()) {
				throw new SQLException("", "",
						ExceptionHandlerServer.NO_DATA_FOUND);
			}

			// Restarts at column 2 because column 1 is the ID already held by the object.
			index = 2;

			final long supplierModelID = rs.getLong(index++);

			if (rs.wasNull()) {
				aggsupplierorderingterms.setSupplierModel(null);
			} else {
				aggsupplierorderingterms.setSupplierModel(new SupplierModel(
						supplierModelID));
			}

			final long aggSupplierProductID = rs.getLong(index++);

			if (rs.wasNull()) {
				aggsupplierorderingterms.setAggSupplierProduct(null);
			} else {
				aggsupplierorderingterms.setAggSupplierProduct(new AggSupplierProduct(
						aggSupplierProductID));
			}

			final long aggSupplierProductSizeID = rs.getLong(index++);

			if (rs.wasNull()) {
				aggsupplierorderingterms.setAggSupplierProductSize(null);
			} else {
				aggsupplierorderingterms.setAggSupplierProductSize(new AggSupplierProductSize(
						aggSupplierProductSizeID));
			}

			aggsupplierorderingterms.setOrderTermsLevel(rs.getInt(index++));

			aggsupplierorderingterms.setStartDate(rs.getDate(index++));

			aggsupplierorderingterms.setDeliveryDays(rs.getInt(index++));

			aggsupplierorderingterms.setMinOrderQuantity(rs.getInt(index++));

			aggsupplierorderingterms.setPackageQuantity(rs.getInt(index++));
			
			aggsupplierorderingterms.setTransportChargePercentage(rs.getInt(index++));

			aggsupplierorderingterms.setSystemUserID(rs.getLong(index++));

			aggsupplierorderingterms.setTimestamp(rs.getTimestamp(index++));

		} catch (final Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * Fills and runs one prepared insert or update for a term; the statement must have been
	 * prepared from getSQLInsert when createOperation is true and from getSQLUpdate otherwise,
	 * because the bind order differs between the two.
	 */
	public long createOrStore(final PreparedStatement stmt, final long parentID, final AggSupplierOrderingTerms aggsupplierorderingterms,
			final long sysUserID, final boolean createOperation)
			throws SQLException {
		// Stays 0 for an update, so store callers get 0 and create callers get the newly assigned
		// ID.
		long id = 0;

		int index = 1;

		if (createOperation) {
			try {
				// For inserts the new key comes from getTableNextID for this table; any failure
				// there is rethrown as an SQLException with a localised message so the caller only
				// has to handle SQLException.
				id = getTableNextID(Transaction.getConnection(), "AGGSUPPLIERORDERINGTERMS");
			} catch (Exception ex) {
				throw new SQLException(
						getResourceBundle().getString(
								"msgFail_to_get_nextID"));
			}

			aggsupplierorderingterms.setID(id);

			// The ID is bound first for an insert, matching SUPPLIERORDERINGTERMS_ID as the first
			// column of the insert list; e.g. 12 placeholders are bound as ID, three parent keys,
			// six values, user, timestamp.
			stmt.setLong(index, aggsupplierorderingterms.getID());
			index++;
		}

		// A missing parent reference is written as SQL NULL of type NUMERIC, mirroring the wasNull
		// checks on the read side.
		if (aggsupplierorderingterms.getSupplierModel() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, aggsupplierorderingterms.getSupplierModel()
					.getID());
		}

		if (aggsupplierorderingterms.getAggSupplierProduct() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, aggsupplierorderingterms
					.getAggSupplierProduct().getID());
		}

		if (aggsupplierorderingterms.getAggSupplierProductSize() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, aggsupplierorderingterms
					.getAggSupplierProductSize().getID());
		}

		stmt.setInt(index++, aggsupplierorderingterms.getOrderTermsLevel());

		stmt.setDate(index++, aggsupplierorderingterms.getStartDate());

		stmt.setInt(index++, aggsupplierorderingterms.getDeliveryDays());

		stmt.setInt(index++, aggsupplierorderingterms.getMinOrderQuantity());

		stmt.setInt(index++, aggsupplierorderingterms.getPackageQuantity());
		
		stmt.setInt(index++, aggsupplierorderingterms.getTransportChargePercentage());

		// The user and time written are sysUserID and the current clock, not the values held on
		// the object, and the object itself is not updated with them.
		stmt.setLong(index++, sysUserID);

		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		// For an update the ID goes last, matching the WHERE SUPPLIERORDERINGTERMS_ID = ?
		// placeholder after the eleven SET columns (12 binds in total).
		if (!createOperation) {
			stmt.setLong(index++, aggsupplierorderingterms.getID());
		}

		int rows = stmt.executeUpdate();
		
		// An update that touches no rows means the ID no longer exists, reported with the same
		// NO_DATA_FOUND code that load uses; an insert is not checked this way.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}


		return id;
	}

	@Override
	public long create(final PreparedStatement stmt, final long parentID, final AggSupplierOrderingTerms aggsupplierorderingterms,
			final long sysUserID) throws SQLException {
		// Delegates with createOperation true, so the stmt must be the insert statement and the
		// returned value is the new ID.
		return createOrStore(stmt, parentID, aggsupplierorderingterms, sysUserID, true);
	}

	@Override
	public void store(final PreparedStatement stmt, final long parentID, final AggSupplierOrderingTerms aggsupplierorderingterms,
			final long sysUserID) throws SQLException {

		// Delegates with createOperation false, so the stmt must be the update statement; the ID
		// returned by createOrStore (0) is dropped.
		createOrStore(stmt, parentID, aggsupplierorderingterms, sysUserID, false);
	}

	@Override
	public long getParentID(final PersistentObject po) {
		final AggSupplierOrderingTerms aggsupplierorderingterms = (AggSupplierOrderingTerms) po;
		return -1;
	}

	@Override
	public String getErrorMessage(final PersistentObject po) {
		final AggSupplierOrderingTerms aggsupplierorderingterms = (AggSupplierOrderingTerms) po;
		// The message is just the object's toString output.
		return aggsupplierorderingterms.toString();
	}

	/**
	 * The where 0=0 clause is always true and leaves room for conditions to be appended with AND.
	 */
	private static String getSQLSelectAll() {

		return " select SUPPLIERORDERINGTERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, ORDERTERMSLEVEL, STARTDATE, DELIVERYDAYS, MINORDERQUANTITY, PACKAGEQUANTITY, TRANSPORTCHARGEPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP "
				+ " from AGGSUPPLIERORDERINGTERMS " + " where 0=0";
	}

	private static String getSQLSelectOneRecord() {
		// Same column list as getSQLSelectAll, so both loaders read the same positions; the single
		// placeholder is the term ID.
		return " select SUPPLIERORDERINGTERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, ORDERTERMSLEVEL, STARTDATE, DELIVERYDAYS, MINORDERQUANTITY, PACKAGEQUANTITY, TRANSPORTCHARGEPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP "
				+ " from AGGSUPPLIERORDERINGTERMS "
				+ " where SUPPLIERORDERINGTERMS_ID = ? ";
	}

	/**
	 * getParams(12) supplies one placeholder per column in the list, which must stay in step if a
	 * column is added.
	 */
	private static String getSQLInsert() {

		return " insert into AGGSUPPLIERORDERINGTERMS "
				+ " (SUPPLIERORDERINGTERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, ORDERTERMSLEVEL, STARTDATE, DELIVERYDAYS, MINORDERQUANTITY, PACKAGEQUANTITY, TRANSPORTCHARGEPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP ) "
				+ " values ( " + getParams(12) + " )";
	}

	/**
	 * Eleven SET placeholders followed by the ID in the WHERE clause, the order createOrStore
	 * binds when createOperation is false.
	 */
	private static String getSQLUpdate() {

		return " update AGGSUPPLIERORDERINGTERMS "
				+ " set "
				+ " SUPPLIERMODEL_ID = ?, AGGSUPPLIERPRODUCT_ID = ?, AGGSUPPLIERPRODUCTSIZE_ID = ?, ORDERTERMSLEVEL = ?, STARTDATE = ?, DELIVERYDAYS = ?, MINORDERQUANTITY = ?, PACKAGEQUANTITY = ?, TRANSPORTCHARGEPERCENTAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where SUPPLIERORDERINGTERMS_ID = ? ";
	}

	private static String getSQLDelete() {

		return " delete from AGGSUPPLIERORDERINGTERMS where SUPPLIERORDERINGTERMS_ID = ? ";
	}

	/**
	 * Reads user and timestamp for one ID while locking the row: Oracle uses select ... for
	 * update, any other server uses holdlock and rowlock table hints.
	 */
	private static String getLockAndGetUpdateInfo() {
		if (isOracleServer()) {
			return " select SYSTEMUSER_ID, TIMESTAMP from AGGSUPPLIERORDERINGTERMS where SUPPLIERORDERINGTERMS_ID = ? for update ";
		} else {
			return " select SYSTEMUSER_ID, TIMESTAMP from AGGSUPPLIERORDERINGTERMS with (holdlock,rowlock) where SUPPLIERORDERINGTERMS_ID = ? ";
		}
	}
	/**
	 * Builds a filtered query from SelectionCriteria; the ASO alias is needed because
	 * getDBColumnByProperty returns columns prefixed with ASO.
	 */
	@Override
	public ArrayList<AggSupplierOrderingTerms> getCollection(SelectionCriteria sc) throws ServerArchipelException {

		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;

		ResultSet rs = null;

		ArrayList<AggSupplierOrderingTerms> al = null;

		try {
			String sqlStatement = "SELECT ASO.SUPPLIERORDERINGTERMS_ID, ASO.SUPPLIERMODEL_ID, ASO.AGGSUPPLIERPRODUCT_ID," +
			" ASO.AGGSUPPLIERPRODUCTSIZE_ID, ASO.ORDERTERMSLEVEL, ASO.STARTDATE, ASO.DELIVERYDAYS," +
			" ASO.MINORDERQUANTITY, ASO.PACKAGEQUANTITY, ASO.TRANSPORTCHARGEPERCENTAGE, ASO.SYSTEMUSER_ID," +
			" ASO.TIMESTAMP" +
			  " FROM AGGSUPPLIERORDERINGTERMS ASO " +
			 "WHERE 1=1 ";
			
			// Only used when onlyActive is set, to wrap the inner query so a single row can be
			// picked after sorting.
			String outerSelect = "SELECT * FROM ( ";
			
			SelectionCriteria.ConditionObject co = null;
			
			boolean onlyActive = false;
			
			// onlyActive is a flag, not a column condition, so it is taken out of sc before
			// getSQLWhere and getNoConditions see it; the remaining conditions then decide the
			// bind positions.
			co = sc.getConditionForField("onlyActive");
			
			if (co != null){
				onlyActive = (Boolean)co.value;
				sc.removeCondition(co);
			}
			
			// The outer select is prepended before the WHERE text is appended so that the closing
			// bracket added later ends the same subquery.
			if (onlyActive){
				sqlStatement = outerSelect.concat(sqlStatement);
			}
			
			
			String sqlWhere = getSQLWhere(sc);
			
			if (sqlWhere != null) {
				
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			
			if (onlyActive){
				// With onlyActive the rows already started (STARTDATE up to today) are sorted
				// newest first and ROWNUM = 1 keeps just one, so the list holds at most the latest
				// active term.
				sqlStatement = sqlStatement.concat(" AND ASO.STARTDATE <= ? " +
												   " ORDER BY ASO.STARTDATE DESC " +
												   " ) WHERE ROWNUM = 1 ");
			}
			
			stmt = con.prepareStatement(sqlStatement);

			int index = 1;

			if (sqlWhere != null){
				// Condition values are bound from position 1 in the same order getSQLWhere wrote
				// their placeholders.
				doBindVariables(index, stmt, sc);			
			}
			
			// index is advanced past the condition binds whether or not a WHERE part was written;
			// e.g. with two conditions the start-date bind lands at position 3.
			index += sc.getNoConditions();
			
			if (onlyActive){
				// Today's date fills the STARTDATE <= ? placeholder, which is always the last one
				// in the statement.
				stmt.setDate(index++, new Date(System.currentTimeMillis()));
			}
			
			
			rs = stmt.executeQuery();

			al = new ArrayList<AggSupplierOrderingTerms>();

			while (rs.next()) {
				long id = 0;
				index = 1;
				final AggSupplierOrderingTerms supplierOrderingTerms = new AggSupplierOrderingTerms(
						rs.getLong(index++));
				

				id = rs.getLong(index++);
				// Unlike load, a NULL parent key just leaves the reference unset instead of
				// setting it to null explicitly.
				if (!rs.wasNull()) {
					supplierOrderingTerms.setSupplierModel(new SupplierModel(
							id));
				}

				id = rs.getLong(index++);
				if (!rs.wasNull()) {
					supplierOrderingTerms.setAggSupplierProduct(new AggSupplierProduct(
							id));
				}

				id = rs.getLong(index++);
				if (!rs.wasNull()) {
					supplierOrderingTerms.setAggSupplierProductSize(new AggSupplierProductSize(
							id));
				}

				supplierOrderingTerms.setOrderTermsLevel(rs.getInt(index++));
				supplierOrderingTerms.setStartDate(rs.getDate(index++));

				supplierOrderingTerms.setDeliveryDays(rs.getInt(index++));
				supplierOrderingTerms.setMinOrderQuantity(rs.getInt(index++));

				supplierOrderingTerms.setPackageQuantity(rs.getInt(index++));
				
				supplierOrderingTerms.setTransportChargePercentage(rs.getInt(index++));
				
				supplierOrderingTerms.setSystemUserID(rs.getLong(index++));
				supplierOrderingTerms.setTimestamp(rs.getTimestamp(index++));

				al.add(supplierOrderingTerms);
			}
		} catch (final Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closing happens here without an inner try, unlike loadAll and load.
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if (property.equals("SUPPLIERMODEL"))
			return "ASO.SUPPLIERMODEL_ID";
		
		if (property.equals("AGGSUPPLIERPRODUCT"))
			return "ASO.AGGSUPPLIERPRODUCT_ID";
		
		if (property.equals("AGGSUPPLIERPRODUCTSIZE"))
			return "ASO.AGGSUPPLIERPRODUCTSIZE_ID";
		
		if (property.equals("STARTDATE"))
			return "ASO.STARTDATE";

		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public boolean	existActiveOrderingTermsForLevelParent (int level,long parentID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;

		ResultSet rs = null;

		boolean result = false;
		
		try{
			String sqlStatement = "SELECT COUNT(1) FROM AGGSUPPLIERORDERINGTERMS ASOT WHERE ";

			// Level 1 checks the supplier model column, 2 the product column, 3 the product-size
			// column; any other level falls back to the supplier model column.
			switch (level){
			case 1:
				sqlStatement += "ASOT.SUPPLIERMODEL_ID = ?";
				break;
			case 2:
				sqlStatement += "ASOT.AGGSUPPLIERPRODUCT_ID = ?";
				break;
			case 3:
				sqlStatement += "ASOT.AGGSUPPLIERPRODUCTSIZE_ID = ?";
				break;
			default:
				sqlStatement += "ASOT.SUPPLIERMODEL_ID = ?";
				break;
			}
			
			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, parentID);

			rs = stmt.executeQuery();

			// COUNT always returns exactly one row, so the result of next() is not checked.
			rs.next();
			
			result = rs.getInt(1) > 0;
			
		} catch (final Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		
		return result;
	}
	
	@Override
	public ArrayList<DTOSupplierOrderingTerm> getSupplierModelOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;

		ResultSet rs = null;

		ArrayList<DTOSupplierOrderingTerm> orderingTerms= null;
		
		try{
			// Inner joins throughout, so a term is only listed if its model, supplier, supplier
			// currency and at least one requisition row all exist; SUM(PREQ.QTYTOORDER) totals all
			// matching requisitions per term.
			String sqlStatement = "SELECT S.SUPPLIER_ID, \n" +
				   "       S.SUPPLIERNUMBER, \n" +
				   "       S.NAME, \n" +
				   "       S.SUPPLIERTYPE, \n" +
				   "       S.DATEINACTIVE, \n" +
				   "\t\t\t\tC.CURRENCY_ID,\n" + 
				   "       C.CODE, \n" +
				   "       SM.SUPPLIERMODEL_ID, \n" +
				   "       SM.CODE, \n" +
				   "       SM.DESCRIPTION, \n" +
				   "       ASOT.SUPPLIERORDERINGTERMS_ID, \n" +
				   "       ASOT.MINORDERQUANTITY, \n" +
				   "       ASOT.PACKAGEQUANTITY, \n" +
				   "       ASOT.DELIVERYDAYS, \n" +
				   "       SUM(PREQ.QTYTOORDER) AS QTYORDERED \n" +
				   "  FROM AGGSUPPLIERORDERINGTERMS ASOT, \n" +
				   "       SUPPLIERMODEL            SM, \n" +
				   "       SUPPLIER                 S, \n" +
				   "       CURRENCY                 C, \n" +
				   "       PURCHASEREQUISITION      PREQ \n" +
				   " WHERE ASOT.SUPPLIERMODEL_ID = SM.SUPPLIERMODEL_ID \n" +
				   "   AND SM.SUPPLIER_ID = S.SUPPLIER_ID \n" +
				   "   AND S.CURRENCY_ID = C.CURRENCY_ID \n" +
				   "   AND ASOT.SUPPLIERORDERINGTERMS_ID = PREQ.SUPPLIERORDERINGTERMS_ID \n" +
				   "   AND ASOT.STARTDATE <= ? \n" +
				   "   AND ASOT.ORDERTERMSLEVEL = ? \n" +
				   "   AND PREQ.STOCKROOM_ID = ? \n";
			
			// A supplierID of 0 or less means no supplier filter; the extra placeholder is added
			// only when a filter is wanted, and the bind code below repeats the same test so
			// positions stay aligned.
			if (supplierID > 0L){
				sqlStatement += "   AND PREQ.SUPPLIER_ID = ? \n";
			}
			
			// Every non-aggregated select column is listed in GROUP BY so that SUM yields one row
			// per ordering term.
			sqlStatement += " GROUP BY S.SUPPLIER_ID, \n" +
							"\t\t\t\t\t ASOT.SUPPLIERORDERINGTERMS_ID, \n" +
							"          ASOT.MINORDERQUANTITY, \n" +
							"          ASOT.PACKAGEQUANTITY, \n" +
							"          ASOT.DELIVERYDAYS, \n" +
							"          S.SUPPLIERNUMBER, \n" +
							"          S.NAME, \n" +
							"          S.SUPPLIERTYPE, \n" +
							"          S.DATEINACTIVE, \n" + 
							"          C.CURRENCY_ID,\n" +
							"\t\t\t\t\t C.CODE, \n" + 
							"          SM.SUPPLIERMODEL_ID, \n" +
							"          SM.CODE, \n" +
							"          SM.DESCRIPTION ";
			
			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			
			// Bind order follows the placeholders: today's date for STARTDATE, the level, the
			// stockroom, then the optional supplier.
			stmt.setDate(idx++,new Date(System.currentTimeMillis()));
			stmt.setInt(idx++, 1); // 1 To Get Model Level Ordering Terms
			stmt.setLong(idx++, stockroomID);
			if (supplierID > 0L){
				stmt.setLong(idx++, supplierID);
			}
			
			rs = stmt.executeQuery();

			orderingTerms = new ArrayList<DTOSupplierOrderingTerm>();
			
			while (rs.next()) {
				int index = 1;
				
				DTOSupplierOrderingTerm orderingTerm = new DTOSupplierOrderingTerm();
				
				orderingTerm.setStockRoomID(stockroomID);
				// Columns are read strictly in select-list order; this query lists SUPPLIERNUMBER
				// before NAME, unlike the product and size queries.
				orderingTerm.setSupplierID(rs.getLong(index++));
				orderingTerm.setSupplierNumber(rs.getInt(index++));
				orderingTerm.setSupplierName(rs.getString(index++));
				orderingTerm.setSupplierType(rs.getInt(index++));
				orderingTerm.setSupplierDateInactive(rs.getDate(index++));
				orderingTerm.setSupplierCurrencyID(rs.getLong(index++));
				orderingTerm.setSupplierCurrencyCode(rs.getString(index++));
				orderingTerm.setSupplierModelID(rs.getLong(index++));
				orderingTerm.setSupplierModelCode(rs.getString(index++));
				orderingTerm.setSupplierModelDescription(rs.getString(index++));
				orderingTerm.setAggSupplierOrderingTermsID(rs.getLong(index++));
				orderingTerm.setMinOrderQuantity(rs.getInt(index++));
				orderingTerm.setPackageQuantity(rs.getInt(index++));
				orderingTerm.setDeliveryDays(rs.getInt(index++));
				orderingTerm.setQtyOrdered(rs.getInt(index++));
				
				// The shortfall is the minimum order quantity minus what is already requested;
				// e.g. minimum 100 and ordered 30 gives 70.
				int makeUpQty = orderingTerm.getMinOrderQuantity() - orderingTerm.getQtyOrdered();
				
				// Once the minimum is exceeded, the shortfall becomes the amount needed to reach
				// the next full package; e.g. minimum 100, ordered 130, package 12: 130 / 12 = 10,
				// (10 + 1) * 12 = 132, so 2 more are needed.
				if (makeUpQty < 0 && (orderingTerm.getQtyOrdered() % orderingTerm.getPackageQuantity()) != 0){
					
					makeUpQty = ((orderingTerm.getQtyOrdered()/orderingTerm.getPackageQuantity()) + 1) * orderingTerm.getPackageQuantity() -
								orderingTerm.getQtyOrdered();					
				}			
				
				// Negative results are clamped to 0; e.g. ordered 132 with package 12 divides
				// evenly, the branch is skipped, and -32 becomes 0.
				orderingTerm.setQtyShort(makeUpQty > 0 ? makeUpQty : 0);
				
				// The price lookup gets level 1 with the supplier model ID, delivery days and
				// total ordered; when it returns null the DTO's price fields are left unset.
				AggSupplierPriceTerms supplierPriceTerm = pdAggSupplierPriceTerms.getDefaultPriceTermForPurchaseRequisition(1, orderingTerm.getSupplierModelID(), orderingTerm.getDeliveryDays(), orderingTerm.getQtyOrdered());
				
				if (supplierPriceTerm != null){
					orderingTerm.setAggSupplierPriceTermsID(supplierPriceTerm.getID());
					orderingTerm.setPurchasePrice(supplierPriceTerm.getPurchasePrice());
				}			
				
				// The DTO records level 1 so later processing knows which parent the term belongs
				// to.
				orderingTerm.setOrderLevel(1);
							
				orderingTerms.add(orderingTerm);

			}
		} catch (final Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return orderingTerms;
	}
	
	@Override
	public ArrayList<DTOSupplierOrderingTerm> getSupplierProductOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;

		ResultSet rs = null;

		ArrayList<DTOSupplierOrderingTerm> orderingTerms= null;
		
		try{
			// The LEFT JOIN attaches to SUPPLIER S, the table just before it in the comma list, so
			// a supplier with no matching currency still appears with NULL currency fields, unlike
			// the model-level query.
			String sqlStatement = "SELECT S.SUPPLIER_ID,\n" +
					  "       S.NAME,\n" +
					  "       S.SUPPLIERNUMBER,\n" +
					  "       S.SUPPLIERTYPE, \n" +
					  "       S.DATEINACTIVE,\n" +
					  "       CURR.CURRENCY_ID,\n" +
					  "\t\t\t\tCURR.CODE,\n" +
					  "\t\t    SM.SUPPLIERMODEL_ID,\n" +
					  "       SM.CODE,\n" +
					  "       SM.DESCRIPTION,\n" +
					  "       ASP.AGGSUPPLIERPRODUCT_ID,\n" +
					  "       ASP.CODE,\n" +
					  "       ASP.DESCRIPTION,\n" +
					  "       ASP.CODEUNIQUELY,\n" +
					  "       ASP.PREWASH,\n" +
					  "       ASOT.SUPPLIERORDERINGTERMS_ID,\n" +
					  "       ASOT.MINORDERQUANTITY,\n" +
					  "       ASOT.PACKAGEQUANTITY,\n" +
					  "       ASOT.DELIVERYDAYS,\n" +
					  "       SUM(PREQ.QTYTOORDER) AS QTYORDERED\n" +
					  "  FROM AGGSUPPLIERORDERINGTERMS ASOT, AGGSUPPLIERPRODUCT ASP, SUPPLIER S\n" +
					  "  LEFT JOIN (SELECT C.CURRENCY_ID, C.CODE FROM CURRENCY C) CURR\n" +
					  "    ON CURR.CURRENCY_ID = S.CURRENCY_ID, SUPPLIERMODEL SM,\n" +
					  " PURCHASEREQUISITION PREQ\n" +
					  " WHERE ASOT.AGGSUPPLIERPRODUCT_ID = ASP.AGGSUPPLIERPRODUCT_ID\n" +
					  "   AND ASOT.SUPPLIERORDERINGTERMS_ID = PREQ.SUPPLIERORDERINGTERMS_ID\n" +
					  "   AND ASP.SUPPLIER_ID = S.SUPPLIER_ID\n" +
					  "   AND ASP.SUPPLIERMODEL_ID = SM.SUPPLIERMODEL_ID\n" +
					  "   AND ASOT.STARTDATE <= ?\n" +
					  "   AND ASOT.ORDERTERMSLEVEL = ?\n" +
					  "   AND PREQ.STOCKROOM_ID = ?";
			
			
			// Same optional supplier filter as the model-level query, bound last.
			if (supplierID > 0L){
				sqlStatement += "   AND PREQ.SUPPLIER_ID = ? \n";
			}
			
			sqlStatement += " GROUP BY S.SUPPLIER_ID,\n" +
					  "          ASP.AGGSUPPLIERPRODUCT_ID,\n" +
					  "          ASP.CODE,\n" +
					  "          ASP.DESCRIPTION,\n" +
					  "          ASP.CODEUNIQUELY,\n" +
					  "          ASP.PREWASH,\n" +
					  "          ASOT.SUPPLIERORDERINGTERMS_ID,\n" +
					  "          ASOT.MINORDERQUANTITY,\n" +
					  "          ASOT.PACKAGEQUANTITY,\n" +
					  "          ASOT.DELIVERYDAYS,\n" +
					  "          S.NAME,\n" +
					  "          S.SUPPLIERNUMBER,\n" +
					  "          S.SUPPLIERTYPE, \n" +
					  "          S.DATEINACTIVE, \n" + 
					  "\t\t       SM.SUPPLIERMODEL_ID,\n" +
					  "          SM.CODE,\n" +
					  "          SM.DESCRIPTION,\n" +
					  "          CURR.CURRENCY_ID,\n" +
					  "\t\t\t\t\t CURR.CODE";
			
			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			
			stmt.setDate(idx++,new Date(System.currentTimeMillis()));
			// Level 2 selects product-level terms; the date, level and stockroom placeholders
			// appear in that order in the WHERE clause.
			stmt.setInt(idx++, 2); // 2 To Get Product Level Ordering Terms
			stmt.setLong(idx++, stockroomID);
			if (supplierID > 0L){
				stmt.setLong(idx++, supplierID);
			}
			
			rs = stmt.executeQuery();

			orderingTerms = new ArrayList<DTOSupplierOrderingTerm>();
			
			while (rs.next()) {
				
				int index = 1;
				
				DTOSupplierOrderingTerm orderingTerm = new DTOSupplierOrderingTerm();
				
				orderingTerm.setStockRoomID(stockroomID);
				// Here NAME comes before SUPPLIERNUMBER, matching this query's select list.
				orderingTerm.setSupplierID(rs.getLong(index++));
				orderingTerm.setSupplierName(rs.getString(index++));
				orderingTerm.setSupplierNumber(rs.getInt(index++));
				orderingTerm.setSupplierType(rs.getInt(index++));
				orderingTerm.setSupplierDateInactive(rs.getDate(index++));
				// A NULL currency from the left join reads as 0 for the ID and null for the code.
				orderingTerm.setSupplierCurrencyID(rs.getLong(index++));
				orderingTerm.setSupplierCurrencyCode(rs.getString(index++));
				orderingTerm.setSupplierModelID(rs.getLong(index++));
				orderingTerm.setSupplierModelCode(rs.getString(index++));
				orderingTerm.setSupplierModelDescription(rs.getString(index++));
				orderingTerm.setSupplierProductID(rs.getLong(index++));
				orderingTerm.setSupplierProductCode(rs.getString(index++));
				orderingTerm.setSupplierProductDescription(rs.getString(index++));
				orderingTerm.setCodeUniquely(rs.getInt(index++));
				orderingTerm.setPreWash(rs.getInt(index++));
				orderingTerm.setAggSupplierOrderingTermsID(rs.getLong(index++));
				orderingTerm.setMinOrderQuantity(rs.getInt(index++));
				orderingTerm.setPackageQuantity(rs.getInt(index++));
				orderingTerm.setDeliveryDays(rs.getInt(index++));
				orderingTerm.setQtyOrdered(rs.getInt(index++));
				
				// Same shortfall and package-rounding rule as the model-level method.
				int makeUpQty = orderingTerm.getMinOrderQuantity() - orderingTerm.getQtyOrdered();
				
				if (makeUpQty < 0 && (orderingTerm.getQtyOrdered() % orderingTerm.getPackageQuantity()) != 0){
					
					makeUpQty = ((orderingTerm.getQtyOrdered()/orderingTerm.getPackageQuantity()) + 1) * orderingTerm.getPackageQuantity() -
								orderingTerm.getQtyOrdered();					
				}			
				
				orderingTerm.setQtyShort(makeUpQty > 0 ? makeUpQty : 0);
				
				// Price lookup uses level 2 and the supplier product ID rather than the model ID.
				AggSupplierPriceTerms supplierPriceTerm = pdAggSupplierPriceTerms.getDefaultPriceTermForPurchaseRequisition(2, orderingTerm.getSupplierProductID(), orderingTerm.getDeliveryDays(), orderingTerm.getQtyOrdered());
				
				if (supplierPriceTerm != null){
					orderingTerm.setAggSupplierPriceTermsID(supplierPriceTerm.getID());
					orderingTerm.setPurchasePrice(supplierPriceTerm.getPurchasePrice());
				}
				
				orderingTerm.setOrderLevel(2);
				
				orderingTerms.add(orderingTerm);
				
			}
		} catch (final Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return orderingTerms;
	}
	
	@Override
	public ArrayList<DTOSupplierOrderingTerm> getSupplierProductSizeOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;

		ResultSet rs = null;

		ArrayList<DTOSupplierOrderingTerm> orderingTerms= null;
		
		try{
			// The size description is left-joined to SIZEDEFINITION so a size without a
			// description in the chosen language still appears with a null description; the
			// currency left join works as in the product query.
			String sqlStatement =  "SELECT S.SUPPLIER_ID,\n" +
					   "       S.NAME,\n" +
					   "       S.SUPPLIERNUMBER,\n" +
					   "       S.SUPPLIERTYPE, \n" +
					   "       S.DATEINACTIVE,\n" +
					   "       CURR.CURRENCY_ID,\n" +
					   "\t\t\t\tCURR.CODE,\n" +
					   "\t\t    SM.SUPPLIERMODEL_ID,\n" +
					   "       SM.CODE,\n" +
					   "       SM.DESCRIPTION,\n" +
					   "       ASPS.AGGSUPPLIERPRODUCTSIZE_ID,\n" +
					   "       ASP.AGGSUPPLIERPRODUCT_ID,\n" +
					   "       ASP.CODE,\n" +
					   "       ASP.DESCRIPTION,\n" +
					   "       ASP.CODEUNIQUELY,\n" +
					   "       SD.CODE,\n" +
					   "       SDDESC.DESCRIPTION,\n" +
					   "       ASP.PREWASH,\n" +
					   "       ASOT.SUPPLIERORDERINGTERMS_ID,\n" +
					   "       ASOT.MINORDERQUANTITY,\n" +
					   "       ASOT.PACKAGEQUANTITY,\n" +
					   "       ASOT.DELIVERYDAYS,\n" +
					   "       SUM(PREQ.QTYTOORDER) AS QTYORDERED\n" +
					   "  FROM AGGSUPPLIERORDERINGTERMS ASOT,\n" +
					   "       AGGSUPPLIERPRODUCTSIZE   ASPS,\n" +
					   "       AGGSUPPLIERPRODUCT       ASP,\n" +
					   "       SUPPLIERMODEL            SM,\n" +
					   "       SIZEDEFINITION           SD\n" +
					   "  LEFT JOIN (SELECT SDD.SIZEDEFINITION_ID, SDD.DESCRIPTION\n" +
					   "               FROM SIZEDEFINITION_DESC SDD\n" +
					   "              WHERE SDD.LANGUAGE_ID = ?) SDDESC\n" +
					   "    ON SD.SIZEDEFINITION_ID = SDDESC.SIZEDEFINITION_ID, SUPPLIER S\n" +
					   "  LEFT JOIN (SELECT C.CURRENCY_ID, C.CODE FROM CURRENCY C) CURR\n" +
					   "    ON CURR.CURRENCY_ID = S.CURRENCY_ID, PURCHASEREQUISITION PREQ\n" +
					   " WHERE ASOT.AGGSUPPLIERPRODUCTSIZE_ID = ASPS.AGGSUPPLIERPRODUCTSIZE_ID\n" +
					   "   AND ASPS.AGGSUPPLIERPRODUCT_ID = ASP.AGGSUPPLIERPRODUCT_ID\n" +
					   "   AND ASP.SUPPLIER_ID = S.SUPPLIER_ID\n" +
					   "   AND ASP.SUPPLIERMODEL_ID = SM.SUPPLIERMODEL_ID\n" +
					   "   AND ASPS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n" +
					   "   AND ASOT.SUPPLIERORDERINGTERMS_ID = PREQ.SUPPLIERORDERINGTERMS_ID\n" +
					   "   AND ASOT.STARTDATE <= ?\n" +
					   "   AND ASOT.ORDERTERMSLEVEL = ?\n" +
					   "   AND PREQ.STOCKROOM_ID = ?";
			
			
			if (supplierID > 0L){
				sqlStatement += "   AND PREQ.SUPPLIER_ID = ? \n";
			}
			
			sqlStatement += " GROUP BY S.SUPPLIER_ID,\n" +
					  "          ASPS.AGGSUPPLIERPRODUCTSIZE_ID,\n" +
					  "          ASP.AGGSUPPLIERPRODUCT_ID,\n" +
					  "          ASP.CODE,\n" +
					  "          ASP.DESCRIPTION,\n" +
					  "          ASP.CODEUNIQUELY,\n" +
					  "          SD.CODE,\n" +
					  "          SDDESC.DESCRIPTION,\n" +
					  "          ASP.PREWASH,\n" +
					  "          ASOT.SUPPLIERORDERINGTERMS_ID,\n" +
					  "          ASOT.MINORDERQUANTITY,\n" +
					  "          ASOT.PACKAGEQUANTITY,\n" +
					  "          ASOT.DELIVERYDAYS,\n" +
					  "          S.NAME,\n" +
					  "          S.SUPPLIERNUMBER,\n" +
					  "          S.SUPPLIERTYPE, \n" +
					  "          S.DATEINACTIVE, \n" +
					  "\t\t       SM.SUPPLIERMODEL_ID,\n" +
					  "          SM.CODE,\n" +
					  "          SM.DESCRIPTION,\n" +
					  "          CURR.CURRENCY_ID,\n" +
					  "\t\t\t\t\t CURR.CODE";
			
			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			
			// The language ID is bound first because its placeholder sits inside the left-joined
			// subquery, ahead of the WHERE placeholders, so the date, level, stockroom and
			// supplier shift one position right.
			stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
			stmt.setDate(idx++,new Date(System.currentTimeMillis()));
			stmt.setInt(idx++, 3); // 3 To Get Product Size Level Ordering Terms
			stmt.setLong(idx++, stockroomID);
			if (supplierID > 0L){
				stmt.setLong(idx++, supplierID);
			}
			
			rs = stmt.executeQuery();

			orderingTerms = new ArrayList<DTOSupplierOrderingTerm>();
			
			while (rs.next()) {
				
				int index = 1;
				
				DTOSupplierOrderingTerm orderingTerm = new DTOSupplierOrderingTerm();
				
				orderingTerm.setStockRoomID(stockroomID);
				orderingTerm.setSupplierID(rs.getLong(index++));
				orderingTerm.setSupplierName(rs.getString(index++));
				orderingTerm.setSupplierNumber(rs.getInt(index++));
				orderingTerm.setSupplierType(rs.getInt(index++));
				orderingTerm.setSupplierDateInactive(rs.getDate(index++));
				orderingTerm.setSupplierCurrencyID(rs.getLong(index++));
				orderingTerm.setSupplierCurrencyCode(rs.getString(index++));
				orderingTerm.setSupplierModelID(rs.getLong(index++));
				orderingTerm.setSupplierModelCode(rs.getString(index++));
				orderingTerm.setSupplierModelDescription(rs.getString(index++));
				// The size ID is read before the product ID, matching this query's select list.
				orderingTerm.setSupplierProductSizeID(rs.getLong(index++));
				orderingTerm.setSupplierProductID(rs.getLong(index++));
				orderingTerm.setSupplierProductCode(rs.getString(index++));
				orderingTerm.setSupplierProductDescription(rs.getString(index++));
				orderingTerm.setCodeUniquely(rs.getInt(index++));
				orderingTerm.setSupplierProductSizeCode(rs.getString(index++));
				orderingTerm.setSupplierProductSizeDescription(rs.getString(index++));				
				orderingTerm.setPreWash(rs.getInt(index++));
				orderingTerm.setAggSupplierOrderingTermsID(rs.getLong(index++));
				orderingTerm.setMinOrderQuantity(rs.getInt(index++));
				orderingTerm.setPackageQuantity(rs.getInt(index++));
				orderingTerm.setDeliveryDays(rs.getInt(index++));
				orderingTerm.setQtyOrdered(rs.getInt(index++));
				
				// Same shortfall and package-rounding rule as the other two levels.
				int makeUpQty = orderingTerm.getMinOrderQuantity() - orderingTerm.getQtyOrdered();
				
				if (makeUpQty < 0 && (orderingTerm.getQtyOrdered() % orderingTerm.getPackageQuantity()) != 0){
					
					makeUpQty = ((orderingTerm.getQtyOrdered()/orderingTerm.getPackageQuantity()) + 1) * orderingTerm.getPackageQuantity() -
								orderingTerm.getQtyOrdered();					
				}
				
				orderingTerm.setQtyShort(makeUpQty > 0 ? makeUpQty : 0);
				
				// Price lookup uses level 3 and the product-size ID.
				AggSupplierPriceTerms supplierPriceTerm = pdAggSupplierPriceTerms.getDefaultPriceTermForPurchaseRequisition(3, orderingTerm.getSupplierProductSizeID(), orderingTerm.getDeliveryDays(), orderingTerm.getQtyOrdered());
				
				if (supplierPriceTerm != null){
					orderingTerm.setAggSupplierPriceTermsID(supplierPriceTerm.getID());
					orderingTerm.setPurchasePrice(supplierPriceTerm.getPurchasePrice());
				}
				
				orderingTerm.setOrderLevel(3);
				
				orderingTerms.add(orderingTerm);
				
			}
		} catch (final Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return orderingTerms;
	}
	@Override
	public int getTransportChargePercentage(long aggSupplierOrderingTermsID) throws ServerArchipelException{

		Connection con = Transaction.getConnection();

		PreparedStatement	stmt = null;

		ResultSet rs = null;

		try{

			String sqlStatement = "select transportchargepercentage \n" +
								  "  from aggsupplierorderingterms \n" +
					  			  " where supplierorderingterms_id = ?\n";

			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;

			stmt.setLong(idx++, aggSupplierOrderingTermsID);

			rs = stmt.executeQuery();

			// Returning inside try still runs the finally block, so the result set and statement
			// are closed on every path.
			if (!rs.next())
				return 0;

			// A NULL percentage reads back as 0 through getInt, the same as a missing row.
			return rs.getInt(1);

		} catch (final Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only after a failure was passed to the handler and it returned, in which case
		// the caller also sees 0.
		return 0;
	}
}
