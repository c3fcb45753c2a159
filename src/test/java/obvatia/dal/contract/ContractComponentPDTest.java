/*
 * Exercises the delegates for contract billing, garment charges with budget protection and garment
 * settings, each fetched from the context and run inside rolledBack so that nothing persists.
 * Every test follows create, load, store and remove, and ends by checking that a removed row
 * raises NoDataFoundException. The billing test also shows that a store carrying an outdated
 * timestamp fails. The garment test shows that the nested budget-protection row is written and
 * deleted through the dbFlag of its component.
 */
package obvatia.dal.contract;

import static obvatia.dal.TestDatabase.rolledBack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractComponentBilling;
import obvatia.bl.contract.ContractComponentGrmCharges;
import obvatia.bl.contract.ContractComponentGrmSettings;
import obvatia.dal.TestDatabase;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContractComponentPDTest
{
   @BeforeAll
   static void start() throws Exception
   {
      TestDatabase.start();
   }

   @Test
   void billingComponent() throws Throwable
   {
      rolledBack(() -> {
         final IPDContractComponentBilling pd = Main.getBean(IPDContractComponentBilling.class);
         // The component's ID is the contract ID: create returns 501 instead of a new key, and
         // getCollection filters on CONTRACT_ID 501.
         final ContractComponentBilling b = new ContractComponentBilling(501);
         b.setInvoiceFrequency(new InvoiceFrequency(3));
         b.setMinInvoiceAmount(12.5);
         b.setSendStatement(2);
         b.setSendStatementByEmail(true);
         b.setSplitInvoicesPerActivity(true);
         b.setChargeLossForPoolItems(4);
         // Set to -5 but loaded back as 0, as asserted below.
         b.setChargeLossForUniquePoolDays(-5);
         assertEquals(501, pd.create(b));

         final ContractComponentBilling r = new ContractComponentBilling(501);
         pd.load(r);
         assertEquals(3, r.getInvoiceFrequency().getID());
         // The statement frequency was never set, so it loads as null.
         assertNull(r.getStatementFrequency());
         assertTrue(r.isSendStatementByEmail() && r.isSplitInvoicesPerActivity() && !r.isSendStatementByFax());
         assertEquals(0, r.getChargeLossForUniquePoolDays());
         assertEquals(TestDatabase.SYS_USER, r.getSystemUserID());

         // Waiting 2 ms gives the store a timestamp that differs from the one b got at create,
         // which the stale store of b below depends on.
         Thread.sleep(2);
         r.setMinInvoiceAmount(20);
         pd.store(r);
         final SelectionCriteria sc = new SelectionCriteria();
         sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, 501L, SelectionCriteria.AND);
         assertEquals(20.0, pd.getCollection(sc).get(0).getMinInvoiceAmount());
         // b still carries the timestamp of its create: another user's store came in between.
         assertThrows(ServerArchipelException.class, () -> pd.store(b));

         pd.remove(501);
         // A freshly built object is loaded because r and b still hold the removed row's values.
         assertThrows(NoDataFoundException.class, () -> pd.load(new ContractComponentBilling(501)));
         return null;
      });
   }

   @Test
   void garmentChargesWithBudgetProtection() throws Throwable
   {
      rolledBack(() -> {
         final IPDContractComponentGrmCharges pd = Main.getBean(IPDContractComponentGrmCharges.class);
         final ContractComponentGrmCharges g = new ContractComponentGrmCharges(502);
         g.setUseProdSizeSurchargePricing(true);
         final ContractComponentBgProtection bp = new ContractComponentBgProtection();
         bp.setMaterialMaintenancePercentage(2.5);
         bp.setGarmentLoss(true);
         // The budget-protection component is created together with the charges and loads back
         // with the same ID, 502.
         g.setBudgetProtectionComponent(bp);
         pd.create(g);
         assertTrue(pd.isContractProdSizeSurchargePricing(502));
         // No row exists for contract 503, so the flag is false.
         assertFalse(pd.isContractProdSizeSurchargePricing(503));

         ContractComponentGrmCharges r = new ContractComponentGrmCharges(502);
         pd.load(r);
         assertEquals(502, r.getBudgetProtectionComponent().getID());
         assertEquals(2.5, r.getBudgetProtectionComponent().getMaterialMaintenancePercentage());
         assertTrue(r.getBudgetProtectionComponent().isGarmentLoss());

         r.setChargePrepCharge(true);
         r.getBudgetProtectionComponent().setGarmentRepair(true);
         // Flag 'U' makes store update the nested component; without a flag its change to garment
         // repair would not be checked below.
         r.getBudgetProtectionComponent().setDbFlag('U');
         pd.store(r);
         r = new ContractComponentGrmCharges(502);
         pd.load(r);
         assertTrue(r.isChargePrepCharge() && r.getBudgetProtectionComponent().isGarmentRepair());

         // Flag 'D' deletes the nested row, so the reload has no component and its own delegate
         // finds nothing for 502.
         r.getBudgetProtectionComponent().setDbFlag('D');
         pd.store(r);
         r = new ContractComponentGrmCharges(502);
         pd.load(r);
         assertNull(r.getBudgetProtectionComponent());
         assertThrows(NoDataFoundException.class,
               () -> Main.getBean(IPDContractComponentBgProtection.class).load(new ContractComponentBgProtection(502)));
         pd.remove(502);
         // With null criteria nothing is filtered, and after the remove no charge rows are left in
         // this transaction.
         assertEquals(0, pd.getCollection(null).size());
         return null;
      });
   }

   @Test
   void garmentSettings() throws Throwable
   {
      rolledBack(() -> {
         final IPDContractComponentGrmSettings pd = Main.getBean(IPDContractComponentGrmSettings.class);
         final ContractComponentGrmSettings s = new ContractComponentGrmSettings(504);
         // Created with defaults; the flag then changes only through store.
         pd.create(s);
         s.setAllowAutomaticSales(true);
         pd.store(s);
         final ContractComponentGrmSettings r = new ContractComponentGrmSettings(504);
         pd.load(r);
         assertTrue(r.isAllowAutomaticSales());
         pd.remove(504);
         // A second remove of the same ID finds no row and throws.
         assertThrows(NoDataFoundException.class, () -> pd.remove(504));
         return null;
      });
   }
}
