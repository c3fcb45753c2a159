/*
 * Maps ROUTETRANSACTION rows to RouteTransaction objects and back through the generic persistence
 * base. The constructor fills the LOAD, CREATE, STORE and REMOVE SQL. read turns one result row
 * into an object for both getCollection and loadInfo, and bind writes the fifteen non-key columns
 * for both create and store. Optional links to stop, customer and product travel as SQL NULL in
 * both directions, while the route control and master IDs are plain numbers.
 * updateTransactionToProcessed is the only direct update and touches just status, error text and
 * timestamp; every interface call after it throws UnsupportedOperationException.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persists the transactions the Route Assistant devices record on a route (ROUTETRANSACTION): status 0 on upload, then processed or in error with its text. The check-in screen and contract adjustment calls of the interface are not part of this back end and say so when called.
 */
@Repository
public class PDRouteTransaction extends PersistenceDelegate<RouteTransaction> implements IPDRouteTransaction {

	/**
	 * Shared message of the unsupported methods below. UnsupportedOperationException is unchecked,
	 * so callers see a runtime failure rather than a ServerArchipelException.
	 */
	private static final String NOT_USED = "Check-in call; not used by the Route Assistant web service";

	/**
	 * Column order here is the contract for read, which reads positions 1 to 16 by number, so
	 * adding or moving a column means renumbering read.
	 */
	private static final String SELECT = " select ROUTETRANSACTION_ID, MASTERROUTETRANSACTION_ID, ROUTECONTROL_ID, STOP_ID, CUSTOMER_ID, TRANSACTIONTYPE, "
			+ " PRODUCT_ID, QUANTITY, AMOUNT, TRANSACTIONTIMESTAMP, REMARK, MOBILEDEVICECODE, STATUS, ERRORDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP "
			+ " from ROUTETRANSACTION ";

	public PDRouteTransaction() {
		// LOAD reuses SELECT so that loadInfo can read its row with the same position-based read.
		LOAD = SELECT + " where ROUTETRANSACTION_ID = ? ";
		// ROUTETRANSACTION_ID comes first, followed by the fifteen columns that bind fills in the
		// same order; getParams(16) has to stay equal to the number of columns listed.
		CREATE = " insert into ROUTETRANSACTION (ROUTETRANSACTION_ID, MASTERROUTETRANSACTION_ID, ROUTECONTROL_ID, STOP_ID, CUSTOMER_ID, TRANSACTIONTYPE, "
				+ " PRODUCT_ID, QUANTITY, AMOUNT, TRANSACTIONTIMESTAMP, REMARK, MOBILEDEVICECODE, STATUS, ERRORDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (" + getParams(16) + ")";
		// The fifteen set columns come first, in bind's order, and the key is the sixteenth
		// placeholder, the position that store hands to updateRow.
		STORE = " update ROUTETRANSACTION set MASTERROUTETRANSACTION_ID = ?, ROUTECONTROL_ID = ?, STOP_ID = ?, CUSTOMER_ID = ?, TRANSACTIONTYPE = ?, "
				+ " PRODUCT_ID = ?, QUANTITY = ?, AMOUNT = ?, TRANSACTIONTIMESTAMP = ?, REMARK = ?, MOBILEDEVICECODE = ?, STATUS = ?, ERRORDESCRIPTION = ?, "
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTETRANSACTION_ID = ? ";
		REMOVE = " delete from ROUTETRANSACTION where ROUTETRANSACTION_ID = ? ";
	}

	@Override
	public ArrayList<RouteTransaction> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, RouteTransaction::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RouteTransaction po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	/**
	 * Nothing is loaded beyond the row, so the linked route control, stop, customer and product
	 * carry only the IDs that read sets.
	 */
	@Override
	public void loadDetails(RouteTransaction po) throws ServerArchipelException {
	}

	/**
	 * getLong returns 0 for SQL NULL, so each optional link is tested with wasNull right after its
	 * own getLong; reading another column in between would make wasNull test that column instead.
	 * Example: STOP_ID NULL gives getLong 0 and wasNull true, so the stop becomes null rather than
	 * Stop(0).
	 */
	private void read(ResultSet rs, RouteTransaction po) throws SQLException {
		po.setID(rs.getLong(1));
		// No wasNull test for the master ID or route control, so a NULL there reads as 0 and
		// becomes a RouteControl with ID 0.
		po.setMasterRouteTransactionID(rs.getLong(2));
		po.setRouteControl(new RouteControl(rs.getLong(3)));
		long stopID = rs.getLong(4);
		po.setStop(rs.wasNull() ? null : new Stop(stopID));
		long customerID = rs.getLong(5);
		po.setCustomer(rs.wasNull() ? null : new Customer(customerID));
		po.setTransactionType(rs.getInt(6));
		long productID = rs.getLong(7);
		po.setProduct(rs.wasNull() ? null : new Product(productID));
		po.setQuantity(rs.getDouble(8));
		po.setAmount(rs.getDouble(9));
		po.setTransactionTimestamp(rs.getTimestamp(10));
		po.setRemark(rs.getString(11));
		po.setMobileDeviceCode(rs.getString(12));
		po.setStatus(rs.getInt(13));
		po.setErrorDescription(rs.getString(14));
		po.setSystemUserID(rs.getLong(15));
		po.setTimestamp(rs.getTimestamp(16));
	}

	@Override
	public long create(PreparedStatement stmt, RouteTransaction po, long sysUserID) throws Exception {
		// bind receives the statement and writes the fifteen columns after ROUTETRANSACTION_ID,
		// starting from the index it is given.
		return insertRow(stmt, "ROUTETRANSACTION", po, sysUserID, this::bind);
	}

