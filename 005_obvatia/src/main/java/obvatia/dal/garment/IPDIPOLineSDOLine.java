/*
 * Declares the delegate for IPOLineSDOLine records, adding one create method that takes three ids
 * (poLineId, sdoLineId, wolId) and reports its outcome as a boolean.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.IPOLineSDOLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDIPOLineSDOLine  extends IPersistenceDelegate<IPOLineSDOLine> {
	boolean createIPOLineSDOLine(long poLineId, long sdoLineId, long wolId) throws ServerArchipelException;
}
