/*
 * Supplies the shared service-cost price reader with the query on a customer product line's prices
 * and its result constructor.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PlpcServiceCostsPrice;

import org.springframework.stereotype.Repository;

/**
 * Reads the service-cost prices of a customer product (PLPC) (PLPCSERVICECOSTSPRICE).
 */
@Repository
public class PDPlpcServiceCostsPrice extends PDServiceCostsPrice<PlpcServiceCostsPrice> implements IPDPlpcServiceCostsPrice {

	public PDPlpcServiceCostsPrice() {
		// The newest start date on or before the date comes first, per line and price type.
		super(" select PLPCSERVICECOSTSPRICE_ID, PRICETYPE, STARTDATE, PRICE from PLPCSERVICECOSTSPRICE "
				+ " where PRODUCTLISTPERCUSTOMER_ID = ? and PRICETYPE = ? and STARTDATE <= ? order by STARTDATE desc ", PlpcServiceCostsPrice::new);
	}
}
