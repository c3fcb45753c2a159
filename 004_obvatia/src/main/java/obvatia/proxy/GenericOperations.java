/*
 * Declares list, load, create, update and delete calls that take the persistent class as a
 * parameter, so one interface serves any PersistentObject subclass. Each call may throw
 * ServerArchipelException.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The back end's generic operations on any persistent class, which every manager offers.
 */
public interface GenericOperations
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	/**
	 * Returns a long for the created object.
	 */
	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;
}
