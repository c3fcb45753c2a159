/*
 * Reads a customer's activity rows for invoicing: the latest cut-off date, the activities invoiced
 * by one business unit (optionally narrowed to one process business unit) and the distinct invoice
 * business units. Each query opens its own statement and result set in try-with-resources, so both
 * are closed on every path. Creating and storing throw, so the class only reads.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads customers' activities (CUSTOMERACTIVITIES) for invoicing.
 */
@Repository
public class PDCustomerActivities extends PersistenceDelegate<CustomerActivities> implements IPDCustomerActivities {

	@Override
	public Date getMaxCutOffDate(long customerID) throws ServerArchipelException {
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select max(CUTOFFDATE) from CUSTOMERACTIVITIES where CUSTOMER_ID = ? ")) {
			stmt.setLong(1, customerID);
			try (ResultSet rs = stmt.executeQuery()) {
				// max() without grouping yields one row even for a customer without activities;
				// its value is then SQL NULL and getDate returns null.
				return rs.next() ? rs.getDate(1) : null;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	@Override
	public ArrayList<CustomerActivities> getAllActivitiesInvoicedByBU(long customerID, long invoiceBUID, Long processBUID, int fromWeek, int toWeek)
			throws ServerArchipelException {
		ArrayList<CustomerActivities> al = new ArrayList<CustomerActivities>();
		// The process filter and its third parameter are added together: with processBUID null the
		// query has two placeholders, and with processBUID 12 it has three, the third bound to 12.
		String sql = " select INVOICEBUSINESSUNIT_ID, PROCESSBUSINESSUNIT_ID from CUSTOMERACTIVITIES where CUSTOMER_ID = ? and INVOICEBUSINESSUNIT_ID = ? "
				+ (processBUID != null ? " and PROCESSBUSINESSUNIT_ID = ? " : "");
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql)) {
			stmt.setLong(1, customerID);
			stmt.setLong(2, invoiceBUID);
			if (processBUID != null)
				stmt.setLong(3, processBUID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					CustomerActivities ca = new CustomerActivities();
					// Each activity carries only its invoice business unit, built from the ID
					// alone.
					ca.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong(1)));
					al.add(ca);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return al;
	}

	@Override
	public ArrayList<Long> getAllInvoiceBUForCustomer(long customerID) throws ServerArchipelException {
		ArrayList<Long> al = new ArrayList<Long>();
		// Rows with no invoice business unit are left out, each unit appears once, and the IDs
		// come in ascending order, e.g. 3, 5, 9.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select distinct INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES where CUSTOMER_ID = ? and INVOICEBUSINESSUNIT_ID is not null order by INVOICEBUSINESSUNIT_ID ")) {
			stmt.setLong(1, customerID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next())
					al.add(rs.getLong(1));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return al;
	}

	@Override
	public long create(PreparedStatement stmt, CustomerActivities po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the customer screens; read only for invoicing");
	}

	@Override
	public void store(PreparedStatement stmt, CustomerActivities po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the customer screens; read only for invoicing");
	}
}
