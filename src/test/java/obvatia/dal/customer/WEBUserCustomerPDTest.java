/*
 * Tests the link between a web user and a customer together with its department rows, inside
 * rolledBack. The first test creates a link with two departments, checks the lookup methods, then
 * deletes one department through its dbFlag on store. It finishes by removing the departments and
 * then the link. The second test deletes a link through CustomerMgr.genericDelete and checks that
 * no department rows remain.
 */
package obvatia.dal.customer;

import static obvatia.dal.TestDatabase.query;
import static obvatia.dal.TestDatabase.rolledBack;
import static obvatia.dal.TestDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerMgr;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.customer.WEBUserDepartment;
import obvatia.dal.TestDatabase;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WEBUserCustomerPDTest
{
   @BeforeAll
   static void start() throws Exception
   {
      TestDatabase.start();
   }

   /**
    * Builds a department entry whose dbFlag tells store what to do: 'I' inserts it, and 'D'
    * deletes it.
    */
   private static WEBUserDepartment department(final long id, final char flag)
   {
      final WEBUserDepartment d = new WEBUserDepartment();
      d.setDepartment(new Department(id));
      d.setDbFlag(flag);
      return d;
   }

   @Test
   void webUserCustomersWithDepartments() throws Throwable
   {
      rolledBack(() -> {
         // The customer and department rows must exist, because loading the link reads the
         // customer's name.
         sql("insert into CUSTOMER (CUSTOMER_ID, NAME) values (701, 'Laundry Ltd')");
         sql("insert into DEPARTMENT (DEPARTMENT_ID, DEPARTMENTNUMBER, DESCRIPTION) values (601, 1, 'Ward A'), (602, 2, 'Ward B')");
         final IPDWEBUserCustomer pd = Main.getBean(IPDWEBUserCustomer.class);
         // With ID -1, create assigns a new positive ID.
         final WEBUserCustomer link = new WEBUserCustomer(-1);
         link.setWebUserID(801);
         link.setCustomer(new Customer(701));
         link.setWorkOrderApprovalReq(true);
         final ArrayList<WEBUserDepartment> deps = new ArrayList<WEBUserDepartment>();
         deps.add(department(601, 'I'));
         deps.add(department(602, 'I'));
         link.setAllDepartments(deps);
         final long id = pd.create(link);
         assertTrue(id > 0);

         // loadAll looks links up by web-user ID, here 801.
         WEBUserCustomer r = (WEBUserCustomer) pd.loadAll(801).get(0);
         assertEquals(id, r.getID());
         assertEquals("Laundry Ltd", r.getCustomer().getName());
         assertEquals(2, r.getAllDepartments().size());
         // This method takes the customer first and the web user second, while
         // hasWEBUserDepartments takes them the other way round.
         assertTrue(pd.isWorkorderApprovalRequired(701, 801));
         assertTrue(pd.hasWEBUserDepartments(801, 701));
         assertEquals(701, pd.getWebUserCustomersForLA(801).get(0).getCustomerID());

         // a loaded department is marked for deletion and the link stored
         r.getAllDepartments().get(0).setDbFlag('D');
         // The approver flag is stored in the same call that deletes the 'D' department, and
         // hasWorkorderApprover(801) then reports it.
         r.setWorkOrderApprover(1);
         pd.store(r);
         r = new WEBUserCustomer(id);
         pd.load(r);
         assertEquals(1, r.getAllDepartments().size());
         assertTrue(pd.hasWorkorderApprover(801));

         // The department rows are removed first, then the link itself.
         pd.removeAllDepartments(id);
         pd.remove(id);
         assertEquals(0, pd.loadAll(801).size());
         assertFalse(pd.hasWEBUserDepartments(801, 701));
         return null;
      });
   }

   /** Deleting the link as the web-user dialog does (genericDelete) also deletes its department rows. */
   @Test
   void deletingTheLinkDeletesItsDepartments() throws Throwable
   {
      rolledBack(() -> {
         sql("insert into CUSTOMER (CUSTOMER_ID, NAME) values (702, 'Hotel Ltd')");
         sql("insert into DEPARTMENT (DEPARTMENT_ID, DEPARTMENTNUMBER, DESCRIPTION) values (603, 1, 'Kitchen')");
         final WEBUserCustomer link = new WEBUserCustomer(-1);
         link.setWebUserID(802);
         link.setCustomer(new Customer(702));
         final ArrayList<WEBUserDepartment> deps = new ArrayList<WEBUserDepartment>();
         deps.add(department(603, 'I'));
         link.setAllDepartments(deps);
         final long id = Main.getBean(IPDWEBUserCustomer.class).create(link);
         Main.getBean(CustomerMgr.class).genericDelete(id, WEBUserCustomer.class);
         // The count is compared as a Long, 0L, because query returns the value as an object.
         assertEquals(0L, query("select count(*) from WEBUSERDEPARTMENT where WEBUSERCUSTOMER_ID = ?", id));
         return null;
      });
   }
}
