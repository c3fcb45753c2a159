/*
 * Maps INTERNETORDER rows to InternetOrder objects and INTERNETORDERLINE rows to InternetOrderLine
 * objects, each through a private read and bind pair whose column order must match the SQL
 * strings. On the upload path, getInternetOrder finds the order of a point and date, and
 * getInternetOrderLine reads a line by product, size and finishing method. createOrStoreLine then
 * writes the line back, inserting it when it is new and updating it otherwise.
 * getNotProcessedForCustomer builds its SQL from optional filters and can lock the selected rows
 * for the rest of the transaction. Every other interface method is a stub that throws
 * UnsupportedOperationException with the NOT_USED message.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.LALogFile;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persists internet orders (INTERNETORDER, one per consumption point and delivery date) and their
 * lines (INTERNETORDERLINE), as the Linen Assistant's count upload builds them. Status 2 is an
 * order still open to the counts, 3 and above an order sent on. The laundry's order planning calls
 * of the interface are not part of this back end and say so when called.
 */
@Repository
public class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

	/**
	 * Message of the UnsupportedOperationException thrown by each stub at the end of the class.
	 */
	private static final String NOT_USED = "Order planning call; not used by the mobile web services";

	/**
	 * Column order is the order read relies on; getNotProcessedForCustomer repeats the same eight
	 * columns under an alias, so both lists must change together.
	 */
	private static final String SELECT = " select INTERNETORDER_ID, DISTRIBUTIONPOINT_ID, ORDERDATE, STATUS, WEBUSER_ID, CONFIRMATIONTIMESTAMP, "
			+ " SYSTEMUSER_ID, TIMESTAMP from INTERNETORDER ";

	/**
	 * Column order is the order readLine relies on; product code and description come from the
	 * copies stored on the line, since only INTERNETORDERLINE is queried.
	 */
	private static final String SELECT_LINE = " select INTERNETORDERLINE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRODUCTCODE, "
			+ " PRODUCTDESCRIPTION, DELIVERYVARIATION_ID, QUANTITY, NORMSTOCKAMOUNT, STANDARDDELIVERYAMOUNT, LINETYPE, FIXEDAMOUNT from INTERNETORDERLINE ";

	/**
	 * CREATE puts the ID first and STORE puts it last, so bind's seven values land in the middle
	 * of both statements.
	 */
	public PDInternetOrder() {
		CREATE = " insert into INTERNETORDER (INTERNETORDER_ID, DISTRIBUTIONPOINT_ID, ORDERDATE, STATUS, WEBUSER_ID, CONFIRMATIONTIMESTAMP, "
				+ " SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		STORE = " update INTERNETORDER set DISTRIBUTIONPOINT_ID = ?, ORDERDATE = ?, STATUS = ?, WEBUSER_ID = ?, CONFIRMATIONTIMESTAMP = ?, "
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where INTERNETORDER_ID = ? ";
		REMOVE = " delete from INTERNETORDER where INTERNETORDER_ID = ? ";
		LOAD = SELECT + " where INTERNETORDER_ID = ? ";
	}

	@Override
	public ArrayList<InternetOrder> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Each row matching the selection criteria is built fresh and filled by read; the ID given
		// to the factory is not used.
		return selectRows(SELECT, sc, id -> new InternetOrder(), this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InternetOrder io) throws Exception {
		// Uses the same read as the queries, so LOAD and SELECT must keep one column order.
		loadRow(stmt, io, this::read);
	}

	/**
	 * wasNull has to be checked right after getLong(5): getLong returns 0 for SQL NULL, and that 0
	 * would otherwise become a WEBUser with ID 0.
	 */
	private void read(ResultSet rs, InternetOrder io) throws SQLException {
		io.setID(rs.getLong(1));
		io.setDistributionPoint(new DistributionPoint(rs.getLong(2)));
		io.setDate(rs.getDate(3));
		io.setStatus(rs.getInt(4));
		long webUserID = rs.getLong(5);
		io.setWebUser(rs.wasNull() ? null : new WEBUser(webUserID));
		io.setConfirmationTimestamp(rs.getTimestamp(6));
		io.setSystemUserID(rs.getLong(7));
		io.setTimestamp(rs.getTimestamp(8));
	}

	/**
	 * The lines are read one by one through getInternetOrderLine.
	 */
	@Override
	public void loadDetails(InternetOrder io) throws ServerArchipelException {
	}

	@Override
	public long create(PreparedStatement stmt, InternetOrder io, long sysUserID) throws Exception {
		// The system user passed in is what bind writes to SYSTEMUSER_ID; the object's own system
		// user ID is not used.
		return insertRow(stmt, "INTERNETORDER", io, sysUserID, this::bind);
	}

	@Override
	public void store(PreparedStatement stmt, InternetOrder io, long sysUserID) throws Exception {
		// 8 is the position of the INTERNETORDER_ID placeholder in STORE, after the seven values
		// bind sets.
		updateRow(stmt, 8, io, sysUserID, this::bind);
	}

	/**
	 * Mirror of read: a missing web user is written as SQL NULL, so an order without a web user
	 * reads back with a null web user rather than ID 0.
	 */
	private void bind(PreparedStatement stmt, int index, InternetOrder io, long sysUserID) throws SQLException {
		stmt.setLong(index++, io.getDistributionPoint().getID());
		stmt.setDate(index++, io.getDate());
		stmt.setInt(index++, io.getStatus());
		if (io.getWebUser() != null) {
			stmt.setLong(index++, io.getWebUser().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		// The confirmation time is written as held on the object, while TIMESTAMP always gets the
		// current time on insert and update.
		stmt.setTimestamp(index++, io.getConfirmationTimestamp());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * Called as (consumptionPointID, delivery date in milliseconds): the order of that consumption
	 * point for that date, with its ID, status and header fields, or null.
	 */
	@Override
	public InternetOrder getInternetOrder(long consumptionPointID, long droppingDate) throws ServerArchipelException {
		// Sorting by INTERNETORDER_ID makes the pick deterministic: if several orders share a
		// point and date, the one with the lowest ID comes first.
		return selectFirst(SELECT + " where DISTRIBUTIONPOINT_ID = ? and ORDERDATE = ? order by INTERNETORDER_ID ",
				stmt -> {
					stmt.setLong(1, consumptionPointID);
					stmt.setDate(2, new Date(droppingDate));
				},
				rs -> {
					InternetOrder io = new InternetOrder();
					read(rs, io);
					return io;
				});
	}

	/**
	 * Called as (internetOrderID, productID, sizeDefinitionID, finishingMethodID): that line of the
	 * order, or null.
	 */
	@Override
	public InternetOrderLine getInternetOrderLine(long internetOrderID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
		// There is no order by here, so if several lines share all four keys, the database decides
		// which row comes first.
		return selectFirst(SELECT_LINE
				+ " where INTERNETORDER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? ",
				stmt -> {
					stmt.setLong(1, internetOrderID);
					stmt.setLong(2, productID);
					stmt.setLong(3, sizeDefinitionID);
					stmt.setLong(4, finishingMethodID);
				},
				rs -> readLine(rs));
	}

	/**
	 * Size definition and finishing method get only their IDs; the product also gets the code and
	 * description stored on the line.
	 */
	private InternetOrderLine readLine(ResultSet rs) throws SQLException {
		InternetOrderLine line = new InternetOrderLine();
		line.setID(rs.getLong(1));
		Product product = new Product(rs.getLong(2));
		product.setCode(rs.getString(5));
		product.setDescription(rs.getString(6));
		line.setProduct(product);
		line.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
		line.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
		// DELIVERYVARIATION_ID is read as an int here and bound as an int in createOrStoreLine.
		line.setDeliveryVariationID(rs.getInt(7));
		line.setQuantity(rs.getInt(8));
		line.setNormStockAmount(rs.getInt(9));
		line.setStandardDeliveryAmount(rs.getInt(10));
		line.setType(rs.getInt(11));
		// A NULL FIXEDAMOUNT also reads as false.
		line.setFixedAmount("Y".equals(rs.getString(12)));
		return line;
	}

	@Override
	public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerID, long departmentID, boolean lock) throws ServerArchipelException {
		// Passing null as startDate drops the date filter, so every not-yet-sent order of the
		// customer is returned.
		return getNotProcessedForCustomer(customerID, departmentID, lock, null);
	}

	/**
	 * The customer's orders not sent on yet (status below 3), of one department unless departmentID
	 * is -1, from startDate on unless it is null; with lock the rows stay locked until the
	 * transaction ends.
	 */
	@Override
	public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerID, long departmentID, boolean lock, Date startDate) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<InternetOrder> al = new ArrayList<InternetOrder>();
		try {
			// Locking differs by database: on Oracle, for update goes after the order by;
			// otherwise the table hint with (holdlock,rowlock) follows the table name. Without
			// lock, neither is added.
			String sql = " select io.INTERNETORDER_ID, io.DISTRIBUTIONPOINT_ID, io.ORDERDATE, io.STATUS, io.WEBUSER_ID, io.CONFIRMATIONTIMESTAMP, "
					+ " io.SYSTEMUSER_ID, io.TIMESTAMP from INTERNETORDER io" + (lock && !isOracleServer() ? " with (holdlock,rowlock) " : " ")
					+ " where io.STATUS < 3 and io.DISTRIBUTIONPOINT_ID in (select dp.DISTRIBUTIONPOINT_ID from DISTRIBUTIONPOINT dp where dp.CUSTOMER_ID = ? "
					+ (departmentID != -1 ? " and dp.DEPARTMENT_ID = ? " : "") + ") " + (startDate != null ? " and io.ORDERDATE >= ? " : "")
					+ " order by io.ORDERDATE, io.DISTRIBUTIONPOINT_ID " + (lock && isOracleServer() ? " for update " : "");
			// The SQL text changes with lock, departmentID and startDate, so it is prepared anew
			// on each call.
			stmt = Transaction.getConnection().prepareStatement(sql);
			// The parameter index follows the optional clauses in the SQL. For example, department
			// 12 with a start date binds the customer at 1, the department at 2 and the date at 3;
			// with departmentID -1 the date moves to 2.
			int index = 1;
			stmt.setLong(index++, customerID);
			if (departmentID != -1) {
				stmt.setLong(index++, departmentID);
			}
			if (startDate != null) {
				stmt.setDate(index++, startDate);
			}
			rs = stmt.executeQuery();
			// Rows come in ORDERDATE, then DISTRIBUTIONPOINT_ID order; no match leaves the list
			// empty, and the list itself is never null.
			while (rs.next()) {
				InternetOrder io = new InternetOrder();
				read(rs, io);
				al.add(io);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Result set and statement are closed here whether the query succeeds or fails.
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void createLine(long internetOrderID, InternetOrderLine internetOrderLine) throws ServerArchipelException {
		// The assigned line ID is left on internetOrderLine; the value createOrStoreLine returns
		// is dropped.
		createOrStoreLine(internetOrderID, internetOrderLine, true);
	}

	/**
	 * The count upload passes true for a line it has just built and false for a line it read with
	 * getInternetOrderLine: true inserts the line, false updates it. Returns the line's ID.
	 */
	@Override
	public long createOrStoreLine(long internetOrderID, InternetOrderLine line, boolean newLine) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// A new line gets its ID before binding, so the final setLong in the binding sequence
			// supplies INTERNETORDERLINE_ID for the insert.
			if (newLine) {
				line.setID(getTableNextID(Transaction.getConnection(), "INTERNETORDERLINE"));
				// INTERNETORDERLINE_ID is the last of the 15 columns here and the where parameter
				// of the update, so one binding sequence fits both statements.
				stmt = Transaction.getConnection().prepareStatement(" insert into INTERNETORDERLINE (INTERNETORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, "
						+ " FINISHINGMETHOD_ID, PRODUCTCODE, PRODUCTDESCRIPTION, DELIVERYVARIATION_ID, QUANTITY, NORMSTOCKAMOUNT, STANDARDDELIVERYAMOUNT, "
						+ " LINETYPE, FIXEDAMOUNT, SYSTEMUSER_ID, TIMESTAMP, INTERNETORDERLINE_ID) values (" + getParams(15) + ")");
			} else {
				stmt = Transaction.getConnection().prepareStatement(" update INTERNETORDERLINE set INTERNETORDER_ID = ?, PRODUCT_ID = ?, "
						+ " SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, PRODUCTCODE = ?, PRODUCTDESCRIPTION = ?, DELIVERYVARIATION_ID = ?, "
						+ " QUANTITY = ?, NORMSTOCKAMOUNT = ?, STANDARDDELIVERYAMOUNT = ?, LINETYPE = ?, FIXEDAMOUNT = ?, SYSTEMUSER_ID = ?, "
						+ " TIMESTAMP = ? where INTERNETORDERLINE_ID = ? ");
			}
			int index = 1;
			stmt.setLong(index++, internetOrderID);
			// Product, size definition and finishing method are required: their IDs are read
			// directly from them.
			stmt.setLong(index++, line.getProduct().getID());
			stmt.setLong(index++, line.getSizeDefinition().getID());
			stmt.setLong(index++, line.getFinishingMethod().getID());
			stmt.setString(index++, line.getProduct().getCode());
			stmt.setString(index++, line.getProduct().getDescription());
			stmt.setInt(index++, line.getDeliveryVariationID());
			stmt.setInt(index++, line.getQuantity());
			stmt.setInt(index++, line.getNormStockAmount());
			stmt.setInt(index++, line.getStandardDeliveryAmount());
			stmt.setInt(index++, line.getType());
			// FIXEDAMOUNT is stored as "Y" or "N", and readLine treats only "Y" as true.
			stmt.setString(index++, line.isFixedAmount() ? "Y" : "N");
			// SYSTEMUSER_ID comes from getSysUserID, because this method takes no system user
			// parameter.
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, line.getID());
			// Zero rows means the update found no line with that ID; this is turned into an
			// SQLException carrying NO_DATA_FOUND and passed to ExceptionHandlerServer.
			if (stmt.executeUpdate() == 0) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closes the one statement prepared, whether it was the insert or the update.
			DbUtils.close(stmt);
		}
		// For a new line, this is the ID set at the start of the method.
		return line.getID();
	}

	/**
	 * This and every method below is a stub: each throws UnsupportedOperationException with
	 * NOT_USED, so callers get an exception rather than an empty result.
	 */
	@Override
	public ArrayList getCollection(java.sql.Date deliveryDate, long businessUnitID, long departmentID, long customerID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getCollection(java.sql.Date deliveryDate, long businessUnitID, long departmentID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * The planning detail views, with or without a date range, throw as well.
	 */
	@Override
	public ArrayList getDetailCollection(java.sql.Date deliveryDate, long businessUnitID, long departmentID, long customerID, boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, boolean grossDelivery) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getDetailCollection(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID, boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getDetailCollectionForReport(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID, boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getCollectionForSCS(java.sql.Date deliveryDate, long businessUnitID, long departmentID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void deleteObsoleteData(long days) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Not-processed orders are read here per customer through getNotProcessedForCustomer; this
	 * per-point variant throws.
	 */
	@Override
	public ArrayList<InternetOrder> getNotProcessedForDistrPoint(long distributionPointID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void deleteNotProcessedForDistrPoint(long distributionPointID, long businessUnitID, long supplyingCustomersDepartmentID, long stockAreaID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void loadInternetOrderLineReferenceDetails(InternetOrder internetOrder) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList changeFinishingMethod(long customerID, long departmentID, long droppingDate, long businessUnitID, long fromFinishingMethodID, long toFinishingMethodID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public int getNormStockAmountForLine(long customerID, long departmentID, long droppingDate, long businessUnitID, int businessUnitStockType, java.sql.Date orderDate, int amountCorrection, int minAmountExclusive, boolean forProduction) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Both norm stock overloads throw, whether or not a dropping is passed.
	 */
	@Override
	public int getNormStockAmountForLine(long customerID, long departmentID, long droppingDate, long businessUnitID, int businessUnitStockType, java.sql.Date orderDate, int amountCorrection, int minAmountExclusive, boolean forProduction, ProductListPerDistributionPoint dropping) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public int getStandardAmountQuantityForLine(long customerID, java.sql.Date orderDate, long departmentID, long droppingDate, long businessUnitID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public int getStandardAmountQuantityForLine(DistributionPoint distributionPoint, java.sql.Date orderDate, ProductListPerDistributionPoint dropping, boolean simulation) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerID, long businessUnitID, java.sql.Date date) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getDetailCollection(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID, boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, boolean grossDelivery) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getInternetOrders(long departmentID, ArrayList customerIds, long businessUnitID, long droppingDate, long liability, long finishingMethodID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Like the other delete and revoke calls of this class, this throws rather than removing
	 * anything.
	 */
	@Override
	public void deleteNotProcessedForCustomer(long customerID, long businessUnitID, long departmentID, java.sql.Date date) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public String deleteNotConfirmedForCustomer(long customerID, java.sql.Date date, boolean hasPackingNotes, boolean confirmedCounts, long businessUnitID, long departmentID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public InternetOrder getInternetOrderForDistributionPoint(java.sql.Date deliveryDate, long customerID, long droppingDate, long businessUnitID, String orderNumber, int amount) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Creating orders in bulk is not supported; headers go through create, and lines go through
	 * createLine or createOrStoreLine.
	 */
	@Override
	public void createInternetOrdersForWeb(long customerID, long fromCustomerID, java.sql.Date date, long departmentID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void clearCountsForDepartment(long customerID, long departmentID, long businessUnitID, java.sql.Date date) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void revokeConfirmation(long customerID, long departmentID, long businessUnitID, java.sql.Date date) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void revokeConfirmationPerInternetOrders(ArrayList<InternetOrder> internetOrders) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Updating a whole order from the web is not supported; single lines change through
	 * createOrStoreLine.
	 */
	@Override
	public void updateInternetOrdersForWeb(InternetOrder internetOrder) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList getConfirmedOrders(long customerID, int estafetteID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<InternetOrder> getDetailCollection(java.sql.Date deliveryDate, long businessUnitID, long departmentID, long customerID, boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, boolean grossDelivery, long estafetteID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<InternetOrder> getDetailCollection(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID, boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, boolean grossDelivery, long estafetteID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<InternetOrder> getDetailCollectionForReport(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID, boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, long estafetteID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Throws before touching the log file it is given.
	 */
	@Override
	public void getProcessedOrdersForCustomer(long newCustomerID, LALogFile logFile) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public int returnStdAmount(long customerID, java.sql.Date droppingDate, long departmentID, long businessUnitID, int stockRetDays) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void processImportStockCountTransaction(UniqueItem scanCode, DistributionPoint distributionPoint, java.sql.Date scanDate, String newScanCode, String oldScanCode) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long businessUnitID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Throws without looking at any of its date or weekday arguments.
	 */
	@Override
	public void generateInternetOrders(ArrayList<Date> datesInMonth, long holidays, long defaultDeliveryWeekdays, long additionallyDeliveryWeekdays, long noDeliveryPublicDays, long deliveryTypeID, long countBased, long businessUnitID, long supplyCustomerID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void emailFutureDeliveryQty(long businessUnitID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Resetting the order of a scan is not done here; the call throws.
	 */
	@Override
	public void resetStockCountOrder(long scanID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Last stub: a deadline lookup here throws instead of returning a time or null.
	 */
	@Override
	public java.sql.Time getOrderingDeadlineTimeForInternetOrder(long customerID, long departmentID, long businessUnitID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}
}
