package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.SupplierModel;

import org.junit.jupiter.api.Test;

class PersistentObjectTest {

	@Test
	void storedObjectsAreEqualByClassAndID() {
		assertEquals(new SupplierModel(4), new SupplierModel(4));
		assertNotEquals(new SupplierModel(4), new SupplierModel(5));
		assertNotEquals(new SupplierModel(4), new Customer(4));
		// not stored yet: the ID is negative and each object is only equal to itself
		SupplierModel fresh = new SupplierModel();
		assertTrue(fresh.getID() < 0);
		assertNotEquals(fresh, new SupplierModel());
		assertEquals(fresh, fresh);
	}
}
