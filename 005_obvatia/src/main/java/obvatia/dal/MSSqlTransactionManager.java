package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import net.sourceforge.jtds.jdbc.ConnectionJDBC2;
import net.sourceforge.jtds.jdbc.JtdsDatabaseMetaData;
import net.sourceforge.jtds.jdbcx.JtdsDataSource;

/**
 * MSSqlTransactionManager.<br>
 * This class is a specialization of TransactionManager class.
 * It is used to configure a DataSource as unique connection source to the database.
 * 
 */
public class MSSqlTransactionManager extends TransactionManager
{
   private int maxNoTransactions;

   private ArrayList unusedTransactions = null;

   private ArrayList allTransactions = null;

   private Connection thisConnection = null;

   private String dbCatalog = null;

   /**
    * Server, user and password are set once in the constructor. The catalog is applied to each
    * connection in createConnection.
    */
   private JtdsDataSource mds = null;

   /**
    * Constructor.
    * @param dbServerName the name of the database server 
    * @param dbCatalog the catalog used by the connections
    * @param dbUserName the name of the user in the database to connect
    * @param dbPassword the password of the user in the database to connect
    * @param maxConnections the number of maximum database connections handled by this class
    * @exception SQLException
    */
   public MSSqlTransactionManager(final String dbServerName, final String dbCatalog, 
		   final String dbUserName, final String dbPassword, int maxConnections)
   		throws SingletonException, SQLException
   {
      super();
      try
      {
    	  this.mds = new JtdsDataSource();
    	  this.mds.setServerName(dbServerName);
    	  this.mds.setUser(dbUserName);
    	  this.mds.setPassword(dbPassword);
    	  this.maxNoTransactions = maxConnections;
    	  this.dbCatalog = dbCatalog;
    	  // Any failure, including runtime ones, clears transactionManager and is rethrown as an
    	  // SQLException carrying only the message.
    	  this.openConnections();
      }
      catch (Exception sqle)
      {
         super.transactionManager = null;
         throw (new SQLException(sqle.getMessage()));
      }
   }

   /**
    * Open all connections to the DB
    * @exception SQLException
    */
   private void openConnections() throws SQLException
   {
      if (mds == null)
      {
         throw new IllegalArgumentException("The data source cannot be null"); 
      }
      
      this.maxNoTransactions = maxNoTransactions;
      allTransactions = new ArrayList(maxNoTransactions);
      unusedTransactions = new ArrayList(maxNoTransactions);

      for (int i = 0; i < maxNoTransactions; i++)
      {
         Transaction trans = new Transaction();
         unusedTransactions.add(trans);
         allTransactions.add(trans);
         // Keeps one jTDS connection of its own for getDriverInfo. With maxConnections 0 it
         // stays null.
         if (thisConnection == null) thisConnection = createConnection();
      }
   }

   /**
    * Close all connections to the DB and open them again
    */
   public synchronized void reopenConnections() throws Exception
   {
      // closeAllConnections nulls the inherited transactionManager, so it is saved and restored
      // around the close.
      TransactionManager tm = super.transactionManager;
      this.closeAllConnections();
      super.transactionManager = tm;
      this.openConnections();
   }

   /**
    * Access method
    * @return synchronized Transaction, if a free transaction exists
    */
   public synchronized Transaction getTransaction(long sysUserID) throws ServerArchipelException
   {
      try
      {
         // An empty pool fails at once with a server-busy exception; there is no waiting.
         Transaction trans = (Transaction)unusedTransactions.remove(0);
         trans.setSysUserID(sysUserID);
         trans.setInUse(true);
         return trans;
      }
      catch (IndexOutOfBoundsException e)
      {
         throw new ServerArchipelException("No database connection available! Server busy", e.getMessage());
      }
   }

   /**
    * Access method
    * @param trans Transaction
    */
   public synchronized void
      closeTransaction(final Transaction trans, final boolean abort)
   {
      // Null or already-returned transactions are ignored, so closing twice adds no duplicate to
      // the pool.
      if ((trans == null) || !trans.isInUse()) return;
      if ((unusedTransactions == null) || !allTransactions.contains(trans))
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
         ExceptionHandlerServer.addToLog("Transaction cannot rollback: " + sae.getMessage());
         discardTransaction(trans);
         allTransactions.remove(trans);
         try
         {
            Transaction fresh = new Transaction();
            unusedTransactions.add(fresh);
            allTransactions.add(fresh);
         }
         catch (Exception e)
         {
            ExceptionHandlerServer.addToLog("Transaction cannot be created: " + e.getMessage());
         }
         return;
      }

      trans.setInUse(false);
      unusedTransactions.add(trans);
   }

   /**
    * Close all connections to the DB
    * 
    */
   public synchronized void closeAllConnections() throws Exception
   {
      Transaction trans;
      // Only pooled transactions are closed; the list is null until openConnections runs again.
      Iterator it = unusedTransactions.iterator();
      while (it.hasNext())
      {
    	  trans = (Transaction) it.next();
    	  trans.setInUse(true);
    	  try
    	  {
    	     trans.getInternalConnection().rollback();
    	  }
    	  catch (SQLException sqle)
    	  {
    	     ExceptionHandlerServer.addToLog("Transaction cannot rollback: " + sqle.getMessage());
    	  }
    	  trans.getInternalConnection().close();
      }
      if (thisConnection != null)
      {
         thisConnection.close();
         thisConnection = null;
      }
      //release the list
      unusedTransactions = null;
      transactionManager = null;
   }

   /**
    * Helper method
    * @return current number of available transactions
    */
   public synchronized int getCountAvailableTransactions()
   {
      return unusedTransactions.size();
   }

   /**
    * Return the driver information
    * @return String with driver information
    * @exception SQLException, if database connection is busy
    */
   public String getDriverInfo() throws SQLException
   {
      // The cast requires thisConnection to be a jTDS connection.
      JtdsDatabaseMetaData md = new JtdsDatabaseMetaData((ConnectionJDBC2) thisConnection);
      return md.getDriverName() + " " + md.getDriverVersion();
   }

   /**
    * Create a new connection for only temporary use
    * @return a brand new connection   
    */
   public Connection createConnection() throws SQLException
   {
	  Connection c = mds.getConnection();
      // Each new connection needs an explicit commit, uses dbCatalog and runs at repeatable read.
      c.setAutoCommit(false);
	  c.setCatalog(this.dbCatalog);
	  c.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
	  return c;
   }

   /**
    * Set the current status of the server to "be shut down"
    */
   public void setServerShutDown(boolean shutDown)
   {
      serverShutDown = shutDown;
   }

   /**
    * isValid will always return at least true for the MS SQL case.
    * So there is no check for a valid MSSQL connection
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
	   * @param con Connection to invalidate
	   */
	public void invalidateConnection(final Connection con) 
	{
		
	}

}
