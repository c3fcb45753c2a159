/*
 * Declares persistence for on-site inventory adjustment lines, adding to the generic contract a
 * lookup of one line by product row, inventory date and origin.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for on-site inventory adjustments (ONSITEINVENTORYADJUSTMENT).
 */
public interface IPDOnSiteInventoryAdjustment extends IPersistenceDelegate<OnSiteInventoryAdjustment> {

	OnSiteInventoryAdjustment getOnSiteInventoryLinePerPLPDPAndOrigin(long productListPerDistribPointID, Date inventoryDate, int origin) throws ServerArchipelException;
}
