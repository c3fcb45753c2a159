package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for the wearers' inventory per customer and day (WEARERINVENTORY).
 */
public interface IPDWearerInventory extends IPersistenceDelegate<WearerInventory> {

	/** The customer's garments in circulation on the latest inventory day on or before the date. */
	int getInCircInventory(long customerID, Date date) throws ServerArchipelException;

	/** The customer's maximum inventory on the latest inventory day on or before the date. */
	int getMaxInventory(long customerID, Date date) throws ServerArchipelException;
}
