package obvatia.dal.customer;

import obvatia.bl.customer.CustomerServiceCostsPrice;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.stereotype.Repository;

/**
 * Reads the service-cost prices of a customer (CUSTOMERSERVICECOSTSPRICE).
 */
@Repository
public class PDCustomerServiceCostsPrice extends PersistenceDelegate<CustomerServiceCostsPrice> implements IPDCustomerServiceCostsPrice {

	@Override
	public CustomerServiceCostsPrice getActualPrice(long ownerID, Date date, int priceType) throws ServerArchipelException {
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select CUSTOMERSERVICECOSTSPRICE_ID, PRICETYPE, STARTDATE, PRICE from CUSTOMERSERVICECOSTSPRICE "
				+ " where CUSTOMER_ID = ? and PRICETYPE = ? and STARTDATE <= ? order by STARTDATE desc ")) {
			stmt.setLong(1, ownerID);
			stmt.setInt(2, priceType);
			stmt.setDate(3, date);
			try (ResultSet rs = stmt.executeQuery()) {
				if (!rs.next())
					return null;
				CustomerServiceCostsPrice price = new CustomerServiceCostsPrice(rs.getLong(1));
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
	public long create(PreparedStatement stmt, CustomerServiceCostsPrice po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the price screens; read only for invoicing");
	}

	@Override
	public void store(PreparedStatement stmt, CustomerServiceCostsPrice po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the price screens; read only for invoicing");
	}
}
