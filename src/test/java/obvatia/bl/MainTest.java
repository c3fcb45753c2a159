/*
 * Checks what starting the application provides against the test database, and how AppServer reads
 * settings and modules for a plant. The first test looks at the transaction manager, the schema
 * and the bean registry, including a private field that must hold the bean registered for its
 * interface. The second test opens a nested session for plant 11. It inserts settings and modules
 * in a transaction that is rolled back and reads them through AppServer. Afterwards it expects the
 * system user's session to be current again.
 */
package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.DefaultTransactionManager;
import obvatia.dal.TestDatabase;
import obvatia.dal.TransactionManager;
import obvatia.dal.contract.IPDContractComponentBilling;
import obvatia.dal.contract.PDContractComponentBilling;
import obvatia.dal.product.IPDAggSupplierPriceTerms;
import obvatia.dal.product.PDAggSupplierOrderingTerms;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MainTest
{
   @BeforeAll
   static void start() throws Exception
   {
      TestDatabase.start();
   }

   @Test
   void startGivesPoolSchemaAndBeansWithFieldsFilledByType() throws Throwable
   {
      assertTrue(TransactionManager.getInstance() instanceof DefaultTransactionManager);
      // The condition is never true, so no rows are counted; the query succeeding at all shows
      // that the table exists.
      assertEquals(0L, TestDatabase.count("AGGSUPPLIERORDERINGTERMS", "0=1"));
      // Asking by class and by interface must yield the same instance.
      assertSame(Main.getBean(PDContractComponentBilling.class), Main.getBean(IPDContractComponentBilling.class));
      // The field is private, so reflection reads it to check that it was filled with the bean
      // registered for its type.
      final Field f = PDAggSupplierOrderingTerms.class.getDeclaredField("pdAggSupplierPriceTerms");
      f.setAccessible(true);
      assertSame(Main.getBean(IPDAggSupplierPriceTerms.class), f.get(Main.getBean(PDAggSupplierOrderingTerms.class)));
   }

   @Test
   void settingsAndModulesOfThePlant() throws Throwable
   {
      final Plant plant = new Plant(11);
      plant.setCode("P11");
      final BusinessUnit bu = new BusinessUnit(12);
      bu.setPlant(plant);
      final Session session = AppServer.getInstance().createDummySession(plant);
      session.setBusinessUnit(bu);
      // hasModule without a plant code uses this session's plant, P11. Ending the session in
      // finally restores the outer session even if the block throws.
      AppServer.startNestedSession(session);
      try
      {
         // The inserts are rolled back afterwards, so these rows do not reach other tests.
         TestDatabase.rolledBack(() -> {
            TestDatabase.sql("insert into DATABASESETTINGS (CODE, COMPANYSHORTNAME) values ('URM', 'AUS')");
            TestDatabase.sql("insert into SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE) values ('DEBUG_LEVEL', null, '1'), ('DEBUG_LEVEL', 11, '3'), ('SETTLEMENTACTIVE', null, 'Y')");
            TestDatabase.sql("insert into PLANTMODULE (PLANTCODE, MODULECODE) values ('P11', 'FAKT')");
            assertEquals("URM", AppServer.getInstance().getDatabaseCode());
            assertEquals("AUS", AppServer.getInstance().getCompanyShortName());
            // Plant 11 has its own DEBUG_LEVEL of 3. Plant 99 has none and falls back to the row
            // with no plant, which holds 1.
            assertEquals(3, AppServer.getInstance().getIntSettingValue(plant, "DEBUG_LEVEL"));
            assertEquals(1, AppServer.getInstance().getIntSettingValue(new Plant(99), "DEBUG_LEVEL"));
            assertTrue(AppServer.getInstance().getBooleanSettingValue(plant, "SETTLEMENTACTIVE"));
            assertEquals(null, AppServer.getInstance().getStringSettingValue(plant, "PDFEXPORTPATH"));
            assertTrue(AppServer.getInstance().hasModule("FAKT"));
            assertTrue(AppServer.getInstance().hasOneOfModules("TRADE", "FAKT"));
            // With an explicit code, plant P12 is asked, and it has no module rows.
            assertFalse(AppServer.getInstance().hasModule("P12", "FAKT"));
            return null;
         });
      }
      finally
      {
         AppServer.endNestedSession();
      }
      assertEquals(TestDatabase.SYS_USER, AppServer.getCurrentSession().getSysUserID());
   }
}
