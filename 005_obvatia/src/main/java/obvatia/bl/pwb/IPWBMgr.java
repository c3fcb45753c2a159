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
}
