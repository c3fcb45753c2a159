package obvatia.dal;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Test access to the back end on the in-memory H2 database: starts it once, binds a session of
 * system user 7 and runs work in a transaction that is rolled back (or committed) afterwards.
 */
public final class TestDatabase
{
   public static final long SYS_USER = 7;

   private TestDatabase()
   {
   }

   public static void start() throws Exception
   {
      Main.start();
      AppServer.setCurrentSession(new Session(AppServer.nextSessionID(), new SysUserProfile(SYS_USER)));
   }

   /** Runs the work in a new transaction that is rolled back afterwards. */
   public static <R> R rolledBack(final TransactionBinder.Work<R> work) throws Throwable
   {
      return TransactionBinder.run(AbsPropagation.REQUIRES_NEW, false, work);
   }

   /** Runs the work in a new transaction that is committed afterwards. */
   public static <R> R committed(final TransactionBinder.Work<R> work) throws Throwable
   {
      return TransactionBinder.run(AbsPropagation.REQUIRES_NEW, true, work);
   }

   /** Runs SQL with parameters on the current transaction. */
   public static int sql(final String sql, final Object... params) throws Exception
   {
      try (PreparedStatement st = Transaction.getConnection().prepareStatement(sql))
      {
         for (int i = 0; i < params.length; i++)
            st.setObject(i + 1, params[i]);
         return st.executeUpdate();
      }
   }

   /** The first column of the first row of the query, or null. */
   public static Object query(final String sql, final Object... params) throws Exception
   {
      try (PreparedStatement st = Transaction.getConnection().prepareStatement(sql))
      {
         for (int i = 0; i < params.length; i++)
            st.setObject(i + 1, params[i]);
         try (ResultSet rs = st.executeQuery())
         {
            return rs.next() ? rs.getObject(1) : null;
         }
      }
   }

   /** The number of rows of the table that match the condition, in a transaction of its own. */
   public static long count(final String table, final String where, final Object... params) throws Throwable
   {
      return rolledBack(() -> ((Number) query("select count(*) from " + table + " where " + where, params)).longValue());
   }
}
