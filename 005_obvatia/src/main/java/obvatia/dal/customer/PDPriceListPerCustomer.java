/*
 * Reads and writes price lists per customer with SQL strings set in the constructor. bind supplies
 * the six written values for both insert and update, and loadInfo maps a loaded row.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.dal.PersistenceDelegate;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Price lists per customer, per contract for contract customers (PRICELISTPERCUSTOMER).
 */
@Repository
public class PDPriceListPerCustomer extends PersistenceDelegate<PriceListPerCustomer>
{
	public PDPriceListPerCustomer()
	{
		// The key is the first of the seven parameters, ahead of the six values bind sets.
		CREATE = " insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, CONTRACT_ID, DATEACTIVE, DATEINACTIVE, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values (" + getParams(7) + ") ";
		// Here the six values come first and the key is parameter 7.
		STORE = " update PRICELISTPERCUSTOMER set CUSTOMER_ID = ?, CONTRACT_ID = ?, DATEACTIVE = ?, DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where PRICELISTPERCUSTOMER_ID = ? ";
		REMOVE = " delete from PRICELISTPERCUSTOMER where PRICELISTPERCUSTOMER_ID = ? ";
		LOAD = " select PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, CONTRACT_ID, DATEACTIVE, DATEINACTIVE "
				+ " from PRICELISTPERCUSTOMER where PRICELISTPERCUSTOMER_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PriceListPerCustomer p) throws Exception
	{
		loadRow(stmt, p, (rs, o) -> {
			o.setCustomerID(rs.getLong(2));
			o.setContractID(rs.getLong(3));
			o.setDateActive(rs.getDate(4));
			o.setDateInactive(rs.getDate(5));
		});
	}

	/**
	 * Binds in the column order of both statements, starting at i: customer, contract, active and
	 * inactive dates, system user, then the time of the call as the row's timestamp. For i = 2 the
	 * timestamp lands on parameter 7.
	 */
	private static void bind(PreparedStatement stmt, int i, PriceListPerCustomer p, long sysUserID) throws java.sql.SQLException
	{
		stmt.setLong(i++, p.getCustomerID());
		stmt.setLong(i++, p.getContractID());
		stmt.setDate(i++, p.getDateActive());
		stmt.setDate(i++, p.getDateInactive());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i, new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public long create(PreparedStatement stmt, PriceListPerCustomer p, long sysUserID) throws Exception
	{
		return insertRow(stmt, "PRICELISTPERCUSTOMER", p, sysUserID, PDPriceListPerCustomer::bind);
	}

	@Override
	public void store(PreparedStatement stmt, PriceListPerCustomer p, long sysUserID) throws Exception
	{
		updateRow(stmt, 7, p, sysUserID, PDPriceListPerCustomer::bind);
	}
}
