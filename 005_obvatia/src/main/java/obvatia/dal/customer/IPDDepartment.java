/*
 * Declares, on top of the shared persistence contract for departments, one write: setting a
 * department's occupancy by its ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for departments (DEPARTMENT).
 */
public interface IPDDepartment extends IPersistenceDelegate<Department> {

	void updateOccupancy(long departmentID, short occupancy) throws ServerArchipelException;
}
