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

	/**
	 * The customer's own garments (COG) among its unique items on the date: those in circulation,
	 * or all it owns when withNotInCirculation (as the maximum inventory counts them).
	 */
	long countCOGGarmentsInCirc(long customerID, java.sql.Date date, boolean withNotInCirculation) throws ServerArchipelException;

	/**
	 * Recalculates the end date of the full rent of the unique items in the ranges (customer
	 * numbers, -1 for all; product and size codes, null for all; last issue dates, null for all;
	 * residual value scheme, 0 for each item's own): the last issue date plus the full-rent weeks of
	 * the scheme. Tells the procedure the number of items, then hands it each item with its new end
	 * date set (processOneUniqueItem).
	 */
	void recalculateEndDateForRent(long minCustomer, long maxCustomer, String minProduct, String maxProduct, String minSize, String maxSize,
			java.sql.Date minDate, java.sql.Date maxDate, long residualValueSchemeID, obvatia.bl.scan.RecalculateEndDateForRentProcedures procedure)
			throws ServerArchipelException;
}
