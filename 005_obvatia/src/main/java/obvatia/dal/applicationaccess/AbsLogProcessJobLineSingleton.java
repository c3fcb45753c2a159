/*
 * Inserts job-line log rows through one shared instance that keeps a reusable PreparedStatement.
 * create works under a private lock: it takes the current transaction's connection, prepares the
 * statement from the first SQL text it receives, gets the next ID from the persistence delegate,
 * binds six parameters and executes. closeDBLoggingStatement uses the same lock to close the
 * statement, so the next create prepares it again.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJobLine;
import obvatia.bl.session.AppServer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class AbsLogProcessJobLineSingleton {

  /**
   * Prepared on the first create and reused after that; while it stays open, later sqlStatement
   * arguments are ignored.
   */
  private PreparedStatement stmtCreate =null;

  
  private static AbsLogProcessJobLineSingleton instance;

  /**
   * Shared by create and closeDBLoggingStatement, so binding and executing never overlap a close.
   */
  private final Object flagSynchronizedAccess = new Object();

  
  private long getSysUserID() {
    return AppServer.getCurrentSession().getSysUserProfile().getID();
  }

  
  
  public static synchronized AbsLogProcessJobLineSingleton getInstance(){



    // Class-level synchronization ensures the instance is created only once.
    if (instance == null)
    {

      instance = new AbsLogProcessJobLineSingleton();
    }

    return instance;
  }

  
  
  
  public void closeDBLoggingStatement() {

    synchronized (flagSynchronizedAccess) {

      if (stmtCreate != null)
      {
        try
        {
          stmtCreate.close();
          stmtCreate = null;
        } catch (SQLException sqlEx)
        {
          // Set to null on both paths, so the next create prepares a fresh statement even if close
          // failed.
          stmtCreate = null;
          ExceptionHandlerServer.handleWithLogOnly(sqlEx, "");
        }
      }
    }
  }

  
  
  
  public long create(PersistentObject po, String sqlStatement, String failToGetNextIDMessage, PersistenceDelegate<AbsLogProcessJobLine> parent) throws SQLException {


    synchronized (flagSynchronizedAccess) {


      Connection conn = Transaction.getConnection();


      long id = -1;
      int index = 1;

      long sysUserID = getSysUserID();


      if (stmtCreate == null)
      {
        stmtCreate = conn.prepareStatement(sqlStatement);
       }

     AbsLogProcessJobLine abslogprocessjobline = (AbsLogProcessJobLine)po;


     try
     {
        id = parent.getTableNextID(conn, "ABSLOGPROCESSJOBLINE");
      }
     catch (Exception ex)
     {
     // Any failure in getting the ID becomes an SQLException carrying the caller's message, and
     // the original cause is not attached.
     throw new SQLException(failToGetNextIDMessage);
     }


     abslogprocessjobline.setID(id);
     stmtCreate.setLong(1, abslogprocessjobline.getID());
     // From here the index runs 2 for the part, 3 priority, 4 message, 5 user and 6 timestamp.
     index++;

     if (abslogprocessjobline.getAbsLogProcessJobPart() == null)
       stmtCreate.setNull(index,Types.NUMERIC );
     else
          stmtCreate.setLong(index, abslogprocessjobline.getAbsLogProcessJobPart().getID());

     index ++;

     stmtCreate.setInt(index++, abslogprocessjobline.getPriority()); 
     stmtCreate.setString(index++, abslogprocessjobline.getMessage()); 



     // Use the SysUserID set on the line if there is one, otherwise the one of the current session
     if (abslogprocessjobline.getSystemUserID() > -1)
     {
          stmtCreate.setLong(index++,  abslogprocessjobline.getSystemUserID());

     } else
     {
          stmtCreate.setLong(index++,  sysUserID);

     }


     // The time is taken at insertion, not from the line object.
     stmtCreate.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

     stmtCreate.executeUpdate();

     // The same ID was already set on the line object before binding.
     return id;
    }

  }
}
