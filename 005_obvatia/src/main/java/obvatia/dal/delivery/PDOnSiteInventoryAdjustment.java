/*
 * Maps ONSITEINVENTORYADJUSTMENT rows to OnSiteInventoryAdjustment objects through the inherited
 * select, load, insert and update helpers, with read and bind keeping the column order of the SQL
 * strings. The lookup by product-list entry, date and origin lets a caller find an existing
 * adjustment before choosing to create or store one.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persists on-site inventory adjustments (ONSITEINVENTORYADJUSTMENT): per product of a consumption point, date and origin (7 = Linen Assistant count) the quantity by which the stock on site changed.
 */
@Repository
public class PDOnSiteInventoryAdjustment extends PersistenceDelegate<OnSiteInventoryAdjustment> implements IPDOnSiteInventoryAdjustment {

	/**
	 * Column order here is the index order read relies on: ID at 1 through TIMESTAMP at 8.
	 */
	private static final String SELECT = " select ONSITEINVENTORYADJUSTMENT_ID, PRODUCTLISTPERDISTRPOINT_ID, ORIGIN, INVENTORYDATE, QUANTITY, REFERENCE, SYSTEMUSER_ID, TIMESTAMP from ONSITEINVENTORYADJUSTMENT ";

	/**
	 * The ID comes first in CREATE and last in STORE, so bind's seven values fill the middle of
	 * both statements.
	 */
	public PDOnSiteInventoryAdjustment() {
		LOAD = SELECT + " where ONSITEINVENTORYADJUSTMENT_ID = ? ";
		CREATE = " insert into ONSITEINVENTORYADJUSTMENT (ONSITEINVENTORYADJUSTMENT_ID, PRODUCTLISTPERDISTRPOINT_ID, ORIGIN, INVENTORYDATE, QUANTITY, "
				+ " REFERENCE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		STORE = " update ONSITEINVENTORYADJUSTMENT set PRODUCTLISTPERDISTRPOINT_ID = ?, ORIGIN = ?, INVENTORYDATE = ?, QUANTITY = ?, REFERENCE = ?, "
				+ " SYSTEMUSER_ID = ?, TIMESTAMP = ? where ONSITEINVENTORYADJUSTMENT_ID = ? ";
		REMOVE = " delete from ONSITEINVENTORYADJUSTMENT where ONSITEINVENTORYADJUSTMENT_ID = ? ";
	}

	@Override
	public ArrayList<OnSiteInventoryAdjustment> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Each selected row is built fresh and filled by read; the ID given to the factory is not
		// used.
		return selectRows(SELECT, sc, id -> new OnSiteInventoryAdjustment(), this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, OnSiteInventoryAdjustment po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, OnSiteInventoryAdjustment po) throws SQLException {
		po.setID(rs.getLong(1));
		// The product-list entry is only a shell carrying its ID; its product and point are not
		// loaded.
		po.setProductListPerDistribPoint(new ProductListPerDistributionPoint(rs.getLong(2)));
		po.setOrigin(rs.getInt(3));
		po.setInventoryDate(rs.getDate(4));
		po.setQuantity(rs.getInt(5));
		po.setReference(rs.getString(6));
		po.setSystemUserID(rs.getLong(7));
		po.setTimestamp(rs.getTimestamp(8));
	}

	@Override
	public void loadDetails(OnSiteInventoryAdjustment po) throws ServerArchipelException {
	}

	@Override
	public long create(PreparedStatement stmt, OnSiteInventoryAdjustment po, long sysUserID) throws Exception {
		// The system user passed in is what bind writes to SYSTEMUSER_ID.
		return insertRow(stmt, "ONSITEINVENTORYADJUSTMENT", po, sysUserID, this::bind);
	}

	@Override
	public void store(PreparedStatement stmt, OnSiteInventoryAdjustment po, long sysUserID) throws Exception {
		// 8 is the position of the ONSITEINVENTORYADJUSTMENT_ID placeholder in STORE.
		updateRow(stmt, 8, po, sysUserID, this::bind);
	}

	/**
	 * The object's own system user and timestamp are ignored: the caller's system user and the
	 * current time are written instead.
	 */
	private void bind(PreparedStatement stmt, int index, OnSiteInventoryAdjustment po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getProductListPerDistribPoint().getID());
		stmt.setInt(index++, po.getOrigin());
		stmt.setDate(index++, po.getInventoryDate());
		stmt.setInt(index++, po.getQuantity());
		stmt.setString(index++, po.getReference());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * The adjustment of that origin for the product of the consumption point on that date, or null.
	 */
	@Override
	public OnSiteInventoryAdjustment getOnSiteInventoryLinePerPLPDPAndOrigin(long productListPerDistribPointID, Date inventoryDate, int origin) throws ServerArchipelException {
		// Sorting by ID means that, if several rows share entry, date and origin, the one with the
		// lowest ID comes first.
		return selectFirst(SELECT + " where PRODUCTLISTPERDISTRPOINT_ID = ? and INVENTORYDATE = ? and ORIGIN = ? order by ONSITEINVENTORYADJUSTMENT_ID ",
				stmt -> {
					stmt.setLong(1, productListPerDistribPointID);
					stmt.setDate(2, inventoryDate);
					stmt.setInt(3, origin);
				},
				rs -> {
					OnSiteInventoryAdjustment po = new OnSiteInventoryAdjustment();
					read(rs, po);
					return po;
				});
	}
}
