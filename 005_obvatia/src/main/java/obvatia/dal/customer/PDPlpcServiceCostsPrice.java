package obvatia.dal.customer;

import obvatia.bl.customer.PlpcServiceCostsPrice;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.stereotype.Repository;

/**
 * Reads the service-cost prices of a customer product (PLPC) (PLPCSERVICECOSTSPRICE).
 */
@Repository
public class PDPlpcServiceCostsPrice extends PersistenceDelegate<PlpcServiceCostsPrice> implements IPDPlpcServiceCostsPrice {

	@Override
	public PlpcServiceCostsPrice getActualPrice(long ownerID, Date date, int priceType) throws ServerArchipelException {
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select PLPCSERVICECOSTSPRICE_ID, PRICETYPE, STARTDATE, PRICE from PLPCSERVICECOSTSPRICE "
				+ " where PRODUCTLISTPERCUSTOMER_ID = ? and PRICETYPE = ? and STARTDATE <= ? order by STARTDATE desc ")) {
			stmt.setLong(1, ownerID);
			stmt.setInt(2, priceType);
			stmt.setDate(3, date);
			try (ResultSet rs = stmt.executeQuery()) {
				if (!rs.next())
					return null;
				PlpcServiceCostsPrice price = new PlpcServiceCostsPrice(rs.getLong(1));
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
	public long create(PreparedStatement stmt, PlpcServiceCostsPrice po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the price screens; read only for invoicing");
	}

	@Override
	public void store(PreparedStatement stmt, PlpcServiceCostsPrice po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the price screens; read only for invoicing");
	}
}
