/*
 * Reads departments' number and description through one shared select, and writes only their
 * occupancy. The constructor derives the single-row LOAD query from SELECT. getCollection and
 * loadInfo map rows with read, and updateOccupancy sets one column through the inherited
 * runUpdate. Creating and storing whole rows throw.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads departments (DEPARTMENT) and keeps their occupancy level, which the Linen Assistant
 * uploads.
 */
@Repository
public class PDDepartment extends PersistenceDelegate<Department> implements IPDDepartment {

	/**
	 * read takes the number from column 2 and the description from column 3, so the column order
	 * must not change.
	 */
	private static final String SELECT = " select DEPARTMENT_ID, DEPARTMENTNUMBER, DESCRIPTION from DEPARTMENT ";

	public PDDepartment() {
		LOAD = SELECT + " where DEPARTMENT_ID = ? ";
	}

	@Override
	public ArrayList<Department> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, Department::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Department department) throws Exception {
		loadRow(stmt, department, this::read);
	}

	private void read(ResultSet rs, Department department) throws SQLException {
		department.setNumber(rs.getLong(2));
		department.setDescription(rs.getString(3));
	}

	/**
	 * No details are loaded beyond number and description.
	 */
	@Override
	public void loadDetails(Department department) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, Department po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, Department po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void updateOccupancy(long departmentID, short occupancy) throws ServerArchipelException {
		// The binder must set the occupancy first and the department ID second, matching the order
		// of the placeholders.
		runUpdate(" update DEPARTMENT set OCCUPANCY = ? where DEPARTMENT_ID = ? ",
				stmt -> {
					stmt.setShort(1, occupancy);
					stmt.setLong(2, departmentID);
				}, true);
	}
}
