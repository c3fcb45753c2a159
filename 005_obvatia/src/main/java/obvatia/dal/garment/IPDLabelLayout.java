/*
 * Declares the delegate for LabelLayout records, adding layout lookups by label type, by owner, or
 * by owner and customer, a type lookup by layout id, and a grouping of a label list into a
 * HashMap.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.LabelLayout;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public interface IPDLabelLayout extends IPersistenceDelegate<LabelLayout> {
	public LabelLayout getDefaultLabelLayout(int labelType) throws ServerArchipelException;
	public LabelLayout getLabelLayoutForReceiveOnStock(long ownerId) throws ServerArchipelException;
	public LabelLayout getDefaultConfiguredLabelLayout(long ownerId, long customerId) throws ServerArchipelException;
	public int getLabelLayoutType(long labelLayoutId) throws ServerArchipelException;

    public HashMap getCollectionPerTypes(ArrayList labels) throws ServerArchipelException;

    /**
     * Unlike the other methods it declares SQLException rather than ServerArchipelException, so
     * callers must handle the checked SQL exception directly.
     */
    public long getLayoutForReprintLabels(long wonId) throws SQLException;
}
