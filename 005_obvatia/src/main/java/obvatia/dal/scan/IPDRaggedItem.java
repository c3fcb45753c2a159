/*
 * Declares persistence for RaggedItem records. Lookups are keyed by a String barcode, a wearer id,
 * a company name, a unique-item id or an order line detail id. The result types vary: a long id, a
 * PersistentObject, a boolean, a long finishing method, or a list typed to RaggedItem.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.RaggedItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public interface IPDRaggedItem extends IPersistenceDelegate<RaggedItem> {
    /**
     * Resolves a String barcode to a long unique-item id.
     */
    long getUniqueItemID(String barcode) throws ServerArchipelException;

    PersistentObject getRaggedItem(String barcode, long wearerId) throws ServerArchipelException;

    public boolean isCurrentBusinessUnitForRaggedItem(String companyName) throws ServerArchipelException;

    public long getFinishingMethodForRagged(long uniqueItemID) throws ServerArchipelException;

    public ArrayList<RaggedItem> getRaggedItemsPerFabricCharge(long customerOrderLineDetailId) throws ServerArchipelException;

}
