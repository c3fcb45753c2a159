/*
 * Writes two job-log lines through AbsLogProcessJobLineSingleton inside a rolled-back transaction
 * and reads their columns back. A line with system user -1 is stored under the session user, while
 * an explicit user is kept. A line with no job part gets a null part column. LINES is passed only
 * so that create can draw IDs from it.
 */
package obvatia.dal.applicationaccess;

import static obvatia.dal.TestDatabase.query;
import static obvatia.dal.TestDatabase.rolledBack;
import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJobLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.TestDatabase;

import java.sql.PreparedStatement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AbsLogProcessJobLineSingletonTest
{
   /**
    * Parameter order, which create fills: line ID, job part, priority, message, system user,
    * timestamp.
    */
   private static final String INSERT = "insert into ABSLOGPROCESSJOBLINE (ABSLOGPROCESSJOBLINE_ID, ABSLOGPROCESSJOBPART_ID, PRIORITY, MESSAGE, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?)";

   /** The delegate of job-log lines only lends its ID source here. */
   private static final PersistenceDelegate<AbsLogProcessJobLine> LINES = new PersistenceDelegate<AbsLogProcessJobLine>()
   {
      @Override
      public long create(final PreparedStatement stmt, final AbsLogProcessJobLine o, final long sysUserID)
      {
         // Both methods throw, so any call into them would end the test with an exception.
         throw new UnsupportedOperationException();
      }

      @Override
      public void store(final PreparedStatement stmt, final AbsLogProcessJobLine o, final long sysUserID)
      {
         throw new UnsupportedOperationException();
      }
   };

   @BeforeAll
   static void start() throws Exception
   {
      TestDatabase.start();
   }

   @Test
   void writesLinesWithTheirOwnOrTheSessionUser() throws Throwable
   {
      rolledBack(() -> {
         final AbsLogProcessJobLine line = new AbsLogProcessJobLine();
         line.setAbsLogProcessJobPart(new PersistentObject(71));
         line.setPriority(3);
         line.setMessage("Invoice run started");
         // -1 makes create store the session user, TestDatabase.SYS_USER, as the first query below
         // shows.
         line.setSystemUserID(-1);
         final long first = AbsLogProcessJobLineSingleton.getInstance().create(line, INSERT, "no ID", LINES);
         // other sets no job part, so its ABSLOGPROCESSJOBPART_ID reads back as null, and its user
         // 12 is kept.
         final AbsLogProcessJobLine other = new AbsLogProcessJobLine();
         other.setMessage("done");
         other.setSystemUserID(12);
         final long second = AbsLogProcessJobLineSingleton.getInstance().create(other, INSERT, "no ID", LINES);
         AbsLogProcessJobLineSingleton.getInstance().closeDBLoggingStatement();
         // create also writes the new ID into the line it was given.
         assertEquals(first, line.getID());
         assertEquals(TestDatabase.SYS_USER, ((Number) query("select SYSTEMUSER_ID from ABSLOGPROCESSJOBLINE where ABSLOGPROCESSJOBLINE_ID = ?", first)).longValue());
         assertEquals(71L, ((Number) query("select ABSLOGPROCESSJOBPART_ID from ABSLOGPROCESSJOBLINE where ABSLOGPROCESSJOBLINE_ID = ?", first)).longValue());
         assertEquals(null, query("select ABSLOGPROCESSJOBPART_ID from ABSLOGPROCESSJOBLINE where ABSLOGPROCESSJOBLINE_ID = ?", second));
         assertEquals(12L, ((Number) query("select SYSTEMUSER_ID from ABSLOGPROCESSJOBLINE where ABSLOGPROCESSJOBLINE_ID = ?", second)).longValue());
         return null;
      });
   }
}
