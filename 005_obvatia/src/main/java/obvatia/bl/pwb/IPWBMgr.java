package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The care-home (PWB) manager: clients, their rents and deliveries, plus the generic operations
 * on the objects of this area.
 */
public interface IPWBMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * The clients whose search name or name contains the text, or whose number it is.
	 */
	public ArrayList<Client> searchClients(String text, boolean onlyActive) throws ServerArchipelException;

	/**
	 * Whether a client has a rent adjustment on the customer's residential rent line.
	 */
	public boolean existsClientRentAdjustment(long customerID, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException;

	/**
	 * The sizes a residential rent line can be rented in.
	 */
	public ArrayList<obvatia.bl.product.SizeDefinition> getSizeDefinitions() throws ServerArchipelException;
}