	@Override
	public void store(PreparedStatement stmt, RouteTransaction po, long sysUserID) throws Exception {
		updateRow(stmt, 16, po, sysUserID, this::bind);
	}

	/**
	 * Values go out in the column order of CREATE and STORE, and each call advances index, so
	 * inserting or reordering a column here must match both SQL strings. The route control must be
	 * set, because its getID is called without a null check. SYSTEMUSER_ID comes from the
	 * sysUserID argument rather than from the object.
	 */
	private void bind(PreparedStatement stmt, int index, RouteTransaction po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getMasterRouteTransactionID());
		stmt.setLong(index++, po.getRouteControl().getID());
		// A missing stop is sent as -1, which setID turns into NULL, matching the wasNull test in
		// read.
		setID(stmt, index++, po.getStop() != null ? po.getStop().getID() : -1);
		setID(stmt, index++, po.getCustomer() != null ? po.getCustomer().getID() : -1);
		stmt.setInt(index++, po.getTransactionType());
		setID(stmt, index++, po.getProduct() != null ? po.getProduct().getID() : -1);
		stmt.setDouble(index++, po.getQuantity());
		stmt.setDouble(index++, po.getAmount());
		stmt.setTimestamp(index++, po.getTransactionTimestamp());
		stmt.setString(index++, po.getRemark());
		stmt.setString(index++, po.getMobileDeviceCode());
		stmt.setInt(index++, po.getStatus());
		stmt.setString(index++, po.getErrorDescription());
		stmt.setLong(index++, sysUserID);
		// Every create or store stamps the row with the server clock, so the object's own
		// timestamp is never written.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * Only positive IDs are written. 0 and negative IDs become SQL NULL, so a Customer with ID 0
	 * and a missing customer sent as -1 are both stored as NULL.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, java.sql.Types.NUMERIC);
		}
	}

	/**
	 * Sets the status of one route transaction (controller is its ID), with the error text when
	 * processing it failed.
	 */
	@Override
	public void updateTransactionToProcessed(long controller, int status, String errorDescription) throws ServerArchipelException {
		// Only STATUS, ERRORDESCRIPTION and TIMESTAMP change, and SYSTEMUSER_ID keeps the value of
		// the last create or store. This method does not check the update count, so an ID that
		// matches no row passes without notice.
		runUpdate(" update ROUTETRANSACTION set STATUS = ?, ERRORDESCRIPTION = ?, TIMESTAMP = ? where ROUTETRANSACTION_ID = ? ",
				stmt -> {
					stmt.setInt(1, status);
					stmt.setString(2, errorDescription);
					stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
					stmt.setLong(4, controller);
				}, true);
	}

	@Override
	public java.util.ArrayList<RouteTransaction> getInvoiceAdjustmentsTransactionsForCheckInScreen(obvatia.util.SelectionCriteria inCrit) throws ServerArchipelException {
		// Check-in screen queries are not served here, so a caller gets the unchecked exception
		// instead of a list.
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<RouteTransaction> getOrderTransactionsForCheckInScreen(obvatia.util.SelectionCriteria inCrit) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Counting and pending-order checks throw rather than return 0, so a failure cannot be
	 * mistaken for an empty result.
	 */
	@Override
	public int countRouteTransPerCategory(long routecontrolId, long status, boolean newCatLines) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * store is the whole-row update implemented here; this interface variant throws.
	 */
	@Override
	public void updateRouteTransaction(obvatia.bl.billing.RouteTransaction ba) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Approval and rejection per route control throw. The only status change implemented here is
	 * updateTransactionToProcessed, which works one row at a time.
	 */
	@Override
	public void processRejectedTransForRouteControl(long routeControlId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void UpdateTransactionsForNewlyAddedPerson(long oldController) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public int hasOrdersPending(long customer, long status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * Master and child lookups throw. masterRouteTransactionID is only stored and read back as a
	 * column.
	 */
	@Override
	public java.util.ArrayList getRouteTransactionsWithSameMaster(obvatia.bl.billing.RouteTransaction ba, boolean setLinks) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.RouteTransaction getRouteTransactionForInvoiceLineAndTransType(obvatia.bl.billing.InvoiceHeader ih, obvatia.bl.billing.InvoiceLine il, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public obvatia.bl.billing.RouteTransaction getRouteTansactionForRouteControl(int status, long routeControl) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void approveAllTransForRouteControl(long routeControlId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.List<RouteTransaction> getApplyPaymentTransactionsForRoute(obvatia.bl.billing.InvoiceHeader ih) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public long getOldMasterRouteTransactionID(obvatia.dto.ra.TransactionDTO newTransaction) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	/**
	 * The contract adjustment calls from here to the end of the class all throw with the same
	 * message.
	 */
	@Override
	public java.util.List<RouteTransaction> getContractApprovedTransForAddOrModifyProductBilling(long routeControlId, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public int getAllApprovedContractTrans(long routeControl) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRouteContractTransactionStatusAsProcessed(long contractId, long routecontrolId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateRouteContractTransactionStatusAsError(long contractId, String errorDescription) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.ArrayList<RouteTransaction> getContractAdjustmentsTransactionsForCheckInScreen(obvatia.util.SelectionCriteria inCrit) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.List<RouteTransaction> getContractApprovedTransForAddOrModifyDeliveryBilling(long routeControlId, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public java.util.List<RouteTransaction> getContractApprovedTransForQuitProductOrDeliveryBilling(long routeControlId, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}

	@Override
	public void updateContractAdjustmentsTransactionsForCheckInScreen(obvatia.bl.billing.RouteTransaction object) throws ServerArchipelException {
		throw new UnsupportedOperationException(NOT_USED);
	}
}
