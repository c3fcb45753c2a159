/*
 * Looks up the price valid on a date from three tables through the private find. Each query keeps
 * start dates on or before the date, newest first, so find's first row is the price in force; null
 * means none. Every result is a GeneralInsurancePrice carrying the price type the caller passed,
 * not one read from the table. Creating and storing throw.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.GeneralInsurancePrice;
import obvatia.bl.customer.GenericPrice;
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

import org.springframework.stereotype.Repository;

/**
 * Looks up the general, customer product and customer insurance prices valid on a date.
 */
@Repository
public class PDPrices extends PersistenceDelegate<GenericPrice> implements IPDPrices {

	@Override
	public GenericPrice findPLPCInsurancePriceForInvoiceLines(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date)
			throws ServerArchipelException {
		// The price type stored on the result is -1 for these rows.
		return find(" select PLPCINSURANCEPRICE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, PRICE from PLPCINSURANCEPRICE "
				+ " where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? and STARTDATE <= ? order by STARTDATE desc ",
				-1, customerID, productID, sizeDefinitionID, finishingMethodID, date);
	}

	@Override
	public GenericPrice findPrice(int priceType, CustomerProdSizeFM row, Date date) throws ServerArchipelException {
		// priceType appears twice, once as the type stored on the result and once as the first SQL
		// parameter. For type 9 the parameters are 9, the product, size and finishing method IDs,
		// and the date. The row's product, size and finishing method must be set.
		return find(" select GENERALPRICE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, PRICE from GENERALPRICE "
				+ " where PRICETYPE = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ? and STARTDATE <= ? order by STARTDATE desc ",
				priceType, priceType, row.getProduct().getID(), row.getSizeDefinition().getID(), row.getFinishingMethod().getID(), date);
	}

	@Override
	public GenericPrice findCustomerInsurancePrice(long customerID, Date date) throws ServerArchipelException {
		// This table has no product, size or finishing method, so the query selects null in their
		// columns and find leaves them unset; the stored type is 0.
		return find(" select CUSTOMERINSURANCEPRICE_ID, null, null, null, STARTDATE, PRICE from CUSTOMERINSURANCEPRICE "
				+ " where CUSTOMER_ID = ? and STARTDATE <= ? order by STARTDATE desc ", 0, customerID, date);
	}

	private GenericPrice find(String sql, int priceType, Object... params) throws ServerArchipelException {
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql)) {
			// params bind in order to the placeholders; setObject takes the boxed longs and the
			// java.sql.Date as they are.
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			try (ResultSet rs = stmt.executeQuery()) {
				if (!rs.next())
					return null;
				GeneralInsurancePrice price = new GeneralInsurancePrice(rs.getLong(1));
				// A null in column 2 marks a row without product, size and finishing method, so
				// those three are left unset on the price.
				if (rs.getObject(2) != null) {
					price.setProduct(new Product(rs.getLong(2)));
					price.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
					price.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
				}
				price.setPriceType(priceType);
				price.setStartDate(rs.getDate(5));
				price.setPrice(rs.getDouble(6));
				return price;
			}
		} catch (Exception e) {
			// Should the handler return instead of throw, the caller gets null, the same as when
			// no price exists.
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	@Override
	public long create(PreparedStatement stmt, GenericPrice po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the price screens; read only for invoicing");
	}

	@Override
	public void store(PreparedStatement stmt, GenericPrice po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the price screens; read only for invoicing");
	}
}
