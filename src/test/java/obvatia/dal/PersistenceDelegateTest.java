/*
 * Exercises the persistence layer on the database that TestDatabase.start boots once for the
 * class. The first test goes through a GenericManager and commits each step, then deletes its row
 * at the end. The others call two PD delegates inside rolledBack, so their rows disappear
 * afterwards. They cover where-clause building, column lists, generic SQL helpers, sequences, row
 * locks, and the per-transaction cache that Transaction.startCaching and stopCaching switch on and
 * off.
 */
package obvatia.dal;

import static obvatia.dal.TestDatabase.query;
import static obvatia.dal.TestDatabase.rolledBack;
import static obvatia.dal.TestDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.contract.ContractComponentBilling;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.dal.contract.PDContractComponentBilling;
import obvatia.dal.customer.PDCustomerRouteInfo;
import obvatia.exceptions.NoDataFoundException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PersistenceDelegateTest
{
   /**
    * Gives createBean a type of its own to instantiate and autowire.
    */
   public static class Manager extends GenericManager
   {
   }

   @BeforeAll
   static void start() throws Exception
   {
      TestDatabase.start();
   }

   @Test
   void genericOperationsOfTheManagersCommit() throws Throwable
   {
      // createBean builds and autowires a new instance without registering it in the context.
      final GenericManager mgr = Main.getContext().getAutowireCapableBeanFactory().createBean(Manager.class);
      final CustomerRouteInfo ri = new CustomerRouteInfo(705);
      ri.setRouteDescription("Gate 4");
      // genericCreate returns the key of the new row, here the 705 given to the object.
      assertEquals(705, mgr.genericCreate(ri));
      final CustomerRouteInfo loaded = mgr.genericLoad(705, CustomerRouteInfo.class);
      assertEquals("Gate 4", loaded.getRouteDescription());
      loaded.setRouteDescription("Gate 5");
      mgr.genericUpdate(loaded);
      final SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("ROUTEDESCRIPTION", SelectionCriteria.LIKE, "Gate%", SelectionCriteria.AND);
      final ArrayList<CustomerRouteInfo> all = mgr.genericGetAll(sc, CustomerRouteInfo.class);
      // get(0) assumes this is the only row whose description starts with Gate.
      assertEquals("Gate 5", all.get(0).getRouteDescription());
      mgr.genericDelete(705, CustomerRouteInfo.class);
      // After the delete, load throws NoDataFoundException rather than returning null.
      assertThrows(NoDataFoundException.class, () -> mgr.genericLoad(705, CustomerRouteInfo.class));
   }

   @Test
   void whereClausesFieldsAndGenericSql() throws Throwable
   {
      final PDContractComponentBilling pd = Main.getBean(PDContractComponentBilling.class);
      final SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("CONTRACT_ID", SelectionCriteria.GREATER_EQUAL, 1L, SelectionCriteria.AND);
      sc.addCondition("TYPE", SelectionCriteria.NOT_EQUAL, 2, SelectionCriteria.AND);
      // The conditions are joined in the order they were added, the operators become >= and <>,
      // and each value becomes a ? placeholder.
      assertEquals("CONTRACT_ID >= ? AND TYPE <> ?", pd.getSQLWhere(sc));
      // Empty criteria give null rather than an empty clause.
      assertEquals(null, pd.getSQLWhere(new SelectionCriteria()));
      // The alias C is put in front of each column.
      assertTrue(pd.getTableFields("C", false).startsWith("C.INVOICEFREQUENCY_ID, C.MINIMUMINVOICEAMOUNT, "));
      assertEquals(14, pd.getTableFieldsCount());

      final PDCustomerRouteInfo gen = Main.getBean(PDCustomerRouteInfo.class);
      rolledBack(() -> {
         sql("insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME) values (81, 5, 'A'), (82, 7, 'B')");
         gen.updateColumn("SUPPLIER", "NAME", 81, "A2");
         // Adds 3 to the SUPPLIERNUMBER of row 82: 7 + 3 = 10.
         gen.updateByAddingToColumn("SUPPLIER", "SUPPLIER_ID", 82L, "SUPPLIERNUMBER", 3);
         assertEquals("A2", gen.selectOneColumnGeneric("select NAME from SUPPLIER where SUPPLIER_ID = 81"));
         final SelectionCriteria big = new SelectionCriteria();
         big.addCondition("SUPPLIERNUMBER", SelectionCriteria.GREATER, 5, SelectionCriteria.AND);
         // The criteria are appended to the query's "where 0=0"; SUPPLIERNUMBER > 5 leaves only
         // row 82 with 10, since row 81 still has 5.
         assertEquals(10, ((Number) gen.selectOneColumnGeneric("select SUPPLIERNUMBER from SUPPLIER where 0=0", big)).intValue());
         // Sums the column over both rows: 5 + 10 = 15.0.
         assertEquals(15.0, gen.getSumAmount("select SUPPLIERNUMBER from SUPPLIER where SUPPLIER_ID in (81, 82)", "SUPPLIERNUMBER", null));
         // The two lists pair up column names and values, so this deletes the row where
         // SUPPLIER_ID = 81 and NAME = 'A2'.
         gen.removeRecords("SUPPLIER", new ArrayList<Object>(Arrays.asList("SUPPLIER_ID", "NAME")), new ArrayList<Object>(Arrays.asList(81L, "A2")));
         gen.removeRecords("SUPPLIER", "SUPPLIER_ID", 82L);
         assertEquals(0L, ((Number) query("select count(*) from SUPPLIER where SUPPLIER_ID in (81, 82)")).longValue());

         final long next = gen.getSequenceNextVal("SEQ_WEBUSERCUSTOMER");
         // Holds only if the table's next id is drawn from the same sequence, right after the
         // value taken above.
         assertEquals(next + 1, gen.getTableNextID(Transaction.getConnection(), "WEBUSERCUSTOMER"));
         assertTrue(gen.existsSequence("SEQ_ABSLOGPROCESSJOBLINE"));
         assertFalse(gen.existsSequence("SEQ_NOTHING"));
         return null;
      });
   }

   @Test
   void lockAndCacheWithinATransaction() throws Throwable
   {
      final PDCustomerRouteInfo pd = Main.getBean(PDCustomerRouteInfo.class);
      final PDContractComponentBilling billing = Main.getBean(PDContractComponentBilling.class);
      rolledBack(() -> {
         sql("insert into CUSTOMERROUTEINFO (CUSTOMER_ID, ROUTEDESCRIPTION) values (706, 'Side door')");
         sql("insert into CONTRACTCOMPONENTBILLING (CONTRACT_ID, SYSTEMUSER_ID) values (506, 3)");
         // NOWAIT is passed through to the row lock; the returned info carries the SYSTEMUSER_ID
         // inserted above.
         assertEquals(3, billing.lockAndGetUpdateInfo(new ContractComponentBilling(506), "NOWAIT").getSystemUserID());
         // For this delegate's row the call returns null.
         assertEquals(null, pd.lockAndGetUpdateInfo(new CustomerRouteInfo(706)));

         Transaction.startCaching(new Class[] { ContractComponentBilling.class });
         final ContractComponentBilling first = new ContractComponentBilling(506);
         billing.loadInfo(first);
         // The update goes straight to the database and skips the cache, so the next load still
         // sees the cached value.
         sql("update CONTRACTCOMPONENTBILLING set SENDSTATEMENT = 4 where CONTRACT_ID = 506");
         final ContractComponentBilling second = new ContractComponentBilling(506);
         billing.loadInfo(second);
         // 0 is the value the first load read, before the direct update.
         assertEquals(0, second.getSendStatement());
         Transaction.stopCaching();
         // With caching off, the load reads the database again and sees the 4.
         billing.loadInfo(second);
         assertEquals(4, second.getSendStatement());
         return null;
      });
   }

   @Test
   void cacheFollowsStoreAndRemoveWithinATransaction() throws Throwable
   {
      final PDContractComponentBilling billing = Main.getBean(PDContractComponentBilling.class);
      rolledBack(() -> {
         sql("insert into CONTRACTCOMPONENTBILLING (CONTRACT_ID, SYSTEMUSER_ID) values (507, 3)");
         Transaction.startCaching(new Class[] { ContractComponentBilling.class });
         billing.loadInfo(new ContractComponentBilling(507));
         final ContractComponentBilling other = new ContractComponentBilling(507);
         other.setSendStatement(4);
         // Stored through the delegate, so the cached row follows the write, unlike the direct SQL
         // in the previous test.
         billing.store(other, true);
         final ContractComponentBilling again = new ContractComponentBilling(507);
         billing.loadInfo(again);
         assertEquals(4, again.getSendStatement());
         billing.remove(507);
         // Removing through the delegate also drops the cached row, so the load fails even with
         // caching still on.
         assertThrows(NoDataFoundException.class, () -> billing.loadInfo(new ContractComponentBilling(507)));
         // Caching is switched off before the transaction ends.
         Transaction.stopCaching();
         return null;
      });
   }
}
