/*
 * Declares the delegate for PickListLine records as a child type through IPDPOChild, with lookups
 * keyed by item id and int color id, picked quantities for mounting orders and stock deliveries,
 * and the next unconfirmed line for a PDA returned as a DTOPickList.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.PickListLineLocation;
import obvatia.dal.IPDPOChild;
import obvatia.dto.garment.DTOPickList;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public interface IPDPickListLine extends IPDPOChild<PickListLine> {

    ArrayList<PickListLineLocation> getCollectionForAllowedLocations(long itemId, int colorId) throws ServerArchipelException;

    boolean isItemRequested(long idItem, long packingListId, int colorId) throws ServerArchipelException;

    PickListLine getRequestedPickListLineForUniqueItem(long idPickingOrder, long idItem, int colorId, boolean isDownloadFromPDA) throws ServerArchipelException;

    /**
     * Identifies one line by pick list, garment item and color, with isMalipGarment as an
     * additional flag.
     */
    PickListLine getUnique(long pickListId, long garmentItemId, int colorId, boolean isMalipGarment) throws ServerArchipelException;

    ArrayList<PickListLine> getQuantitiesForMountingOrder(long mountingOrderId) throws ServerArchipelException;

    ArrayList<Integer> getPickedQuantitiesForStockDelivery(long lineId, long WOLineIdStock) throws ServerArchipelException;

    DTOPickList getNextPickLineNotConfirmedForPDA(long pickListId) throws ServerArchipelException;

    boolean areAllLinesCountedWithPickedZeroQty(long pickListID) throws ServerArchipelException;

    /**
     * Returns the highest line number on the given pick list as a long.
     */
    long getMaxLineNumber(long pickListId) throws ServerArchipelException;
}
