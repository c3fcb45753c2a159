package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for business units (BUSINESSUNIT).
 */
public interface IPDBusinessUnit extends IPersistenceDelegate<BusinessUnit> {
}
