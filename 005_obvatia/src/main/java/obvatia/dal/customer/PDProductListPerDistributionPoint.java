/*
 * Reads the product rows of consumption points for the mobile services and keeps their count
 * order. Single rows and criteria-filtered collections go through the inherited select helpers,
 * using one shared column list and one reader. The per-customer list, the on-site quantity
 * calculation and the unallocated count are direct queries on the transaction's connection.
 * selectWithLockCountSequenceForDistribPoint holds a point's rows for the rest of the transaction.
 * Calling it before either changeCountSequenceForDistribPoint variant in the same transaction
 * keeps other transactions from changing those rows while COUNTSEQUENCE is rewritten. Creating and
 * storing rows is refused.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAProductsPerDistributionPointDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persists the products of distribution (consumption) points (PRODUCTLISTPERDISTRIBUTIONPOINT): norm stock, standard delivery, the order they are counted in (COUNTSEQUENCE) and the on-site quantity the last stock take found (ONSITEQTY), which on-site inventory adjustments correct.
 */
@Repository
public class PDProductListPerDistributionPoint extends PersistenceDelegate<ProductListPerDistributionPoint> implements IPDProductListPerDistributionPoint {

	/**
	 * The column order fixes the indexes read uses: 1 is the row ID, and 3 to 5 are the product,
	 * size definition and finishing method.
	 */
	private static final String SELECT = " select PRODUCTLISTPERDISTRPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, NORMSTOCKQTY, STANDARDDELQTY, COUNTSEQUENCE, ONSITEQTY from PRODUCTLISTPERDISTRIBUTIONPOINT ";

	public PDProductListPerDistributionPoint() {
		// LOAD is the inherited single-row query, and its only parameter is the row ID.
		LOAD = SELECT + " where PRODUCTLISTPERDISTRPOINT_ID = ? ";
	}

	@Override
	public ArrayList<ProductListPerDistributionPoint> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Each row of the criteria-filtered select becomes a new object, which read then fills.
		return selectRows(SELECT, sc, ProductListPerDistributionPoint::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ProductListPerDistributionPoint po) throws Exception {
		// Fills po from the prepared LOAD statement through the same reader the collection query
		// uses.
		loadRow(stmt, po, this::read);
	}

	/**
	 * Reads only the row ID and the three references, by column index. The product, size
	 * definition and finishing method are built from their IDs alone.
	 */
	private void read(ResultSet rs, ProductListPerDistributionPoint po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setProduct(new Product(rs.getLong(3)));
		po.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
		po.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
	}

