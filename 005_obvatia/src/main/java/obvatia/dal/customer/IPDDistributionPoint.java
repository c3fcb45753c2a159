/*
 * Adds to the shared persistence contract for distribution points one read that lists a customer's
 * consumption points as LA transfer objects.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.la.LAConsumptionPointDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for distribution (consumption) points (DISTRIBUTIONPOINT).
 */
public interface IPDDistributionPoint extends IPersistenceDelegate<DistributionPoint> {

	/**
	 * PDDistributionPoint answers this with one row per point, ordered by code.
	 */
	ArrayList<LAConsumptionPointDTO> getDepartmentsForLA(long customerID) throws ServerArchipelException;
}
