/*
 * Reads customers' number and name through one shared select, and adds each customer's time-zone
 * hour difference for the LA and GA transfer objects. The constructor builds the single-row LOAD
 * query from SELECT, and getCollection and loadInfo both map rows with read.
 * getCustomerMinimalInfo loads one customer by ID through the inherited loadInfo. loadLACustomer
 * and loadGACustomer each run that load and then a second query for TIMEZONEHRSDIFF. Creating and
 * storing rows throw, so the class only reads.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ga.GACustomerDTO;
import obvatia.dto.la.LACustomerDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads customers (CUSTOMER) for the web users and the mobile apps: number, name and the hours
 * the customer's clock differs from the server's.
 */
@Repository
public class PDCustomer extends PersistenceDelegate<Customer> implements IPDCustomer {

	/**
	 * read takes columns by position, 2 for the number and 3 for the name, so this column order
	 * must stay; column 1, the ID, is not read there.
	 */
	private static final String SELECT = " select CUSTOMER_ID, CUSTOMERNUMBER, NAME from CUSTOMER ";

	public PDCustomer() {
		LOAD = SELECT + " where CUSTOMER_ID = ? ";
	}

	@Override
	public ArrayList<Customer> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, Customer::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Customer customer) throws Exception {
		loadRow(stmt, customer, this::read);
	}

	private void read(ResultSet rs, Customer customer) throws SQLException {
		customer.setNumber(rs.getLong(2));
		customer.setName(rs.getString(3));
	}

	/**
	 * Nothing beyond the row's number and name is loaded for a customer.
	 */
	@Override
	public void loadDetails(Customer customer) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, Customer po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, Customer po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public Customer getCustomerMinimalInfo(long customerID) throws ServerArchipelException {
		Customer customer = new Customer(customerID);
		loadInfo(customer);
		return customer;
	}

	@Override
	public void loadLACustomer(LACustomerDTO dto) throws ServerArchipelException {
		Customer customer = getCustomerMinimalInfo(dto.getCustomerID());
		dto.setNumber(customer.getNumber());
		dto.setName(customer.getName());
		// The difference comes from a separate query on the same customer and is narrowed to int
		// for the transfer object.
		dto.setTimeZoneHrsDiff((int) getTimeZoneHrsDiff(dto.getCustomerID()));
	}

	@Override
	public void loadGACustomer(GACustomerDTO dto) throws ServerArchipelException {
		Customer customer = getCustomerMinimalInfo(dto.getCustomerID());
		dto.setNumber(customer.getNumber());
		dto.setName(customer.getName());
		dto.setTimeZoneHrsDiff((int) getTimeZoneHrsDiff(dto.getCustomerID()));
	}

	/**
	 * Hours to add to a time on the customer's handheld to get the server's time; 0 for an unknown
	 * customer.
	 */
	@Override
	public long getTimeZoneHrsDiff(long customerID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(" select TIMEZONEHRSDIFF from CUSTOMER where CUSTOMER_ID = ? ");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			// With no row for the customer the method falls through to 0; a NULL column also gives
			// 0, since getLong returns 0 for SQL NULL.
			if (rs.next()) {
				return rs.getLong(1);
			}
		} catch (Exception e) {
			// Should the handler return instead of throw, the result is 0, as for an unknown
			// customer.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}
}
