/*
 * Loads, inserts and updates the CONTRACTPRODUCTMISC row of a contract product, whose own ID is
 * the contract product's ID. COLUMNS drives every statement, loadInfo reads it from column 2 and
 * bind writes it in the same order. Adding a column therefore means changing getParams(19), the
 * read positions, bind and the key index 18 together. Optional references pass through ref and
 * bindRef, so a NULL key stays null in the object and back in the table.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Competitor;
import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.contract.ContractPurchaseOrderLine;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.plant.Employee;
import obvatia.dal.PersistenceDelegate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * The miscellaneous component of a contract product (CONTRACTPRODUCTMISC), under the contract
 * product's ID: custom code and description, EAN and NAN, sales employees, gain / lost reasons and
 * competitors, the contract purchase order (line), remark and compliancy rule.
 */
@Repository
public class PDContractProductMiscellaneous extends PersistenceDelegate<ContractProductMiscellaneous>
{
	/**
	 * Seventeen columns; this order is the order loadInfo reads (columns 2 to 18) and bind writes.
	 */
	private static final String COLUMNS = "CUSTOMCODE, CUSTOMDESCRIPTION, EANNUMBER, NANNUMBER, COMMISSIONPAYABLE, SALESEMPLOYEE_ID, SALESEMPLOYEE2_ID, "
			+ "GAINREASON_ID, GAINCOMPETITOR_ID, LOSTREASON_ID, LOSTCOMPETITOR_ID, CONTRACTPURCHASEORDER_ID, CONTRACTPURCHASEORDERLINE_ID, REMARK, "
			+ "COMPLIANCYRULE, SYSTEMUSER_ID, TIMESTAMP";

	public PDContractProductMiscellaneous()
	{
		// 19 placeholders: the two IDs plus the 17 columns.
		CREATE = " insert into CONTRACTPRODUCTMISC (CONTRACTPRODUCTMISC_ID, CONTRACTPRODUCT_ID, " + COLUMNS + ") values (" + getParams(19) + ") ";
		// Replacing each comma with " = ?," gives 16 assignments, and the trailing " = ?" adds the
		// 17th, so the key is placeholder 18; for example "CUSTOMCODE, CUSTOMDESCRIPTION" becomes
		// "CUSTOMCODE = ?, CUSTOMDESCRIPTION = ?".
		STORE = " update CONTRACTPRODUCTMISC set " + COLUMNS.replace(",", " = ?,") + " = ? where CONTRACTPRODUCTMISC_ID = ? ";
		REMOVE = " delete from CONTRACTPRODUCTMISC where CONTRACTPRODUCTMISC_ID = ? ";
		LOAD = " select CONTRACTPRODUCTMISC_ID, " + COLUMNS + " from CONTRACTPRODUCTMISC where CONTRACTPRODUCTMISC_ID = ? ";
		// On Oracle the row is locked with FOR UPDATE, otherwise with the holdlock/rowlock table
		// hints; both return SYSTEMUSER_ID and TIMESTAMP.
		LOCK_AND_GET_UPD_INFO = isOracleServer() ? " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRODUCTMISC where CONTRACTPRODUCTMISC_ID = ? for update "
				: " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRODUCTMISC with (holdlock,rowlock) where CONTRACTPRODUCTMISC_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractProductMiscellaneous m) throws Exception
	{
		loadRow(stmt, m, (rs, po) -> {
			po.setCustomCode(rs.getString(2));
			po.setCustomDescription(rs.getString(3));
			// EAN and NAN are read with getLong, so a NULL becomes 0.
			po.setEanNumber(rs.getLong(4));
			po.setNanNumber(rs.getLong(5));
			po.setCommissionPayable("Y".equals(rs.getString(6)));
			po.setSalesEmployee(ref(rs, 7, Employee::new));
			po.setSalesEmployee2(ref(rs, 8, Employee::new));
			po.setGainReason(ref(rs, 9, GainLostReason::new));
			po.setGainCompetitor(ref(rs, 10, Competitor::new));
			po.setLostReason(ref(rs, 11, GainLostReason::new));
			po.setLostCompetitor(ref(rs, 12, Competitor::new));
			po.setContractPurchaseOrder(ref(rs, 13, ContractPurchaseOrder::new));
			po.setContractPurchaseOrderLine(ref(rs, 14, ContractPurchaseOrderLine::new));
			po.setRemark(rs.getString(15));
			po.setCompliancyRule(rs.getInt(16));
			po.setSystemUserID(rs.getLong(17));
			po.setTimestamp(rs.getTimestamp(18));
		});
	}

	/** The object with the ID in the column, or null when the column is empty. */
	private static <P extends PersistentObject> P ref(ResultSet rs, int column, LongFunction<P> factory) throws SQLException
	{
		// getLong gives 0 for NULL, so wasNull, checked right after it, is what tells an empty
		// column from ID 0.
		long id = rs.getLong(column);
		return rs.wasNull() ? null : factory.apply(id);
	}

	private static void bindRef(PreparedStatement stmt, int index, PersistentObject po) throws SQLException
	{
		// A missing reference is written as SQL NULL rather than as an ID.
		if (po == null)
			stmt.setNull(index, Types.BIGINT);
		else
			stmt.setLong(index, po.getID());
	}

	/**
	 * Binds the 17 columns from i and returns the next free index: from 3 in create it returns 20,
	 * and from 1 it would return 18, the key's position in STORE.
	 */
	private static int bind(PreparedStatement stmt, int i, ContractProductMiscellaneous m, long sysUserID) throws SQLException
	{
		stmt.setString(i++, m.getCustomCode());
		stmt.setString(i++, m.getCustomDescription());
		stmt.setLong(i++, m.getEanNumber());
		stmt.setLong(i++, m.getNanNumber());
		stmt.setString(i++, m.isCommissionPayable() ? "Y" : "N");
		bindRef(stmt, i++, m.getSalesEmployee());
		bindRef(stmt, i++, m.getSalesEmployee2());
		bindRef(stmt, i++, m.getGainReason());
		bindRef(stmt, i++, m.getGainCompetitor());
		bindRef(stmt, i++, m.getLostReason());
		bindRef(stmt, i++, m.getLostCompetitor());
		bindRef(stmt, i++, m.getContractPurchaseOrder());
		bindRef(stmt, i++, m.getContractPurchaseOrderLine());
		stmt.setString(i++, m.getRemark());
		stmt.setInt(i++, m.getCompliancyRule());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	/** The component takes the ID of its contract product (set by the page). */
	@Override
	public long create(PreparedStatement stmt, ContractProductMiscellaneous m, long sysUserID) throws Exception
	{
		// The same ID fills CONTRACTPRODUCTMISC_ID and CONTRACTPRODUCT_ID and no new ID is drawn,
		// so m must already carry its contract product's ID.
		stmt.setLong(1, m.getID());
		stmt.setLong(2, m.getID());
		bind(stmt, 3, m, sysUserID);
		stmt.executeUpdate();
		return m.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ContractProductMiscellaneous m, long sysUserID) throws Exception
	{
		// 18 is the key's placeholder in STORE, right after the 17 assignments that bind fills.
		updateRow(stmt, 18, m, sysUserID, PDContractProductMiscellaneous::bind);
	}
}
