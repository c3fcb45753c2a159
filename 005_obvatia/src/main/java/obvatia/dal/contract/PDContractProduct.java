/*
 * Reads contract products joined to their product's code and description, and writes back only
 * their start and end dates with the user and time stamp. The criteria search and the single-row
 * LOAD share SELECT and one read method, so the column positions in SELECT and read must move
 * together. Creating a row throws UnsupportedOperationException.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The products of contracts (CONTRACTPRODUCT): product (with its code and description), size,
 * finishing method and period. The contract screen reads them and stores their period; it makes
 * none.
 */
@Repository
public class PDContractProduct extends PersistenceDelegate<ContractProduct>
{
	/**
	 * The left join keeps contract products whose PRODUCT_ID has no PRODUCT row; their code and
	 * description then read as null, while the Product still gets the ID.
	 */
	private static final String SELECT = " select cp.CONTRACTPRODUCT_ID, cp.CONTRACT_ID, cp.PRODUCT_ID, p.CODE, p.DESCRIPTION, cp.SIZEDEFINITION_ID, "
			+ " cp.FINISHINGMETHOD_ID, cp.STARTDATE, cp.ENDDATE, cp.SYSTEMUSER_ID, cp.TIMESTAMP from CONTRACTPRODUCT cp left join PRODUCT p on p.PRODUCT_ID = cp.PRODUCT_ID ";

	public PDContractProduct()
	{
		// Four placeholders come before the key, so CONTRACTPRODUCT_ID is placeholder 5, the index
		// store passes on.
		STORE = " update CONTRACTPRODUCT set STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCT_ID = ? ";
		LOAD = SELECT + " where cp.CONTRACTPRODUCT_ID = ? ";
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRODUCT where CONTRACTPRODUCT_ID = ? ";
	}

	/** The criteria name the columns of CONTRACTPRODUCT (CONTRACT_ID). */
	@Override
	public ArrayList<ContractProduct> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		return selectRows(SELECT, sc, ContractProduct::new, PDContractProduct::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractProduct cp) throws Exception
	{
		loadRow(stmt, cp, PDContractProduct::read);
	}

	/**
	 * Column 1, the key, is skipped. The contract, size and finishing method become objects
	 * holding only their IDs, while the product also gets its code and description.
	 */
	private static void read(ResultSet rs, ContractProduct cp) throws SQLException
	{
		cp.setContract(new Contract(rs.getLong(2)));
		Product product = new Product(rs.getLong(3));
		product.setCode(rs.getString(4));
		product.setDescription(rs.getString(5));
		cp.setProduct(product);
		cp.setSizeDefinition(new SizeDefinition(rs.getLong(6)));
		cp.setFinishingMethod(new FinishingMethod(rs.getLong(7)));
		cp.setStartDate(rs.getDate(8));
		cp.setEndDate(rs.getDate(9));
		cp.setSystemUserID(rs.getLong(10));
		cp.setTimestamp(rs.getTimestamp(11));
	}

	@Override
	public long create(PreparedStatement stmt, ContractProduct cp, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("Contract products are not made on the contract screen");
	}

	@Override
	public void store(PreparedStatement stmt, ContractProduct cp, long sysUserID) throws Exception
	{
		// The lambda binds the two dates, the user and the application clock's time stamp at i to
		// i + 3, the four SET placeholders ahead of the key.
		updateRow(stmt, 5, cp, sysUserID, (s, i, p, user) -> {
			s.setDate(i, p.getStartDate());
			s.setDate(i + 1, p.getEndDate());
			s.setLong(i + 2, user);
			s.setTimestamp(i + 3, new Timestamp(System.currentTimeMillis()));
		});
	}
}
