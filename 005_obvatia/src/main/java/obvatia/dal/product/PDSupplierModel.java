/*
 * Persists supplier models in SUPPLIERMODEL using the SQL set in the constructor. loadInfo runs
 * two queries: first the model row, then, only when the model has a supplier, that supplier's
 * number, name and inactive date. Create and store write a null SUPPLIER_ID for a model without a
 * supplier.
 */
package obvatia.dal.product;

import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierModel;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Persists the supplier models (SUPPLIERMODEL): supplier, code and description; loading a model also
 * reads its supplier's number, name and inactive date.
 */
@Repository
public class PDSupplierModel extends PersistenceDelegate<SupplierModel>
{
	/**
	 * Supplier lookup used by loadInfo, held as an instance field and set once in the constructor.
	 */
	private final String LOAD_SUPPLIER;

	public PDSupplierModel()
	{
		CREATE = " insert into SUPPLIERMODEL (SUPPLIERMODEL_ID, SUPPLIER_ID, CODE, DESCRIPTION) values ( " + getParams(4) + " )";
		STORE = " update SUPPLIERMODEL set SUPPLIER_ID = ?, CODE = ?, DESCRIPTION = ? where SUPPLIERMODEL_ID = ? ";
		REMOVE = " delete from SUPPLIERMODEL where SUPPLIERMODEL_ID = ? ";
		LOAD = " select SUPPLIERMODEL_ID, SUPPLIER_ID, CODE, DESCRIPTION from SUPPLIERMODEL where SUPPLIERMODEL_ID = ? ";
		LOAD_SUPPLIER = " select SUPPLIERNUMBER, NAME, DATEINACTIVE from SUPPLIER where SUPPLIER_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SupplierModel model) throws Exception
	{
		stmt.setLong(1, model.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			// A missing model row is an error, unlike a missing supplier row below, which leaves
			// the supplier with only its ID.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			model.setID(rs.getLong(1));
			long supplierID = rs.getLong(2);
			// getLong gives 0 for a null column, so wasNull is what tells "no supplier" apart from
			// ID 0.
			model.setSupplier(rs.wasNull() ? null : new Supplier(supplierID));
			model.setCode(rs.getString(3));
			model.setDescription(rs.getString(4));
		}
		if (model.getSupplier() != null)
		{
			// Runs on its own statement from the current connection, after the first result set
			// has been closed.
			try (PreparedStatement st = Transaction.getConnection().prepareStatement(LOAD_SUPPLIER))
			{
				st.setLong(1, model.getSupplier().getID());
				try (ResultSet rs = st.executeQuery())
				{
					if (rs.next())
					{
						model.getSupplier().setSupplierNumber(rs.getLong(1));
						model.getSupplier().setName(rs.getString(2));
						model.getSupplier().setDateinactive(rs.getDate(3));
					}
				}
			}
		}
	}

	@Override
	public long create(PreparedStatement stmt, SupplierModel model, long sysUserID) throws Exception
	{
		long id = getTableNextID(Transaction.getConnection(), "SUPPLIERMODEL");
		stmt.setLong(1, id);
		// setObject with null writes SQL NULL; setLong could not express a missing supplier.
		stmt.setObject(2, model.getSupplier() == null ? null : Long.valueOf(model.getSupplier().getID()));
		stmt.setString(3, model.getCode());
		stmt.setString(4, model.getDescription());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SupplierModel model, long sysUserID) throws Exception
	{
		stmt.setObject(1, model.getSupplier() == null ? null : Long.valueOf(model.getSupplier().getID()));
		stmt.setString(2, model.getCode());
		stmt.setString(3, model.getDescription());
		stmt.setLong(4, model.getID());
		// An update that touches no row, for example because the ID is unknown, is reported as
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}
}
