/*
 * Serves the soil counts of route controls and two invoice lookups. Soil-count reads and writes go
 * through the PDSoilCount bean, fetched from Main on each use. A route control moves from counted
 * (2) to completed (3), and saveSoilCount refuses changes once it is completed. completeSoilTicket
 * runs without requiring a transaction and completes each route control through the bean proxy, so
 * each completion gets its own new transaction. The two invoice lookups run plain JDBC on the
 * current Transaction connection and wrap each SQLException in a ServerArchipelException.
 */
package obvatia.bl.billing;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.PDSoilCount;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the billing area for the client: the soil counts of the route controls.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class BillingMgr extends GenericManager implements IBillingMgr
{
	private static final Logger LOG = Logger.getLogger(BillingMgr.class);

	/** Soil-count status of a counted route control. */
	public static final int SOIL_COUNTED = 2;

	/** Soil-count status of a completed route control. */
	public static final int SOIL_COMPLETED = 3;

	/**
	 * Fetched from Main on every call; this manager keeps no reference to the data layer.
	 */
	private PDSoilCount pd()
	{
		return Main.getBean(PDSoilCount.class);
	}

	public ArrayList<RouteControl> getRouteControlsForSoilCount(boolean onlyOpen) throws ServerArchipelException
	{
		return pd().getRouteControls(onlyOpen);
	}

	public ArrayList<SoilCount> getSoilCountLines(long routeControlID) throws ServerArchipelException
	{
		return pd().getLines(routeControlID);
	}

	@AbsTransactional(doCommit = true)
	public void saveSoilCount(long routeControlID, ArrayList<SoilCount> lines) throws ServerArchipelException
	{
		// Checked first, so a completed count is refused before any line is looked at or stored.
		if (pd().getStatus(routeControlID) == SOIL_COMPLETED)
			throw new ServerArchipelException("The soil count of route control " + routeControlID + " is completed", "saveSoilCount");
		// All lines are checked before replaceLines runs, so one negative quantity rejects the
		// whole save and nothing is written; a quantity of 0 passes.
		for (SoilCount sc : lines)
			if (sc.getQuantity() < 0)
				throw new ServerArchipelException("A soil count cannot be negative (" + sc.getProductCode() + ")", "saveSoilCount");
		pd().replaceLines(routeControlID, lines);
		// Set after the lines are stored, and also when lines is empty, so a route control at
		// status 0 or 2 ends up counted either way.
		pd().setStatus(routeControlID, SOIL_COUNTED);
	}

	public ArrayList<SoilCount> getSoilReasonability(ArrayList<Long> routeControlIDs) throws ServerArchipelException
	{
		ArrayList<SoilCount> result = new ArrayList<SoilCount>();
		// Results are concatenated per route control in the given order; an empty ID list gives an
		// empty result.
		for (Long id : routeControlIDs)
			result.addAll(pd().getCountedLinesWithPrevious(id));
		return result;
	}

	/**
	 * Each route control is completed in a transaction of its own, committed before the progress
	 * reports it, so the client reads the new status when the process has finished.
	 */
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public void completeSoilTicket(CallbackObject callback, ArrayList<RouteControl> routes, String openedForm) throws ServerArchipelException
	{
		// The finally block ends the progress even when a route control throws, so the client is
		// not left waiting on an open process.
		ProxyCallbackProgressListener progress = new ProxyCallbackProgressListener(callback);
		progress.startProcess();
		progress.setNoOfUnitsBar(routes.size());
		try
		{
			for (RouteControl rc : routes)
			{
				// Labels the route control for messages by its route number and driving date, or
				// by its own ID when it has no route.
				String name = rc.getRoute() == null ? Long.toString(rc.getID()) : rc.getRoute().getRouteNumber() + " " + rc.getDrivingDate();
				progress.setMessage("Completing the soil count of route " + name);
				// The call goes through the bean from Main rather than this, because a self call
				// would bypass the Spring proxy and its REQUIRES_NEW transaction. On success the
				// in-memory status is set to match, so the caller's list shows it completed.
				if (Main.getBean(BillingMgr.class).completeSoilCount(rc.getID()))
					rc.setSoilcountstatus(SOIL_COMPLETED);
				else
					progress.setErrorMessage("Route " + name + " has no soil count to complete");
				// Advances for refused route controls too, so the bar reaches routes.size() when
				// the loop finishes.
				progress.incrementBar();
			}
			LOG.info("Soil counts completed from " + openedForm + ": " + routes.size() + " route control(s)");
		}
		finally
		{
			progress.endProcess(getSession());
		}
	}

	/**
	 * Completes the soil count of the route control when it is counted; false when it is not.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public boolean completeSoilCount(long routeControlID) throws ServerArchipelException
	{
		// Only status 2 completes; status 0, or 3 for an already completed count, returns false
		// without writing.
		if (pd().getStatus(routeControlID) != SOIL_COUNTED)
			return false;
		pd().setStatus(routeControlID, SOIL_COMPLETED);
		return true;
	}

	public boolean existsInvoiceLineForContractPOCustomer(long contractPOCustomerID, long customerID) throws ServerArchipelException
	{
		// Counts the invoice lines for that contract PO customer whose header belongs to the
		// customer; any count above 0 gives true.
		try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(
				" select count(*) from INVOICELINE l join INVOICEHEADER h on h.INVOICEHEADER_ID = l.INVOICEHEADER_ID "
						+ " where l.CONTRACTPOCUSTOMER_ID = ? and h.CUSTOMER_ID = ? "))
		{
			stmt.setLong(1, contractPOCustomerID);
			stmt.setLong(2, customerID);
			try (java.sql.ResultSet rs = stmt.executeQuery())
			{
				// count(*) always returns exactly one row, so the result of next() need not be
				// checked.
				rs.next();
				return rs.getInt(1) > 0;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
	}

	public ArrayList<InvoiceLineType> getAllInvoiceLineTypeChild(obvatia.util.SelectionCriteria sc, long contractPOID) throws ServerArchipelException
	{
		// The filter is on when the criteria carry any condition for includePoCheck, whatever its
		// value; null criteria list all types.
		boolean poCheck = sc != null && sc.getConditionForField("includePoCheck") != null;
		ArrayList<InvoiceLineType> list = new ArrayList<InvoiceLineType>();
		try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(
				" select t.INVOICELINETYPE_ID, t.LINETYPE, t.DESCRIPTION from INVOICELINETYPE t "
						+ (poCheck ? " where not exists (select 1 from CONTRACTPOINVLINETYPE p where p.INVOICELINETYPE_ID = t.INVOICELINETYPE_ID and p.CONTRACTPURCHASEORDER_ID = ?) " : "")
						+ " order by t.LINETYPE "))
		{
			if (poCheck)
				stmt.setLong(1, contractPOID);
			try (java.sql.ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					InvoiceLineType t = new InvoiceLineType(rs.getLong(1));
					t.setLineType(rs.getInt(2));
					t.setDescription(rs.getString(3));
					list.add(t);
				}
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
		return list;
	}
}
