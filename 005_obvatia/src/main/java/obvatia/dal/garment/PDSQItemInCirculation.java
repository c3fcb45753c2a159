/*
 * Answers invoicing questions about a customer's status quo of items in circulation. It gives
 * totals and per-product lines from the latest status quo on or before a date, and the raw rows
 * within a date range. The shared LATEST fragment picks that snapshot date; sumLatest and
 * getInsuranceLinesPerPSFM put their own select in front of it and bind the same three parameters.
 * Writes are rejected.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.SQItemInCirculation;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the status quo of items in circulation (SQITEMINCIRCULATION) for invoicing.
 */
@Repository
public class PDSQItemInCirculation extends PersistenceDelegate<SQItemInCirculation> implements IPDSQItemInCirculation {

	/**
	 * LATEST has three placeholders: the customer, the customer again for the subquery, and the
	 * cut-off date. The subquery yields the greatest SQDATE not after the date. If no such date
	 * exists, the result is null, q.SQDATE = null matches nothing, and no rows are read. Example:
	 * snapshots on the 3rd and the 10th with a date of the 8th pick the 3rd.
	 */
	private static final String LATEST = " from SQITEMINCIRCULATION q where q.CUSTOMER_ID = ? and q.SQDATE = (select max(SQDATE) "
			+ " from SQITEMINCIRCULATION where CUSTOMER_ID = ? and SQDATE <= ?) ";

	@Override
	public int getInCircInventoryForCustomer(long customerID, Date date) throws ServerArchipelException {
		return sumLatest("INCIRCINV", customerID, date);
	}

	@Override
	public int getMaxInventoryForCustomer(long customerID, Date date) throws ServerArchipelException {
		return sumLatest("MAXINV", customerID, date);
	}

	private int sumLatest(String column, long customerID, Date date) throws ServerArchipelException {
		// Both callers pass a fixed column name, which is concatenated into the SQL because
		// identifiers cannot be bound. An aggregate without GROUP BY always returns exactly one
		// row, so rs.next() needs no check, and coalesce turns the null sum of a missing snapshot
		// into 0.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select coalesce(sum(q." + column + "), 0) " + LATEST)) {
			stmt.setLong(1, customerID);
			stmt.setLong(2, customerID);
			stmt.setDate(3, date);
			try (ResultSet rs = stmt.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// This is reached only if handle returns; the caller then gets 0, the same as when no
			// status quo exists.
			return 0;
		}
	}

	@Override
	public ArrayList<SQItemInCirculation> getSQItemsForCustomer(long customerID, Date fromDate, Date toDate) throws ServerArchipelException {
		ArrayList<SQItemInCirculation> al = new ArrayList<SQItemInCirculation>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select q.SQITEMINCIRCULATION_ID, q.PRODUCT_ID, p.CODE, q.SIZEDEFINITION_ID, "
				+ " s.CODE, q.FINISHINGMETHOD_ID, f.CODE, q.DISTRIBUTIONPOINT_ID, d.COSTCENTER, q.PROCESSBUSINESSUNIT_ID, q.SQYEAR, q.SQWEEK, "
				+ " q.MAXINV, q.QTYRENTEDPERPIECE, q.COGCIRCINV from SQITEMINCIRCULATION q left join PRODUCT p on p.PRODUCT_ID = q.PRODUCT_ID "
				+ " left join SIZEDEFINITION s on s.SIZEDEFINITION_ID = q.SIZEDEFINITION_ID left join FINISHINGMETHOD f on f.FINISHINGMETHOD_ID = q.FINISHINGMETHOD_ID "
				+ " left join DISTRIBUTIONPOINT d on d.DISTRIBUTIONPOINT_ID = q.DISTRIBUTIONPOINT_ID "
				+ " where q.CUSTOMER_ID = ? and q.SQDATE between ? and ? order by q.SQDATE, q.SQITEMINCIRCULATION_ID ")) {
			stmt.setLong(1, customerID);
			stmt.setDate(2, fromDate);
			stmt.setDate(3, toDate);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					SQItemInCirculation q = new SQItemInCirculation(rs.getLong(1));
					Product p = new Product(rs.getLong(2));
					p.setCode(rs.getString(3));
					q.setProduct(p);
					SizeDefinition s = new SizeDefinition(rs.getLong(4));
					s.setCode(rs.getString(5));
					q.setSizeDefinition(s);
					FinishingMethod f = new FinishingMethod(rs.getLong(6));
					f.setCode(rs.getString(7));
					q.setFinishingMethod(f);
					// The left joins leave codes null when a referenced row is missing, and
					// getLong turns a null consumption point into 0.
					DistributionPoint d = new DistributionPoint(rs.getLong(8));
					d.setCostCenter(rs.getString(9));
					q.setDistributionPoint(d);
					// Each row builds its own header holding the process business unit, year and
					// week; rows of the same week do not share one.
					StatusQuoHeader h = new StatusQuoHeader();
					h.setProcessBusinessUnit(new BusinessUnit(rs.getLong(10)));
					h.setYear(rs.getInt(11));
					h.setWeek(rs.getInt(12));
					q.setStatusQuoHeader(h);
					q.setMaxInv(rs.getDouble(13));
					q.setQtyRentedPerPiece(rs.getDouble(14));
					q.setCogCircInv(rs.getDouble(15));
					al.add(q);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return al;
	}

	@Override
	public ArrayList<CustomerProdSizeFM> getInsuranceLinesPerPSFM(long customerID, Date date) throws ServerArchipelException {
		ArrayList<CustomerProdSizeFM> al = new ArrayList<CustomerProdSizeFM>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select q.PRODUCT_ID, q.SIZEDEFINITION_ID, q.FINISHINGMETHOD_ID, "
				+ " sum(q.INCIRCINV) " + LATEST + " group by q.PRODUCT_ID, q.SIZEDEFINITION_ID, q.FINISHINGMETHOD_ID "
				+ " having sum(q.INCIRCINV) > 0 order by q.PRODUCT_ID, q.SIZEDEFINITION_ID, q.FINISHINGMETHOD_ID ")) {
			stmt.setLong(1, customerID);
			stmt.setLong(2, customerID);
			stmt.setDate(3, date);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					CustomerProdSizeFM c = new CustomerProdSizeFM();
					c.setCustomer(new Customer(customerID));
					c.setProduct(new Product(rs.getLong(1)));
					c.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
					c.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
					c.setQty(rs.getInt(4));
					al.add(c);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return al;
	}

	@Override
	public long create(PreparedStatement stmt, SQItemInCirculation po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Written by the status-quo job; read only for invoicing");
	}

	@Override
	public void store(PreparedStatement stmt, SQItemInCirculation po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Written by the status-quo job; read only for invoicing");
	}
}
