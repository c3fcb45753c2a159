package obvatia.bl.session;

import obvatia.bl.plant.Plant;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The running back end as the code sees it: the session and transaction bound to the current thread
 * (sessions nest, the innermost one is current), plus the database-wide settings, the plant settings
 * (SYSTEMSETTING) and the modules active per plant (PLANTMODULE).
 */
public final class AppServer
{
   /** Version of this back end, reported to the mobile apps. */
   public static final String SERVER_VERSION = "1.0";

   /** Module that gives a plant invoice subscriptions. */
   public static final String MODULE_INVOICESUBSCRIPTIONS = "INVOICESUBSCRIPTIONS";

   private static final AppServer instance = new AppServer();

   private static final ThreadLocal<Deque<Session>> sessions = ThreadLocal.withInitial(ArrayDeque::new);

   private static final ThreadLocal<Transaction> currentTransaction = new ThreadLocal<Transaction>();

   private static final AtomicLong sessionCounter = new AtomicLong(0);

   private AppServer()
   {
   }

   public static AppServer getInstance()
   {
      return instance;
   }

   // ------------------------------------------------------------------ thread binding

   /** The innermost session bound to this thread, or null. */
   public static Session getCurrentSession()
   {
      return sessions.get().peek();
   }

   /** Binds the session as the only one of this thread; null unbinds all. */
   public static void setCurrentSession(final Session session)
   {
      sessions.get().clear();
      if (session != null)
         sessions.get().push(session);
   }

   /** Makes the session current until the matching {@link #endNestedSession()}. */
   public static void startNestedSession(final Session session)
   {
      sessions.get().push(session);
   }

   /** Returns to the session that was current before the last {@link #startNestedSession}. */
   public static void endNestedSession()
   {
      if (!sessions.get().isEmpty())
         sessions.get().pop();
   }

   public static Transaction getCurrentTransaction()
   {
      return currentTransaction.get();
   }

   /**
    * Binds the transaction to this thread (null unbinds) and returns the one bound before.
    */
   public static Transaction setCurrentTransaction(final Transaction transaction)
   {
      final Transaction previous = currentTransaction.get();
      if (transaction == null)
         currentTransaction.remove();
      else
         currentTransaction.set(transaction);
      return previous;
   }

   /** A new session ID, unique in this server run. */
   public static long nextSessionID()
   {
      return sessionCounter.incrementAndGet();
   }

   // ------------------------------------------------------------------ sessions

   /**
    * A session working for the given plant, for server-side jobs: it carries the system user of the
    * current session (if any), the plant's language and the database locale. The caller sets the
    * business unit and workstation. No session is opened while the server shuts down.
    */
   public Session createDummySession(final Plant plant) throws SessionLockedException
   {
      if (TransactionManager.isServerShutDown())
         throw new SessionLockedException("The server is shutting down; no session can be opened.");
      final Session current = getCurrentSession();
      final Session session = new Session(nextSessionID(), current == null ? null : current.getSysUserProfile());
      if (plant != null)
         session.setCurrentLanguage(plant.getLanguage());
      final DatabaseSettings settings = getDatabaseSettings();
      if (settings != null && settings.getDatabaseSettingsLocale() != null)
         session.setLocale(Locale.forLanguageTag(settings.getDatabaseSettingsLocale().replace('_', '-')));
      return session;
   }

   /**
    * The version text. This build has no build number or date, so both forms give the same text.
    */
   public String getServerVersion(final boolean withBuild, final boolean withDate)
   {
      return SERVER_VERSION;
   }

   // ------------------------------------------------------------------ database settings

   /** The single DATABASESETTINGS row, or null when there is none. */
   public DatabaseSettings getDatabaseSettings()
   {
      return query("select CODE, SERVERLANCODE, MENULANCODE, LOCALE, TIMEZONE from DATABASESETTINGS", rs -> {
         if (!rs.next())
            return null;
         final DatabaseSettings ds = new DatabaseSettings();
         ds.setDatabaseSettingsCode(rs.getString(1));
         ds.setDatabaseSettingsServerLanCode(rs.getString(2));
         ds.setDatabaseSettingsMenuLanCode(rs.getString(3));
         ds.setDatabaseSettingsLocale(rs.getString(4));
         ds.setDatabaseSettingsTimeZone(rs.getString(5));
         return ds;
      });
   }

