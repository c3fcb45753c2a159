/*
 * Writes invoices, each header with its lines in one create call, and reads them back one by one,
 * by route control, or as single answers (credit state, customer e-mail, invoices in a week, line
 * types). create takes ids from getTableNextID for the header, for the invoice number when it has
 * none, and for every line, then inserts the header before createLines so each line can carry the
 * header id. Every header read goes through SELECT and read, which pair columns by position, so
 * the two must change together. All statements run on Transaction.getConnection(), so they belong
 * to the caller's transaction. The read methods that catch exceptions hand them to
 * ExceptionHandlerServer.handle and then return an empty map or list, -1, 0 or null.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.springframework.stereotype.Repository;

/**
 * Writes and reads invoices (INVOICEHEADER) with their lines (INVOICELINE).
 */
@Repository
public class PDInvoiceHeader extends PersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader {

	/**
	 * Columns 1 to 23 are read by position in read. The left joins keep a header whose customer,
	 * currency or INVOICECURRENCY row is missing; those columns then come back null (for example,
	 * no INVOICECURRENCY row gives a null column 21, which read turns into 2 decimals).
	 */
	private static final String SELECT = " select ih.INVOICEHEADER_ID, ih.INVOICENUMBER, ih.DOCUMENTTYPE, ih.INVOICETYPE, ih.INVOICEFREQUENCY_ID, "
			+ " ih.CUSTOMER_ID, c.CUSTOMERNUMBER, c.NAME, ih.DEBTOR_ID, ih.BUSINESSUNIT_ID, ih.STOP_ID, ih.ROUTECONTROL_ID, ih.PARENTINVOICEHEADER_ID, "
			+ " ih.INVOICEDATE, ih.STARTDATE, ih.ENDDATE, ih.TOTALAMOUNT, ih.EMAILSTATUS, cur.CURRENCY_ID, cur.CODE, ic.INVOICEAMOUNTDECIMALS, "
			+ " ih.SYSTEMUSER_ID, ih.TIMESTAMP "
			+ " from INVOICEHEADER ih left join CUSTOMER c on c.CUSTOMER_ID = ih.CUSTOMER_ID left join CURRENCY cur on cur.CURRENCY_ID = c.CURRENCY_ID "
			+ " left join INVOICECURRENCY ic on ic.CURRENCY_ID = c.CURRENCY_ID ";

