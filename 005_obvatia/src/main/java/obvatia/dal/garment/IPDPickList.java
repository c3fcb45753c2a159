/*
 * Declares the persistence contract for PickList records across building lists from selected ids
 * or from a pool, assigning them to a PDA, picking, confirming, cancelling and issuing stock.
 * Status checks and updates take a pick list id, while collection queries take a
 * SelectionCriteria. Most methods declare ServerArchipelException, but the four methods at the end
 * that update picked quantities or load details for a stock update declare SQLException.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PickList;
import obvatia.bl.garment.PickListLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.SQLException;
import java.util.ArrayList;

public interface IPDPickList extends IPersistenceDelegate<PickList>{


    /**
     * The selected ids arrive as a raw ArrayList and the result is raw too, so caller and
     * implementation depend on agreed element types.
     */
    ArrayList getCollectionFromVCreatePickList(ArrayList selectedIds) throws ServerArchipelException;

    ArrayList getCollectionForCombo(SelectionCriteria selectionCriteria) throws ServerArchipelException;

    PickList getPickListForPickingScan(long businessUnitId, boolean scanBarcode) throws ServerArchipelException;

    /**
     * Returns an int rather than a boolean, so the result can carry more than two values.
     */
    int isPickListCompletelyConfirmed(long pid) throws ServerArchipelException;

    /**
     * Takes two raw lists, pick lists and packing order ids, and returns an int.
     */
    int getAllPickListOrdersProcessed(ArrayList pickLists, ArrayList idPackingOrders) throws ServerArchipelException;

    ArrayList getAllPickListsToPrintForRouteStatusControls(ArrayList allPickListIds) throws ServerArchipelException;

    ArrayList getPickListsForMoveStops(long pickListId) throws ServerArchipelException;

    /**
     * Overloaded below with a checkOnlyProcessedFromPDA flag as a second argument.
     */
    boolean getAllPickListsProcessed(long stopId) throws ServerArchipelException;

    /**
     * Builds one PickList from a pool for a form, business unit, workstation code and user; the
     * same business unit, user and workstation trio keys getMinPickListIdForPickingAssistant.
     */
    PickList generateUniqueOptimizedPickListFromPool(long formId, long idBusinessUnit, String workstationCode, long idUser) throws ServerArchipelException;

    ArrayList dynamicGetCollection(SelectionCriteria criteria) throws ServerArchipelException;

    ArrayList getPickListInfoForAssignPDA(long pickListId) throws ServerArchipelException;

    void updatePickListAfterAssignToPDA(long pickListId, long PDAId) throws ServerArchipelException;

    void updatePickListAfterCancel(long pickListId) throws ServerArchipelException;

    /**
     * The two flags separate printing from a PDA and a recall stop in process within the same
     * update call.
     */
    void updateInProcessAtWorkstation(PickList pickList, boolean isPrintFromPDA, boolean isRecallStopInProcess) throws ServerArchipelException;

    ArrayList getPickListLinesItemsActiveStock(long pickListId) throws ServerArchipelException;

    /**
     * This overload returns typed PickListLine elements; the two-argument form adds
     * populateLinesOnly and returns a raw list.
     */
    ArrayList<PickListLine> getPickListLinesItemsFromStock(long pickListID) throws ServerArchipelException;

    void updatePickListStatusAfterIssue(long pickListId) throws ServerArchipelException;

    long getMinPickListIdForPickingAssistant(long businessUnitId, long userId, String workstationCode) throws ServerArchipelException;

    PickList getPickListForPickingAssistant(long pickListId) throws ServerArchipelException;

    void updatePickListToPickingInProgress(long pickListId) throws ServerArchipelException;

    boolean isPickingSequenceRelatedToPickListId(long pickingSequenceId, long pickListId) throws ServerArchipelException;

    ArrayList<PickList> getCollectionForSearchField(SelectionCriteria selectionCriteria) throws ServerArchipelException;

    boolean isPickListStatusProposalOrInProgress(long id) throws ServerArchipelException;

    boolean getAllPickListsProcessed(long stopId, boolean checkOnlyProcessedFromPDA) throws ServerArchipelException;

    boolean isPrintPickListFromPDA(long pickListId) throws ServerArchipelException;

    ArrayList getPickListLinesItemsFromStock(long pickListID, boolean populateLinesOnly) throws ServerArchipelException;

    long getWONumberForPL(long pickListId) throws ServerArchipelException;

    /**
     * Takes the location as an int, while the other ids here are long.
     */
    int getAlreadyAllocatedQty(long id, int locationId) throws ServerArchipelException;

    /**
     * These three updates take the picked quantity first and the target id second, each for a
     * different target: a trans out id, its location, or a work order line id.
     */
    void updatePickedQuantity(int pickedQuantity, long transOutId) throws SQLException;

    void updatePickedQuantityForLocation(int pickedQuantity, long transOutId) throws SQLException;

    void updatePickedQuantityForWorkOrderLine(int pickedQuantity, long workOrderLineId) throws SQLException;

    /**
     * Needs loggedInPlantId alongside the pick list id.
     */
    PickList getPickListDetailsForUpdateStock(long pickListId, long loggedInPlantId) throws SQLException;

}
