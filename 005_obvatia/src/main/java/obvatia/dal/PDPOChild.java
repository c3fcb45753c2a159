package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.util.ArrayList;

/**
 * Base of the delegates of objects that belong to a parent. The subclass binds its statements with
 * the parent's ID (from {@link #getParentID}), reads its rows itself in {@link #load} and
 * {@link #loadAll}, and writes its own children in actionsAfterCreate / actionsAfterStore.
 */
public abstract class PDPOChild<T extends PersistentObject> extends PersistenceDelegate<T> implements IPDPOChild<T>
{
   protected PDPOChild(final String insert, final String update, final String delete)
   {
      CREATE = insert;
      STORE = update;
      REMOVE = delete;
   }

   public abstract long create(PreparedStatement stmt, long parentID, T oObject, long sysUserID) throws Exception;

   public abstract void store(PreparedStatement stmt, long parentID, T oObject, long sysUserID) throws Exception;

   /** The ID of the parent the object belongs to. */
   protected abstract long getParentID(PersistentObject po);

   @Override
   protected abstract String getErrorMessage(PersistentObject po);

   @Override
   public abstract ArrayList loadAll(long parentID) throws ServerArchipelException;

   /** Reads the object's row (and what belongs to it) by its ID. */
   @Override
   public abstract void load(T oObject) throws ServerArchipelException;

   @Override
   public long create(final PreparedStatement stmt, final T oObject, final long sysUserID) throws Exception
   {
      return create(stmt, getParentID(oObject), oObject, sysUserID);
   }

   @Override
   public void store(final PreparedStatement stmt, final T oObject, final long sysUserID) throws Exception
   {
      store(stmt, getParentID(oObject), oObject, sysUserID);
   }

   /** A child is read as a whole by {@link #load}. */
   @Override
   public void loadInfo(final T oObject) throws ServerArchipelException
   {
      load(oObject);
   }

   @Override
   protected final void actionsAfterCreatePO(final T oObject) throws ServerArchipelException
   {
      actionsAfterCreate(oObject);
   }

   @Override
   protected final void actionsAfterStorePO(final T oObject) throws ServerArchipelException
   {
      actionsAfterStore(oObject);
   }

   /** Runs after the row of a new child is written. */
   protected void actionsAfterCreate(final T oObject) throws ServerArchipelException
   {
   }

   /** Runs after the row of a child is updated. */
   protected void actionsAfterStore(final T oObject) throws ServerArchipelException
   {
   }
}
