/*
 * Gathers the route stops of one route control whose customers have activities invoiced by one
 * business unit. Each stop carries a customer filled from one joined query. Afterwards every such
 * customer's full list of invoicing business units is loaded with a further query per stop.
 * getDeliveriesOfStop reads one stop's delivered products as raw value arrays. All readers use the
 * current Transaction's connection, and create and store reject writes.
 */
package obvatia.dal.delivery;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the stops of a route's profile (ROUTESTOP) that invoicing of a route control goes through.
 */
@Repository
public class PDRouteStop extends PersistenceDelegate<RouteStop> implements IPDRouteStop {

	/**
	 * A route stop appears once per STOP of the route control for the same customer, so a customer
	 * with two stops on one control yields two rows for each of its route stops. The exists filter
	 * keeps only customers with a CUSTOMERACTIVITIES row for the second parameter's business unit,
	 * without multiplying rows as a join would. The left joins keep customers that have no
	 * language, currency or invoice-currency row.
	 */
	private static final String TO_INVOICE = " select rs.ROUTESTOP_ID, s.STOP_ID, c.CUSTOMER_ID, c.CUSTOMERNUMBER, c.NAME, c.INVOICEFREQUENCY_ID, "
			+ " c.LANGUAGE_ID, l.CODE, c.DEFAULTBUSINESSUNIT_ID, c.GARMENTINSURANCE, c.INSURANCEPRICETYPE, c.CHARGESERVICECOSTS, c.CURRENCY_ID, "
			+ " cur.CODE, ic.INVOICEAMOUNTDECIMALS "
			+ " from ROUTECONTROL rc join ROUTESTOP rs on rs.ROUTE_ID = rc.ROUTE_ID "
			+ " join STOP s on s.ROUTECONTROL_ID = rc.ROUTECONTROL_ID and s.CUSTOMER_ID = rs.CUSTOMER_ID "
			+ " join CUSTOMER c on c.CUSTOMER_ID = rs.CUSTOMER_ID "
			+ " left join LANGUAGE l on l.LANGUAGE_ID = c.LANGUAGE_ID left join CURRENCY cur on cur.CURRENCY_ID = c.CURRENCY_ID "
			+ " left join INVOICECURRENCY ic on ic.CURRENCY_ID = c.CURRENCY_ID "
			+ " where rc.ROUTECONTROL_ID = ? and exists (select 1 from CUSTOMERACTIVITIES ca where ca.CUSTOMER_ID = c.CUSTOMER_ID "
			+ " and ca.INVOICEBUSINESSUNIT_ID = ?) ";

	@Override
	public ArrayList<RouteStop> getRouteStopsAtCustomersToInvoice(RouteControl routeControl, BusinessUnit businessUnit, boolean sortByCustomer)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<RouteStop> al = new ArrayList<RouteStop>();
		try {
			// The ORDER BY is appended after TO_INVOICE's WHERE clause. s.STOP_ID breaks ties
			// between rows with the same customer number or stop number.
			stmt = Transaction.getConnection().prepareStatement(TO_INVOICE + (sortByCustomer ? " order by c.CUSTOMERNUMBER, s.STOP_ID " : " order by rs.STOPNUMBER, s.STOP_ID "));
			stmt.setLong(1, routeControl.getID());
			stmt.setLong(2, businessUnit.getID());
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteStop routeStop = new RouteStop(rs.getLong(1));
				routeStop.setStopID(rs.getLong(2));
				Customer c = new Customer(rs.getLong(3));
				c.setNumber(rs.getLong(4));
				c.setName(rs.getString(5));
				c.setInvoiceFrequency(new InvoiceFrequency(rs.getLong(6)));
				Language language = new Language(rs.getLong(7));
				// A customer without a LANGUAGE row yields a null code from the left join, which
				// becomes an empty string.
				language.setCode(rs.getString(8) == null ? "" : rs.getString(8));
				c.setLanguage(language);
				c.setDefaultBU(new BusinessUnit(rs.getLong(9)));
				c.setGarmentInsurance(rs.getInt(10));
				c.setInsurancePriceType(rs.getInt(11));
				c.setChargeServiceCosts(rs.getInt(12) != 0);
				Currency currency = new Currency(rs.getLong(13));
				currency.setCode(rs.getString(14));
				// A missing INVOICECURRENCY row leaves column 15 null. The getString check tells
				// that apart from a stored 0 and falls back to 2 decimals.
				currency.setInvoiceAmountDecimals(rs.getString(15) == null ? 2 : rs.getInt(15));
				c.setCurrency(currency);
				routeStop.setCustomer(c);
				al.add(routeStop);
			}
			// Activities are loaded only after all rows are read, with one query per stop, so a
			// customer at several stops is queried and filled once for each stop.
			for (RouteStop routeStop : al)
				routeStop.getCustomer().setAllCustomerActivities(loadActivities(routeStop.getCustomer().getID()));
		} catch (Exception e) {
			// If handle returns instead of throwing, the list built so far is returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private ArrayList<CustomerActivities> loadActivities(long customerID) throws Exception {
		ArrayList<CustomerActivities> al = new ArrayList<CustomerActivities>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select INVOICEBUSINESSUNIT_ID from CUSTOMERACTIVITIES where CUSTOMER_ID = ? order by INVOICEBUSINESSUNIT_ID ")) {
			stmt.setLong(1, customerID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					CustomerActivities ca = new CustomerActivities();
					ca.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong(1)));
					al.add(ca);
				}
			}
		}
		return al;
	}

	@Override
	public ArrayList<Object[]> getDeliveriesOfStop(long stopID) throws ServerArchipelException {
		ArrayList<Object[]> al = new ArrayList<Object[]>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select PRODUCT_ID, QUANTITY, PRICE from STOPDELIVERY where STOP_ID = ? order by STOPDELIVERY_ID ")) {
			stmt.setLong(1, stopID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next())
					al.add(new Object[] { rs.getLong(1), rs.getInt(2), rs.getDouble(3) });
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return al;
	}

	/** Route profiles are kept by the plant's route planning; invoicing only reads them. */
	@Override
	public long create(PreparedStatement stmt, RouteStop po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the route planning; read only for invoicing");
	}

	@Override
	public void store(PreparedStatement stmt, RouteStop po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the route planning; read only for invoicing");
	}
}