	public PDInvoiceHeader() {
		LOAD = SELECT + " where ih.INVOICEHEADER_ID = ? ";
		// The 19 placeholders match the 19 values bound in create, in the same column order; a new
		// column needs the list, getParams(19) and create changed together.
		CREATE = " insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, DOCUMENTTYPE, INVOICETYPE, INVOICEFREQUENCY_ID, CUSTOMER_ID, DEBTOR_ID, "
				+ " BUSINESSUNIT_ID, STOP_ID, ROUTECONTROL_ID, PARENTINVOICEHEADER_ID, INVOICEDATE, STARTDATE, ENDDATE, TOTALAMOUNT, CREDITED, EMAILSTATUS, "
				+ " SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(19) + ")";
		// The holdlock and rowlock table hints are SQL Server syntax; they keep a shared lock on
		// the one row until the transaction ends.
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from INVOICEHEADER with (holdlock,rowlock) where INVOICEHEADER_ID = ? ";
	}

	@Override
	public long create(PreparedStatement stmt, InvoiceHeader ih, long sysUserID) throws Exception {
		// The header id is drawn before anything is bound, so a failed insert still uses up a
		// number from the INVOICEHEADER sequence.
		long id = getTableNextID(Transaction.getConnection(), "INVOICEHEADER");
		// An invoice number of zero or below counts as unassigned and is drawn from the separate
		// INVOICE sequence (0 becomes the next INVOICE value, while 1234 is kept as given); the
		// drawn number is also set on ih.
		if (ih.getInvoiceNumber() <= 0)
			ih.setInvoiceNumber(getTableNextID(Transaction.getConnection(), "INVOICE"));
		int i = 1;
		stmt.setLong(i++, id);
		stmt.setLong(i++, ih.getInvoiceNumber());
		stmt.setInt(i++, ih.getDocumentType());
		stmt.setInt(i++, ih.getInvoiceType());
		// setObject with Types.BIGINT writes SQL NULL when the reference is absent, rather than an
		// id of 0.
		stmt.setObject(i++, ih.getInvoiceFrequency() == null ? null : ih.getInvoiceFrequency().getID(), Types.BIGINT);
		stmt.setObject(i++, ih.getCustomer() == null ? null : ih.getCustomer().getID(), Types.BIGINT);
		stmt.setObject(i++, ih.getDebtor() == null ? null : ih.getDebtor().getID(), Types.BIGINT);
		stmt.setObject(i++, ih.getBusinessUnit() == null ? null : ih.getBusinessUnit().getID(), Types.BIGINT);
		// Stop, route control and parent ids are bound as plain longs, so they can never be NULL
		// in the row; whatever the getters return, 0 included, is stored.
		stmt.setLong(i++, ih.getStopID());
		stmt.setLong(i++, ih.getRouteControlID());
		stmt.setLong(i++, ih.getParentInvoiceHeaderID());
		stmt.setDate(i++, ih.getInvoiceDate());
		stmt.setDate(i++, ih.getStartDate());
		stmt.setDate(i++, ih.getEndDate());
		stmt.setDouble(i++, ih.getTotalAmount());
		// CREDITED always starts at 0 (not credited) on the scale that getInvoiceCredited reports.
		stmt.setInt(i++, 0);
		stmt.setInt(i++, ih.getEmailStatus());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		// The lines are written with the new id, not ih.getID(); create returns that id and does
		// not set it on ih.
		createLines(id, ih);
		return id;
	}

	/**
	 * A null line list writes no lines, and so does an empty one. One statement is reused for
	 * every line, and each line gets its own INVOICELINE id, which is set on it only after its
	 * insert succeeds.
	 */
	private void createLines(long invoiceHeaderID, InvoiceHeader ih) throws Exception {
		if (ih.getInvoiceLines() == null)
			return;
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, "
				+ " LINENUMBER, LINETYPE, INVOICELINESUBTYPE, DESCRIPTION, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY, PRICE, AMOUNT, "
				+ " BUSINESSUNIT_ID) values (" + getParams(13) + ")")) {
			for (InvoiceLine line : ih.getInvoiceLines()) {
				long id = getTableNextID(Transaction.getConnection(), "INVOICELINE");
				int i = 1;
				stmt.setLong(i++, id);
				stmt.setLong(i++, invoiceHeaderID);
				stmt.setInt(i++, line.getLineNumber());
				stmt.setInt(i++, line.getLineType());
				stmt.setLong(i++, line.getInvoiceLineSubType());
				stmt.setString(i++, line.getDescription());
				stmt.setObject(i++, line.getProduct() == null ? null : line.getProduct().getID(), Types.BIGINT);
				stmt.setObject(i++, line.getSizeDefinition() == null ? null : line.getSizeDefinition().getID(), Types.BIGINT);
				stmt.setObject(i++, line.getFinishingMethod() == null ? null : line.getFinishingMethod().getID(), Types.BIGINT);
				stmt.setDouble(i++, line.getQuantity());
				stmt.setDouble(i++, line.getPrice());
				stmt.setDouble(i++, line.getAmount());
				stmt.setLong(i++, line.getBusinessUnitID());
				stmt.executeUpdate();
				line.setID(id);
			}
		}
	}

	/** Invoices are not changed once written; crediting writes a new document. */
	@Override
	public void store(PreparedStatement stmt, InvoiceHeader po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("An invoice is not changed once written");
	}

	@Override
	public void loadInfo(PreparedStatement stmt, InvoiceHeader ih) throws Exception {
		// stmt is expected to take the header id as its only parameter; this method closes only
		// the result set, so the statement stays with its caller.
		ResultSet rs = null;
		try {
			stmt.setLong(1, ih.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, ih);
		} finally {
			DbUtils.close(rs);
		}
	}

	private void read(ResultSet rs, InvoiceHeader ih) throws SQLException {
		ih.setID(rs.getLong(1));
		ih.setInvoiceNumber(rs.getLong(2));
		ih.setDocumentType(rs.getInt(3));
		ih.setInvoiceType(rs.getInt(4));
		// invoice frequencies are numbered as their IDs: 1 each delivery, 5 all services, ...
		InvoiceFrequency frequency = new InvoiceFrequency(rs.getLong(5));
		// The frequency number is the id itself cast to int, so an id of 5 gives frequency number
		// 5.
		frequency.setInvoiceFrequencyNumber((int) rs.getLong(5));
		ih.setInvoiceFrequency(frequency);
		Customer customer = new Customer(rs.getLong(6));
		customer.setNumber(rs.getLong(7));
		customer.setName(rs.getString(8));
		ih.setCustomer(customer);
		// getObject tells NULL apart, because getLong returns 0 for NULL; the business unit below
		// has no such check and gets id 0 when its column is NULL.
		ih.setDebtor(rs.getObject(9) == null ? null : new Customer(rs.getLong(9)));
		ih.setBusinessUnit(new BusinessUnit(rs.getLong(10)));
		ih.setStopID(rs.getLong(11));
		ih.setRouteControlID(rs.getLong(12));
		ih.setParentInvoiceHeaderID(rs.getLong(13));
		ih.setInvoiceDate(rs.getDate(14));
		ih.setStartDate(rs.getDate(15));
		ih.setEndDate(rs.getDate(16));
		ih.setTotalAmount(rs.getDouble(17));
		ih.setEmailStatus(rs.getInt(18));
		Currency currency = new Currency(rs.getLong(19));
		currency.setCode(rs.getString(20));
		// Falls back to 2 decimals when the currency has no INVOICECURRENCY row or a NULL value.
		currency.setInvoiceAmountDecimals(rs.getObject(21) == null ? 2 : rs.getInt(21));
		ih.setCurrency(currency);
		ih.setSystemUserID(rs.getLong(22));
		ih.setTimestamp(rs.getTimestamp(23));
	}

	@Override
	public void loadLines(InvoiceHeader ih) throws ServerArchipelException {
		// Lines come back in LINENUMBER order. After a failure that handle does not rethrow, ih
		// still receives the lines read so far, which may be none.
		ArrayList<InvoiceLine> lines = new ArrayList<InvoiceLine>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select INVOICELINE_ID, LINENUMBER, LINETYPE, INVOICELINESUBTYPE, "
				+ " DESCRIPTION, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY, PRICE, AMOUNT, BUSINESSUNIT_ID "
				+ " from INVOICELINE where INVOICEHEADER_ID = ? order by LINENUMBER ")) {
			stmt.setLong(1, ih.getID());
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					InvoiceLine line = new InvoiceLine(rs.getLong(1));
					line.setLineNumber(rs.getInt(2));
					line.setLineType(rs.getInt(3));
					line.setInvoiceLineSubType(rs.getLong(4));
					line.setDescription(rs.getString(5));
					// Each of product, size definition and finishing method stays null when its
					// column is NULL.
					line.setProduct(rs.getObject(6) == null ? null : new Product(rs.getLong(6)));
					line.setSizeDefinition(rs.getObject(7) == null ? null : new SizeDefinition(rs.getLong(7)));
					line.setFinishingMethod(rs.getObject(8) == null ? null : new FinishingMethod(rs.getLong(8)));
					line.setQuantity(rs.getDouble(9));
					line.setPrice(rs.getDouble(10));
					line.setAmount(rs.getDouble(11));
					line.setBusinessUnitID(rs.getLong(12));
					lines.add(line);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		ih.setInvoiceLines(lines);
	}

	@Override
	public int getInvoiceCredited(long stopID) throws ServerArchipelException {
		// Only DOCUMENTTYPE 1 rows are counted, and the highest INVOICEHEADER_ID is taken as the
		// latest. For a stop with header 10 (CREDITED 0) and header 12 (CREDITED 2), the answer is
		// 2.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select CREDITED from INVOICEHEADER where STOP_ID = ? and DOCUMENTTYPE = 1 order by INVOICEHEADER_ID desc ")) {
			stmt.setLong(1, stopID);
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getInt(1) : -1;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return -1;
		}
	}

	@Override
	public HashMap<Integer, InvoiceLineType> getInvoiceLineTypes() throws ServerArchipelException {
		HashMap<Integer, InvoiceLineType> map = new HashMap<Integer, InvoiceLineType>();
		// Keyed by LINETYPE, so if two rows share a LINETYPE, the row read last replaces the
		// earlier one.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select INVOICELINETYPE_ID, LINETYPE, DESCRIPTION from INVOICELINETYPE ");
				ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				InvoiceLineType type = new InvoiceLineType(rs.getLong(1));
				type.setLineType(rs.getInt(2));
				type.setDescription(rs.getString(3));
				map.put(rs.getInt(2), type);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return map;
	}

	@Override
	public int countInvoicesInWeek(long customerID, Date date) throws ServerArchipelException {
		// With Monday set as the first day before DAY_OF_WEEK, the date moves back to the Monday
		// of its own week: a Sunday goes back six days, and a Monday stays put. Adding 6 days then
		// gives that week's Sunday, and between includes both ends.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		Date monday = new Date(c.getTimeInMillis());
		c.add(Calendar.DAY_OF_MONTH, 6);
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select count(*) from INVOICEHEADER where CUSTOMER_ID = ? and INVOICEDATE between ? and ? ")) {
			stmt.setLong(1, customerID);
			stmt.setDate(2, monday);
			stmt.setDate(3, new Date(c.getTimeInMillis()));
			try (ResultSet rs = stmt.executeQuery()) {
				// count(*) always returns exactly one row, so next() is not checked.
				rs.next();
				return rs.getInt(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		}
	}

	@Override
	public ArrayList<InvoiceHeader> getInvoicesOfRouteControl(long routeControlID) throws ServerArchipelException {
		ArrayList<InvoiceHeader> al = new ArrayList<InvoiceHeader>();
		// Uses the same SELECT and read as loadInfo, ordered by invoice number; the headers come
		// back without lines until loadLines is called on each.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(SELECT + " where ih.ROUTECONTROL_ID = ? order by ih.INVOICENUMBER ")) {
			stmt.setLong(1, routeControlID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					InvoiceHeader ih = new InvoiceHeader(rs.getLong(1));
					read(rs, ih);
					al.add(ih);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return al;
	}

	@Override
	public String getEmailAddress(InvoiceHeader ih) throws ServerArchipelException {
		// coalesce takes the customer's address, or the debtor's when the header has no customer.
		// The result is null when the header is missing or the address is empty.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select c.EMAIL from INVOICEHEADER ih "
				+ " join CUSTOMER c on c.CUSTOMER_ID = coalesce(ih.CUSTOMER_ID, ih.DEBTOR_ID) where ih.INVOICEHEADER_ID = ? ")) {
			stmt.setLong(1, ih.getID());
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}
}
