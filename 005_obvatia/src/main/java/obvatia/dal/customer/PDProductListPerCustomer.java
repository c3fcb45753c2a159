/*
 * Reads a customer's product list in three ways: single rows and collections through the shared
 * select and read, the one line matching a distribution point's product, size and finishing
 * method, and the full list with product, size and finishing-method details for invoicing. The
 * constructor derives LOAD from SELECT. The invoicing query has its own sixteen columns and
 * mapping, so read cannot serve it. Creating and storing throw, so the class only reads.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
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

	/**
	 * read takes all seven columns by position, so their order must match read.
	 */
	private static final String SELECT = " select PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CUSTOMCODE, CUSTOMDESCRIPTION from PRODUCTLISTPERCUSTOMER ";

	public PDProductListPerCustomer() {
		LOAD = SELECT + " where PRODUCTLISTPERCUSTOMER_ID = ? ";
	}

	@Override
	public ArrayList<ProductListPerCustomer> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, ProductListPerCustomer::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductListPerCustomer po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	/**
	 * Customer, product, size and finishing method are set as objects holding only their IDs.
	 */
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
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, ProductListPerCustomer po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, ProductListPerCustomer po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * The customer's line for the product, size and finishing method of a distribution point's product, or null.
	 */
	@Override
	public ProductListPerCustomer getProductListPerCustomerForLA(long customerID, ProductListPerDistributionPoint plpd) throws ServerArchipelException {
		// All four keys must match. plpd's product, size and finishing method must be set, since
		// their IDs are read while binding.
		return selectFirst(SELECT + " where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? ",
				stmt -> {
					stmt.setLong(1, customerID);
					stmt.setLong(2, plpd.getProduct().getID());
					stmt.setLong(3, plpd.getSizeDefinition().getID());
					stmt.setLong(4, plpd.getFinishingMethod().getID());
				},
				rs -> {
					ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
					// read sets the ID again from column 1, the same value the constructor got.
					read(rs, plpc);
					return plpc;
				});
	}

	@Override
	public ArrayList<ProductListPerCustomer> getProductListForInvoicing(long customerID) throws ServerArchipelException {
		// Left joins keep lines whose product, size or finishing-method row is missing; their
		// codes then come back as null.
		return selectList(" select plpc.PRODUCTLISTPERCUSTOMER_ID, plpc.PRODUCT_ID, p.CODE, p.TYPEOFMERCHANDISE, "
				+ " plpc.SIZEDEFINITION_ID, s.CODE, plpc.FINISHINGMETHOD_ID, f.CODE, f.PRICEFACTOR, plpc.CUSTOMCODE, plpc.CUSTOMDESCRIPTION, "
				+ " plpc.BILLINGMETHOD, plpc.SOILCOUNTMETHOD, plpc.CHARGESERVICECOSTS, plpc.CHARGESERVICECOSTSFOR, plpc.PROCESSBUSINESSUNIT_ID "
				+ " from PRODUCTLISTPERCUSTOMER plpc left join PRODUCT p on p.PRODUCT_ID = plpc.PRODUCT_ID "
				+ " left join SIZEDEFINITION s on s.SIZEDEFINITION_ID = plpc.SIZEDEFINITION_ID "
				+ " left join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = plpc.FINISHINGMETHOD_ID "
				+ " where plpc.CUSTOMER_ID = ? order by plpc.PRODUCTLISTPERCUSTOMER_ID ",
				stmt -> stmt.setLong(1, customerID),
				rs -> {
					ProductListPerCustomer plpc = new ProductListPerCustomer(rs.getLong(1));
					// The customer is built from the parameter, since the query does not select
					// CUSTOMER_ID.
					plpc.setCustomer(new Customer(customerID));
					Product p = new Product(rs.getLong(2));
					p.setCode(rs.getString(3));
					p.setTypeOfMerchandise(rs.getInt(4));
					plpc.setProduct(p);
					SizeDefinition s = new SizeDefinition(rs.getLong(5));
					// A missing size code becomes an empty string.
					s.setCode(rs.getString(6) == null ? "" : rs.getString(6));
					plpc.setSizeDefinition(s);
					FinishingMethod f = new FinishingMethod(rs.getLong(7));
					f.setCode(rs.getString(8));
					// A NULL price factor is read as 1 rather than the 0 getDouble would give; a
					// factor of 1.25 stays 1.25.
					f.setPriceFactor(rs.getObject(9) == null ? 1 : rs.getDouble(9));
					plpc.setFinishingMethod(f);
					plpc.setCustomCode(rs.getString(10));
					plpc.setCustomDescription(rs.getString(11));
					// NULL in columns 12 to 16 gives 0, since getInt and getLong return 0 for SQL
					// NULL.
					plpc.setBillingMethod(rs.getInt(12));
					plpc.setSoilCountMethod(rs.getInt(13));
					plpc.setChargeServiceCosts(rs.getInt(14));
					plpc.setChargeServiceCostsFor(rs.getInt(15));
					plpc.setProcessBU_ID(rs.getLong(16));
					return plpc;
				});
	}
}
