package obvatia.dal.customer;

import obvatia.bl.customer.GenericPrice;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.LongFunction;

/**
 * Reads service-cost prices of one owner level (customer or PLPC). The subclass gives the query
 * (ID, PRICETYPE, STARTDATE, PRICE of owner ?, price type ? and start date <= ?, newest first) and
 * how to make a price of its class from an ID.
 */
public abstract class PDServiceCostsPrice<P extends GenericPrice> extends PersistenceDelegate<P> {

	private final String selectActualPrice;

	private final LongFunction<P> factory;

	protected PDServiceCostsPrice(String selectActualPrice, LongFunction<P> factory) {
		this.selectActualPrice = selectActualPrice;
		this.factory = factory;
	}

	/** The price of the type valid for the owner on the date, or null. */
	public P getActualPrice(long ownerID, Date date, int priceType) throws ServerArchipelException {
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(selectActualPrice)) {
			stmt.setLong(1, ownerID);
			stmt.setInt(2, priceType);
			stmt.setDate(3, date);
			try (ResultSet rs = stmt.executeQuery()) {
				if (!rs.next())
					return null;
				P price = factory.apply(rs.getLong(1));
				price.setPriceType(rs.getInt(2));
				price.setStartDate(rs.getDate(3));
				price.setPrice(rs.getDouble(4));
				return price;
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	@Override
	public long create(PreparedStatement stmt, P po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the price screens; read only for invoicing");
	}

	@Override
	public void store(PreparedStatement stmt, P po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the price screens; read only for invoicing");
	}
}
