/*
 * Serves the client's customer operations as a Spring service: combo lists, contract-customer
 * lookups, contract extension, links between purchase orders and contract customers, and the
 * customer's budget protection. Methods either use the inherited generic load, getAll and create
 * helpers, or run JDBC statements on the connection of the current obvatia.dal.Transaction. Each
 * SQLException becomes a ServerArchipelException that keeps its message and cause. extendContract,
 * updateContractPOCustomer and storeCustomerBudgetProtection write data and carry doCommit = true
 * on top of the class-level annotation. The budget-protection reads and writes share
 * readCustomerBudgetProtection, so an insert or update ends by re-reading the stored row.
 */
package obvatia.bl.customer;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Comparator;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the customer area for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class CustomerMgr extends GenericManager implements ICustomerMgr
{
	/**
	 * Loads every customer that matches the criteria and orders them by customer number,
	 * ascending.
	 */
	public ArrayList<Customer> getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException
	{
		ArrayList<Customer> list = genericGetAll(sc, Customer.class);
		list.sort(Comparator.comparingLong(Customer::getNumber));
		return list;
	}

	public ArrayList<obvatia.bl.contract.ContractCustomer> getContractCustomerCollectionForCombo(long contractPOID, long startDate, long endDate) throws ServerArchipelException
	{
		ArrayList<obvatia.bl.contract.ContractCustomer> list = new ArrayList<>();
		// Finds the contract customers of the purchase order's contract whose period overlaps the
		// given range. A null STARTDATE or ENDDATE on the contract customer counts as open on that
		// side.
		try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(
				" select cc.CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER cc join CONTRACTPURCHASEORDER po on po.CONTRACT_ID = cc.CONTRACT_ID "
						+ " where po.CONTRACTPURCHASEORDER_ID = ? and (cc.STARTDATE is null or cc.STARTDATE <= ?) and (cc.ENDDATE is null or cc.ENDDATE >= ?) "))
		{
			stmt.setLong(1, contractPOID);
			// The bounds are crossed for an overlap test: STARTDATE must be on or before the range
			// end, and ENDDATE on or after the range start. A range of days 5 to 10 matches a
			// customer period of days 8 to 20, but not one of days 11 to 20. Both longs are
			// millisecond values turned into java.sql.Date.
			stmt.setDate(2, new java.sql.Date(endDate));
			stmt.setDate(3, new java.sql.Date(startDate));
			try (java.sql.ResultSet rs = stmt.executeQuery())
			{
				// Each found ID becomes a full ContractCustomer through genericLoad, one call per
				// row.
				while (rs.next())
					list.add(genericLoad(rs.getLong(1), obvatia.bl.contract.ContractCustomer.class));
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
		return list;
	}

	/**
	 * Moves a contract's duration and end date to the new values. It then moves every contract
	 * customer and contract product whose end date equals oldEndDate to newEndDate. Rows that end
	 * on any other date keep it.
	 */
	@AbsTransactional(doCommit = true)
	public void extendContract(obvatia.callback.CallbackObject callback, obvatia.bl.contract.Contract contract, long oldEndDate, int newDuration, long newEndDate) throws ServerArchipelException
	{
		// Progress is reported only when a callback is given, so every later use of pl is guarded
		// for null.
		obvatia.util.ProxyCallbackProgressListener pl = callback == null ? null : new obvatia.util.ProxyCallbackProgressListener(callback);
		String[] statements = {
				" update CONTRACT set DURATION = ?, ENDDATE = ? where CONTRACT_ID = ? ",
				" update CONTRACTCUSTOMER set ENDDATE = ? where CONTRACT_ID = ? and ENDDATE = ? ",
				" update CONTRACTPRODUCT set ENDDATE = ? where CONTRACT_ID = ? and ENDDATE = ? " };
		java.sql.Date oldEnd = new java.sql.Date(oldEndDate);
		java.sql.Date newEnd = new java.sql.Date(newEndDate);
		try
		{
			if (pl != null)
			{
				pl.startProcess();
				// One bar unit per statement, three in all.
				pl.setNoOfUnitsBar(statements.length);
			}
			for (int i = 0; i < statements.length; i++)
			{
				if (pl != null)
					pl.setMessage("Extending contract " + contract.getCode() + " (" + (i + 1) + "/" + statements.length + ")");
				try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(statements[i]))
				{
					// The first statement binds duration, end date and contract ID. The other two
					// share a different order: new end date, contract ID, old end date.
					if (i == 0)
					{
						stmt.setInt(1, newDuration);
						stmt.setDate(2, newEnd);
						stmt.setLong(3, contract.getID());
					}
					else
					{
						stmt.setDate(1, newEnd);
						stmt.setLong(2, contract.getID());
						// Matching on the old end date limits the change to rows that ended
						// together with the contract. A product that ended earlier keeps its own
						// date.
						stmt.setDate(3, oldEnd);
					}
					stmt.executeUpdate();
				}
				if (pl != null)
					pl.incrementBar();
			}
			// The in-memory contract changes only after all three statements succeed; on an
			// SQLException it keeps its old values. Duration is narrowed to short, so a value
			// above 32767 does not pass the cast unchanged.
			contract.setDuration((short) newDuration);
			contract.setEndDate(newEnd);
		}
		catch (java.sql.SQLException e)
		{
			if (pl != null)
				pl.setErrorMessage(e.getMessage());
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
		finally
		{
			// Runs on success and on failure alike, after any error message has been set.
			if (pl != null)
				pl.endProcess(getSession());
		}
	}

	/**
	 * Returns the customer's price lists for one contract with the newest active date first;
	 * entries without an active date come last. Active dates of days 3, null and 7 come out as 7,
	 * 3, null.
	 */
	public java.util.Collection<PriceListPerCustomer> populatePriceListsPerContractTable(long contractID, long customerID) throws ServerArchipelException
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, Long.valueOf(customerID), SelectionCriteria.AND);
		sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, Long.valueOf(contractID), SelectionCriteria.AND);
		ArrayList<PriceListPerCustomer> list = genericGetAll(sc, PriceListPerCustomer.class);
		list.sort(Comparator.comparing(PriceListPerCustomer::getDateActive, Comparator.nullsLast(Comparator.reverseOrder())));
		return list;
	}

	/**
	 * Loads the customer, lets PDCustomerStatus fill in its status, then attaches its
	 * budget-protection row, or null when the customer has none.
	 */
	public Customer loadCustomerWithStatus(long customerID) throws ServerArchipelException
	{
		Customer c = genericLoad(customerID, Customer.class);
		obvatia.bl.Main.getBean(obvatia.dal.customer.PDCustomerStatus.class).readStatus(c);
		c.setCustomerBudgetProtection(readCustomerBudgetProtection(customerID));
		return c;
	}

	public ArrayList<Customer> getAllPayByCustomersForComboPerBU(long customerID, boolean sendPayByList, String minBUCode, String maxBUCode) throws ServerArchipelException
	{
		return obvatia.bl.Main.getBean(obvatia.dal.customer.PDPayByCustomer.class).getPayByCustomers(customerID, sendPayByList, minBUCode, maxBUCode);
	}

	/**
	 * Returns null when no link row joins the purchase order and the contract customer. Otherwise
	 * the loaded link's ID is replaced with poID, so the caller sees the purchase-order ID rather
	 * than the link row's own ID.
	 */
	public obvatia.bl.PersistentObject loadContractPOCustomer(long poID, long ccID) throws ServerArchipelException
	{
		long linkID = findContractPOCustomer(poID, ccID);
		if (linkID <= 0)
			return null;
		obvatia.bl.contract.ContractPOCustomer link = genericLoad(linkID, obvatia.bl.contract.ContractPOCustomer.class);
		link.setID(poID);
		return link;
	}

	/**
	 * Creates the link only when none exists yet, so repeated calls add no duplicates. The link's
	 * period is the overlap of both periods: the later start and the earlier end. Customer days 1
	 * to 30 and order days 10 to 40 give days 10 to 30.
	 */
	@AbsTransactional(doCommit = true)
	public void updateContractPOCustomer(long poID, long ccID) throws ServerArchipelException
	{
		if (findContractPOCustomer(poID, ccID) > 0)
			return;
		obvatia.bl.contract.ContractCustomer cc = genericLoad(ccID, obvatia.bl.contract.ContractCustomer.class);
		obvatia.bl.contract.ContractPurchaseOrder po = genericLoad(poID, obvatia.bl.contract.ContractPurchaseOrder.class);
		// Built with the purchase-order ID, which is the same ID that loadContractPOCustomer puts
		// on links it loads.
		obvatia.bl.contract.ContractPOCustomer link = new obvatia.bl.contract.ContractPOCustomer(poID);
		link.setContractCustomer(cc);
		link.setStartDateContractPOCustomer(later(cc.getStartDateCustomerContract(), po.getStartDate()));
		link.setEndDateContractPOCustomer(earlier(cc.getEndDateCustomerContract(), po.getExpirationDate()));
		genericCreate(link);
	}

	/**
	 * Returns the ID of the first matching row, or 0 when there is none. Callers treat any value
	 * of 0 or less as no link.
	 */
	private static long findContractPOCustomer(long poID, long ccID) throws ServerArchipelException
	{
		try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(
				" select CONTRACTPOCUSTOMER_ID from CONTRACTPOCUSTOMER where CONTRACTPURCHASEORDER_ID = ? and CONTRACTCUSTOMER_ID = ? "))
		{
			stmt.setLong(1, poID);
			stmt.setLong(2, ccID);
			try (java.sql.ResultSet rs = stmt.executeQuery())
			{
				return rs.next() ? rs.getLong(1) : 0;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
	}

	/**
	 * A null date means no bound, so the other date is returned; when both are null the result is
	 * null. For equal dates b is returned.
	 */
	private static java.sql.Date later(java.sql.Date a, java.sql.Date b)
	{
		return a == null ? b : b == null || a.after(b) ? a : b;
	}

	/**
	 * Uses the same null rule as later. For equal dates b is returned.
	 */
	private static java.sql.Date earlier(java.sql.Date a, java.sql.Date b)
	{
		return a == null ? b : b == null || a.before(b) ? a : b;
	}

	/**
	 * Stores the customer's budget protection by its flag: 'I' inserts it (or, when the customer
	 * has one already, updates that), 'U' updates it, 'D' deletes it; any other flag changes
	 * nothing. Returns the stored protection with its ID (null after a delete).
	 */
	@AbsTransactional(doCommit = true)
	public CustomerBudgetProtection storeCustomerBudgetProtection(long customerID, CustomerBudgetProtection bp) throws ServerArchipelException
	{
		java.sql.Connection con = obvatia.dal.Transaction.getConnection();
		try
		{
			// Read first so that an 'I' for a customer who already has a row becomes an update
			// that reuses that row's ID.
			CustomerBudgetProtection stored = readCustomerBudgetProtection(customerID);
			if (bp.getDbFlag() == 'D')
			{
				// Deletes every row of the customer, whatever ID bp carries.
				try (java.sql.PreparedStatement stmt = con.prepareStatement(" delete from CUSTOMERBUDGETPROTECTION where CUSTOMER_ID = ? "))
				{
					stmt.setLong(1, customerID);
					stmt.executeUpdate();
				}
				return null;
			}
			if (bp.getDbFlag() != 'I' && bp.getDbFlag() != 'U')
				return stored;
			// A new row takes its ID from PDContractsPerCustomer.getTableNextID for the
			// CUSTOMERBUDGETPROTECTION table.
			long id = stored != null ? stored.getID() : obvatia.bl.Main.getBean(obvatia.dal.contract.PDContractsPerCustomer.class).getTableNextID(con, "CUSTOMERBUDGETPROTECTION");
			// Both statements list the same nine parameters in the same order, with the ID last,
			// so one binding block below serves either.
			String sql = stored != null
					? " update CUSTOMERBUDGETPROTECTION set MATERIALMAINTENANCEPERCENTAGE = ?, GARMENTSETUP = ?, GARMENTMAINTENANCE = ?, GARMENTLOSS = ?, GARMENTREPAIR = ?, "
							+ " SYSTEMUSER_ID = ?, TIMESTAMP = ?, CUSTOMER_ID = ? where CUSTOMERBUDGETPROTECTION_ID = ? "
					: " insert into CUSTOMERBUDGETPROTECTION (MATERIALMAINTENANCEPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, "
							+ " SYSTEMUSER_ID, TIMESTAMP, CUSTOMER_ID, CUSTOMERBUDGETPROTECTION_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
			try (java.sql.PreparedStatement stmt = con.prepareStatement(sql))
			{
				stmt.setDouble(1, bp.getMaterialMaintenacePercentage());
				stmt.setBoolean(2, bp.isGarmentSetup());
				stmt.setBoolean(3, bp.isGarmentMaintenance());
				stmt.setBoolean(4, bp.isGarmentLoss());
				stmt.setBoolean(5, bp.isGarmentRepair());
				// The writing user comes from the session profile, else from the current
				// transaction, else it is 0.
				stmt.setLong(6, sysUserID());
				stmt.setTimestamp(7, new java.sql.Timestamp(System.currentTimeMillis()));
				stmt.setLong(8, customerID);
				stmt.setLong(9, id);
				stmt.executeUpdate();
			}
			// Re-reading returns what the table now holds, including the ID and timestamp, instead
			// of bp itself.
			return readCustomerBudgetProtection(customerID);
		}
		catch (java.sql.SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
	}

	/**
	 * Falls back step by step: the current session's user profile ID, then the current
	 * transaction's user ID, then 0 when neither is available.
	 */
	private static long sysUserID()
	{
		obvatia.bl.session.Session s = obvatia.bl.session.AppServer.getCurrentSession();
		if (s != null && s.getSysUserProfile() != null)
			return s.getSysUserProfile().getID();
		obvatia.dal.Transaction t = obvatia.bl.session.AppServer.getCurrentTransaction();
		return t == null ? 0 : t.getSysUserID();
	}

	/**
	 * Reads only the first row for the customer. It returns null when there is none, and callers
	 * take null to mean the customer has no protection.
	 */
	private static CustomerBudgetProtection readCustomerBudgetProtection(long customerID) throws ServerArchipelException
	{
		try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(
				" select CUSTOMERBUDGETPROTECTION_ID, MATERIALMAINTENANCEPERCENTAGE, GARMENTSETUP, GARMENTMAINTENANCE, GARMENTLOSS, GARMENTREPAIR, SYSTEMUSER_ID, TIMESTAMP "
						+ " from CUSTOMERBUDGETPROTECTION where CUSTOMER_ID = ? "))
		{
			stmt.setLong(1, customerID);
			try (java.sql.ResultSet rs = stmt.executeQuery())
			{
				if (!rs.next())
					return null;
				CustomerBudgetProtection bp = new CustomerBudgetProtection(rs.getLong(1));
				bp.setMaterialMaintenacePercentage(rs.getDouble(2));
				bp.setGarmentSetup(rs.getBoolean(3));
				bp.setGarmentMaintenance(rs.getBoolean(4));
				bp.setGarmentLoss(rs.getBoolean(5));
				bp.setGarmentRepair(rs.getBoolean(6));
				bp.setSystemUserID(rs.getLong(7));
				bp.setTimestamp(rs.getTimestamp(8));
				return bp;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
	}
}
