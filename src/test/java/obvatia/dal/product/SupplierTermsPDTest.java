/*
 * Tests the supplier price-term and ordering-term delegates for supplier model 41 inside
 * rolledBack: create, loadAll, the active filter, the lookups used by purchase requisitions, and
 * then store and remove. The second test inserts currency, supplier, model and requisition rows so
 * that the requisition proposal can join them. It then checks the summed quantity, the purchase
 * price and the currency code.
 */
package obvatia.dal.product;

import static obvatia.dal.TestDatabase.rolledBack;
import static obvatia.dal.TestDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.product.SupplierModel;
import obvatia.dal.TestDatabase;
import obvatia.exceptions.NoDataFoundException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SupplierTermsPDTest
{
   /**
    * Earlier than every other start date used here.
    */
   private static final Date PAST = Date.valueOf("2020-01-01");

   @BeforeAll
   static void start() throws Exception
   {
      TestDatabase.start();
   }

   /**
    * Creates a level-1 price term for model 41 with 5 delivery days and returns its new ID.
    */
   private static long priceTerm(final IPDAggSupplierPriceTerms pd, final Date start, final int qty, final double price) throws Exception
   {
      final AggSupplierPriceTerms t = new AggSupplierPriceTerms();
      t.setSupplierModel(new SupplierModel(41));
      t.setPriceTermsLevel(1);
      t.setStartDate(start);
      t.setOrderQuantity(qty);
      t.setDeliveryDays(5);
      t.setPurchasePrice(price);
      return pd.create(t);
   }

   /**
    * Combines the delegate's onlyActive flag with a model-41 filter.
    */
   private static SelectionCriteria onlyActive()
   {
      final SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("onlyActive", SelectionCriteria.EQUAL, Boolean.TRUE, SelectionCriteria.AND);
      sc.addCondition("SUPPLIERMODEL", SelectionCriteria.EQUAL, 41L, SelectionCriteria.AND);
      return sc;
   }

   @Test
   void priceTerms() throws Throwable
   {
      rolledBack(() -> {
         final IPDAggSupplierPriceTerms pd = Main.getBean(IPDAggSupplierPriceTerms.class);
         // old and current differ only in start date (2020 and 2021, both quantity 1), and only
         // the later one counts as active.
         final long old = priceTerm(pd, PAST, 1, 9.0);
         final long current = priceTerm(pd, Date.valueOf("2021-01-01"), 1, 8.0);
         final long volume = priceTerm(pd, PAST, 10, 7.0);
         // Starts in 2099; it is counted by loadAll but is not the term the lookups below return.
         priceTerm(pd, Date.valueOf("2099-01-01"), 1, 1.0);
         assertEquals(4, pd.loadAll(41).size());

         final ArrayList<AggSupplierPriceTerms> active = pd.getCollection(onlyActive());
         assertEquals(2, active.size());
         assertTrue(active.stream().anyMatch(t -> t.getID() == current) && active.stream().noneMatch(t -> t.getID() == old));

         // The volume term, quantity 10 at 7.0, is the one chosen; changing the third argument
         // from 5 to 6 leaves no match and gives null.
         assertEquals(volume, pd.getDefaultPriceTermForPurchaseRequisition(1, 41, 5, 30).getID());
         assertEquals(7.0, pd.getPriceTermForPurchaseRequisition(1, 41, 5, 10, 0, 0).getPurchasePrice());
         assertNull(pd.getDefaultPriceTermForPurchaseRequisition(1, 41, 6, 30));
         assertTrue(pd.existActivePriceTermsForLevelParent(1, 41));
         assertTrue(pd.isVolumePriceDefinedForSupplierProductSize(1, 41, Date.valueOf("2026-01-01")));
         // 2019 lies before every start date, so no volume price applies then.
         assertFalse(pd.isVolumePriceDefinedForSupplierProductSize(1, 41, Date.valueOf("2019-01-01")));

         final AggSupplierPriceTerms t = new AggSupplierPriceTerms(old);
         pd.load(t);
         t.setPurchasePrice(9.5);
         pd.store(t);
         // Reloading into the same object shows the stored price.
         pd.load(t);
         assertEquals(9.5, t.getPurchasePrice());
         pd.remove(old);
         assertThrows(NoDataFoundException.class, () -> pd.load(new AggSupplierPriceTerms(old)));
         return null;
      });
   }

   @Test
   void orderingTermsAndRequisitionProposals() throws Throwable
   {
      rolledBack(() -> {
         // Rows are inserted positionally: supplier 52 refers to currency 51 and model 41 to
         // supplier 52, which gives the proposal its currency code.
         sql("insert into CURRENCY values (51, 'EUR')");
         sql("insert into SUPPLIER values (52, 1001, 'Textiles', 1, null, 51)");
         sql("insert into SUPPLIERMODEL values (41, 52, 'M-41', 'Coat')");
         final IPDAggSupplierOrderingTerms pd = Main.getBean(IPDAggSupplierOrderingTerms.class);
         // This quantity-10 term at 7.0 supplies the proposal's purchase price.
         priceTerm(Main.getBean(IPDAggSupplierPriceTerms.class), PAST, 10, 7.0);
         final AggSupplierOrderingTerms o = new AggSupplierOrderingTerms();
         o.setSupplierModel(new SupplierModel(41));
         o.setOrderTermsLevel(1);
         o.setStartDate(PAST);
         o.setDeliveryDays(5);
         o.setMinOrderQuantity(10);
         o.setPackageQuantity(5);
         o.setTransportChargePercentage(3);
         final long id = pd.create(o);
         final AggSupplierOrderingTerms newer = new AggSupplierOrderingTerms();
         newer.setSupplierModel(new SupplierModel(41));
         newer.setOrderTermsLevel(1);
         newer.setStartDate(Date.valueOf("2022-01-01"));
         final long newerID = pd.create(newer);
         assertEquals(2, pd.loadAll(41).size());
         // Both terms are active for model 41, and the one starting in 2022 comes first.
         assertEquals(newerID, pd.getCollection(onlyActive()).get(0).getID());
         assertEquals(3, pd.getTransportChargePercentage(id));
         assertTrue(pd.existActiveOrderingTermsForLevelParent(1, 41));

         // Both requisitions carry 61 and 52, the arguments of the proposal call; their
         // quantities, 12 and 11, sum to the 23 ordered.
         sql("insert into PURCHASEREQUISITION values (?, 12, 61, 52), (?, 11, 61, 52)", id, id);
         final DTOSupplierOrderingTerm p = pd.getSupplierModelOrderingTermsForPurchaseRequisition(61, 52).get(0);
         assertEquals(23, p.getQtyOrdered());
         assertEquals(2, p.getQtyShort());
         assertEquals(7.0, p.getPurchasePrice());
         assertEquals("EUR", p.getSupplierCurrencyCode());

         // o still holds its ID from create, so store updates that row.
         o.setMinOrderQuantity(30);
         pd.store(o);
         final AggSupplierOrderingTerms r = new AggSupplierOrderingTerms(id);
         pd.load(r);
         assertEquals(30, r.getMinOrderQuantity());
         pd.remove(id);
         assertThrows(NoDataFoundException.class, () -> pd.load(new AggSupplierOrderingTerms(id)));
         return null;
      });
   }
}
