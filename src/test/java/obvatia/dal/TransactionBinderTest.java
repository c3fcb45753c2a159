/*
 * Checks that methods marked AbsTransactional, called on a bean built by the Spring context,
 * commit, roll back, wrap or pass on exceptions, nest by propagation and give their pooled
 * transaction back. The bean is built once in start, and each test calls it from outside and then
 * counts CURRENCY rows through TestDatabase. The free-transaction count is taken before the calls
 * and compared after them, so a transaction that is not returned shows as a difference. cleanUp
 * deletes the 'TST' rows that the tests committed.
 */
package obvatia.dal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.AopContext;

class TransactionBinderTest
{
   /** A bean whose calls run through the binder, as the managers' calls do. */
   public static class Service extends GenericManager
   {
      /**
       * Set only by initialize, so a true isReady shows that createBean ran the PostConstruct
       * method.
       */
      private boolean ready;

      @PostConstruct
      private void initialize() throws Exception
      {
         ready = true;
      }

      public boolean isReady()
      {
         return ready;
      }

      @AbsTransactional(doCommit = true)
      public void insert(final long id) throws Exception
      {
         TestDatabase.sql("insert into CURRENCY (CURRENCY_ID, CODE) values (?, 'TST')", id);
      }

      @AbsTransactional
      public void insertWithoutCommit(final long id) throws Exception
      {
         // This is a plain this-call, so it does not pass through the proxy and insert's doCommit
         // does not apply: the row joins this non-committing transaction, and 902 is absent
         // afterwards.
         insert(id);
      }

      @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
      public void insertAndFail(final long id) throws Exception
      {
         // The row goes into a fresh transaction, and the IOException makes the binder roll it
         // back despite doCommit; the caller gets a ServerArchipelException whose cause is the
         // IOException.
         insert(id);
         throw new IOException("disk full");
      }

      /**
       * Listing IOException in throwToClient lets it reach the caller unwrapped, with its message
       * intact.
       */
      @AbsTransactional(throwToClient = IOException.class)
      public void failToClient() throws Exception
      {
         throw new IOException("to the client");
      }

      @AbsTransactional(propagation = AbsPropagation.SUPPORTS)
      public Transaction current()
      {
         // Under SUPPORTS no transaction is started: from outside this returns null, and inside
         // outer it returns outer's transaction.
         return AppServer.getCurrentTransaction();
      }

      /** Nests: a failing REQUIRES_NEW call, a joining REQUIRED call and a SUPPORTS call. */
      @AbsTransactional(doCommit = true)
      public void outer(final long id) throws Exception
      {
         // Calls through self pass the binder so their own propagation applies, while the plain
         // insert(id) below stays in mine.
         final Service self = (Service) AopContext.currentProxy();
         final Transaction mine = AppServer.getCurrentTransaction();
         insert(id);
         // The REQUIRES_NEW call rolls back only its own row, id + 1, and leaves mine current, as
         // the next line asserts.
         assertThrows(ServerArchipelException.class, () -> self.insertAndFail(id + 1));
         assertSame(mine, AppServer.getCurrentTransaction());
         // This REQUIRED call joins mine, so row id + 2 commits together with outer.
         self.insert(id + 2);
         assertSame(mine, self.current());
      }
   }

   private static Service service;

   @BeforeAll
   static void start() throws Exception
   {
      TestDatabase.start();
      // createBean runs PostConstruct and applies the transactional advice; a Service built with
      // new would skip both.
      service = Main.getContext().getAutowireCapableBeanFactory().createBean(Service.class);
   }

   @AfterAll
   static void cleanUp() throws Throwable
   {
      // Rows 901, 910 and 912 were really committed, so they are deleted in a committed
      // transaction to keep later runs clean.
      TestDatabase.committed(() -> TestDatabase.sql("delete from CURRENCY where CODE = 'TST'"));
   }

   private static long rows(final long id) throws Throwable
   {
      return TestDatabase.count("CURRENCY", "CURRENCY_ID = ?", id);
   }

   @Test
   void commitRollbackAndErrors() throws Throwable
   {
      assertTrue(service.isReady());
      final int free = TransactionManager.getInstance().getCountAvailableTransactions();
      service.insert(901);
      service.insertWithoutCommit(902);
      final ServerArchipelException e = assertThrows(ServerArchipelException.class, () -> service.insertAndFail(903));
      assertTrue(e.getCause() instanceof IOException);
      assertEquals("to the client", assertThrows(IOException.class, () -> service.failToClient()).getMessage());
      // With noCommit set, even the doCommit insert of 904 is not committed; the finally block
      // restores the flag for everything that follows.
      ServerMgr.noCommit = true;
      try
      {
         service.insert(904);
      }
      finally
      {
         ServerMgr.noCommit = false;
      }
      assertEquals(1, rows(901));
      assertEquals(0, rows(902));
      assertEquals(0, rows(904));
      assertEquals(0, rows(903));
      assertEquals(null, service.current());
      assertEquals(free, TransactionManager.getInstance().getCountAvailableTransactions());
      assertEquals(null, AppServer.getCurrentTransaction());
   }

   @Test
   void nestedCalls() throws Throwable
   {
      service.outer(910);
      assertEquals(1, rows(910));
      assertEquals(0, rows(911));
      assertEquals(1, rows(912));
   }

   @Test
   void closingATransactionRollsBackThatTransaction() throws Throwable
   {
      final TransactionManager tm = TransactionManager.getInstance();
      // getTransaction(0) hands out a pooled transaction that is not the one rolledBack makes
      // current.
      final Transaction other = tm.getTransaction(0);
      TestDatabase.rolledBack(() -> {
         assertNotSame(other, AppServer.getCurrentTransaction());
         other.getInternalConnection().createStatement().executeUpdate("insert into CURRENCY (CURRENCY_ID, CODE) values (920, 'TST')");
         // Closing with true rolls back other's own insert, so the count of row 920 read
         // afterwards is 0.
         tm.closeTransaction(other, true);
         return null;
      });
      // other was given back at 157, so it is marked in use again while the test reads through its
      // connection, and released in finally.
      other.setInUse(true);
      try (ResultSet rs = other.getInternalConnection().createStatement().executeQuery("select count(*) from CURRENCY where CURRENCY_ID = 920"))
      {
         rs.next();
         assertEquals(0, rs.getInt(1));
      }
      finally
      {
         other.setInUse(false);
      }
   }

   @Test
   void aTransactionWhoseRollbackFailsIsReplacedInThePool() throws Throwable
   {
      final TransactionManager tm = TransactionManager.getInstance();
      final int free = tm.getCountAvailableTransactions();
      final Transaction broken = tm.getTransaction(0);
      // A closed connection makes the rollback inside closeTransaction fail; taking as many
      // transactions as were free must then never yield broken.
      broken.getInternalConnection().close();
      tm.closeTransaction(broken, true);
      final List<Transaction> pooled = new ArrayList<Transaction>();
      try
      {
         while (pooled.size() < free)
            pooled.add(tm.getTransaction(0));
         assertFalse(pooled.contains(broken));
      }
      finally
      {
         // Each transaction taken is returned without rollback so the pool keeps its size.
         for (Transaction t : pooled)
            tm.closeTransaction(t, false);
      }
   }
}
