package obvatia.dal.plant;

import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for plants (PLANT).
 */
public interface IPDPlant extends IPersistenceDelegate<Plant> {
}
