package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads a customer's product list (PRODUCTLISTPERCUSTOMER), with the customer's own code and description of a product.
 */
@Repository
public class PDProductListPerCustomer extends PersistenceDelegate<ProductListPerCustomer> implements IPDProductListPerCustomer {

	private static final String SELECT = " select PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CUSTOMCODE, CUSTOMDESCRIPTION from PRODUCTLISTPERCUSTOMER ";

	public PDProductListPerCustomer() {
		LOAD = SELECT + " where PRODUCTLISTPERCUSTOMER_ID = ? ";
	}

	@Override
	public ArrayList<ProductListPerCustomer> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ProductListPerCustomer> al = new ArrayList<ProductListPerCustomer>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + " where 0=0 " + (sqlWhere != null ? " AND " + sqlWhere : ""));
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				ProductListPerCustomer po = new ProductListPerCustomer(rs.getLong(1));
				read(rs, po);
				al.add(po);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductListPerCustomer po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private void read(ResultSet rs, ProductListPerCustomer po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCustomer(new Customer(rs.getLong(2)));
		po.setProduct(new Product(rs.getLong(3)));
		po.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
		po.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
		po.setCustomCode(rs.getString(6));
		po.setCustomDescription(rs.getString(7));
	}

	@Override
	public void loadDetails(ProductListPerCustomer po) throws ServerArchipelException {
	}

	/**
	 * These rows are master data kept by the plant's own screens; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, ProductListPerCustomer po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Master data; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, ProductListPerCustomer po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Master data; read only for the mobile web services");
	}

	/**
	 * The customer's line for the product, size and finishing method of a distribution point's product, or null.
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomerForLA(long customerID, ProductListPerDistributionPoint plpd) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT + " where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? ");
			stmt.setLong(1, customerID);
			stmt.setLong(2, plpd.getProduct().getID());
			stmt.setLong(3, plpd.getSizeDefinition().getID());
			stmt.setLong(4, plpd.getFinishingMethod().getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
				read(rs, plpc);
				return plpc;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}
}
