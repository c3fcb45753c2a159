/*
 * Declares the delegate for OrderPriority rows as a child type through IPDPOChild, with priorities
 * scoped per OrderPriority.OrderType for the sequence maximum, defaults, and reading or setting
 * the priority of a batch of order ids. swapRows takes two row ids and returns a POUpdateInfo.
 */
package obvatia.dal.garment;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.garment.OrderPriority;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

public interface IPDOrderPriority extends IPDPOChild<OrderPriority> {
    POUpdateInfo swapRows(long firstID, long secondID) throws ServerArchipelException;

    /**
     * The maximum comes back as a short, which bounds sequence values to that type's range.
     */
    short getMaxSequenceOrderPriority(OrderPriority.OrderType orderType) throws ServerArchipelException;

    OrderPriority getOrderPriorityForOrders(OrderPriority.OrderType orderType, long[] idOrders) throws ServerArchipelException;

    void updateOrderPriority(OrderPriority.OrderType orderType, long[] idOrders, long idPriority) throws ServerArchipelException;

    long countOrderPriorities(SelectionCriteria criteria) throws ServerArchipelException;

    OrderPriority getDefaultPriority(OrderPriority.OrderType orderType, boolean b) throws ServerArchipelException;

    OrderPriority getDefaultPriorityForPurchaseOrderCategory(int categoryId) throws ServerArchipelException;
}
