/*
 * Adds nothing to the generic IPersistenceDelegate contract, typed here to
 * MultiReadScanBatchContKnt.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadScanBatchContKnt;
import obvatia.dal.IPersistenceDelegate;

public interface IPDMultiReadScanBatchContKnt extends IPersistenceDelegate<MultiReadScanBatchContKnt> {

}
