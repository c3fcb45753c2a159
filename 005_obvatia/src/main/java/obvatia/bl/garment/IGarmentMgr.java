package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Season;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The garment manager: wearer functions with their standard inventory, the wearers' inventories
 * and work orders, plus the generic operations on the objects of this area.
 */
public interface IGarmentMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * Whether a wearer of the function has an inventory of the product with that maximum.
	 */
	public boolean existsWearerInventoryForWearerFunction(long wearerFunctionID, long productID, int maxInventory) throws ServerArchipelException;

	/**
	 * Stores the standard inventory and gives the function's wearers that still had the previous
	 * maximum of its product the new one (put in use).
	 */
	public void updateStandardInventoryAndWearerInventories(StandardInventory si, int prevMaxInventory) throws ServerArchipelException;

	/**
	 * The wearers of the function short of garments of the product: wearer ID, wearer number and
	 * the quantity missing.
	 */
	public ArrayList<long[]> getWorkOrderProposal(long wearerFunctionID, long productID) throws ServerArchipelException;

	/**
	 * Creates a work order of the missing quantity of the product for each wearer of the function
	 * short of it; returns the number of work orders.
	 */
	public int generateWorkOrders(long wearerFunctionID, long productID, boolean freeOfCharge) throws ServerArchipelException;

	/**
	 * The products of the customer's product list (of the type of merchandise, or all with -1).
	 */
	public ArrayList<Product> getMerchandiseGarments(long customerID, int typeOfMerchandise) throws ServerArchipelException;

	public ArrayList<FinishingMethod> getFinishingMethods(long customerID, long productID) throws ServerArchipelException;

	public ArrayList<EmblemTemplate> getEmblemTemplates(long customerID) throws ServerArchipelException;

	public ArrayList<Season> getSeasons(long customerID, long productID, long finishingMethodID) throws ServerArchipelException;
}
