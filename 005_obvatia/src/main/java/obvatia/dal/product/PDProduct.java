/*
 * Reads products from PRODUCT for lists and single loads, and builds two product downloads from a
 * customer's product list (PRODUCTLISTPERCUSTOMER). Both downloads run the same SQL_PRODUCTS
 * query. The LA list keeps one entry per row, while the GA list keeps one entry per product by
 * skipping rows that repeat the previous product. Create and store throw.
 */
package obvatia.dal.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.product.Product;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ga.GAProductDTO;
import obvatia.dto.la.LAProductDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads products (PRODUCT) and the product lists the mobile apps download; a customer's own code and description replace the product's.
 */
@Repository
public class PDProduct extends PersistenceDelegate<Product> implements IPDProduct {

	private static final String SELECT = " select PRODUCT_ID, CODE, DESCRIPTION from PRODUCT ";

	/**
	 * Returns one row per entry in the customer's product list, using the customer's code and
	 * description when they are set and the product's otherwise. The left joins keep entries
	 * without a size or finishing method. Ordering by PRODUCT_ID puts all rows of one product next
	 * to each other, which getProductDataForGA relies on.
	 */
	private static final String SQL_PRODUCTS = " select p.PRODUCT_ID, coalesce(plpc.CUSTOMCODE, p.CODE), coalesce(plpc.CUSTOMDESCRIPTION, p.DESCRIPTION), "
			+ " s.SIZEDEFINITION_ID, s.CODE, f.FINISHINGMETHOD_ID, f.CODE "
			+ " from PRODUCTLISTPERCUSTOMER plpc join PRODUCT p on p.PRODUCT_ID = plpc.PRODUCT_ID "
			+ " left join SIZEDEFINITION s on s.SIZEDEFINITION_ID = plpc.SIZEDEFINITION_ID "
			+ " left join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = plpc.FINISHINGMETHOD_ID "
			+ " where plpc.CUSTOMER_ID = ? order by p.PRODUCT_ID, s.CODE, f.CODE ";

	public PDProduct() {
		LOAD = SELECT + " where PRODUCT_ID = ? ";
	}

	@Override
	public ArrayList<Product> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, Product::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Product po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	/**
	 * The description is stored twice: as the plain description and as the text of a new first
	 * DescriptionObject.
	 */
	private void read(ResultSet rs, Product po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		DescriptionObject description = new DescriptionObject();
		description.setDescription(rs.getString(3));
		po.setFirstDescription(description);
	}

	/**
	 * Nothing beyond the product row is loaded, so this does nothing.
	 */
	@Override
	public void loadDetails(Product po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, Product po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, Product po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * The products of the customer's product list, by size and finishing method.
	 */
	@Override
	public ArrayList<LAProductDTO> getProductDataForLA(long webUserID, long customerID) throws ServerArchipelException {
		// selectList gets a binder that sets the customer ID and a mapper that builds one
		// LAProductDTO per row.
		return selectList(SQL_PRODUCTS,
				stmt -> stmt.setLong(1, customerID),
				rs -> {
					LAProductDTO dto = new LAProductDTO();
					dto.setProductID(rs.getLong(1));
					dto.setCode(rs.getString(2));
					dto.setDescription(rs.getString(3));
					// An entry with no size or finishing method yields nulls from the left joins,
					// which getLong reads as 0 and getString as null.
					dto.setSizeDefinitionID(rs.getLong(4));
					dto.setSizeCode(rs.getString(5));
					dto.setFinishingMethodID(rs.getLong(6));
					dto.setFinishingMethodCode(rs.getString(7));
					return dto;
				});
	}

	/**
	 * The products of the customer's product list, once per product.
	 */
	@Override
	public ArrayList<GAProductDTO> getProductDataForGA(long webUserID, long customerID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GAProductDTO> al = new ArrayList<GAProductDTO>();
		try {
			stmt = Transaction.getConnection().prepareStatement(SQL_PRODUCTS);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Only the last added entry is compared, so duplicates are dropped only because
				// the query orders by product ID. For rows of product 5 size S, product 5 size M
				// and product 7, two entries are made, and product 5 keeps the code and
				// description of its first row.
				if (!al.isEmpty() && al.get(al.size() - 1).getProductID() == rs.getLong(1)) {
					continue;
				}
				GAProductDTO dto = new GAProductDTO();
				dto.setProductID(rs.getLong(1));
				dto.setCode(rs.getString(2));
				dto.setDescription(rs.getString(3));
				al.add(dto);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closes the result set and statement on every path, including after an error.
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
