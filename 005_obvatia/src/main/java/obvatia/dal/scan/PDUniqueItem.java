/*
 * Reads unique item rows and never writes them, because create and store throw. The single-row
 * load and the collection query map rows through read. The per-product queries build their SQL in
 * prepareItems, bind it in queryItems and group id codes by product into comma-separated strings.
 * The remaining queries look up one item by id code, count customer-owned items, and select items
 * by optional ranges to compute each one's full-rent end date before handing them to a
 * caller-supplied procedure. Every statement comes from the connection of the current Transaction.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ga.GAUniqueItemDTO;
import obvatia.dto.la.LAUniqueItemDTO;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Reads unique (chipped) items (UNIQUEITEM) for the mobile apps: the id codes of a customer's items per product.
 */
@Repository
public class PDUniqueItem extends PersistenceDelegate<UniqueItem> implements IPDUniqueItem {

	/**
	 * read depends on this column order: 1 id, 2 primary id, 3 customer, 4 product.
	 */
	private static final String SELECT = " select UNIQUEITEM_ID, PRIMARYID, CUSTOMER_ID, PRODUCT_ID, DISTRIBUTIONPOINT_ID, STATUS from UNIQUEITEM ";

	public PDUniqueItem() {
		// LOAD is the inherited single-row statement; its only placeholder is the item id.
		LOAD = SELECT + " where UNIQUEITEM_ID = ? ";
	}

