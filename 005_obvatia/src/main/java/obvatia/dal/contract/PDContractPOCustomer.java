/*
 * Stores and reads the link between a contract customer and a contract purchase order. LOAD joins
 * the link to its purchase order, so one row carries the link's own dates together with the
 * order's fields. create writes a full link row. store changes only the link's dates and its audit
 * columns.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPOCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * The purchase orders a contract customer is charged to (CONTRACTPOCUSTOMER), each with its own
 * period. A new link is created from the object carrying the PO's ID; afterwards the object's ID
 * is the link's, and the PO's fields are read with it.
 */
@Repository
public class PDContractPOCustomer extends PersistenceDelegate<ContractPOCustomer>
{
	public PDContractPOCustomer()
	{
		CREATE = " insert into CONTRACTPOCUSTOMER (CONTRACTPOCUSTOMER_ID, CONTRACTPURCHASEORDER_ID, CONTRACTCUSTOMER_ID, STARTDATE, ENDDATE, "
				+ " SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ") ";
		STORE = " update CONTRACTPOCUSTOMER set STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPOCUSTOMER_ID = ? ";
		REMOVE = " delete from CONTRACTPOCUSTOMER where CONTRACTPOCUSTOMER_ID = ? ";
		LOAD = " select c.CONTRACTPOCUSTOMER_ID, c.CONTRACTCUSTOMER_ID, c.STARTDATE, c.ENDDATE, p.CONTRACT_ID, p.PURCHASEORDERNUMBER, p.STARTDATE, "
				+ " p.EXPIRATIONDATE, p.POVALUE, p.INVOICEDAMOUNT, p.WARNPERCENTAGE, p.WARNDAYS, c.SYSTEMUSER_ID, c.TIMESTAMP "
				+ " from CONTRACTPOCUSTOMER c join CONTRACTPURCHASEORDER p on p.CONTRACTPURCHASEORDER_ID = c.CONTRACTPURCHASEORDER_ID "
				+ " where c.CONTRACTPOCUSTOMER_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractPOCustomer c) throws Exception
	{
		stmt.setLong(1, c.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Only the contract customer's ID is known from this row; the object built here
			// carries no other fields.
			ContractCustomer cc = new ContractCustomer(rs.getLong(2));
			c.setContractCustomer(cc);
			c.setStartDateContractPOCustomer(rs.getDate(3));
			c.setEndDateContractPOCustomer(rs.getDate(4));
			// Columns 5 to 12 hold the purchase order's fields, from CONTRACT_ID to WARNDAYS, so
			// the reader is given 5 as its start. The audit columns follow at 13 and 14.
			PDContractPurchaseOrder.read(rs, 5, c);
			c.setSystemUserID(rs.getLong(13));
			c.setTimestamp(rs.getTimestamp(14));
		}
	}

	@Override
	public long create(PreparedStatement stmt, ContractPOCustomer c, long sysUserID) throws Exception
	{
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTPOCUSTOMER");
		stmt.setLong(1, id);
		// Before the insert, c.getID() fills CONTRACTPURCHASEORDER_ID. The contract customer must
		// already be set on c, since its ID is read without a null check.
		stmt.setLong(2, c.getID());
		stmt.setLong(3, c.getContractCustomer().getID());
		stmt.setDate(4, c.getStartDateContractPOCustomer());
		stmt.setDate(5, c.getEndDateContractPOCustomer());
		stmt.setLong(6, sysUserID);
		stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractPOCustomer c, long sysUserID) throws Exception
	{
		// The update leaves out the purchase order and the contract customer, so changing either
		// on the object has no effect here. Only the two dates and the audit columns are written,
		// and the link ID goes at position 5.
		stmt.setDate(1, c.getStartDateContractPOCustomer());
		stmt.setDate(2, c.getEndDateContractPOCustomer());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, c.getID());
		stmt.executeUpdate();
	}
}