   public String getDatabaseCode()
   {
      final DatabaseSettings ds = getDatabaseSettings();
      return ds == null ? null : ds.getDatabaseSettingsCode();
   }

   public String getCompanyShortName()
   {
      return query("select COMPANYSHORTNAME from DATABASESETTINGS", rs -> rs.next() ? rs.getString(1) : null);
   }

   // ------------------------------------------------------------------ modules

   public boolean hasModule(final String plantCode, final String module)
   {
      return query("select count(1) from PLANTMODULE where PLANTCODE = ? and MODULECODE = ?",
            rs -> rs.next() && rs.getInt(1) > 0, plantCode, module);
   }

   /** Whether the plant of the current session has the module. */
   public boolean hasModule(final String module)
   {
      return hasModule(getCurrentPlantCode(), module);
   }

   /** Whether the plant of the current session has at least one of the modules. */
   public boolean hasOneOfModules(final String... modules)
   {
      for (String m : modules)
      {
         if (hasModule(m))
            return true;
      }
      return false;
   }

   public boolean hasInvoiceSubscriptions(final String plantCode)
   {
      return hasModule(plantCode, MODULE_INVOICESUBSCRIPTIONS);
   }

   private static String getCurrentPlantCode()
   {
      final Session s = getCurrentSession();
      if (s == null || s.getCurrentBusinessUnit() == null || s.getCurrentBusinessUnit().getPlant() == null)
         throw new IllegalStateException("No current session with a business unit and plant");
      return s.getCurrentBusinessUnit().getPlant().getCode();
   }

   // ------------------------------------------------------------------ plant settings

   /**
    * The value of a setting for the plant: the plant's own row, else the row without plant (the
    * default for all plants), else null.
    */
   public String getStringSettingValue(final Plant plant, final String setting)
   {
      final long plantID = plant == null ? -1 : plant.getID();
      return query("select SETTINGVALUE from SYSTEMSETTING where CODE = ? and (PLANT_ID = ? or PLANT_ID is null) order by PLANT_ID desc",
            rs -> rs.next() ? rs.getString(1) : null, setting, plantID);
   }

   /** The setting as a number; 0 when it is not set. */
   public int getIntSettingValue(final Plant plant, final String setting)
   {
      final String v = getStringSettingValue(plant, setting);
      return v == null || v.trim().isEmpty() ? 0 : Integer.parseInt(v.trim());
   }

   /** True for the values "Y", "1" and "TRUE" (any case). */
   public boolean getBooleanSettingValue(final Plant plant, final String setting)
   {
      final String v = getStringSettingValue(plant, setting);
      return v != null && (v.trim().equalsIgnoreCase("Y") || v.trim().equals("1") || v.trim().equalsIgnoreCase("TRUE"));
   }

   // ------------------------------------------------------------------ SQL

   private interface Reader<R>
   {
      R read(ResultSet rs) throws SQLException;
   }

   /**
    * Runs a query on the current transaction, or, when none is bound, on one taken from the pool
    * for this query only.
    */
   private static <R> R query(final String sql, final Reader<R> reader, final Object... params)
   {
      final Transaction bound = getCurrentTransaction();
      Transaction own = null;
      try
      {
         if (bound == null)
         {
            own = TransactionManager.getInstance().getTransaction(0);
            setCurrentTransaction(own);
         }
         final Connection con = Transaction.getConnection();
         try (PreparedStatement stmt = con.prepareStatement(sql))
         {
            for (int i = 0; i < params.length; i++)
               stmt.setObject(i + 1, params[i]);
            try (ResultSet rs = stmt.executeQuery())
            {
               return reader.read(rs);
            }
         }
      }
      catch (SQLException | ServerArchipelException e)
      {
         throw new IllegalStateException(e.getMessage(), e);
      }
      finally
      {
         if (own != null)
         {
            TransactionManager.getInstance().closeTransaction(own, false);
            setCurrentTransaction(null);
         }
      }
   }
}
