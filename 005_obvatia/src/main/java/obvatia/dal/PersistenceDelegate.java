package obvatia.dal;

import obvatia.bl.Main;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.cache.CacheManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongFunction;

import org.springframework.core.ResolvableType;

/**
 * Base of the persistence delegates. A subclass sets the statements CREATE, STORE, REMOVE and LOAD
 * (each keyed by the object's ID as its last or only placeholder) and, for the optimistic lock,
 * LOCK_AND_GET_UPD_INFO (selects SYSTEMUSER_ID and TIMESTAMP of the row by ID); it binds and reads
 * the columns in its hooks. This class runs the statements on the connection of the current
 * transaction, builds WHERE clauses from SelectionCriteria and offers the generic column, record and
 * sequence operations of {@link IPersistenceDelegate}. Failures reach the caller as
 * ServerArchipelException; a missing row as NoDataFoundException.
 */
public abstract class PersistenceDelegate<T extends PersistentObject> implements IPersistenceDelegate<T>
{
   /** Prefix of the sequence behind {@link #getTableNextID}: key "CUSTOMER" uses SEQ_CUSTOMER. */
   public static final String SEQUENCE_PREFIX = "SEQ_";

   protected String CREATE;

   protected String STORE;

   protected String REMOVE;

   protected String LOAD;

   protected String LOCK_AND_GET_UPD_INFO;

   private static final Map<Class<?>, IPersistenceDelegate<?>> delegates = new ConcurrentHashMap<Class<?>, IPersistenceDelegate<?>>();

   /** The context the delegates above come from; a new context (restart) empties the map. */
   private static volatile Object delegatesContext;

   // ------------------------------------------------------------------ static helpers

   /** Whether the database of the transaction manager is Oracle. */
   public static boolean isOracleServer()
   {
      final TransactionManager tm = TransactionManager.getInstance();
      return tm != null && tm.isOracleServer();
   }

   /** n placeholders separated by commas: "?, ?, ?" for 3. */
   public static String getParams(final int n)
   {
      final StringBuilder sb = new StringBuilder();
      for (int i = 0; i < n; i++)
         sb.append(i == 0 ? "?" : ", ?");
      return sb.toString();
   }

   /**
    * The delegate bean for a persistent class: the bean implementing IPersistenceDelegate of that
    * class, or else the bean of class obvatia.dal.P.PDX for obvatia.bl.P.X.
    */
   @SuppressWarnings("unchecked")
   public static <P extends PersistentObject> IPersistenceDelegate<P> getPersistenceDelegate(final Class<P> cls) throws ServerArchipelException
   {
      if (delegatesContext != Main.getContext())
      {
         delegates.clear();
         delegatesContext = Main.getContext();
      }
      IPersistenceDelegate<?> pd = delegates.get(cls);
      if (pd == null)
      {
         final String[] names = Main.getContext().getBeanNamesForType(ResolvableType.forClassWithGenerics(IPersistenceDelegate.class, cls));
         if (names.length == 1)
         {
            pd = (IPersistenceDelegate<?>) Main.getContext().getBean(names[0]);
         }
         else
         {
            final String name = cls.getName().replace("obvatia.bl.", "obvatia.dal.");
            try
            {
               pd = (IPersistenceDelegate<?>) Main.getBean(Class.forName(name.substring(0, name.lastIndexOf('.') + 1) + "PD" + cls.getSimpleName()));
            }
            catch (ClassNotFoundException | RuntimeException e)
            {
               throw new ServerArchipelException("No persistence delegate for " + cls.getName(), e.toString(), e);
            }
         }
         delegates.put(cls, pd);
      }
      return (IPersistenceDelegate<P>) pd;
   }

   // ------------------------------------------------------------------ context

   protected ABSResourceBundle getResourceBundle()
   {
      final Session s = getSession();
      return ABSResourceBundle.getBundle("ServerMessages_Res", s == null ? Locale.getDefault() : s.getLocale());
   }

   protected Session getSession()
   {
      return AppServer.getCurrentSession();
   }

