package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The billing manager: the soil counts of the route controls, plus the generic operations on the
 * objects of this area.
 */
public interface IBillingMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * The route controls with their route and soil-count status (0 not counted, 2 counted, 3
	 * completed), latest first; with onlyOpen those not completed.
	 */
	public ArrayList<RouteControl> getRouteControlsForSoilCount(boolean onlyOpen) throws ServerArchipelException;

	/**
	 * The lines to count on the route control: each stop's customer with each product of its
	 * product list and the quantity counted so far.
	 */
	public ArrayList<SoilCount> getSoilCountLines(long routeControlID) throws ServerArchipelException;

	/**
	 * Stores the counted lines of the route control, which is counted (status 2) from then on. A
	 * completed soil count cannot be changed; a negative quantity is refused.
	 */
	public void saveSoilCount(long routeControlID, ArrayList<SoilCount> lines) throws ServerArchipelException;

	/**
	 * The counted lines of the route controls, each with the count of the previous completed route
	 * control of its customer and product.
	 */
	public ArrayList<SoilCount> getSoilReasonability(ArrayList<Long> routeControlIDs) throws ServerArchipelException;

	/**
	 * Marks the soil counts of the counted route controls completed (status 3), reporting the
	 * progress through the callback; a route control that is not counted is reported and left.
	 */
	public void completeSoilTicket(CallbackObject callback, ArrayList<RouteControl> routes, String openedForm) throws ServerArchipelException;

	/**
	 * Whether an invoice line of the customer is charged to the purchase order of the contract
	 * customer.
	 */
	public boolean existsInvoiceLineForContractPOCustomer(long contractPOCustomerID, long customerID) throws ServerArchipelException;

	/**
	 * The invoice line types; with the criteria includePoCheck those the PO does not have yet.
	 */
	public ArrayList<InvoiceLineType> getAllInvoiceLineTypeChild(SelectionCriteria sc, long contractPOID) throws ServerArchipelException;
}
