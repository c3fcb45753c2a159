/*
 * Runs create, store, load, filtered collection and remove for a customer's residential rent
 * prices and route info, each inside rolledBack. The price test also deletes prices through a
 * RESIDENTIALRENT row. The route test also writes and clears a route-map blob through
 * BlobPDHelper.
 */
package obvatia.dal.customer;

import static obvatia.dal.TestDatabase.rolledBack;
import static obvatia.dal.TestDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerResidentialRentPrice;
import obvatia.bl.customer.CustomerRouteInfo;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.BlobPDHelper;
import obvatia.dal.TestDatabase;
import obvatia.exceptions.NoDataFoundException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CustomerPDTest
{
   @BeforeAll
   static void start() throws Exception
   {
      TestDatabase.start();
   }

   @Test
   void residentialRentPrices() throws Throwable
   {
      rolledBack(() -> {
         final IPDCustomerResidentialRentPrice pd = Main.getBean(IPDCustomerResidentialRentPrice.class);
         // With ID -1, create assigns a new ID and writes it back into p.
         final CustomerResidentialRentPrice p = new CustomerResidentialRentPrice(-1);
         p.setCustomer(new Customer(702));
         p.setProduct(new Product(31));
         p.setSizeDefinition(new SizeDefinition(32));
         p.setFinishingMethod(new FinishingMethod(33));
         p.setStartDate(Date.valueOf("2026-01-01"));
         p.setPrice(4.75);
         final long id = pd.create(p);
         assertEquals(id, p.getID());

         p.setPrice(5.25);
         pd.store(p);
         final CustomerResidentialRentPrice r = new CustomerResidentialRentPrice(id);
         pd.load(r);
         assertEquals(5.25, r.getPrice());
         assertEquals(Date.valueOf("2026-01-01"), r.getStartDate());
         assertEquals(33, r.getFinishingMethod().getID());

         final SelectionCriteria sc = new SelectionCriteria();
         sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, 702L, SelectionCriteria.AND);
         assertEquals(1, pd.getCollection(sc).size());
         // Row 91 carries the same four IDs as the price (customer 702, product 31, size 32,
         // finishing 33); deleting for 91 removes the matching price, so the collection is empty.
         sql("insert into RESIDENTIALRENT values (91, 702, 31, 32, 33)");
         pd.deleteAllForResidentialRentPLPC(91);
         assertEquals(0, pd.getCollection(sc).size());
         // The price is already gone, so remove finds no row.
         assertThrows(NoDataFoundException.class, () -> pd.remove(id));
         return null;
      });
   }

   @Test
   void routeInfo() throws Throwable
   {
      rolledBack(() -> {
         final IPDCustomerRouteInfo pd = Main.getBean(IPDCustomerRouteInfo.class);
         // The route info is keyed by customer ID, which create returns.
         final CustomerRouteInfo ri = new CustomerRouteInfo(703);
         ri.setRouteDescription("Back entrance, ring twice");
         assertEquals(703, pd.create(ri));
         ri.setRouteDescription("Loading dock");
         pd.store(ri);
         final CustomerRouteInfo r = new CustomerRouteInfo(703);
         pd.load(r);
         assertEquals("Loading dock", r.getRouteDescription());
         assertEquals(1, pd.getCollection(null).size());
         // Both statements take the customer ID as the last parameter; the update takes the blob
         // first.
         final BlobPDHelper map = new BlobPDHelper("select routemap from CUSTOMERROUTEINFO where customer_id = ?",
               "update CUSTOMERROUTEINFO set routemap = ? where customer_id = ?");
         map.storeBlob(703, new byte[] { 1, 2, 3 });
         assertArrayEquals(new byte[] { 1, 2, 3 }, map.loadInfo(703));
         // Storing null clears the column, so loadInfo returns null.
         map.storeBlob(703, null);
         assertNull(map.loadInfo(703));
         // Customer 704 has no route-info row, so the update hits nothing and storeBlob throws.
         assertThrows(NoDataFoundException.class, () -> map.storeBlob(704, new byte[1]));
         pd.remove(703);
         assertThrows(NoDataFoundException.class, () -> pd.load(new CustomerRouteInfo(703)));
         return null;
      });
   }
}