	@Override
	public void loadDetails(ProductListPerDistributionPoint po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, ProductListPerDistributionPoint po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, ProductListPerDistributionPoint po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * The products of all the customer's consumption points, in count order.
	 */
	@Override
	public ArrayList<LAProductsPerDistributionPointDTO> getProductsPerDistributionPointLA(long customerID) throws ServerArchipelException {
		// Joining DISTRIBUTIONPOINT limits the rows to the customer's points. Ordering by point
		// and then by COUNTSEQUENCE keeps each point's products together, in count order.
		return selectList(" select p.PRODUCTLISTPERDISTRPOINT_ID, p.DISTRIBUTIONPOINT_ID, p.PRODUCT_ID, p.SIZEDEFINITION_ID, p.FINISHINGMETHOD_ID, p.NORMSTOCKQTY, "
				+ " p.STANDARDDELQTY, p.COUNTSEQUENCE, p.ONSITEQTY from PRODUCTLISTPERDISTRIBUTIONPOINT p, DISTRIBUTIONPOINT dp "
				+ " where dp.DISTRIBUTIONPOINT_ID = p.DISTRIBUTIONPOINT_ID and dp.CUSTOMER_ID = ? order by p.DISTRIBUTIONPOINT_ID, p.COUNTSEQUENCE ",
				stmt -> stmt.setLong(1, customerID),
				rs -> {
					// Each column maps one to one onto the DTO; DISTRIBUTIONPOINT_ID becomes the
					// consumption point ID.
					LAProductsPerDistributionPointDTO dto = new LAProductsPerDistributionPointDTO();
					dto.setProductListPerDistributionPointID(rs.getLong(1));
					dto.setConsumptionPointID(rs.getLong(2));
					dto.setProductID(rs.getLong(3));
					dto.setSizeDefinitionID(rs.getLong(4));
					dto.setFinishingMethodID(rs.getLong(5));
					// The quantities are read with getInt, so a SQL NULL in any of them arrives as
					// 0.
					dto.setNormStockQty(rs.getInt(6));
					dto.setStandardDelQty(rs.getInt(7));
					dto.setCountSequence(rs.getInt(8));
					dto.setOnSiteQty(rs.getInt(9));
					return dto;
				});
	}

	/**
	 * The quantity on site before the count's day (the stock take plus the adjustments of earlier days) goes into onSiteQty, and the counted quantity (entered plus scanned) less that into mDiff, the adjustment the count makes.
	 */
	@Override
	public void loadSumOfOnSiteQty(LACountTransactionDTO ct) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// The subquery sums only adjustments dated strictly before the cutoff, and coalesce
			// turns "no adjustments" into 0, so the stock take alone is returned. Example:
			// ONSITEQTY 20 with earlier adjustments of -3 and +5 gives 22.
			stmt = Transaction.getConnection().prepareStatement(" select p.ONSITEQTY + coalesce((select sum(a.QUANTITY) from ONSITEINVENTORYADJUSTMENT a "
					+ " where a.PRODUCTLISTPERDISTRPOINT_ID = p.PRODUCTLISTPERDISTRPOINT_ID and a.INVENTORYDATE < ?), 0) "
					+ " from PRODUCTLISTPERDISTRIBUTIONPOINT p where p.PRODUCTLISTPERDISTRPOINT_ID = ? ");
			// The transaction timestamp, in milliseconds, is bound as a SQL date to serve as the
			// adjustment cutoff.
			stmt.setDate(1, new Date(ct.getTransactionTimestamp()));
			stmt.setLong(2, ct.getProductListPerDistributionPointID());
			rs = stmt.executeQuery();
			// A missing row gives 0 on site, so the whole counted quantity becomes the difference.
			long onSite = rs.next() ? rs.getLong(1) : 0;
			ct.setOnSiteQty(onSite);
			// Example: 10 entered plus 15 scanned against 22 on site gives an mDiff of 3. A
			// negative mDiff means fewer items were counted than were expected on site.
			ct.setMDiff(ct.getEnteredQuantity() + ct.getScannedQuantity() - onSite);
		} catch (Exception e) {
			// On failure the handler gets the exception, and ct may be left unchanged or only
			// partly set.
			ExceptionHandlerServer.handle(e);
		} finally {
			// The result set and statement are closed on both the success and the failure path.
			DbUtils.close(rs, stmt);
		}

	}

	/**
	 * The consumption point's products with no allocation for the delivery date yet.
	 */
	@Override
	public int getNoOfProductsNotAllocated(Date deliveryDate, long distributionPointID, long stockCountScheduleID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// Counts the point's product rows that have no ALLOCATION row with TRANSACTIONTYPE 3
			// on the delivery date.
			stmt = Transaction.getConnection().prepareStatement(" select count(1) from PRODUCTLISTPERDISTRIBUTIONPOINT p where p.DISTRIBUTIONPOINT_ID = ? and not exists (select 1 from ALLOCATION a "
					+ " where a.PRODUCTLISTPERDISTRPOINT_ID = p.PRODUCTLISTPERDISTRPOINT_ID and a.DELIVERYDATE = ? and a.TRANSACTIONTYPE = 3) ");
			stmt.setLong(1, distributionPointID);
			stmt.setDate(2, deliveryDate);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only when the handler returns after an error; the count query itself always
		// yields one row.
		return 0;
	}

	/**
	 * Locks the consumption point's product rows until the transaction ends.
	 */
	@Override
	public void selectWithLockCountSequenceForDistribPoint(long distributionPointID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// On Oracle, FOR UPDATE takes exclusive row locks. Otherwise the SQL Server style
			// hints holdlock and rowlock keep the row locks until the transaction ends.
			stmt = Transaction.getConnection().prepareStatement(isOracleServer() ? " select PRODUCTLISTPERDISTRPOINT_ID, COUNTSEQUENCE from PRODUCTLISTPERDISTRIBUTIONPOINT where DISTRIBUTIONPOINT_ID = ? for update "
					: " select PRODUCTLISTPERDISTRPOINT_ID, COUNTSEQUENCE from PRODUCTLISTPERDISTRIBUTIONPOINT with (holdlock,rowlock) where DISTRIBUTIONPOINT_ID = ? ");
			stmt.setLong(1, distributionPointID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Reading each row takes its lock.
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

	}

	/**
	 * With allOfDistribPoint false each listed product gets the sequence the device sent (counted
	 * from 0) plus offset; with true every product of the listed products' consumption point moves
	 * by offset.
	 */
	@Override
	public void changeCountSequenceForDistribPoint(ArrayList<LAProductSeqChangesTransactionDTO> changes, int offset, boolean allOfDistribPoint) throws ServerArchipelException {
		// Null or empty input does nothing. This check also guarantees that changes.get(0) below
		// exists.
		if (changes == null || changes.isEmpty()) {
			return;
		}
		PreparedStatement stmt = null;
		try {
			if (allOfDistribPoint) {
				stmt = Transaction.getConnection().prepareStatement(
						" update PRODUCTLISTPERDISTRIBUTIONPOINT set COUNTSEQUENCE = COUNTSEQUENCE + ? where DISTRIBUTIONPOINT_ID = ? ");
				// Example: with offset 5, sequences 0, 1 and 2 of the point become 5, 6 and 7.
				// Other points are not touched.
				stmt.setInt(1, offset);
				// In this branch only the first change's consumption point is used; the other
				// entries supply nothing.
				stmt.setLong(2, changes.get(0).getConsumptionPointID());
				stmt.executeUpdate();
			} else {
				stmt = Transaction.getConnection().prepareStatement(
						" update PRODUCTLISTPERDISTRIBUTIONPOINT set COUNTSEQUENCE = ? where PRODUCTLISTPERDISTRPOINT_ID = ? and DISTRIBUTIONPOINT_ID = ? ");
				for (LAProductSeqChangesTransactionDTO change : changes) {
					// Example: device sequence 2 with offset 10 stores 12.
					stmt.setInt(1, change.getCountSequence() + offset);
					stmt.setLong(2, change.getProductListPerDistributionPointID());
					stmt.setLong(3, change.getConsumptionPointID());
					// The prepared statement is rebound and run once for each change, in list
					// order.
					stmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The consumption point's products counted before belowSequence keep their order and are
	 * numbered on from firstSequence.
	 */
	@Override
	public void changeCountSequenceForDistribPoint(long distributionPointID, int belowSequence, int firstSequence) throws ServerArchipelException {
		PreparedStatement select = null;
		PreparedStatement update = null;
		ResultSet rs = null;
		try {
			// Rows with equal COUNTSEQUENCE are ordered by row ID, so the new numbering is the
			// same on every run.
			select = Transaction.getConnection().prepareStatement(" select PRODUCTLISTPERDISTRPOINT_ID from PRODUCTLISTPERDISTRIBUTIONPOINT "
					+ " where DISTRIBUTIONPOINT_ID = ? and COUNTSEQUENCE < ? order by COUNTSEQUENCE, PRODUCTLISTPERDISTRPOINT_ID ");
			select.setLong(1, distributionPointID);
			select.setInt(2, belowSequence);
			rs = select.executeQuery();
			// The update is prepared once and rerun for each selected row while the select's
			// result set is still open.
			update = Transaction.getConnection().prepareStatement(" update PRODUCTLISTPERDISTRIBUTIONPOINT set COUNTSEQUENCE = ? where PRODUCTLISTPERDISTRPOINT_ID = ? ");
			// Example: rows at sequences 3, 5 and 5 with belowSequence 6 and firstSequence 10
			// become 10, 11 and 12, with the two rows at 5 ordered by ID. Rows at or above
			// belowSequence keep their values.
			int sequence = firstSequence;
			while (rs.next()) {
				update.setInt(1, sequence++);
				update.setLong(2, rs.getLong(1));
				update.executeUpdate();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Both statements are closed even when the select or one of the updates fails.
			DbUtils.close(rs, select);
			DbUtils.close(update);
		}
	}
}
