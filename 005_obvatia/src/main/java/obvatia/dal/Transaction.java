/*
 * Wraps a JDBC connection for one unit of work, and every constructor passes through initialize.
 * initialize puts the connection behind a dynamic proxy bound to this object, adds an
 * ABSConnection wrapper when transaction debug logging is on, sets the auto-commit mode and
 * records the creating stack. The static commit, rollback, getConnection and caching entry points
 * act on the transaction AppServer reports as current, not on an instance chosen by the caller.
 * The inUse and aborted flags gate commit, rollback and connection access. updateExecuted, the
 * IUpdateNotifier callback, marks changes as pending; commit or rollback clears them, and
 * checkMissingCommitOrRollback reports any left over. A CacheManager and a list of WHEN_CALL
 * values are created lazily and dropped by internalStopCaching, which finalize also runs.
 */
package obvatia.dal;

import obvatia.bl.ServerMgr;
import obvatia.bl.session.AppServer;
import obvatia.cache.CacheManager;
import obvatia.dal.transactiondebug.ABSConnection;
import obvatia.dal.transactiondebug.TransactionDebugLogger;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * The <strong>Transaction</strong> class controls database transactions.<br>
 * <code>java.sql.Connection</code> is wrapped by <code>obvatia.dal.Transaction</code>.<br>
 */

public class Transaction implements IUpdateNotifier {
    /**
     * Supplies the message texts of the UnsupportedOperationException thrown when a flag check
     * fails.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
    /**
     * Starts as NORMAL and only the getter and setter touch it; the constructors leave it
     * unchanged.
     */
    String transactionManagerType = "NORMAL";
    /**
     * Holds the proxy, or its ABSConnection wrapper, built by initialize and never the raw
     * connection passed in.
     */
    private Connection con = null;
    /**
     * Stays zero until setSysUserID is called; in this class only its getter reads it.
     */
    private long sysUserID = 0;
    /**
     * Must be true for commit and getInternalConnection to proceed, while rollback also accepts an
     * aborted transaction instead. The two public constructors set it from their argument; the
     * others leave it false until setInUse(true).
     */
    private boolean inUse = false;
    /**
     * The stack captured in initialize, shown by toString, debug logging and the finalize message.
     */
    private String printStack = null;
    /**
     * Once true, commit and connection access throw, while rollback is still allowed and ignores
     * SQL error code 31.
     */
    private boolean aborted = false;
    /**
     * True only for transactions whose connection came from a TransactionManager, so finalize
     * reports an open connection only for those.
     */
    private boolean isOwnerOfConnection = false;

    private static final Logger logger = Logger.getLogger(Transaction.class);
    
    /**
     * Initialize <code>obvatia.dal.Transaction</code> with an existing <code>java.sql.Connection</code>
     *
     * @param  con  The existing <code>java.sql.Connection</code>
     *
     * @throws SQLException
     */
    Transaction(Connection con) throws SQLException {
        // The caller keeps ownership of this connection, so finalize stays silent about it; inUse
        // stays false until setInUse(true).
        initialize(con, false);
    }
   
    /**
     * The connection comes from the manager of the given type, so this transaction owns it. The
     * flag is set once initialization succeeds; otherwise the new connection is closed.
     */
    Transaction(String transactionManagerType) throws SQLException {
        Connection connection = TransactionManager.getInstance(transactionManagerType).createConnection();
        boolean initialized = false;
        try {
            initialize(connection, false);
            initialized = true;
        } finally {
            if (!initialized) {
                try {
                    // A failing close is only logged, so the exception thrown by initialize is the
                    // one the caller sees.
                    connection.close();
                } catch (SQLException e) {
                    ExceptionHandlerServer.addToLogOnly(e.getMessage());
                }
            }
        }
        isOwnerOfConnection = true;
    }
    
    /**
     * Get a new transaction with a connection from the default transaction manager<br>
     */
    Transaction() throws SQLException {
        // Asks the default manager for its type name and delegates to the String constructor, so
        // this transaction owns its connection too.
        this(TransactionManager.getInstance().getTransactionManagertype());
    }

