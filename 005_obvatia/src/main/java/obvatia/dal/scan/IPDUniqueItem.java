package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ga.GAUniqueItemDTO;
import obvatia.dto.la.LAUniqueItemDTO;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;
import java.util.Map;

/**
 * Persistence contract for unique (chipped) items (UNIQUEITEM).
 */
public interface IPDUniqueItem extends IPersistenceDelegate<UniqueItem> {

	Map<Long, LAUniqueItemDTO> getUniqueItemsPerProductLA(long customerID, long webUserID, boolean withStockRotation) throws ServerArchipelException;

	HashMap<Long, GAUniqueItemDTO> getUniqueItemsPerProductGA(long customerID, long webUserID) throws ServerArchipelException;

	SIClientItemDTO getClientItemSI(String idCode) throws ServerArchipelException;
}