   /** The system user of the current session, else the one the current transaction was taken for. */
   protected long getSysUserID()
   {
      final Session s = getSession();
      if (s != null && s.getSysUserProfile() != null)
         return s.getSysUserProfile().getID();
      final Transaction t = AppServer.getCurrentTransaction();
      return t == null ? 0 : t.getSysUserID();
   }

   // ------------------------------------------------------------------ hooks of the subclasses

   /** Reads the row of o.getID() with the prepared LOAD statement into o. */
   public void loadInfo(final PreparedStatement stmt, final T oObject) throws Exception
   {
      throw new UnsupportedOperationException(getClass().getSimpleName() + " reads its rows itself");
   }

   /** Binds and runs the prepared CREATE statement; returns the ID of the new row. */
   public abstract long create(PreparedStatement stmt, T oObject, long sysUserID) throws Exception;

   /** Binds and runs the prepared STORE statement. */
   public abstract void store(PreparedStatement stmt, T oObject, long sysUserID) throws Exception;

   /** Runs after the row of a new object is written, e.g. to write its children. */
   protected void actionsAfterCreatePO(final T oObject) throws ServerArchipelException
   {
   }

   /** Runs after the row of an object is updated, e.g. to write its changed children. */
   protected void actionsAfterStorePO(final T oObject) throws ServerArchipelException
   {
   }

   /** Text put in front of the message of a failed create or store of the object. */
   protected String getErrorMessage(final PersistentObject po)
   {
      return null;
   }

   /** The column of a selection criteria field; by default the field is the column. */
   public String getDBColumnByProperty(final String property)
   {
      return property;
   }

   @Override
   public void loadDetails(final T oObject) throws ServerArchipelException
   {
   }

   // ------------------------------------------------------------------ generic operations on other classes

   @SuppressWarnings({ "unchecked", "rawtypes" })
   protected void genericLoad(final PersistentObject po) throws ServerArchipelException
   {
      ((IPersistenceDelegate) getPersistenceDelegate(po.getClass())).load(po);
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   protected void genericLoadInfo(final PersistentObject po) throws ServerArchipelException
   {
      ((IPersistenceDelegate) getPersistenceDelegate(po.getClass())).loadInfo(po);
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   protected long genericCreate(final PersistentObject po) throws ServerArchipelException
   {
      return ((IPersistenceDelegate) getPersistenceDelegate(po.getClass())).create(po);
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   protected void genericStore(final PersistentObject po) throws ServerArchipelException
   {
      ((IPersistenceDelegate) getPersistenceDelegate(po.getClass())).store(po);
   }

   protected void genericRemove(final long id, final Class<? extends PersistentObject> cls) throws ServerArchipelException
   {
      getPersistenceDelegate(cls).remove(id);
   }

   // ------------------------------------------------------------------ create, load, store, remove

   @Override
   public long create(final T oObject) throws ServerArchipelException
   {
      final long id = createInfo(oObject);
      actionsAfterCreatePO(oObject);
      return id;
   }

   /** With breakWhenNull a null object is an error; otherwise it is skipped and -1 returned. */
   @Override
   public long create(final T oObject, final boolean breakWhenNull) throws ServerArchipelException
   {
      if (oObject == null)
      {
         if (breakWhenNull)
            throw new ServerArchipelException("Nothing to create", getClass().getSimpleName());
         return PersistentObject.NO_ID;
      }
      return create(oObject);
   }

   /** With checkEXISTS an object whose row exists already is stored instead of created. */
   @Override
   public long create(final boolean checkEXISTS, final T oObject) throws ServerArchipelException
   {
      if (checkEXISTS && oObject.getID() >= 0 && exists(oObject.getID()))
      {
         store(oObject, true);
         return oObject.getID();
      }
      return create(oObject);
   }

   /** Writes the object's own row (no after-create actions). */
   @Override
   public long createInfo(final T oObject) throws ServerArchipelException
   {
      PreparedStatement stmt = null;
      long id = PersistentObject.NO_ID;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(CREATE);
         final long sysUserID = getSysUserID();
         id = create(stmt, oObject, sysUserID);
         oObject.setID(id);
         refreshUpdateInfo(oObject, sysUserID);
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e, getErrorMessage(oObject), null, Locale.getDefault());
      }
      finally
      {
         DbUtils.close(stmt);
      }
      return id;
   }

   /** Reads the current row of a result set into an object. */
   protected interface RowReader<P>
   {
      void read(ResultSet rs, P po) throws SQLException;
   }

   /**
    * Runs the prepared LOAD statement for the object's ID and reads its row with the reader; a
    * missing row is NoDataFoundException.
    */
   protected void loadRow(final PreparedStatement stmt, final T oObject, final RowReader<? super T> reader) throws Exception
   {
      ResultSet rs = null;
      try
      {
         stmt.setLong(1, oObject.getID());
         rs = stmt.executeQuery();
         if (!rs.next())
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
         reader.read(rs, oObject);
      }
      finally
      {
         DbUtils.close(rs);
      }
   }

   /**
    * The objects of the rows that select (a query without WHERE clause) and the criteria give: the
    * factory makes each object from the ID in the row's first column, the reader reads the row into it.
    */
   protected <P> ArrayList<P> selectRows(final String select, final SelectionCriteria selection, final LongFunction<P> factory,
         final RowReader<? super P> reader) throws ServerArchipelException
   {
      final ArrayList<P> result = new ArrayList<P>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         final String sqlWhere = getSQLWhere(selection);
         stmt = Transaction.getConnection().prepareStatement(select + " where 0=0 " + (sqlWhere != null ? " AND " + sqlWhere : ""));
         if (sqlWhere != null)
            doBindVariables(stmt, selection);
         rs = stmt.executeQuery();
         while (rs.next())
         {
            final P po = factory.apply(rs.getLong(1));
            reader.read(rs, po);
            result.add(po);
         }
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(rs, stmt);
      }
      return result;
   }

