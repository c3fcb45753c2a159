/*
 * Serves the garment calls of IGarmentMgr by handing each one to the PDStandardInventory bean. The
 * bean is fetched from Main on every call. The two methods that write data commit their own
 * transaction. One stores a standard inventory and then moves the affected wearer inventories to
 * its values. The other turns the work order proposal of a wearer function and product into work
 * orders, one per proposal row. The generic operations, including the genericLoad used here, come
 * from GenericManager.
 */
package obvatia.bl.garment;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.customer.Season;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.PDStandardInventory;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the garment area for the client: standard inventories of the wearer functions and
 * the wearers' inventories and work orders that follow them.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class GarmentMgr extends GenericManager implements IGarmentMgr
{
	/**
	 * The bean is looked up anew on every call instead of being held in a field, and every method
	 * below goes through this lookup.
	 */
	private PDStandardInventory pd()
	{
		return Main.getBean(PDStandardInventory.class);
	}

	public boolean existsWearerInventoryForWearerFunction(long wearerFunctionID, long productID, int maxInventory) throws ServerArchipelException
	{
		return pd().existsWearerInventory(wearerFunctionID, productID, maxInventory);
	}

	/**
	 * Stores first, then updates. The previous maximum tells the data layer which wearer
	 * inventories of si's wearer function and product to change, and si's putInUse value is passed
	 * as their new state. si must carry a wearer function and a product, or the second call fails
	 * on null.
	 */
	@AbsTransactional(doCommit = true)
	public void updateStandardInventoryAndWearerInventories(StandardInventory si, int prevMaxInventory) throws ServerArchipelException
	{
		pd().store(si);
		pd().updateWearerInventories(si.getWearerFunction().getID(), si.getProduct().getID(), prevMaxInventory, si.getPutInUse());
	}

	public ArrayList<long[]> getWorkOrderProposal(long wearerFunctionID, long productID) throws ServerArchipelException
	{
		return pd().getWorkOrderProposal(wearerFunctionID, productID);
	}

	/**
	 * Each proposal row is {wearer ID, wearer number, missing quantity}. For example, the row {42,
	 * 1007, 3} yields a work order of 3 for wearer 42. Both the proposal and the work orders fall
	 * inside the one committed transaction.
	 */
	@AbsTransactional(doCommit = true)
	public int generateWorkOrders(long wearerFunctionID, long productID, boolean freeOfCharge) throws ServerArchipelException
	{
		WearerFunction wf = genericLoad(wearerFunctionID, WearerFunction.class);
		ArrayList<long[]> proposal = pd().getWorkOrderProposal(wearerFunctionID, productID);
		for (long[] line : proposal)
		{
			// The wearer is built from the row, not loaded, and it is given the customer of the
			// wearer function.
			Wearer wearer = new Wearer(line[0]);
			wearer.setCustomer(wf.getCustomer());
			wearer.setWearerNumber(line[1]);
			pd().createWorkOrder(wearer, productID, line[2], freeOfCharge);
		}
		// Returns the number of proposal rows, so an empty proposal returns 0 and creates nothing.
		return proposal.size();
	}

	public ArrayList<Product> getMerchandiseGarments(long customerID, int typeOfMerchandise) throws ServerArchipelException
	{
		return pd().getCustomerProducts(customerID, typeOfMerchandise);
	}

	public ArrayList<FinishingMethod> getFinishingMethods(long customerID, long productID) throws ServerArchipelException
	{
		return pd().getFinishingMethods(customerID, productID);
	}

	public ArrayList<EmblemTemplate> getEmblemTemplates(long customerID) throws ServerArchipelException
	{
		return pd().getEmblemTemplates(customerID);
	}

	public ArrayList<Season> getSeasons(long customerID, long productID, long finishingMethodID) throws ServerArchipelException
	{
		return pd().getSeasons();
	}
}
