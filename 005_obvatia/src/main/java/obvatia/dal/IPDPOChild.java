package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of objects that belong to a parent object.
 */
public interface IPDPOChild<T extends PersistentObject> extends IPersistenceDelegate<T>
{
   /** All children of the parent. */
   public ArrayList loadAll(long parentID) throws ServerArchipelException;
}
