package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.sql.DataSource;

/**
 * DefaultTransactionManager.<br>
 * This class is a specialization of TransactionManager class.
 * It is used to configure a DataSource as unique connection source to the database.
 * 
 */
public class DefaultTransactionManager extends TransactionManager
{
   /**
    * Pool of transactions handed out by getTransaction and returned by closeTransaction; only
    * transactions not in use are in the list.
    */
   private DataSource dataSource;

   private ArrayList<Transaction> unusedTransactions = null;

   /**
    * Constructor. Gets a DataSource and the number of connection to 
    * open from that source.
    * @param dataSource DataSource
    * @param maxNoOfConnections int 
    * @exception SQLException
    */
   public DefaultTransactionManager(final DataSource dataSource, int maxNoOfConnections) throws SingletonException, SQLException
   {
      super();
      try
      {
         this.dataSource = dataSource;
         this.openConnections(maxNoOfConnections);
      }
      catch (SQLException sqle)
      {
         // Clears the inherited transactionManager reference before rethrowing the failure.
         transactionManager = null;
         throw (sqle);
      }
   }

   /**
    * Gets a Transaction from queue & marks it as in using
    * @return Transaction taken from the queue
    * @exception ServerArchipelException, if database connection is busy
    */
   public synchronized Transaction getTransaction(long sysUserID) throws ServerArchipelException
   {
      try
      {
         // Taken from the head of the list. An empty pool fails at once with a server-busy
         // ServerArchipelException; there is no waiting.
         Transaction trans = unusedTransactions.remove(0);
         trans.setSysUserID(sysUserID);
         trans.setInUse(true);
         return trans;
      }
      catch (IndexOutOfBoundsException e)
      {
         throw new ServerArchipelException(res.getString("msgNo_database"), e.getMessage());
      }
   }

   /**
    * Closes a transaction and returns back to queue
    * @param trans Transaction
    * @param abort boolean
    */
   public synchronized void
      closeTransaction(final Transaction trans, final boolean abort)
   {
      // Null or already-returned transactions are ignored, so closing twice adds no duplicate to
      // the pool.
      if ((trans == null) || !trans.isInUse()) return;
      if (unusedTransactions == null)
      {
         discardTransaction(trans);
         return;
      }
      
      try
      {
         // Every returned transaction is rolled back, whatever abort says. On failure it is
         // logged, closed and replaced in the pool by a new transaction.
         trans.internalRollback();
      }
      catch (ServerArchipelException sae)
      {
         ExceptionHandlerServer.addToLog(res.getString("msgTransaction_cannot") + ": " + sae.getMessage());
         discardTransaction(trans);
         try
         {
            unusedTransactions.add(new Transaction());
         }
         catch (SQLException e)
         {
            ExceptionHandlerServer.addToLog(e.getMessage());
         }
         return;
      }

      trans.setInUse(false);
      unusedTransactions.add(trans);
   }

   /**
    * Open all connections to the DB
    * @param maxNoTransactions
    * @exception SQLException
    */
   private void openConnections(final int maxNoTransactions) throws SQLException
   {
      if (dataSource == null)
      {
         throw new IllegalArgumentException(res.getString("The_data_source"));
      }

      this.dataSource = dataSource;
      unusedTransactions = new ArrayList<Transaction>(maxNoTransactions);

      // With maxNoTransactions 0 the pool is empty and every getTransaction fails.
      for (int i = 0; i < maxNoTransactions; i++)
      {
         Transaction trans = new Transaction();
         unusedTransactions.add(trans);
      }
   }

   /**
    * Close all connections to the DB
    * 
    */
   public synchronized void closeAllConnections() throws Exception
   {
      // Only pooled transactions are closed. Afterwards the list is null, so getTransaction and
      // getCountAvailableTransactions throw NullPointerException.
      Iterator it = unusedTransactions.iterator();
      while (it.hasNext())
      {
         Transaction trans = (Transaction) it.next();
         trans.setInUse(true);
         try
         {
            trans.getInternalConnection().rollback();
         }
         catch (SQLException sqle)
         {
            ExceptionHandlerServer.addToLog(res.getString("msgTransaction_cannot"));
         }
         trans.getInternalConnection().close();
      }
      unusedTransactions = null;
      transactionManager = null;
   }

   /**
    * Not supported by this transaction manager
    * 
    */
   public void reopenConnections() throws Exception
   {
      throw new UnsupportedOperationException("reopenConnections not implemented");
   }

   /**
    * Access Method
    * @return available number of Transactions
    */
   public synchronized int getCountAvailableTransactions()
   {
      return unusedTransactions.size();
   }

   /**
    * Return the driver information
    * @return String with driver information
    */
   public String getDriverInfo() throws SQLException
   {
      return "UNKNOWN";
   }

   /**
    * Create a new connection
    */
   public Connection createConnection() throws SQLException
   {
      // Returned as the data source configures it. Auto-commit and isolation are not set here.
      return dataSource.getConnection();
   }

   /**
    * @param shutDown
    */
   public void setServerShutDown(boolean shutDown)
   {
      serverShutDown = shutDown;
   }

   /**
    * isValid will always return true.
    * So there is no check for a valid connection
    * @param conn Connection to check if it is valid
    * @throws SQLException not used (because assume always true)
    * @return boolean indicating the connection is valid
    */
   public boolean isValidConnection(final Connection conn) throws SQLException
   {
      return true; 
   }

   /**
    * Place holder
    * @param con
    */
   public void invalidateConnection(Connection con)
   {

   }
}
