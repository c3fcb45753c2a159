/*
 * Declares persistence for RagReason, adding one lookup without parameters that returns a single
 * RagReason.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.RagReason;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDRagReason extends IPersistenceDelegate<RagReason> {

	RagReason getRagReasonForImportShuttleProcess() throws ServerArchipelException;

}
