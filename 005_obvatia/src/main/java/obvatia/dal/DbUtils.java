/*
 * Static helpers close a JDBC result set and statement one by one, so a failure closing one does
 * not stop the other.
 */
package obvatia.dal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Quiet closing of JDBC objects in finally blocks: null is skipped and a failure is only logged.
 */
public final class DbUtils
{
   private static final Logger logger = Logger.getLogger(DbUtils.class);

   private DbUtils()
   {
   }

   public static void close(final ResultSet rs, final Statement stmt)
   {
      // The result set goes before its statement; a SQLException there is caught inside, so the
      // statement still gets closed.
      close(rs);
      close(stmt);
   }

   public static void close(final ResultSet rs)
   {
      if (rs != null)
      {
         try
         {
            rs.close();
         }
         catch (SQLException e)
         {
            // Swallowing the exception keeps an exception already thrown in the caller's try from
            // being replaced.
            logger.warn("Closing a result set failed: " + e.getMessage());
         }
      }
   }

   public static void close(final Statement stmt)
   {
      if (stmt != null)
      {
         try
         {
            stmt.close();
         }
         catch (SQLException e)
         {
            logger.warn("Closing a statement failed: " + e.getMessage());
         }
      }
   }
}
