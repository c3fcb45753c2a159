/*
 * Maps contract purchase orders. create draws a new ID for the table and inserts the row, store
 * rewrites every column by ID, and loadInfo fills an object by ID. bind and read handle the same
 * eight business columns in the order that CREATE, STORE and LOAD share, and bind also writes the
 * user and time stamp.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Purchase orders of contracts (CONTRACTPURCHASEORDER).
 */
@Repository
public class PDContractPurchaseOrder extends PersistenceDelegate<ContractPurchaseOrder>
{
	public PDContractPurchaseOrder()
	{
		// 11 placeholders: the ID, the eight business columns, the user and the time stamp.
		CREATE = " insert into CONTRACTPURCHASEORDER (CONTRACTPURCHASEORDER_ID, CONTRACT_ID, PURCHASEORDERNUMBER, STARTDATE, EXPIRATIONDATE, "
				+ " POVALUE, INVOICEDAMOUNT, WARNPERCENTAGE, WARNDAYS, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(11) + ") ";
		STORE = " update CONTRACTPURCHASEORDER set CONTRACT_ID = ?, PURCHASEORDERNUMBER = ?, STARTDATE = ?, EXPIRATIONDATE = ?, POVALUE = ?, "
				+ " INVOICEDAMOUNT = ?, WARNPERCENTAGE = ?, WARNDAYS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPURCHASEORDER_ID = ? ";
		REMOVE = " delete from CONTRACTPURCHASEORDER where CONTRACTPURCHASEORDER_ID = ? ";
		LOAD = " select CONTRACTPURCHASEORDER_ID, CONTRACT_ID, PURCHASEORDERNUMBER, STARTDATE, EXPIRATIONDATE, POVALUE, INVOICEDAMOUNT, "
				+ " WARNPERCENTAGE, WARNDAYS, SYSTEMUSER_ID, TIMESTAMP from CONTRACTPURCHASEORDER where CONTRACTPURCHASEORDER_ID = ? ";
	}

	/**
	 * Reads the eight business columns from column i on. loadInfo starts at 2 because column 1 is
	 * the ID, so the reads run through column 9.
	 */
	static void read(ResultSet rs, int i, ContractPurchaseOrder po) throws SQLException
	{
		po.setContractID(rs.getLong(i++));
		po.setPurchaseOrderNumber(rs.getString(i++));
		po.setStartDate(rs.getDate(i++));
		po.setExpirationDate(rs.getDate(i++));
		po.setPOValue(rs.getDouble(i++));
		po.setInvoicedAmount(rs.getDouble(i++));
		po.setWarnPercentage(rs.getDouble(i++));
		po.setWarnDays(rs.getInt(i++));
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractPurchaseOrder po) throws Exception
	{
		stmt.setLong(1, po.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			// When no row has the ID, the result is an SQLException carrying NO_DATA_FOUND.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, 2, po);
			// read stops at column 9, so the user and time stamp are read here from columns 10 and
			// 11.
			po.setSystemUserID(rs.getLong(10));
			po.setTimestamp(rs.getTimestamp(11));
		}
	}

	/**
	 * Returns the next free index. From 2 in create it binds through 11; from 1 in store it
	 * returns 11, the key's placeholder.
	 */
	private static int bind(PreparedStatement stmt, int i, ContractPurchaseOrder po, long sysUserID) throws SQLException
	{
		stmt.setLong(i++, po.getContractID());
		stmt.setString(i++, po.getPurchaseOrderNumber());
		stmt.setDate(i++, po.getStartDate());
		stmt.setDate(i++, po.getExpirationDate());
		stmt.setDouble(i++, po.getPOValue());
		stmt.setDouble(i++, po.getInvoicedAmount());
		stmt.setDouble(i++, po.getWarnPercentage());
		stmt.setInt(i++, po.getWarnDays());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	@Override
	public long create(PreparedStatement stmt, ContractPurchaseOrder po, long sysUserID) throws Exception
	{
		// The new ID is taken on the transaction's connection and is returned to the caller as the
		// row's key.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTPURCHASEORDER");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractPurchaseOrder po, long sysUserID) throws Exception
	{
		int i = bind(stmt, 1, po, sysUserID);
		stmt.setLong(i, po.getID());
		stmt.executeUpdate();
	}
}
