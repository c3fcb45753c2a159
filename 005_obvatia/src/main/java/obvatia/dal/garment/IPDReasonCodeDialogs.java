package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCodeDialogs;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence delegate for ReasonCodeDialogs. Both methods are keyed only by the reason code id.
 */
public interface IPDReasonCodeDialogs extends IPersistenceDelegate<ReasonCodeDialogs>{
	/**
	 * if Reason combo box has changed, need to update DetailsDialogReasonCodes tables 
	 * @param reasonCodeId
	 * @throws ServerArchipelException
	 */
	void fillDialogsPerReasonCodeTable(long reasonCodeId) throws ServerArchipelException;
	/**
	 * return dialogs info
	 * @param reasonCodeId
	 * @throws ServerArchipelException
	 */
	ArrayList getDialogsForNewReasonCode(long reasonCodeId)throws ServerArchipelException;
}
