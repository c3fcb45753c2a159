/*
 * Supports linking sizes. It lists supplier products, then the sizes of one supplier product, then
 * the laundry products. It also reads or replaces which laundry sizes are linked to one supplier
 * product size and laundry product in LAUNDRYSIZEPERSUPPLIERSIZE. Each method runs plain SQL on
 * the connection from Transaction.getConnection() and builds objects that hold only IDs and codes,
 * with descriptions for products. On SQLException each method passes the error to
 * ExceptionHandlerServer.handle, and if that returns, the rows read so far are returned.
 */
package obvatia.dal.product;

import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The supplier products with their sizes and the laundry sizes of a laundry product linked to a
 * supplier product size (LAUNDRYSIZEPERSUPPLIERSIZE).
 */
@Repository
public class PDLinkedSizes
{
	/**
	 * Returns every supplier product ordered by code, with only its ID, code and description
	 * filled.
	 */
	public ArrayList<AggSupplierProduct> getSupplierProducts() throws ServerArchipelException
	{
		ArrayList<AggSupplierProduct> result = new ArrayList<AggSupplierProduct>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select AGGSUPPLIERPRODUCT_ID, CODE, DESCRIPTION from AGGSUPPLIERPRODUCT order by CODE ");
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				AggSupplierProduct p = new AggSupplierProduct(rs.getLong(1));
				p.setCode(rs.getString(2));
				p.setDescription(rs.getString(3));
				result.add(p);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}

	/**
	 * Only the product's ID is used in the query. The passed product object is set on every size
	 * returned, so all sizes share the caller's instance. Sizes come back ordered by size code.
	 */
	public ArrayList<AggSupplierProductSize> getSupplierProductSizes(AggSupplierProduct product) throws ServerArchipelException
	{
		ArrayList<AggSupplierProductSize> result = new ArrayList<AggSupplierProductSize>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select ps.AGGSUPPLIERPRODUCTSIZE_ID, s.SIZEDEFINITION_ID, s.CODE "
				+ " from AGGSUPPLIERPRODUCTSIZE ps join SIZEDEFINITION s on s.SIZEDEFINITION_ID = ps.SIZEDEFINITION_ID where ps.AGGSUPPLIERPRODUCT_ID = ? order by s.CODE "))
		{
			stmt.setLong(1, product.getID());
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					AggSupplierProductSize ps = new AggSupplierProductSize(rs.getLong(1));
					ps.setAggSupplierProduct(product);
					ps.setSize(size(rs.getLong(2), rs.getString(3)));
					result.add(ps);
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}

	/**
	 * The laundry products sizes can be linked for.
	 */
	public ArrayList<Product> getLaundryProducts() throws ServerArchipelException
	{
		// Reads the whole product table ordered by code, without filtering by existing links.
		ArrayList<Product> result = new ArrayList<Product>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select PRODUCT_ID, CODE, DESCRIPTION from PRODUCT order by CODE ");
				ResultSet rs = stmt.executeQuery())
		{
			while (rs.next())
			{
				Product p = new Product(rs.getLong(1));
				p.setCode(rs.getString(2));
				p.setDescription(rs.getString(3));
				result.add(p);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}

	/**
	 * Reads the links for one pair of supplier product size and laundry product; a pair without
	 * links gives an empty list.
	 */
	public ArrayList<SizeDefinition> getLinkedSizes(long supplierProductSizeID, long productID) throws ServerArchipelException
	{
		ArrayList<SizeDefinition> result = new ArrayList<SizeDefinition>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select s.SIZEDEFINITION_ID, s.CODE from LAUNDRYSIZEPERSUPPLIERSIZE l "
				+ " join SIZEDEFINITION s on s.SIZEDEFINITION_ID = l.SIZEDEFINITION_ID where l.AGGSUPPLIERPRODUCTSIZE_ID = ? and l.PRODUCT_ID = ? order by s.CODE "))
		{
			stmt.setLong(1, supplierProductSizeID);
			stmt.setLong(2, productID);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
					result.add(size(rs.getLong(1), rs.getString(2)));
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		return result;
	}

	/**
	 * Deletes first and then inserts, so once both steps finish, the pair's links are exactly the
	 * given list, and an empty list removes every link. Each entry inserts one row, so a size
	 * listed twice is inserted twice. Only each size's ID is stored.
	 */
	public void replaceLinkedSizes(long supplierProductSizeID, long productID, List<SizeDefinition> sizes) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		try (PreparedStatement del = con.prepareStatement(" delete from LAUNDRYSIZEPERSUPPLIERSIZE where AGGSUPPLIERPRODUCTSIZE_ID = ? and PRODUCT_ID = ? ");
				PreparedStatement ins = con.prepareStatement(" insert into LAUNDRYSIZEPERSUPPLIERSIZE (AGGSUPPLIERPRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (?, ?, ?) "))
		{
			del.setLong(1, supplierProductSizeID);
			del.setLong(2, productID);
			del.executeUpdate();
			// The insert statement is prepared once and rebound for each size.
			for (SizeDefinition s : sizes)
			{
				ins.setLong(1, supplierProductSizeID);
				ins.setLong(2, productID);
				ins.setLong(3, s.getID());
				ins.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Builds the SizeDefinition with only ID and code that both size queries return.
	 */
	private static SizeDefinition size(long id, String code)
	{
		SizeDefinition s = new SizeDefinition(id);
		s.setCode(code);
		return s;
	}
}
