/*
 * Declares persistence for NonUniqueItem records, mostly flag updates and ragging. Flag changes
 * are keyed by item and flag ids with an int action or a Date, and
 * updateNonUniqueItemFlagWhenReplaced also comes in a form that takes a caller-supplied
 * java.sql.Connection. ragInBatch has three overloads: two work on a raw list of items with
 * ReasonCode and RagReason, and one works on a WearerInventory with ScanProcedures and returns an
 * int.
 */
package obvatia.dal.scan;

import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.CostPriceListPerPlant;
import obvatia.bl.scan.InternalValueCalculationProcess;
import obvatia.bl.scan.NonUniqueItem;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.ScanProcedures;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;

public interface IPDNonUniqueItem extends IPersistenceDelegate<NonUniqueItem> {
    void updateFlag(long flagID, long ID_NON_UNIQUE_ITEM, Date current) throws ServerArchipelException;

    ArrayList getAvailableSequencesWI(long id) throws ServerArchipelException;

    ArrayList getUsedSequencesWI(long id) throws ServerArchipelException;

    ArrayList getNonUniqueItemsToRag(SelectionCriteria itemCriteria) throws ServerArchipelException;

    int updateNonUniqueItemFlagWhenReplaced(long nonUniqueItemId, long flagId, int action) throws ServerArchipelException;

    int updateNonUniqueItemFlagWhenReplaced(Connection connection, long nonUniqueItemId, long flagId, int action)
            throws ServerArchipelException;

    int activateNonUniqueItemFlagForSubstitute(long nonUniqueItemId, long flagId, int action) throws ServerArchipelException;

    /**
     * The missing flag id is an int here, while the other flag ids in this interface are longs.
     */
    public int updateNonUniqueItemFlagWhenSubstitute(long nUIrepaired,
            int idMissingFlag) throws ServerArchipelException;

    public void ragInBatch(ArrayList allItems, ReasonCode reasonCode, RagReason ragReason, boolean ragLaterAllowed, Date ragDate) throws ServerArchipelException ;

    public void ragInBatch(ArrayList allItems, ReasonCode reasonCode, RagReason ragReason) throws ServerArchipelException ;

    /**
     * Only ragInBatch form that returns a value (an int) and that takes a WearerInventory instead
     * of a list.
     */
    public int ragInBatch(WearerInventory wearerInventory, ReasonCode reasonCode, RagReason ragReason, ScanProcedures scanProcedures) throws ServerArchipelException ;

	void updateNonUniqueItemFlagWhenMakeCOG(ArrayList wbInvenotry, long flag_id, Date cogDate) throws ServerArchipelException ;

	/**
	 * Takes an OutputStreamWriter alongside the plant id, a list typed to CostPriceListPerPlant
	 * and the InternalValueCalculationProcess.
	 */
	void processAllNonUniqueItemsForInternalValue(OutputStreamWriter out, long plant_id,ArrayList<CostPriceListPerPlant> costPriceListPerPlant, InternalValueCalculationProcess internalValueCalculationProcess) throws ServerArchipelException ;

	ArrayList getAllNonUniqueItemsPerWearerInv(long id, boolean showAll) throws ServerArchipelException;

	void  updateNonUniqueItemFlagWhenUpdWearerInv(long oldItm, long flag_id, Date updWearerInvDate, long customerId) throws ServerArchipelException;

	void updateChargedForLoss(ArrayList cogItems, ArrayList cogComplaintDeatails, Date complaintDate) throws ServerArchipelException ;

	void updateChargedForLossToNo(ArrayList nonUniqueItems, Date changeDate) throws ServerArchipelException;

	public boolean existsAutomaticFlagForNonUnique(int flagType, long plantId) throws ServerArchipelException;

	void updateNonUniqueItemFlagWhenUpdWearerInv(long oldItm, long flag_id, Date updWearerInvDate, long customerId, boolean archive) throws ServerArchipelException;

	void updateChargedForLossDecreaseInv(ArrayList cogItems, Date complaintDate) throws ServerArchipelException;

	/**
	 * Returns a typed list of Integer values for a replaced flag id and a wearer id.
	 */
	ArrayList<Integer> getNoOfNonUniqueItemForReplacementFlag(long replacedFlagId, long wearerId) throws ServerArchipelException;

}