   /** Binds the parameters of a prepared statement. */
   protected interface StatementBinder
   {
      void bind(PreparedStatement stmt) throws Exception;
   }

   /** Makes an object of the current row of a result set. */
   protected interface RowMapper<R>
   {
      R map(ResultSet rs) throws Exception;
   }

   /** Runs the query with the parameters the binder sets and maps each row; the statement is closed after. */
   protected <R> ArrayList<R> selectList(final String sql, final StatementBinder binder, final RowMapper<R> mapper) throws ServerArchipelException
   {
      final ArrayList<R> result = new ArrayList<R>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(sql);
         binder.bind(stmt);
         rs = stmt.executeQuery();
         while (rs.next())
            result.add(mapper.map(rs));
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(rs, stmt);
      }
      return result;
   }

   /** Runs the query with the parameters the binder sets and maps its first row; null when there is none. */
   protected <R> R selectFirst(final String sql, final StatementBinder binder, final RowMapper<R> mapper) throws ServerArchipelException
   {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(sql);
         binder.bind(stmt);
         rs = stmt.executeQuery();
         if (rs.next())
            return mapper.map(rs);
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(rs, stmt);
      }
      return null;
   }

   /** Binds the columns of the object's row, the first at index. */
   protected interface ColumnBinder<P>
   {
      void bind(PreparedStatement stmt, int index, P po, long sysUserID) throws SQLException;
   }

   /**
    * Inserts the object's row with the prepared CREATE statement: the next ID of the table's sequence
    * (key as for {@link #getTableNextID}) becomes the object's ID and the first parameter, the binder
    * binds the columns after it. Returns the ID.
    */
   protected long insertRow(final PreparedStatement stmt, final String key, final T oObject, final long sysUserID, final ColumnBinder<? super T> binder)
         throws Exception
   {
      final long id = getTableNextID(Transaction.getConnection(), key);
      oObject.setID(id);
      stmt.setLong(1, id);
      binder.bind(stmt, 2, oObject, sysUserID);
      stmt.executeUpdate();
      return id;
   }

   /**
    * Updates the object's row with the prepared STORE statement: the binder binds the columns from the
    * first parameter on, the ID goes to idIndex; a missing row is NoDataFoundException.
    */
   protected void updateRow(final PreparedStatement stmt, final int idIndex, final T oObject, final long sysUserID, final ColumnBinder<? super T> binder)
         throws Exception
   {
      binder.bind(stmt, 1, oObject, sysUserID);
      stmt.setLong(idIndex, oObject.getID());
      if (stmt.executeUpdate() == 0)
         throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
   }

   /**
    * Runs the update or delete with the parameters the binder sets; with rowRequired no row changed is
    * NoDataFoundException. The statement is closed after.
    */
   protected void runUpdate(final String sql, final StatementBinder binder, final boolean rowRequired) throws ServerArchipelException
   {
      PreparedStatement stmt = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(sql);
         binder.bind(stmt);
         if (stmt.executeUpdate() == 0 && rowRequired)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(stmt);
      }
   }

   @Override
   public void load(final T oObject) throws ServerArchipelException
   {
      loadInfo(oObject);
      loadDetails(oObject);
   }

   /** available is not used: every row is loadable. */
   @Override
   public void load(final T oObject, final boolean available) throws ServerArchipelException
   {
      load(oObject);
   }

   /**
    * Reads the object's own row. While the current transaction caches objects of this class, a row
    * read or stored before in the transaction is copied from the cache instead.
    */
   @Override
   public void loadInfo(final T oObject) throws ServerArchipelException
   {
      final CacheManager cache = Transaction.isCaching() ? AppServer.getCurrentTransaction().getCacheManager() : null;
      final PersistentObject cached = cache == null ? null : cache.get(oObject.getClass(), oObject.getID());
      if (cached != null)
      {
         copyFields(cached, oObject);
         return;
      }
      PreparedStatement stmt = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(LOAD);
         loadInfo(stmt, oObject);
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(stmt);
      }
      if (cache != null)
         cache.put(oObject);
   }

   @Override
   public void loadInfo(final T oObject, final boolean loadRelated) throws ServerArchipelException
   {
      if (loadRelated)
         load(oObject);
      else
         loadInfo(oObject);
   }

   @Override
   public void store(final T oObject) throws ServerArchipelException
   {
      store(oObject, false, false);
   }

   /** With notRegard the timestamp check is skipped. */
   @Override
   public void store(final T oObject, final boolean notRegard) throws ServerArchipelException
   {
      store(oObject, notRegard, false);
   }

   /**
    * Updates the row after checking (unless notRegard) that nobody changed it since the object was
    * read; with onlyOnProperties the after-store actions (children) are skipped.
    */
   @Override
   public void store(final T oObject, final boolean notRegard, final boolean onlyOnProperties) throws ServerArchipelException
   {
      if (!notRegard)
         checkTimestamp(oObject);
      PreparedStatement stmt = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(STORE);
         final long sysUserID = getSysUserID();
         store(stmt, oObject, sysUserID);
         refreshUpdateInfo(oObject, sysUserID);
         if (Transaction.isCaching())
            AppServer.getCurrentTransaction().getCacheManager().put(oObject);
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e, getErrorMessage(oObject), null, Locale.getDefault());
      }
      finally
      {
         DbUtils.close(stmt);
      }
      if (!onlyOnProperties)
         actionsAfterStorePO(oObject);
   }

   @Override
   public void storeInfo(final T oObject) throws ServerArchipelException
   {
      store(oObject, false, true);
   }

   /** Deletes the row (and empties the transaction's cache); a missing row is NoDataFoundException. */
   @Override
   public void remove(final long sysID) throws ServerArchipelException
   {
      PreparedStatement stmt = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(REMOVE);
         stmt.setLong(1, sysID);
         if (stmt.executeUpdate() == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
         if (Transaction.isCaching())
            AppServer.getCurrentTransaction().getCacheManager().clear();
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(stmt);
      }
   }

   /** available is not used. */
   @Override
   public void remove(final long sysID, final boolean available) throws ServerArchipelException
   {
      remove(sysID);
   }

   /** available and onlyProperties are not used. */
   @Override
   public void remove(final long sysID, final boolean available, final boolean onlyProperties) throws ServerArchipelException
   {
      remove(sysID);
   }

   /**
    * The objects matching the criteria: the IDs are selected with the FROM part of LOAD and the
    * criteria, then each object is loaded.
    */
   @Override
   @SuppressWarnings("unchecked")
   public ArrayList<T> getCollection(final SelectionCriteria selection) throws ServerArchipelException
   {
      final ArrayList<T> result = new ArrayList<T>();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         final String load = LOAD.trim();
         final String from = load.substring(indexOfWord(load, "from"), lastIndexOfWord(load, "where"));
         String sql = "select " + getTableFields(null, true).split(",")[0].trim() + " " + from + " where 0=0";
         final String where = getSQLWhere(selection);
         if (where != null)
            sql += " AND " + where;
         stmt = Transaction.getConnection().prepareStatement(sql);
         if (where != null)
            doBindVariables(stmt, selection);
         rs = stmt.executeQuery();
         final Class<T> cls = getPersistentClass();
         while (rs.next())
            result.add(cls.getConstructor(long.class).newInstance(rs.getLong(1)));
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(rs, stmt);
      }
      for (T o : result)
         load(o);
      return result;
   }

   /** The persistent class this delegate handles. */
   @SuppressWarnings("unchecked")
   protected Class<T> getPersistentClass()
   {
      return (Class<T>) ResolvableType.forClass(getClass()).as(PersistenceDelegate.class).getGeneric(0).resolve();
   }

   private boolean exists(final long id) throws ServerArchipelException
   {
      try
      {
         final T probe = getPersistentClass().getConstructor(long.class).newInstance(id);
         loadInfo(probe);
         return true;
      }
      catch (obvatia.exceptions.NoDataFoundException e)
      {
         return false;
      }
      catch (ReflectiveOperationException e)
      {
         throw new ServerArchipelException(e.toString(), getClass().getName(), e);
      }
   }

   // ------------------------------------------------------------------ optimistic lock

   @Override
   public POUpdateInfo lockAndGetUpdateInfo(final T oObject) throws ServerArchipelException
   {
      return lockAndGetUpdateInfo(oObject, null);
   }

   /**
    * Locks the row and reads who changed it last and when. With lockMode "NOWAIT" a row locked by
    * another transaction fails at once. Null when the delegate has no lock statement.
    */
   @Override
   public POUpdateInfo lockAndGetUpdateInfo(final T oObject, final String lockMode) throws ServerArchipelException
   {
      return readUpdateInfo(oObject.getID(), lockMode);
   }

   @Override
   public POUpdateInfo getPOUpdateInfo(final long sysID) throws ServerArchipelException
   {
      return readUpdateInfo(sysID, null);
   }

   private POUpdateInfo readUpdateInfo(final long id, final String lockMode) throws ServerArchipelException
   {
      if (LOCK_AND_GET_UPD_INFO == null)
         return null;
      String sql = LOCK_AND_GET_UPD_INFO;
      if ("NOWAIT".equalsIgnoreCase(lockMode))
         sql = isOracleServer() ? sql.trim() + " nowait" : sql.replace("rowlock)", "rowlock,nowait)");
      PreparedStatement stmt = null;
      ResultSet rs = null;
      POUpdateInfo info = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(sql);
         stmt.setLong(1, id);
         rs = stmt.executeQuery();
         if (!rs.next())
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
         info = new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(rs, stmt);
      }
      return info;
   }

   /** After a write the object carries the user and timestamp its row now has. */
   private void refreshUpdateInfo(final T oObject, final long sysUserID) throws ServerArchipelException
   {
      oObject.setSystemUserID(sysUserID);
      final POUpdateInfo info = getPOUpdateInfo(oObject.getID());
      if (info != null)
         oObject.setTimestamp(info.getTimestamp());
   }

   @Override
   public void checkTimestamp(final T oObject) throws ServerArchipelException
   {
      checkTimestamp(oObject, "TIMESTAMP");
   }

   /**
    * Locks the row and fails when its timestamp is not the one the object was read with. An object
    * without a timestamp (never read) is not checked. colTimestamp is the column the lock statement
    * reads, TIMESTAMP in every table.
    */
   @Override
   public void checkTimestamp(final T oObject, final String colTimestamp) throws ServerArchipelException
   {
      final POUpdateInfo info = lockAndGetUpdateInfo(oObject);
      if (info != null && oObject.getTimestamp() != null && info.getTimestamp() != null && !info.getTimestamp().equals(oObject.getTimestamp()))
         throw new ServerArchipelException(getResourceBundle().getString("msgRecord_changed"),
               getClass().getSimpleName() + " ID " + oObject.getID() + ", changed by " + info.getSystemUserID() + " at " + info.getTimestamp());
   }

   // ------------------------------------------------------------------ fields of LOAD

   @Override
   public String getTableFields()
   {
      return getTableFields(null, true);
   }

   @Override
   public int getTableFieldsCount()
   {
      return getTableFields().split(",").length;
   }

   @Override
   public String getTableFields(final String tablePrefix)
   {
      return getTableFields(tablePrefix, true);
   }

   @Override
   public String getTableFields(final boolean all)
   {
      return getTableFields(null, all);
   }

   /**
    * The columns LOAD selects, comma separated, each prefixed with "tablePrefix."; without all the
    * first one (the ID) is left out.
    */
   @Override
   public String getTableFields(final String tablePrefix, final boolean all)
   {
      final String load = LOAD.trim();
      final String list = load.substring(indexOfWord(load, "select") + 6, indexOfWord(load, "from"));
      final StringBuilder sb = new StringBuilder();
      final String[] fields = list.split(",");
      for (int i = all ? 0 : 1; i < fields.length; i++)
      {
         String f = fields[i].trim();
         if (tablePrefix != null && f.indexOf('.') >= 0)
            f = f.substring(f.indexOf('.') + 1);
         sb.append(sb.length() == 0 ? "" : ", ").append(tablePrefix == null ? "" : tablePrefix + ".").append(f);
      }
      return sb.toString();
   }

   private static int indexOfWord(final String sql, final String word)
   {
      final int i = (" " + sql.toLowerCase().replaceAll("\\s", " ") + " ").indexOf(" " + word + " ");
      if (i < 0)
         throw new IllegalStateException("No " + word + " in " + sql);
      return i;
   }

   private static int lastIndexOfWord(final String sql, final String word)
   {
      final int i = (" " + sql.toLowerCase().replaceAll("\\s", " ") + " ").lastIndexOf(" " + word + " ");
      return i < 0 ? sql.length() : i;
   }

   /**
    * Reads the object whose ID is in column offset of the row, and returns the offset after the
    * columns of this delegate.
    */
   @Override
   public int readDataIntoObject(final ResultSet rs, final T oObject, final int offset) throws SQLException
   {
      return readDataIntoObject(rs, oObject, offset, false);
   }

   /** With bNullDataIntoNull a NULL ID leaves the object unread. */
   @Override
   public int readDataIntoObject(final ResultSet rs, final T oObject, final int offset, final boolean bNullDataIntoNull) throws SQLException
   {
      final long id = rs.getLong(offset);
      if (!(bNullDataIntoNull && rs.wasNull()))
      {
         oObject.setID(id);
         try
         {
            loadInfo(oObject);
         }
         catch (ServerArchipelException e)
         {
            throw new SQLException(e.getMessage(), e);
         }
      }
      return offset + getTableFieldsCount();
   }

   // ------------------------------------------------------------------ selection criteria

   /**
    * The conditions of the criteria as "column operator ?" joined with AND, or null when there are
    * none.
    */
   @Override
   public String getSQLWhere(final SelectionCriteria selection)
   {
      if (selection == null || selection.getNoConditions() == 0)
         return null;
      final StringBuilder sb = new StringBuilder();
      for (SelectionCriteria.ConditionObject co : selection.getConditions())
      {
         if (sb.length() > 0)
            sb.append(" AND ");
         sb.append(getDBColumnByProperty(co.field)).append(' ').append(co.getSQLOperator()).append(" ?");
      }
      return sb.toString();
   }

   protected void doBindVariables(final PreparedStatement stmt, final SelectionCriteria selection) throws SQLException
   {
      doBindVariables(1, stmt, selection);
   }

   /** Binds the value of each condition, the first at startIndex. */
   protected void doBindVariables(final int startIndex, final PreparedStatement stmt, final SelectionCriteria selection) throws SQLException
   {
      int index = startIndex;
      for (SelectionCriteria.ConditionObject co : selection.getConditions())
         bind(stmt, index++, co.value);
   }

   private static void bind(final PreparedStatement stmt, final int index, final Object value) throws SQLException
   {
      if (value == null)
         stmt.setNull(index, Types.NULL);
      else if (value instanceof java.util.Date && !(value instanceof Date) && !(value instanceof Timestamp))
         stmt.setTimestamp(index, new Timestamp(((java.util.Date) value).getTime()));
      else if (value instanceof Character)
         stmt.setString(index, value.toString());
      else
         stmt.setObject(index, value);
   }

   // ------------------------------------------------------------------ IDs and sequences

   /** The next ID for the key, from the sequence SEQ_key, on the given connection. */
   public long getTableNextID(final Connection conn, final String key) throws SQLException
   {
      final String sql = isOracleServer() ? "select " + SEQUENCE_PREFIX + key + ".nextval from dual"
            : "select next value for " + SEQUENCE_PREFIX + key;
      try (PreparedStatement stmt = conn.prepareStatement(sql); ResultSet rs = stmt.executeQuery())
      {
         rs.next();
         return rs.getLong(1);
      }
   }

   /** The next value of the named sequence. */
   @Override
   public long getSequenceNextVal(final String seqName) throws ServerArchipelException
   {
      try
      {
         return Long.parseLong(getSequenceNextNumber(seqName));
      }
      catch (SQLException e)
      {
         ExceptionHandlerServer.handle(e);
         return -1;
      }
   }

   @Override
   public String getSequenceNextNumber(final String seqName) throws SQLException
   {
      final String sql = isOracleServer() ? "select " + seqName + ".nextval from dual" : "select next value for " + seqName;
      try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql); ResultSet rs = stmt.executeQuery())
      {
         rs.next();
         return rs.getString(1);
      }
   }

   @Override
   public boolean existsSequence(final String seqName) throws ServerArchipelException
   {
      final String sql = isOracleServer() ? "select count(1) from USER_SEQUENCES where SEQUENCE_NAME = upper(?)"
            : "select count(1) from INFORMATION_SCHEMA.SEQUENCES where upper(SEQUENCE_NAME) = upper(?)";
      final Object n = selectOne(sql, seqName);
      return n != null && ((Number) n).intValue() > 0;
   }

   // ------------------------------------------------------------------ generic SQL

   /** Sets the STATUS column of the row with ID sysID in table T (key column T_ID). */
   @Override
   public void updateStatus(final String tableName, final long sysID, final long newStatus) throws ServerArchipelException
   {
      update("update " + tableName + " set STATUS = ? where " + tableName + "_ID = ?", newStatus, sysID);
   }

   @Override
   public void updateColumn(final String tableName, final String colName, final long sysID, final Object newValue) throws ServerArchipelException
   {
      updateColumn(tableName, tableName + "_ID", sysID, colName, newValue, Types.OTHER);
   }

   @Override
   public void updateColumn(final String tableName, final String colName, final long sysID, final Object newValue, final int type)
         throws ServerArchipelException
   {
      updateColumn(tableName, tableName + "_ID", sysID, colName, newValue, type);
   }

   /**
    * Sets one column of the rows whose idColName has the value. Values are bound by their Java type;
    * type is the caller's column kind and is not needed for that.
    */
   @Override
   public void updateColumn(final String tableName, final String idColName, final Object idColValue, final String colName, final Object newValue,
         final int type) throws ServerArchipelException
   {
      update("update " + tableName + " set " + colName + " = ? where " + idColName + " = ?", newValue, idColValue);
   }

   @Override
   public void updateByAddingToColumn(final String tableName, final String idColName, final Object idColValue, final String addColName,
         final Object addColValue) throws ServerArchipelException
   {
      update("update " + tableName + " set " + addColName + " = " + addColName + " + ? where " + idColName + " = ?", addColValue, idColValue);
   }

   @Override
   public void removeRecords(final String tableName, final String colName, final Object sysID) throws ServerArchipelException
   {
      update("delete from " + tableName + " where " + colName + " = ?", sysID);
   }

   @Override
   public void removeRecords(final String tableName, final String colName1, final Object sysID1, final String colName2, final Object sysID2)
         throws ServerArchipelException
   {
      update("delete from " + tableName + " where " + colName1 + " = ? and " + colName2 + " = ?", sysID1, sysID2);
   }

   @Override
   @SuppressWarnings("rawtypes")
   public void removeRecords(final String tableName, final ArrayList colName, final ArrayList sysID2) throws ServerArchipelException
   {
      final StringBuilder sql = new StringBuilder("delete from " + tableName + " where 0=0");
      for (Object c : colName)
         sql.append(" and ").append(c).append(" = ?");
      update(sql.toString(), sysID2.toArray());
   }

   /** The sum of the amount column over the rows the query (ending in a WHERE clause) and criteria select. */
   @Override
   public double getSumAmount(final String selectSQL, final String strAmountField, final SelectionCriteria aCriteria) throws ServerArchipelException
   {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      double sum = 0;
      try
      {
         final String where = getSQLWhere(aCriteria);
         stmt = Transaction.getConnection().prepareStatement(where == null ? selectSQL : selectSQL + " AND " + where);
         if (where != null)
            doBindVariables(stmt, aCriteria);
         rs = stmt.executeQuery();
         while (rs.next())
            sum += rs.getDouble(strAmountField);
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(rs, stmt);
      }
      return sum;
   }

   /** The first column of the first row, or null. */
   @Override
   public Object selectOneColumnGeneric(final String sSelecttSQL) throws ServerArchipelException
   {
      return selectOne(sSelecttSQL);
   }

   /** As above, with the criteria appended to the query's WHERE clause. */
   @Override
   public Object selectOneColumnGeneric(final String sSelecttSQL, final SelectionCriteria aCriteria) throws ServerArchipelException
   {
      final String where = getSQLWhere(aCriteria);
      if (where == null)
         return selectOne(sSelecttSQL);
      final Object[] values = new Object[aCriteria.getNoConditions()];
      for (int i = 0; i < values.length; i++)
         values[i] = aCriteria.getConditions().get(i).value;
      return selectOne(sSelecttSQL + " AND " + where, values);
   }

   @Override
   @SuppressWarnings("rawtypes")
   public boolean checkLifeSpan(final long llSysId, final Date validFom, final Date validTo, final ArrayList keys, final ArrayList collection)
         throws ServerArchipelException
   {
      throw new UnsupportedOperationException("checkLifeSpan is not supported by " + getClass().getSimpleName());
   }

   @Override
   @SuppressWarnings("rawtypes")
   public ArrayList loadRelatedChildren(final String propertyTableName, final long sysID, final String classFQN) throws ServerArchipelException
   {
      throw new UnsupportedOperationException("loadRelatedChildren is not supported by " + getClass().getSimpleName());
   }

   @Override
   @SuppressWarnings("rawtypes")
   public void updateRelatedChildren(final String propTableName, final String classFQN, final long mainObjSysID, final ArrayList arrChildSysIDs)
         throws ServerArchipelException
   {
      throw new UnsupportedOperationException("updateRelatedChildren is not supported by " + getClass().getSimpleName());
   }

   @Override
   public long getUnique(final T oObject) throws ServerArchipelException
   {
      throw new UnsupportedOperationException("getUnique is not supported by " + getClass().getSimpleName());
   }

   private void update(final String sql, final Object... values) throws ServerArchipelException
   {
      PreparedStatement stmt = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(sql);
         for (int i = 0; i < values.length; i++)
            bind(stmt, i + 1, values[i]);
         stmt.executeUpdate();
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
      }
      finally
      {
         DbUtils.close(stmt);
      }
   }

   private Object selectOne(final String sql, final Object... values) throws ServerArchipelException
   {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         stmt = Transaction.getConnection().prepareStatement(sql);
         for (int i = 0; i < values.length; i++)
            bind(stmt, i + 1, values[i]);
         rs = stmt.executeQuery();
         return rs.next() ? rs.getObject(1) : null;
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.handle(e);
         return null;
      }
      finally
      {
         DbUtils.close(rs, stmt);
      }
   }

   /** Copies every field of a cached object into the object being loaded. */
   private static void copyFields(final Object from, final Object to)
   {
      for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass())
      {
         for (Field f : c.getDeclaredFields())
         {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
               continue;
            try
            {
               f.setAccessible(true);
               f.set(to, f.get(from));
            }
            catch (IllegalAccessException e)
            {
               throw new IllegalStateException(e);
            }
         }
      }
   }
}