    /** Initialize <code>obvatia.dal.Transaction</code> with an existing <code>java.sql.Connection</code>
     *
     * @param inUse whether the transaction starts as in use
     */
    public Transaction(Connection con, boolean inUse) throws SQLException {
        // Auto-commit defaults to off.
        this(con, inUse, false);
    }

    /**
     * The only constructor that lets a caller turn auto-commit on; inUse is stored before
     * initialize runs.
     */
    public Transaction(Connection con, boolean inUse, boolean autoCommit) throws SQLException {
        this.inUse = inUse;
        initialize(con, autoCommit);
    }

    /**
     * Builds this.con so every call on it goes through AbsConnectionInvocationHandler, captures
     * where the transaction was created, then applies the auto-commit mode through the wrapped
     * connection.
     */
    private void initialize(Connection connection, boolean autoCommit) throws SQLException {
        /* Wrap the connection in a proxy handled by AbsConnectionInvocationHandler,
         * which is bound to this transaction.
         */

        AbsConnectionInvocationHandler invocationHandler = new AbsConnectionInvocationHandler(this);
        invocationHandler.setConnection(connection);
        // The proxy uses the driver connection's class loader and implements only Connection, so a
        // cast to a driver-specific class fails on it.
        Connection proxyConnection = (Connection) Proxy.newProxyInstance(connection.getClass().getClassLoader(),
                new Class[] { Connection.class }, invocationHandler);

        if (TransactionDebugLogger.getInstance().isEnabled()) { // wrap in ABSConnection only if debug is enabled
            this.con = new ABSConnection(this, proxyConnection); 
        } else {
            this.con = proxyConnection;
        }
        
        // Captured once per transaction so toString, debug logs and the finalize message can point
        // to the creator.
        printStack = ABSUtil.getPrintStackTrace(7, -1);
        // Goes through the proxy, so the invocation handler sees this call; the package-private
        // constructors always pass false.
        con.setAutoCommit(autoCommit);
        
        if (logger.isDebugEnabled()) {
            logger.debug("Transaction@" + System.identityHashCode(this) + (autoCommit ? " AUTOCOMMIT" : "") + " - created from " + ABSUtil.replaceLineBreaksTabs(printStack, " | "));
        }
    }

    /**
     * Shared by all transactions; starting at 1 and incremented before use, the first ID number
     * handed out is 2.
     */
    private static AtomicInteger counter = new AtomicInteger(1);
    /**
     * Takes the form TRANS2 followed by the creation time as Timestamp text; it is fixed per
     * object and appears in toString and the connection-closing log lines.
     */
    private final String uniqueID = "TRANS" + counter.incrementAndGet() + " - " + String.valueOf(new Timestamp(System.currentTimeMillis()));

    public String getUniqueID() {
        return uniqueID;
    }

    public String getStackTrace() {
        return printStack;
    }

