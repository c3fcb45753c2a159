/*
 * Declares the delegate for SDOrderLineDetail records with one method that creates a detail for a
 * work order id from a PurchaseOrderLineDetail and returns it.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.bl.garment.SDOrderLineDetail;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDSDOrderLineDetail extends IPersistenceDelegate<SDOrderLineDetail> {
	SDOrderLineDetail createSDOrderLineForPOLineDetail(long workOrderId, PurchaseOrderLineDetail poLineDetail) throws ServerArchipelException;
}
