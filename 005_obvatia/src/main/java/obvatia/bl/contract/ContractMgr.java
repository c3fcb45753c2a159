/*
 * Serves the client's contract screens with reads and writes over the contract tables. Some calls
 * use the inherited generic load, getAll and delete; most run SQL on the current Transaction's
 * connection through prepare. An SQLException is wrapped by failure into a
 * ServerArchipelException, except in getRentProductPricePerCustomer, which hands it to
 * ExceptionHandlerServer and returns -999. The write methods are annotated with doCommit = true;
 * which rows they write follows each object's dbFlag, and new IDs come from a database sequence
 * through nextID. Price lookups read all candidate rows, then currentPrice picks the latest one
 * that started on or before a day.
 */
package obvatia.bl.contract;

import obvatia.bl.GenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the contract area for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class ContractMgr extends GenericManager implements IContractMgr
{
	/** Price type of the general image-care (insurance) price. */
	private static final int IMAGECARE_PRICE_TYPE = 9;
	/** Price type of the general budget-protection prices (the component tells which). */
	private static final int BUDGETPROTECTION_PRICE_TYPE = 10;

	/**
	 * Passes the SQLException's message, its toString and the exception itself on to the
	 * ServerArchipelException.
	 */
	private static ServerArchipelException failure(SQLException e)
	{
		return new ServerArchipelException(e.getMessage(), e.toString(), e);
	}

	/**
	 * Binds params by position from 1 with setObject, so their order must match the ? marks. The
	 * caller owns the returned statement; every caller here closes it with try-with-resources.
	 */
	private static PreparedStatement prepare(String sql, Object... params) throws SQLException
	{
		PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			stmt.setObject(i + 1, params[i]);
		return stmt;
	}

	/**
	 * Asks the sequence named SEQUENCE_PREFIX plus key for its next value. Oracle is queried with
	 * nextval from dual, any other server with next value for. Each call uses up one sequence
	 * value, whether or not the insert that follows succeeds.
	 */
	private static long nextID(String key) throws SQLException
	{
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				(PersistenceDelegate.isOracleServer() ? "select " + PersistenceDelegate.SEQUENCE_PREFIX + key + ".nextval from dual"
						: "select next value for " + PersistenceDelegate.SEQUENCE_PREFIX + key));
				ResultSet rs = stmt.executeQuery())
		{
			// The result of next() is not checked; getLong reads the first column of the one row a
			// sequence query gives.
			rs.next();
			return rs.getLong(1);
		}
	}

	/**
	 * Looks up the ID by an exact match on CODE and loads the whole contract with genericLoad. It
	 * returns null when no row matches; when several rows share the code, it takes whichever the
	 * database returns first.
	 */
	public Contract loadContractByCode(String code) throws ServerArchipelException
	{
		try (PreparedStatement stmt = prepare(" select CONTRACT_ID from CONTRACT where CODE = ? ", code);
				ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				return null;
			return genericLoad(rs.getLong(1), Contract.class);
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	/**
	 * Filters amendments on CONTRACT_ID, then sorts them in memory by amendment date, null dates
	 * first. List.sort is stable, so amendments with the same date keep the order that
	 * genericGetAll gave.
	 */
	public ArrayList<ContractAmendment> getAllContractAmendments(long contractID) throws ServerArchipelException
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, Long.valueOf(contractID), SelectionCriteria.AND);
		ArrayList<ContractAmendment> list = genericGetAll(sc, ContractAmendment.class);
		list.sort(Comparator.comparing(ContractAmendment::getAmendmentDate, Comparator.nullsFirst(Comparator.naturalOrder())));
		return list;
	}

	@AbsTransactional(doCommit = true)
	public void deleteContractAmendment(long id) throws ServerArchipelException
	{
		genericDelete(id, ContractAmendment.class);
	}

	/**
	 * The inner join drops a compliancy whose attribute row is missing, and the rows come in
	 * compliancy ID order. Each Contract is built from contractID alone and is not loaded.
	 */
	public ArrayList<ContractCompliancy> getAllContractCompliancies(long contractID) throws ServerArchipelException
	{
		ArrayList<ContractCompliancy> list = new ArrayList<ContractCompliancy>();
		try (PreparedStatement stmt = prepare(" select cc.CONTRACTCOMPLIANCY_ID, cc.COMPLIANCYRULE, a.CONTRACTATTRIBUTE_ID, a.INTERNALNAME "
				+ " from CONTRACTCOMPLIANCY cc join CONTRACTATTRIBUTE a on a.CONTRACTATTRIBUTE_ID = cc.CONTRACTATTRIBUTE_ID "
				+ " where cc.CONTRACT_ID = ? order by cc.CONTRACTCOMPLIANCY_ID ", contractID);
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				ContractCompliancy cc = new ContractCompliancy(rs.getLong(1));
				cc.setCompliancyRule(rs.getInt(2));
				ContractAttribute a = new ContractAttribute(rs.getLong(3));
				a.setInternalName(rs.getString(4));
				cc.setContractAttribute(a);
				cc.setContract(new Contract(contractID));
				list.add(cc);
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		return list;
	}

	/**
	 * Walks the compliancies in ID order and returns the rule of the first one whose internal name
	 * equals internalName, ignoring case; attributes without a name are skipped. When nothing
	 * matches, as with no compliancies or a null internalName, it returns 9.
	 */
	public int getContractCompliancyForContractAttributeName(long contractID, String internalName) throws ServerArchipelException
	{
		for (ContractCompliancy cc : getAllContractCompliancies(contractID))
			if (cc.getContractAttribute().getInternalName() != null && cc.getContractAttribute().getInternalName().equalsIgnoreCase(internalName))
				return cc.getCompliancyRule();
		return 9;
	}

	/**
	 * Per customer of the contract (CONTRACTCUSTOMER) the values it has for the contract
	 * attributes (CONTRACTCUSTOMERVALUE); a customer without values is listed with none.
	 */
	public List<DTOCustomerContractCompliancy> getCustomerContractCompliancy(long contractID) throws ServerArchipelException
	{
		// The left join keeps customers that have no values, with null name and value columns;
		// readCustomerValues turns such a row into an entry with an empty map. The order by
		// customer number fixes the order of the list.
		return readCustomerValues(" select c.CUSTOMERNUMBER, v.INTERNALNAME, v.FIELDVALUE from CONTRACTCUSTOMER cc "
				+ " join CUSTOMER c on c.CUSTOMER_ID = cc.CUSTOMER_ID "
				+ " left join CONTRACTCUSTOMERVALUE v on v.CONTRACT_ID = cc.CONTRACT_ID and v.CUSTOMER_ID = cc.CUSTOMER_ID "
				+ " where cc.CONTRACT_ID = ? order by c.CUSTOMERNUMBER ", contractID);
	}

	/**
	 * The customers of the contract product's contract with their value for the miscellaneous
	 * group.
	 */
	public List<DTOCustomerContractCompliancy> getCustomerMiscellaneousCompliancyForContractProduct(long contractProductMiscID) throws ServerArchipelException
	{
		// Starts from the misc row, reaches its contract through CONTRACTPRODUCT and lists every
		// customer of that contract. Only the value named miscellaneousGroup is joined, so each
		// customer's map holds that one key or none.
		return readCustomerValues(" select c.CUSTOMERNUMBER, v.INTERNALNAME, v.FIELDVALUE from CONTRACTPRODUCTMISC m "
				+ " join CONTRACTPRODUCT p on p.CONTRACTPRODUCT_ID = m.CONTRACTPRODUCT_ID "
				+ " join CONTRACTCUSTOMER cc on cc.CONTRACT_ID = p.CONTRACT_ID "
				+ " join CUSTOMER c on c.CUSTOMER_ID = cc.CUSTOMER_ID "
				+ " left join CONTRACTCUSTOMERVALUE v on v.CONTRACT_ID = cc.CONTRACT_ID and v.CUSTOMER_ID = cc.CUSTOMER_ID and v.INTERNALNAME = 'miscellaneousGroup' "
				+ " where m.CONTRACTPRODUCTMISC_ID = ? order by c.CUSTOMERNUMBER ", contractProductMiscID);
	}

	/**
	 * Groups rows of customer number, internal name and field value into one DTO per number; the
	 * SQL must have exactly one ? for id. The LinkedHashMap keeps first-seen order, so the SQL's
	 * order by decides the list order. A later row with the same name overwrites the earlier
	 * value, and fieldCompliancy is only given an empty map here.
	 */
	private List<DTOCustomerContractCompliancy> readCustomerValues(String sql, long id) throws ServerArchipelException
	{
		Map<Long, DTOCustomerContractCompliancy> byNumber = new LinkedHashMap<Long, DTOCustomerContractCompliancy>();
		try (PreparedStatement stmt = prepare(sql, id); ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				long number = rs.getLong(1);
				DTOCustomerContractCompliancy dto = byNumber.get(number);
				if (dto == null)
				{
					dto = new DTOCustomerContractCompliancy();
					dto.setNumber(number);
					dto.setFieldValues(new HashMap<String, Object>());
					dto.setFieldCompliancy(new HashMap<String, Object>());
					byNumber.put(number, dto);
				}
				// A null name is the left join's row for a customer without values; skipping it
				// leaves that DTO's map empty.
				if (rs.getString(2) != null)
					dto.getFieldValues().put(rs.getString(2), rs.getString(3));
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		return new ArrayList<DTOCustomerContractCompliancy>(byNumber.values());
	}

	/**
	 * Loads by the caller's criteria. With onlyActive it drops, in memory, each purchase order
	 * whose expiration date is before today, so one without an expiration date, or one expiring
	 * today, stays.
	 */
	public ArrayList getAllContractPurchaseOrders(SelectionCriteria sc, boolean onlyActive) throws ServerArchipelException
	{
		ArrayList<ContractPurchaseOrder> list = genericGetAll(sc, ContractPurchaseOrder.class);
		if (onlyActive)
		{
			// LocalDate.now() uses the default time zone, and valueOf turns it into midnight of
			// today.
			java.sql.Date today = java.sql.Date.valueOf(java.time.LocalDate.now());
			list.removeIf(po -> po.getExpirationDate() != null && po.getExpirationDate().before(today));
		}
		return list;
	}

	/**
	 * Writes the invoice line types of each PO: the flag 'D' removes a line type, any other
	 * adds it when it is not there yet.
	 */
	@AbsTransactional(doCommit = true)
	public void updateContractPOInvLineTypeCollection(ArrayList<Long> contractPOIDs, ArrayList invoiceLineTypes) throws ServerArchipelException
	{
		// A null list of either kind writes nothing.
		if (contractPOIDs == null || invoiceLineTypes == null)
			return;
		try
		{
			// Every PO gets every line type. The pair is first deleted and then inserted again
			// unless flagged 'D', so an existing pair is never duplicated, and any flag other than
			// 'D' inserts it. With 2 POs and 3 types this runs 6 deletes and up to 6 inserts.
			for (Long poID : contractPOIDs)
				for (Object o : invoiceLineTypes)
				{
					// Each element must be a PersistentObject; anything else throws
					// ClassCastException before its SQL runs.
					PersistentObject lt = (PersistentObject) o;
					try (PreparedStatement del = prepare(" delete from CONTRACTPOINVLINETYPE where CONTRACTPURCHASEORDER_ID = ? and INVOICELINETYPE_ID = ? ", poID, lt.getID()))
					{
						del.executeUpdate();
					}
					if (lt.getDbFlag() != 'D')
						try (PreparedStatement ins = prepare(" insert into CONTRACTPOINVLINETYPE (CONTRACTPURCHASEORDER_ID, INVOICELINETYPE_ID) values (?, ?) ", poID, lt.getID()))
						{
							ins.executeUpdate();
						}
				}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	/**
	 * The invoice line types that all the POs have.
	 */
	public ArrayList loadContractPOInvLineTypeCollection(ArrayList<Long> contractPOIDs) throws ServerArchipelException
	{
		ArrayList result = new ArrayList();
		// No POs gives an empty list rather than every type.
		if (contractPOIDs == null || contractPOIDs.isEmpty())
			return result;
		// Counts, per line type ID, how many of the POs have it; the LinkedHashMap keeps
		// first-seen order for the result.
		Map<Long, Integer> count = new LinkedHashMap<Long, Integer>();
		try
		{
			for (Long poID : contractPOIDs)
				try (PreparedStatement stmt = prepare(" select INVOICELINETYPE_ID from CONTRACTPOINVLINETYPE where CONTRACTPURCHASEORDER_ID = ? ", poID);
						ResultSet rs = stmt.executeQuery())
				{
					while (rs.next())
						count.merge(rs.getLong(1), 1, Integer::sum);
				}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		try
		{
			// A type is kept when its count reaches the number of IDs given. For POs 1, 2 and 3, a
			// type found for 1 and 3 counts 2 and is left out; a PO listed twice counts twice,
			// matching the list size.
			for (Map.Entry<Long, Integer> e : count.entrySet())
				if (e.getValue() == contractPOIDs.size())
					try (PreparedStatement stmt = prepare(" select LINETYPE, DESCRIPTION from INVOICELINETYPE where INVOICELINETYPE_ID = ? ", e.getKey());
							ResultSet rs = stmt.executeQuery())
					{
						// The type is added even when its INVOICELINETYPE row is missing, and then
						// only its ID is set.
						obvatia.bl.billing.InvoiceLineType t = new obvatia.bl.billing.InvoiceLineType(e.getKey());
						if (rs.next())
						{
							t.setLineType(rs.getInt(1));
							t.setDescription(rs.getString(2));
						}
						result.add(t);
					}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		return result;
	}

	/**
	 * Index 5 the gain / lost reasons, 6 the competitors, 7 the lost reasons; the first five are
	 * not used by the contract screens and are empty.
	 */
	public ArrayList getFixedInfoForCombosInPLPCScreen() throws ServerArchipelException
	{
		// The positions are fixed: five empty lists, gain/lost reasons at 5, competitors at 6, and
		// the same reasons list object again at 7, so a change to one of those two entries shows
		// in the other.
		ArrayList result = new ArrayList();
		for (int i = 0; i < 5; i++)
			result.add(new ArrayList());
		ArrayList reasons = genericGetAll(new SelectionCriteria(), obvatia.bl.customer.GainLostReason.class);
		result.add(reasons);
		result.add(genericGetAll(new SelectionCriteria(), Competitor.class));
		result.add(reasons);
		return result;
	}

	public boolean isEANNumberUnique(long contractID, long contractProductMiscID, long ean) throws ServerArchipelException
	{
		// The EAN counts as unique when no other misc row of any product in the same contract has
		// it. Passing the row's own ID excludes that row, so saving it unchanged still counts as
		// unique.
		return countOther(" select count(*) from CONTRACTPRODUCTMISC m join CONTRACTPRODUCT p on p.CONTRACTPRODUCT_ID = m.CONTRACTPRODUCT_ID "
				+ " where p.CONTRACT_ID = ? and m.EANNUMBER = ? and m.CONTRACTPRODUCTMISC_ID <> ? ", contractID, ean, contractProductMiscID) == 0;
	}

	public boolean isNANNumberUnique(long contractID, long productID, long contractProductMiscID, long nan) throws ServerArchipelException
	{
		// Unlike the EAN check, rows of the same product are also left out, so the NAN only has to
		// differ from other products' rows in the contract.
		return countOther(" select count(*) from CONTRACTPRODUCTMISC m join CONTRACTPRODUCT p on p.CONTRACTPRODUCT_ID = m.CONTRACTPRODUCT_ID "
				+ " where p.CONTRACT_ID = ? and p.PRODUCT_ID <> ? and m.NANNUMBER = ? and m.CONTRACTPRODUCTMISC_ID <> ? ", contractID, productID, nan, contractProductMiscID) == 0;
	}

	/**
	 * Returns the first column of the first row, so the SQL must be a count that always yields one
	 * row.
	 */
	private static int countOther(String sql, Object... params) throws ServerArchipelException
	{
		try (PreparedStatement stmt = prepare(sql, params); ResultSet rs = stmt.executeQuery())
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	public GenericPrice findContractGeneralBudgetProtectionPrice(long contractID, ProductListPerCustomer plpc, int priceComponent, long date) throws ServerArchipelException
	{
		// Takes the contract's budget-protection rows of the component whose PRODUCT_ID is the
		// plpc's product or -1, then picks the price current on date, given in milliseconds since
		// the epoch.
		ArrayList<GenericPrice> prices = readContractPrices(contractID, plpc, BUDGETPROTECTION_PRICE_TYPE, priceComponent);
		return currentPrice(prices, new java.sql.Date(date));
	}

	/**
	 * The general budget-protection price of the customer's contract for the product and size.
	 */
	public GenericPrice findBudgetPrice(long customerID, long productID, long sizeID, int priceComponent, long date) throws ServerArchipelException
	{
		// Goes from the customer to contracts through CONTRACTCUSTOMER, so the prices of every
		// contract the customer is on compete. The product must match or be -1; the size must
		// match, be null or be -1. There is no order by, so when two rows share the latest start
		// date, which one is picked depends on the database's row order.
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		try (PreparedStatement stmt = prepare(" select p.CONTRACTGENERALPRICE_ID, p.PRICE, p.STARTDATE from CONTRACTGENERALPRICE p "
				+ " join CONTRACTCUSTOMER cc on cc.CONTRACT_ID = p.CONTRACT_ID "
				+ " where cc.CUSTOMER_ID = ? and (p.PRODUCT_ID = ? or p.PRODUCT_ID = -1) and (p.SIZEDEFINITION_ID = ? or p.SIZEDEFINITION_ID is null or p.SIZEDEFINITION_ID = -1) "
				+ " and p.PRICETYPE = ? and p.PRICECOMPONENT = ? ", customerID, productID, sizeID, BUDGETPROTECTION_PRICE_TYPE, priceComponent);
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
				prices.add(price(new GeneralBgProtectionPrice(rs.getLong(1)), rs));
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		return currentPrice(prices, new java.sql.Date(date));
	}

	/**
	 * The price list of the price type the customer has on the date (the one with the ID when it
	 * is not -1), or null. A list ended before the date is not had any more.
	 */
	public PriceListPerCustomer getPriceListPerCustomer(long customerID, int priceType, long priceListID, long date) throws ServerArchipelException
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, Long.valueOf(customerID), SelectionCriteria.AND);
		PriceListPerCustomer best = null;
		// The comparisons below use the full millisecond value of date, not just its day.
		java.sql.Date day = new java.sql.Date(date);
		// All of the customer's lists are loaded and filtered in memory. A list is kept when it is
		// active on the day: dateActive is null or not after it, and dateInactive is null or not
		// before it. The latest dateActive wins, and a list without dateActive is chosen only when
		// no dated list qualifies. Lists starting on day 1 and day 10, checked on day 12, give the
		// day-10 list.
		for (PriceListPerCustomer p : genericGetAll(sc, PriceListPerCustomer.class))
			if ((priceListID == -1 || p.getID() == priceListID) && (p.getDateActive() == null || !p.getDateActive().after(day))
					&& (p.getDateInactive() == null || !p.getDateInactive().before(day))
					&& (best == null || (p.getDateActive() != null && (best.getDateActive() == null || p.getDateActive().after(best.getDateActive())))))
				best = p;
		return best;
	}

	/**
	 * Stores the contract's general prices of the type: new rows are added, changed rows
	 * updated and rows flagged 'D' removed.
	 */
	@AbsTransactional(doCommit = true)
	public ContractPriceList saveAllGeneralContractPrices(int priceType, Contract contract, ArrayList prices) throws ServerArchipelException
	{
		try
		{
			for (Object o : prices)
			{
				// Each element must be a GenericPrice.
				GenericPrice gp = (GenericPrice) o;
				// A 'D' row is deleted by its ID and skipped; its object stays in the list until
				// the removeIf after the loop.
				if (gp.getDbFlag() == 'D')
				{
					try (PreparedStatement stmt = prepare(" delete from CONTRACTGENERALPRICE where CONTRACTGENERALPRICE_ID = ? ", gp.getID()))
					{
						stmt.executeUpdate();
					}
					continue;
				}
				// -1 is written for each missing reference and for every price that is not a
				// GeneralInsurancePrice; the product filters of the read queries also match -1.
				long productID = -1, sizeID = -1, fmID = -1;
				if (gp instanceof GeneralInsurancePrice)
				{
					GeneralInsurancePrice ip = (GeneralInsurancePrice) gp;
					productID = ip.getProduct() == null ? -1 : ip.getProduct().getID();
					sizeID = ip.getSizeDefinition() == null ? -1 : ip.getSizeDefinition().getID();
					fmID = ip.getFinishingMethod() == null ? -1 : ip.getFinishingMethod().getID();
				}
				// A row is new when its ID is not positive or it is flagged 'I'. It takes its ID
				// from the sequence before the insert, so the object carries that ID afterwards.
				// PRICECOMPONENT is written as 0, so only readers asking for component 0 find it.
				// Any other row, whatever its flag, has only its price and start date updated;
				// product, size and finishing method are not rewritten.
				if (gp.getID() <= 0 || gp.getDbFlag() == 'I')
				{
					gp.setID(nextID("CONTRACTGENERALPRICE"));
					try (PreparedStatement stmt = prepare(" insert into CONTRACTGENERALPRICE (CONTRACTGENERALPRICE_ID, CONTRACT_ID, PRODUCT_ID, "
							+ " SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRICETYPE, PRICECOMPONENT, PRICE, STARTDATE) values (?, ?, ?, ?, ?, ?, 0, ?, ?) ",
							gp.getID(), contract.getID(), productID, sizeID, fmID, priceType, gp.getPrice(), gp.getStartDate()))
					{
						stmt.executeUpdate();
					}
				}
				else
					try (PreparedStatement stmt = prepare(" update CONTRACTGENERALPRICE set PRICE = ?, STARTDATE = ? where CONTRACTGENERALPRICE_ID = ? ",
							gp.getPrice(), gp.getStartDate(), gp.getID()))
					{
						stmt.executeUpdate();
					}
				// Every row that was written is set to 'X', so only the deleted rows still carry
				// 'D' for the removeIf.
				gp.setDbFlag('X');
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		// Reached only when the loop completed. After a SQLException the list still holds its 'D'
		// rows, and earlier objects may already carry new IDs and 'X'.
		prices.removeIf(o -> ((GenericPrice) o).getDbFlag() == 'D');
		// The price list is built in memory from the contract's ID, code and description; no
		// prices are set on it.
		ContractPriceList cpl = new ContractPriceList(contract.getID());
		obvatia.bl.customer.GeneralPriceList gpl = new obvatia.bl.customer.GeneralPriceList(contract.getID());
		gpl.setCode(contract.getCode());
		gpl.setDescription(contract.getDescription());
		cpl.setGeneralPriceList(gpl);
		return cpl;
	}

	public GenericPrice findGenericInsurancePriceForContractProduct(ProductListPerCustomer plpc, long contractID) throws ServerArchipelException
	{
		// Uses the current time, so the price returned is the image-care price current right now.
		return currentPrice(getAllGeneralImageCarePricesForContractProduct(plpc, contractID), new java.sql.Date(System.currentTimeMillis()));
	}

	public ArrayList<GenericPrice> getAllGeneralImageCarePricesForContractProduct(ProductListPerCustomer plpc, long contractID) throws ServerArchipelException
	{
		return readContractPrices(contractID, plpc, IMAGECARE_PRICE_TYPE, 0);
	}

	/**
	 * The product comes from plpc, or is -1 when plpc or its product is null; -1 then matches only
	 * rows stored with -1. Rows come sorted by start date. The price type decides the class:
	 * GeneralInsurancePrice for image care, GeneralBgProtectionPrice for any other type. Insurance
	 * prices are given plpc's product, size and finishing method, not the row's own columns.
	 */
	private ArrayList<GenericPrice> readContractPrices(long contractID, ProductListPerCustomer plpc, int priceType, int component) throws ServerArchipelException
	{
		ArrayList<GenericPrice> prices = new ArrayList<GenericPrice>();
		long productID = plpc == null || plpc.getProduct() == null ? -1 : plpc.getProduct().getID();
		try (PreparedStatement stmt = prepare(" select CONTRACTGENERALPRICE_ID, PRICE, STARTDATE from CONTRACTGENERALPRICE "
				+ " where CONTRACT_ID = ? and PRICETYPE = ? and PRICECOMPONENT = ? and (PRODUCT_ID = ? or PRODUCT_ID = -1) order by STARTDATE ",
				contractID, priceType, component, productID);
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				GenericPrice gp = priceType == IMAGECARE_PRICE_TYPE ? new GeneralInsurancePrice(rs.getLong(1)) : new GeneralBgProtectionPrice(rs.getLong(1));
				prices.add(price(gp, rs));
				if (gp instanceof GeneralInsurancePrice && plpc != null)
				{
					((GeneralInsurancePrice) gp).setProduct(plpc.getProduct());
					((GeneralInsurancePrice) gp).setSizeDefinition(plpc.getSizeDefinition());
					((GeneralInsurancePrice) gp).setFinishingMethod(plpc.getFinishingMethod());
				}
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		return prices;
	}

	/**
	 * Expects the price in column 2 and the start date in column 3; it marks the object 'X', as
	 * the other price reads here do.
	 */
	private static GenericPrice price(GenericPrice gp, ResultSet rs) throws SQLException
	{
		gp.setPrice(rs.getDouble(2));
		gp.setStartDate(rs.getDate(3));
		gp.setDbFlag('X');
		return gp;
	}

	/** The price with the latest start date on or before the day, or null. */
	static GenericPrice currentPrice(List<GenericPrice> prices, java.sql.Date day)
	{
		// Prices without a start date never qualify. Only a strictly later start replaces the
		// best, so among equal start dates the first in the list wins. With starts on days 1, 5
		// and 9, day 7 gives the day-5 price, and a day before day 1 gives null.
		GenericPrice best = null;
		for (GenericPrice gp : prices)
			if (gp.getStartDate() != null && !gp.getStartDate().after(day) && (best == null || gp.getStartDate().after(best.getStartDate())))
				best = gp;
		return best;
	}

	public ArrayList<obvatia.bl.garment.IPOPrice> getAllContractPricesOfType(long contractID, String priceTypeName) throws ServerArchipelException
	{
		ArrayList<obvatia.bl.garment.IPOPrice> list = new ArrayList<obvatia.bl.garment.IPOPrice>();
		// Selects by PRICETYPENAME alone, not by product, PRICETYPE or component, ordered by start
		// date.
		try (PreparedStatement stmt = prepare(" select CONTRACTGENERALPRICE_ID, PRICE, STARTDATE from CONTRACTGENERALPRICE "
				+ " where CONTRACT_ID = ? and PRICETYPENAME = ? order by STARTDATE ", contractID, priceTypeName);
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				obvatia.bl.garment.IPOPrice p = new obvatia.bl.garment.IPOPrice(rs.getLong(1));
				p.setPrice(rs.getDouble(2));
				p.setStartDate(rs.getDate(3));
				p.setDbFlag('X');
				list.add(p);
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		return list;
	}

	/**
	 * Inserts rows flagged 'I' or without a positive ID, with -1 product, size and finishing
	 * method, type and component 0, and the given name. Rows flagged 'U' are updated. A 'D' row is
	 * not deleted here; deleteContractPriceOfType removes one by its ID. Every row ends marked
	 * 'X'.
	 */
	@AbsTransactional(doCommit = true)
	public void saveAllContractPricesOfType(long contractID, String priceTypeName, ArrayList prices) throws ServerArchipelException
	{
		try
		{
			for (Object o : prices)
			{
				obvatia.bl.garment.IPOPrice p = (obvatia.bl.garment.IPOPrice) o;
				if (p.getDbFlag() == 'I' || p.getID() <= 0)
				{
					p.setID(nextID("CONTRACTGENERALPRICE"));
					try (PreparedStatement stmt = prepare(" insert into CONTRACTGENERALPRICE (CONTRACTGENERALPRICE_ID, CONTRACT_ID, PRODUCT_ID, "
							+ " SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRICETYPE, PRICECOMPONENT, PRICE, STARTDATE, PRICETYPENAME) values (?, ?, -1, -1, -1, 0, 0, ?, ?, ?) ",
							p.getID(), contractID, p.getPrice(), p.getStartDate(), priceTypeName))
					{
						stmt.executeUpdate();
					}
				}
				else if (p.getDbFlag() == 'U')
					try (PreparedStatement stmt = prepare(" update CONTRACTGENERALPRICE set PRICE = ?, STARTDATE = ? where CONTRACTGENERALPRICE_ID = ? ",
							p.getPrice(), p.getStartDate(), p.getID()))
					{
						stmt.executeUpdate();
					}
				p.setDbFlag('X');
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	@AbsTransactional(doCommit = true)
	public void deleteContractPriceOfType(long priceID) throws ServerArchipelException
	{
		// Deletes by ID alone, whatever the row's contract or price type.
		try (PreparedStatement stmt = prepare(" delete from CONTRACTGENERALPRICE where CONTRACTGENERALPRICE_ID = ? ", priceID))
		{
			stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	public double getRentProductPricePerCustomer(long customerID, long productID) throws ServerArchipelException
	{
		// Binds with typed setters instead of prepare. The descending order makes the newest price
		// that started on or before the current moment come first. -999 is returned both when no
		// price has started and when the query fails, after ExceptionHandlerServer has handled the
		// exception.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select PRICE from CUSTOMERRESIDENTIALRENTPRICE "
				+ " where CUSTOMER_ID = ? and PRODUCT_ID = ? and STARTDATE <= ? order by STARTDATE desc "))
		{
			stmt.setLong(1, customerID);
			stmt.setLong(2, productID);
			stmt.setDate(3, new java.sql.Date(System.currentTimeMillis()));
			try (ResultSet rs = stmt.executeQuery())
			{
				return rs.next() ? rs.getDouble(1) : -999;
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			return -999;
		}
	}

	/**
	 * The purchase order a customer's PO link (CONTRACTPOCUSTOMER) refers to, with its invoice
	 * line types.
	 */
	public ContractPurchaseOrder getContractPurchaseOrderOfPOCustomer(long contractPOCustomerID) throws ServerArchipelException
	{
		// Returns null when the link row does not exist. Otherwise it loads the PO with
		// genericLoad and sets its invoice line types from loadContractPOInvLineTypeCollection
		// with this single ID, which for one PO gives all of its types.
		long poID;
		try (PreparedStatement stmt = prepare(" select CONTRACTPURCHASEORDER_ID from CONTRACTPOCUSTOMER where CONTRACTPOCUSTOMER_ID = ? ", contractPOCustomerID);
				ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				return null;
			poID = rs.getLong(1);
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		ContractPurchaseOrder po = genericLoad(poID, ContractPurchaseOrder.class);
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(Long.valueOf(poID));
		po.setContractPOInvoiceLineTypes(loadContractPOInvLineTypeCollection(ids));
		return po;
	}

	/**
	 * The plants of a route-service contract (CONTRACTPLANT); each row has the plant's ID.
	 */
	public ArrayList<obvatia.bl.customer.PlantsPerRSContract> getPlantsPerRSContract(long contractID) throws ServerArchipelException
	{
		ArrayList<obvatia.bl.customer.PlantsPerRSContract> list = new ArrayList<obvatia.bl.customer.PlantsPerRSContract>();
		try (PreparedStatement stmt = prepare(" select p.PLANT_ID, p.CODE, p.DESCRIPTION, c.ACTIVE from CONTRACTPLANT c join PLANT p on p.PLANT_ID = c.PLANT_ID "
				+ " where c.CONTRACT_ID = ? order by p.CODE ", contractID);
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				// The object's ID is the PLANT_ID, not a CONTRACTPLANT row ID, and
				// savePlantsPerRSContract writes that ID back as PLANT_ID.
				obvatia.bl.customer.PlantsPerRSContract p = new obvatia.bl.customer.PlantsPerRSContract(rs.getLong(1));
				p.setCode(rs.getString(2));
				p.setName(rs.getString(3));
				// Only an ACTIVE of exactly N reads as inactive; null or any other value reads as
				// active.
				p.setActive(!"N".equals(rs.getString(4)));
				list.add(p);
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
		return list;
	}

	/**
	 * Stores the plants of a route-service contract: rows flagged 'D' are removed, rows flagged
	 * 'I' added.
	 */
	@AbsTransactional(doCommit = true)
	public void savePlantsPerRSContract(long contractID, ArrayList<obvatia.bl.customer.PlantsPerRSContract> plants) throws ServerArchipelException
	{
		try
		{
			for (obvatia.bl.customer.PlantsPerRSContract p : plants)
			{
				// Only 'D' and 'I' rows are written; the others are skipped, including a changed
				// active flag on an existing plant.
				if (p.getDbFlag() != 'D' && p.getDbFlag() != 'I')
					continue;
				// Both flags delete first, so an 'I' row replaces any existing row for that plant
				// instead of adding a second one.
				try (PreparedStatement del = prepare(" delete from CONTRACTPLANT where CONTRACT_ID = ? and PLANT_ID = ? ", contractID, p.getID()))
				{
					del.executeUpdate();
				}
				if (p.getDbFlag() == 'I')
					try (PreparedStatement ins = prepare(" insert into CONTRACTPLANT (CONTRACT_ID, PLANT_ID, ACTIVE) values (?, ?, ?) ", contractID, p.getID(), p.isActive() ? "Y" : "N"))
					{
						ins.executeUpdate();
					}
			}
		}
		catch (SQLException e)
		{
			throw failure(e);
		}
	}

	public ArrayList<ContractsPerCustomer> getAllContractsPerCustomers(long customerID) throws ServerArchipelException
	{
		// Fetches the PDContractsPerCustomer bean from Main on each call and returns its list for
		// the customer.
		return obvatia.bl.Main.getBean(obvatia.dal.contract.PDContractsPerCustomer.class).getPerCustomer(customerID);
	}
}
