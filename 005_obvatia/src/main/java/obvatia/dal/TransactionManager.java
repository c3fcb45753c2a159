package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base of the connection pools. Exactly one manager exists at a time: the constructor registers it
 * as the singleton before the subclass opens its connections, because every pooled Transaction
 * asks {@link #getInstance()} for its connection while it is built.
 */
public abstract class TransactionManager
{
   /** Type name of the pool the transactions of this manager come from. */
   public static final String NORMAL = "NORMAL";

   protected static TransactionManager transactionManager = null;

   protected static boolean serverShutDown = false;

   protected ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

   private Boolean oracleServer = null;

   protected TransactionManager() throws SingletonException
   {
      synchronized (TransactionManager.class)
      {
         if (transactionManager != null)
            throw new SingletonException("TransactionManager already exists: " + transactionManager.getClass().getName());
         transactionManager = this;
      }
   }

   public static TransactionManager getInstance()
   {
      return transactionManager;
   }

   /**
    * The manager whose pool has the given type. There is one pool, of type {@link #NORMAL}.
    */
   public static TransactionManager getInstance(final String transactionManagerType)
   {
      if (transactionManager != null && !transactionManager.getTransactionManagertype().equals(transactionManagerType))
         throw new IllegalArgumentException("No transaction manager of type " + transactionManagerType);
      return transactionManager;
   }

   public String getTransactionManagertype()
   {
      return NORMAL;
   }

   public static boolean isServerShutDown()
   {
      return serverShutDown;
   }

   /**
    * True when the database is Oracle, read once from the product name of a fresh connection.
    * Persistence delegates choose their lock statements by it when they are built.
    */
   public synchronized boolean isOracleServer()
   {
      if (oracleServer == null)
      {
         try (Connection c = createConnection())
         {
            oracleServer = c.getMetaData().getDatabaseProductName().toUpperCase().contains("ORACLE");
         }
         catch (SQLException e)
         {
            throw new IllegalStateException("Could not read the database product name", e);
         }
      }
      return oracleServer;
   }

   public abstract Connection createConnection() throws SQLException;

   public abstract Transaction getTransaction(long sysUserID) throws ServerArchipelException;

   public abstract void closeTransaction(Transaction trans, boolean abort);

   public abstract void closeAllConnections() throws Exception;

   public abstract void reopenConnections() throws Exception;

   public abstract int getCountAvailableTransactions();

   public abstract String getDriverInfo() throws SQLException;

   public abstract void setServerShutDown(boolean shutDown);

   public abstract boolean isValidConnection(Connection conn) throws SQLException;

   public abstract void invalidateConnection(Connection con);

   /**
    * Rolls back and closes the connection of a transaction that does not go back to the pool.
    */
   protected void discardTransaction(final Transaction trans)
   {
      try
      {
         final Connection con = trans.getInternalConnection();
         try
         {
            con.rollback();
         }
         finally
         {
            con.close();
         }
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.addToLog("Transaction connection cannot close: " + e.getMessage());
      }
      trans.setInUse(false);
   }
}
