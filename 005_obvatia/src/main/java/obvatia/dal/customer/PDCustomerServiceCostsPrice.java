/*
 * Supplies the shared service-cost price reader with the customer-level query and the constructor
 * for its result type.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerServiceCostsPrice;

import org.springframework.stereotype.Repository;

/**
 * Reads the service-cost prices of a customer (CUSTOMERSERVICECOSTSPRICE).
 */
@Repository
public class PDCustomerServiceCostsPrice extends PDServiceCostsPrice<CustomerServiceCostsPrice> implements IPDCustomerServiceCostsPrice {

	public PDCustomerServiceCostsPrice() {
		// Rows are sorted newest start first, so the first row is the price of the type in force
		// on the date.
		super(" select CUSTOMERSERVICECOSTSPRICE_ID, PRICETYPE, STARTDATE, PRICE from CUSTOMERSERVICECOSTSPRICE "
				+ " where CUSTOMER_ID = ? and PRICETYPE = ? and STARTDATE <= ? order by STARTDATE desc ", CustomerServiceCostsPrice::new);
	}
}
