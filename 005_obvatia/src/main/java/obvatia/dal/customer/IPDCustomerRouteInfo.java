package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence of a customer's route information (CUSTOMERROUTEINFO, keyed by CUSTOMER_ID); only the
 * generic operations.
 */
public interface IPDCustomerRouteInfo extends IPersistenceDelegate<CustomerRouteInfo> {}