	@Override
	public ArrayList<UniqueItem> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Each row becomes a new UniqueItem filled by read; how the criteria turn into SQL is
		// decided by selectRows.
		return selectRows(SELECT, sc, UniqueItem::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItem po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	/**
	 * Copies the first four selected columns by position; customer and product become objects that
	 * hold just their id.
	 */
	private void read(ResultSet rs, UniqueItem po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setPrimaryID(rs.getString(2));
		po.setCustomer(new Customer(rs.getLong(3)));
		po.setProduct(new Product(rs.getLong(4)));
	}

	@Override
	public void loadDetails(UniqueItem po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, UniqueItem po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, UniqueItem po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/** UNIQUEITEM.STATUS of an item at the customer (see PDMultiReadScanBatch). */
	private static final int ITEM_AT_CUSTOMER = PDMultiReadScanBatch.ITEM_AT_CUSTOMER;

	/**
	 * Id codes of the customer's items per product. Without stock rotation only the items at the
	 * customer are sent; with it also those at the laundry.
	 */
	@Override
	public Map<Long, LAUniqueItemDTO> getUniqueItemsPerProductLA(long customerID, long webUserID, boolean withStockRotation) throws ServerArchipelException {
		// LinkedHashMap keeps products in query order, which is ascending product id because the
		// SQL orders by product and then id code.
		Map<Long, LAUniqueItemDTO> map = new LinkedHashMap<Long, LAUniqueItemDTO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The flag is inverted: without stock rotation only items with status ITEM_AT_CUSTOMER
			// are read, with it every status. Assigning stmt inside the call keeps it set so
			// finally can close it.
			rs = queryItems(stmt = prepareItems(!withStockRotation), customerID, webUserID);
			while (rs.next()) {
				// Rows arrive sorted by product, so codes append in id-code order; e.g. rows
				// (7,A), (7,B), (9,C) give 7 → "A,B" and 9 → "C".
				LAUniqueItemDTO dto = map.get(rs.getLong(1));
				if (dto == null) {
					dto = new LAUniqueItemDTO();
					dto.setProductID(rs.getLong(1));
					map.put(rs.getLong(1), dto);
				} else {
					// A comma goes before every code except the first one of a product.
					dto.getUniqueItemsSB().append(',');
				}
				dto.getUniqueItemsSB().append(rs.getString(2));
			}
		} catch (Exception e) {
			// If the handler returns instead of throwing, the codes read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return map;
	}

	/**
	 * Id codes of all the customer's items per product.
	 */
	@Override
	public HashMap<Long, GAUniqueItemDTO> getUniqueItemsPerProductGA(long customerID, long webUserID) throws ServerArchipelException {
		// Same grouping as getUniqueItemsPerProductLA; the value is a LinkedHashMap behind the
		// HashMap type, so product order is kept.
		HashMap<Long, GAUniqueItemDTO> map = new LinkedHashMap<Long, GAUniqueItemDTO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Passing false drops the status condition, so items of every status are included.
			rs = queryItems(stmt = prepareItems(false), customerID, webUserID);
			while (rs.next()) {
				GAUniqueItemDTO dto = map.get(rs.getLong(1));
				if (dto == null) {
					dto = new GAUniqueItemDTO();
					dto.setProductID(rs.getLong(1));
					map.put(rs.getLong(1), dto);
				} else {
					dto.getUniqueItemsSB().append(',');
				}
				dto.getUniqueItemsSB().append(rs.getString(2));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return map;
	}

	/**
	 * The status value is concatenated as a literal rather than bound, so both variants keep the
	 * same three placeholders (customer, web user, web user) that queryItems binds.
	 */
	private PreparedStatement prepareItems(boolean onlyAtCustomer) throws SQLException {
		// A web user with no department rows for this customer satisfies the not exists branch and
		// sees all of the customer's items.
		return Transaction.getConnection().prepareStatement(" select ui.PRODUCT_ID, ui.PRIMARYID from UNIQUEITEM ui where ui.CUSTOMER_ID = ? "
					+ (onlyAtCustomer ? " and ui.STATUS = " + ITEM_AT_CUSTOMER : "")
					// A web user with department rights for the customer sees only the items of those
					// departments' consumption points and the items at no consumption point.
					+ " and (ui.DISTRIBUTIONPOINT_ID is null or not exists (select 1 from WEBUSERCUSTOMER wc, WEBUSERDEPARTMENT wd "
					+ "   where wc.WEBUSER_ID = ? and wc.CUSTOMER_ID = ui.CUSTOMER_ID and wd.WEBUSERCUSTOMER_ID = wc.WEBUSERCUSTOMER_ID) "
					+ "  or exists (select 1 from WEBUSERCUSTOMER wc, WEBUSERDEPARTMENT wd, DISTRIBUTIONPOINT dp where wc.WEBUSER_ID = ? "
					+ "   and wc.CUSTOMER_ID = ui.CUSTOMER_ID and wd.WEBUSERCUSTOMER_ID = wc.WEBUSERCUSTOMER_ID "
					+ "   and dp.DISTRIBUTIONPOINT_ID = ui.DISTRIBUTIONPOINT_ID and dp.DEPARTMENT_ID = wd.DEPARTMENT_ID)) "
					+ " order by ui.PRODUCT_ID, ui.PRIMARYID ");
	}

	/**
	 * Binding order must follow the placeholders of prepareItems: the customer first, then the web
	 * user once for each of the two subqueries.
	 */
	private ResultSet queryItems(PreparedStatement stmt, long customerID, long webUserID) throws SQLException {
		stmt.setLong(1, customerID);
		stmt.setLong(2, webUserID);
		stmt.setLong(3, webUserID);
		return stmt.executeQuery();
	}

	/**
	 * The item with this id code, with its customer, product, size and wearer, or null.
	 */
	@Override
	public SIClientItemDTO getClientItemSI(String idCode) throws ServerArchipelException {
		// Left joins keep an item whose customer, product or size row is missing, with nulls in
		// those fields.
		return selectFirst(" select ui.UNIQUEITEM_ID, ui.PRIMARYID, ui.CUSTOMER_ID, c.NAME, p.CODE, p.DESCRIPTION, s.CODE, "
				+ " ui.WEARERNAME, ui.STATUS from UNIQUEITEM ui left join CUSTOMER c on c.CUSTOMER_ID = ui.CUSTOMER_ID "
				+ " left join PRODUCT p on p.PRODUCT_ID = ui.PRODUCT_ID left join SIZEDEFINITION s on s.SIZEDEFINITION_ID = ui.SIZEDEFINITION_ID "
				+ " where ui.PRIMARYID = ? ",
				stmt -> stmt.setString(1, idCode),
				rs -> {
					SIClientItemDTO dto = new SIClientItemDTO();
					dto.setUniqueItemID(rs.getLong(1));
					dto.setIdCode(rs.getString(2));
					dto.setCustomerID(rs.getLong(3));
					dto.setCustomerName(rs.getString(4));
					dto.setProductCode(rs.getString(5));
					dto.setProductDescription(rs.getString(6));
					dto.setSizeCode(rs.getString(7));
					dto.setWearerName(rs.getString(8));
					dto.setStatus(rs.getInt(9));
					return dto;
				});
	}

	@Override
	public long countCOGGarmentsInCirc(long customerID, java.sql.Date date, boolean withNotInCirculation) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Counts items with CUSTOMEROWNED = 1. The left join lets items without a fixed-info
			// row count too, since their LASTISSUEDATE reads as null. Unless withNotInCirculation
			// is set, only STATUS = 1 rows count.
			stmt = Transaction.getConnection().prepareStatement(" select count(*) from UNIQUEITEM ui left join UNIQUEITEMFIXEDINFO fi on fi.UNIQUEITEM_ID = ui.UNIQUEITEM_ID "
					+ " where ui.CUSTOMER_ID = ? and ui.CUSTOMEROWNED = 1 and (fi.LASTISSUEDATE is null or fi.LASTISSUEDATE <= ?) "
					+ (withNotInCirculation ? "" : " and ui.STATUS = 1 "));
			stmt.setLong(1, customerID);
			stmt.setDate(2, date);
			rs = stmt.executeQuery();
			// count(*) always yields exactly one row, so the result of next() is not checked.
			rs.next();
			return rs.getLong(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when the handler returns after an exception.
		return 0;
	}

	@Override
	public void recalculateEndDateForRent(long minCustomer, long maxCustomer, String minProduct, String maxProduct, String minSize, String maxSize,
			java.sql.Date minDate, java.sql.Date maxDate, long residualValueSchemeID, obvatia.bl.scan.RecalculateEndDateForRentProcedures procedure)
			throws ServerArchipelException {
		// With a positive scheme id, every item uses that one scheme's FULLRENTWEEKS; otherwise
		// each item's own scheme is joined. The inner joins drop items that lack a fixed-info,
		// customer, product, size, finishing method or scheme row.
		StringBuilder sql = new StringBuilder(" select ui.UNIQUEITEM_ID, ui.PRIMARYID, c.CUSTOMER_ID, c.CUSTOMERNUMBER, ui.WEARERNUMBER, p.PRODUCT_ID, p.CODE, "
				+ " s.SIZEDEFINITION_ID, s.CODE, f.FINISHINGMETHOD_ID, f.CODE, fi.LASTISSUEDATE, rv.FULLRENTWEEKS "
				+ " from UNIQUEITEM ui join UNIQUEITEMFIXEDINFO fi on fi.UNIQUEITEM_ID = ui.UNIQUEITEM_ID "
				+ " join CUSTOMER c on c.CUSTOMER_ID = ui.CUSTOMER_ID join PRODUCT p on p.PRODUCT_ID = ui.PRODUCT_ID "
				+ " join SIZEDEFINITION s on s.SIZEDEFINITION_ID = ui.SIZEDEFINITION_ID join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = ui.FINISHINGMETHOD_ID "
				+ " join RESIDUALVALUESCHEME rv on rv.RESIDUALVALUESCHEME_ID = " + (residualValueSchemeID > 0 ? "?" : "ui.RESIDUALVALUESCHEME_ID")
				+ " where fi.LASTISSUEDATE is not null ");
		// Parameters are added in the same order as their placeholders; the scheme id comes first
		// because its ? sits in the join, ahead of the where clause.
		ArrayList<Object> params = new ArrayList<Object>();
		if (residualValueSchemeID > 0)
			params.add(residualValueSchemeID);
		// Each range applies only when its lower bound is given (-1 or null means no filter). The
		// upper bound is then bound as given, and between includes both ends.
		if (minCustomer != -1) {
			sql.append(" and c.CUSTOMERNUMBER between ? and ? ");
			params.add(minCustomer);
			params.add(maxCustomer);
		}
		if (minProduct != null) {
			sql.append(" and p.CODE between ? and ? ");
			params.add(minProduct);
			params.add(maxProduct);
		}
		if (minSize != null) {
			sql.append(" and s.CODE between ? and ? ");
			params.add(minSize);
			params.add(maxSize);
		}
		if (minDate != null) {
			sql.append(" and fi.LASTISSUEDATE between ? and ? ");
			params.add(minDate);
			params.add(maxDate);
		}
		sql.append(" order by c.CUSTOMERNUMBER, p.CODE, s.CODE, ui.PRIMARYID ");
		ArrayList<obvatia.bl.scan.UniqueItemNonPool> items = new ArrayList<obvatia.bl.scan.UniqueItemNonPool>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql.toString());
			// setObject lets one list carry longs, strings and dates, bound at 1-based positions.
			for (int i = 0; i < params.size(); i++)
				stmt.setObject(i + 1, params.get(i));
			rs = stmt.executeQuery();
			while (rs.next()) {
				obvatia.bl.scan.UniqueItemNonPool ui = new obvatia.bl.scan.UniqueItemNonPool(rs.getLong(1));
				ui.setPrimaryID(rs.getString(2));
				Customer customer = new Customer(rs.getLong(3));
				customer.setNumber(rs.getLong(4));
				ui.setCustomer(customer);
				obvatia.bl.garment.Wearer wearer = new obvatia.bl.garment.Wearer();
				wearer.setWearerNumber(rs.getLong(5));
				obvatia.bl.garment.WearerEmployment employment = new obvatia.bl.garment.WearerEmployment();
				employment.setWearer(wearer);
				ui.setWearerEmployment(employment);
				Product product = new Product(rs.getLong(6));
				product.setCode(rs.getString(7));
				ui.setProduct(product);
				obvatia.bl.product.SizeDefinition size = new obvatia.bl.product.SizeDefinition(rs.getLong(8));
				size.setCode(rs.getString(9));
				ui.setSizeDefinition(size);
				obvatia.bl.product.FinishingMethod fm = new obvatia.bl.product.FinishingMethod(rs.getLong(10));
				fm.setCode(rs.getString(11));
				ui.setFinishingMethod(fm);
				// The fixed info is keyed by the same id as its unique item.
				obvatia.bl.scan.UniqueItemFixedInfo fixedInfo = new obvatia.bl.scan.UniqueItemFixedInfo(rs.getLong(1));
				fixedInfo.setLastIssueDate(rs.getDate(12));
				// The full-rent end is the last issue date plus FULLRENTWEEKS weeks, e.g. 26 weeks
				// moves it 182 days ahead. The where clause excludes a null issue date, so setTime
				// always gets a date.
				java.util.Calendar end = java.util.Calendar.getInstance();
				end.setTime(rs.getDate(12));
				end.add(java.util.Calendar.WEEK_OF_YEAR, rs.getInt(13));
				fixedInfo.setEndDateFullRent(new java.sql.Date(end.getTimeInMillis()));
				ui.setUniqueItemFixedInfo(fixedInfo);
				items.add(ui);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Processing starts only after the result set and statement are closed, so the header
		// receives the full count and the procedure runs with no cursor open. After a handled read
		// failure, the procedure gets whatever was collected.
		try {
			procedure.writeHeaderInformationoLogFile(items.size());
			for (obvatia.bl.scan.UniqueItemNonPool ui : items)
				procedure.processOneUniqueItem(ui);
		} catch (java.io.IOException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
}