    /**
     * Runs only if the garbage collector finalizes this object. It drops the cache and, for an
     * owned connection that is still open, logs the creation stack. Each step catches its own
     * exceptions, so super.finalize is reached.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            try {
                // Has its own try, so a cache failure does not skip the connection check that
                // follows.
                internalStopCaching();
            } catch (Exception e) {
                ExceptionHandlerServer.addToLogOnly(e.getMessage());
            }
            if (con != null && isOwnerOfConnection) {
                if (!con.isClosed())
                    ExceptionHandlerServer.addToLogOnly(printStack + " -  The transaction " + toString() + " created here is released through garbage collector...");
            }
        } catch (Exception e) {
            ExceptionHandlerServer.addToLogOnly(e.getMessage());
        } finally {
            super.finalize();
        }
    }

    /***
     * Fail if the transaction is aborted or not in use, otherwise make the commit<br>
     * @throws ServerArchipelException en cas d'exception
     */
    private void internalCommit() throws ServerArchipelException {
        // The aborted check comes before the inUse check, so an aborted transaction reports the
        // aborted message. Pending changes are marked as handled before the test-only noCommit
        // return, so checkMissingCommitOrRollback stays quiet in that mode.
        try {
            if (aborted)
                throw new java.lang.UnsupportedOperationException(res.getString("msgTransactionAborted"));
            if (!inUse)
                throw new java.lang.UnsupportedOperationException(res.getString("msgIt_seems_that_the"));
            setMustCommitOrRollbackBeforeRelease(false, false);
            if (ServerMgr.noCommit) {
                ExceptionHandlerServer.addToLogOnly("Transaction not committed (intended for test purpose only)!!!" + ABSUtil.getPrintStackTrace(1, -1));
                return;
            }
            // Commit needs manual mode, so an auto-commit connection is switched off first;
            // rollback does the same.
            if (con.getAutoCommit()) {
                con.setAutoCommit(false);
            }
            con.commit();
        } catch (SQLException e) {
            // Only SQLException is routed to ExceptionHandlerServer.handle with the default
            // locale; the UnsupportedOperationException from the flag checks reaches the caller
            // unchanged.
            ExceptionHandlerServer.handle(e, " ", null, java.util.Locale.getDefault());
        }
    }

    /***
     * Fail if the transaction is neither in use nor aborted, otherwise make the rollback<br>
     *
     * @throws ServerArchipelException en cas d'exception
     */
    void internalRollback() throws ServerArchipelException {
        // Unlike commit, it refuses only a transaction that is neither in use nor aborted, so an
        // aborted transaction can roll back even when idle.
        try {
            if (!inUse && !aborted) {
                throw new java.lang.UnsupportedOperationException(res.getString("msgIt_seems_that_the1"));
            }

            // Passing true makes the debug line say Rollback instead of Commit.
            this.setMustCommitOrRollbackBeforeRelease(false, true);

            if (con.getAutoCommit()) {
                con.setAutoCommit(false);
            }

            con.rollback();
        } catch (SQLException e) {
            // Any other SQL error, and error code 31 on a transaction that is not aborted, goes to
            // the handler.
            if (aborted && (e.getErrorCode() == 31))  // error code 31 is ignored for an aborted transaction
                return;
            else
                ExceptionHandlerServer.handle(e, " ", null, java.util.Locale.getDefault());
        }
    }

    /***
     * Cette function check if the <b>abort</b> or <b>inUse</b> booleans, and return le connection courant<br>
     * @return il return une connection
     */
    public static Connection getConnection() {
        // Resolves the current transaction through AppServer and applies getInternalConnection's
        // checks, so it throws instead of returning a connection from an aborted or idle
        // transaction.
        return AppServer.getCurrentTransaction().getInternalConnection();
    }
    
