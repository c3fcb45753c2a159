/*
 * Declares persistence for MultiReadExceptionReason, adding one lookup that returns
 * MultiReadExceptionReasonInfo entries for a batch id as a typed List.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadExceptionReason;
import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDMultiReadExceptionReason extends IPersistenceDelegate<MultiReadExceptionReason> {

	List<MultiReadExceptionReasonInfo> getAllRejectReasonsForBatch(long batch_id) throws ServerArchipelException;

}
