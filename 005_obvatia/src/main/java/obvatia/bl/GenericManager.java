package obvatia.bl;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * Base of the server managers. Besides the current session it offers the generic operations the
 * client calls for any persistent class; each goes to the delegate of the object's class, in a
 * transaction of its own unless one is bound, and the changing ones commit.
 */
public abstract class GenericManager
{
   /** The session of the current call. */
   public Session getSession()
   {
      return AppServer.getCurrentSession();
   }

   /** Creates the object (and what belongs to it) and returns its new ID. */
   @AbsTransactional(doCommit = true)
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public long genericCreate(final PersistentObject po) throws ServerArchipelException
   {
      return ((IPersistenceDelegate) PersistenceDelegate.getPersistenceDelegate(po.getClass())).create(po);
   }

   /** The object of the class with that ID, fully loaded; NoDataFoundException when there is none. */
   @AbsTransactional
   public <T extends PersistentObject> T genericLoad(final long id, final Class<T> cls) throws ServerArchipelException
   {
      final T po;
      try
      {
         po = cls.getConstructor(long.class).newInstance(id);
      }
      catch (ReflectiveOperationException e)
      {
         throw new ServerArchipelException(e.toString(), cls.getName(), e);
      }
      PersistenceDelegate.getPersistenceDelegate(cls).load(po);
      return po;
   }

   /** Stores the object (and what belongs to it) after checking nobody changed it meanwhile. */
   @AbsTransactional(doCommit = true)
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public void genericUpdate(final PersistentObject po) throws ServerArchipelException
   {
      ((IPersistenceDelegate) PersistenceDelegate.getPersistenceDelegate(po.getClass())).store(po);
   }

   /** Removes the object of the class with that ID. */
   @AbsTransactional(doCommit = true)
   public void genericDelete(final long id, final Class<? extends PersistentObject> cls) throws ServerArchipelException
   {
      PersistenceDelegate.getPersistenceDelegate(cls).remove(id);
   }

   /** The objects of the class matching the criteria. */
   @AbsTransactional
   public <T extends PersistentObject> ArrayList<T> genericGetAll(final SelectionCriteria sc, final Class<T> cls) throws ServerArchipelException
   {
      return PersistenceDelegate.getPersistenceDelegate(cls).getCollection(sc);
   }
}