    /**
     * Before throwing for an aborted or not-in-use transaction, it invalidates the connection with
     * the default TransactionManager and closes it. When both flags apply, the aborted message
     * wins. A close failure is only logged, and the exception is still thrown.
     */
    Connection getInternalConnection() {
    	if (aborted || !inUse) {
    		try {
				if (con != null && !con.isClosed()) {
					TransactionManager.getInstance().invalidateConnection(con);
					con.close();
					ExceptionHandlerServer.addToLogOnly("\n Connection closed for not in use Transaction ID: " + this.getUniqueID());
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.addToLogOnly("\n Error closing connection for not in use Transaction ID: " + this.getUniqueID() + "\n Error: " + e.getMessage());
			}
    		
			 if (aborted) {
				 throw new java.lang.UnsupportedOperationException(res.getString("msgTransactionAborted"));
			 } else if (!inUse) {
				 throw new java.lang.UnsupportedOperationException(res.getString("msgIt_seems_that_the2"));
			 }
    	}

        return con;
    }

    public long getSysUserID() {
        return sysUserID;
    }

    public void setSysUserID(long sysUserID) {
        this.sysUserID = sysUserID;
    }

    /**
     * Rejects a call that sets the value the flag already holds, so periods of use must be opened
     * and closed in turn; the message ends with the requested value.
     */
    synchronized void setInUse(boolean inUse) {
        if (this.inUse == inUse)
            throw new java.lang.UnsupportedOperationException(res.getString("msgTransaction_is") + inUse);
        this.inUse = inUse;
    }

    synchronized boolean isInUse() {
        return inUse;
    }

    /**
     * Uses the same toggle rule as setInUse: setting aborted to its current value throws.
     */
    synchronized void setAborted(boolean aborted) {
        if (this.aborted == aborted)
            throw new java.lang.UnsupportedOperationException(res.getString("msgTransaction_isAborted") + aborted);
        this.aborted = aborted;
    }

    synchronized boolean isAborted() {
        return aborted;
    }

    public String getTransactionManagerType() {
        return transactionManagerType;
    }

    public void setTransactionManagerType(String transactionManagerType) {
        this.transactionManagerType = transactionManagerType;
    }

    @Override
    public String toString() {
        // Produces the ID in brackets followed by the creation stack with its line breaks and tabs
        // removed.
        return "[ " + getUniqueID() + " ] " + ABSUtil.replaceLineBreaksTabs(printStack, "");
    }

    //####################################################################################################
    //############################################# CACHE SYSTEM #########################################
    //####################################################################################################
 private CacheManager cacheManager;
 /**
  * True between internalStartCaching and internalStopCaching; isCaching reads it.
  */
 private boolean cacheInUse = false;
 
 public CacheManager getCacheManager() {
  // Creates the manager on first use, so stopCaching(Class[]) always gets a manager even when
  // caching was never started.
  if (cacheManager == null) {
   cacheManager = new CacheManager();
  }
  
  return cacheManager;
 }
 
 /**
  * Replaces the cacheable class set and enables the manager; whenCalls is left as it was.
  */
 private void internalStartCaching(Class[] cacheableObjects) {
  cacheInUse = true;
  getCacheManager().setCacheableObjects(cacheableObjects);
  getCacheManager().setEnabled(cacheInUse);
 }
 
 /***
  * Disable and clear the cache, if any, and mark caching as not in use.
  */
 void internalStopCaching() {
  // Discards the manager, so the next getCacheManager builds an empty one; whenCalls is not reset
  // here.
  if (cacheManager != null) {
   getCacheManager().setEnabled(false);
   cacheManager.clear();
   cacheManager = null;
  }
  
  cacheInUse = false;
 }
 
 /***
  * Stop caching only for a list of class/objects. 
  */
 public static void stopCaching(Class<?>[] cacheableObjectsToBeStopped) {
	 // Leaves caching enabled for the remaining classes and does not change cacheInUse.
	 AppServer.getCurrentTransaction().getCacheManager().removeCacheableObjects(cacheableObjectsToBeStopped);
 }
 
 boolean isCachingInternal() {
  return cacheInUse;
 }
 
 
 /**
  * Static, like rollback below: both act on AppServer's current transaction.
  */
 public static void commit() throws ServerArchipelException {
     AppServer.getCurrentTransaction().internalCommit();
   }

   public static void rollback() throws ServerArchipelException {
     AppServer.getCurrentTransaction().internalRollback();
   }

 public static void startCaching(Class<?> [] cacheableObjects) {
	 AppServer.getCurrentTransaction().internalStartCaching(cacheableObjects);
 }
 
 public static void startCaching(Class []cacheableObjects, CacheManager.WHEN_CALL newWhenCall)
 {
	 startCaching(cacheableObjects);
	 // The list is created on first use, and every call appends, so registering the same WHEN_CALL
	 // twice stores it twice.
	 if (AppServer.getCurrentTransaction().getWhenCallsInternal() == null) 
		 AppServer.getCurrentTransaction().setWhenCallsInternal(new ArrayList<CacheManager.WHEN_CALL>());
	 AppServer.getCurrentTransaction().getWhenCallsInternal().add(newWhenCall);
 }

 /**
  * Stays null until the two-argument startCaching runs; isCaching(List) treats null as not
  * caching.
  */
 private List<CacheManager.WHEN_CALL> whenCalls;
 
 /**
  * Returns true only if caching is on and at least one given value was registered, and an empty
  * argument list gives false. For example, with [A] registered, asking [B, A] returns true when it
  * reaches A.
  */
 public static boolean isCaching(List<CacheManager.WHEN_CALL> whenCallsToCheck) {
	 if (!AppServer.getCurrentTransaction().isCachingInternal())
		 return false;
	 if (AppServer.getCurrentTransaction().getWhenCallsInternal() == null)
		 return false;
	 for (CacheManager.WHEN_CALL whenCalltoCheck :whenCallsToCheck)
	 {
		 if (AppServer.getCurrentTransaction().getWhenCallsInternal().contains(whenCalltoCheck)) return true;			 
	 }
	 return false;
 }
 
 List<CacheManager.WHEN_CALL> getWhenCallsInternal()
 {
	 return this.whenCalls;
 }
 
 void setWhenCallsInternal(List<CacheManager.WHEN_CALL>whenCalls)
 {
	 this.whenCalls = whenCalls;
 }
 
 public static void stopCaching() {
	 AppServer.getCurrentTransaction().internalStopCaching();
 }
 
 public static boolean isCaching() {
	 return AppServer.getCurrentTransaction().isCachingInternal();
 }
 //####################################################################################################
 //####################################################################################################
 //####################################################################################################
 
 private boolean mustCommitOrRollbackBeforeRelease = false;
 /**
  * Holds the stack of the update that first made changes pending since the last commit or
  * rollback, and goes back to null when they clear.
  */
 private String stackForFirstUpdateStatement = null;
 
 @Override
 public void updateExecuted() {
  try {
   // Uses the static getConnection, so it reads the current transaction's connection and can throw
   // if that transaction is aborted or idle. An SQLException while reading the mode is ignored,
   // and the change is still marked pending.
   if (getConnection().getAutoCommit()) {
    return;
   }
  } catch (SQLException e) {
  }

  setMustCommitOrRollbackBeforeRelease(true, false);
 }
 
 /**
  * With b true, only the first update's stack is recorded until a false call clears it. With b
  * false, it logs Commit or Rollback according to fromRollback.
  */
 private void setMustCommitOrRollbackBeforeRelease(boolean b, boolean fromRollback) {
  mustCommitOrRollbackBeforeRelease = b;
  
  if (mustCommitOrRollbackBeforeRelease && stackForFirstUpdateStatement == null) {
   stackForFirstUpdateStatement = ABSUtil.getPrintStackTrace(8, 8);
   if (stackForFirstUpdateStatement != null) {
    stackForFirstUpdateStatement = stackForFirstUpdateStatement.trim();
   }
   if (logger.isDebugEnabled()) {
    logger.debug("Transaction@" + System.identityHashCode(this) + " - UPDATE executed by " + stackForFirstUpdateStatement);
   }
  }

  if (!mustCommitOrRollbackBeforeRelease) {
   if (logger.isDebugEnabled()) {
    logger.debug("Transaction@" + System.identityHashCode(this) + " - " + (fromRollback ? "Rollback" : "Commit") + " executed.");
   }
   if (stackForFirstUpdateStatement != null) {
    stackForFirstUpdateStatement = null;
   }
  }
 }
 
 void checkMissingCommitOrRollback() {
  // Only reports, at fatal level and through ExceptionHandlerServer; it neither commits, rolls
  // back nor clears the flag.
  if (mustCommitOrRollbackBeforeRelease) {
   String message = "Transaction@" + System.identityHashCode(this) + " - will be released with pending changes!!! No commit/rollback was issued by the developer: " + stackForFirstUpdateStatement;
   logger.fatal(message);
   ExceptionHandlerServer.addToLogOnly(message, 5);
  }
 }
 
 void logCloseOperation() {
  // Only writes a debug line; no connection is closed here.
  if (logger.isDebugEnabled()) {
   logger.debug("Transaction@" + System.identityHashCode(this) + " - closed.");
  }
 }
}
