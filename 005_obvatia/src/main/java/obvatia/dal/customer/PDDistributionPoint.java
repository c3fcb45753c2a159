/*
 * Reads distribution points: single rows and collections through the shared select and read, and
 * per customer a list of consumption points joined with their department's occupancy for the LA
 * transfer objects. The constructor derives LOAD from SELECT; creating and storing throw, so the
 * class only reads.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.la.LAConsumptionPointDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads distribution (consumption) points (DISTRIBUTIONPOINT) for the Linen Assistant.
 */
@Repository
public class PDDistributionPoint extends PersistenceDelegate<DistributionPoint> implements IPDDistributionPoint {

	private static final String SELECT = " select DISTRIBUTIONPOINT_ID, CUSTOMER_ID, DEPARTMENT_ID, CODE, DESCRIPTION from DISTRIBUTIONPOINT ";

	public PDDistributionPoint() {
		LOAD = SELECT + " where DISTRIBUTIONPOINT_ID = ? ";
	}

	@Override
	public ArrayList<DistributionPoint> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, DistributionPoint::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DistributionPoint po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, DistributionPoint po) throws SQLException {
		// read sets the ID from column 1 itself, so rows from getCollection carry the ID of the
		// row they came from.
		po.setID(rs.getLong(1));
		long departmentID = rs.getLong(3);
		// wasNull must follow the getLong of column 3 directly; a point without a department gets
		// null rather than a Department with ID 0.
		po.setDepartment(rs.wasNull() ? null : new Department(departmentID));
		po.setDescription(rs.getString(5));
	}

	@Override
	public void loadDetails(DistributionPoint po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, DistributionPoint po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, DistributionPoint po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * The consumption points of a customer with their department's occupancy.
	 */
	@Override
	public ArrayList<LAConsumptionPointDTO> getDepartmentsForLA(long customerID) throws ServerArchipelException {
		// The left join keeps points without a department. For them the department ID and
		// occupancy come back as SQL NULL and are set as 0, since getLong and getInt return 0 for
		// NULL. Rows are ordered by code.
		return selectList(" select dp.DISTRIBUTIONPOINT_ID, dp.CUSTOMER_ID, dp.DEPARTMENT_ID, dp.CODE, dp.DESCRIPTION, d.OCCUPANCY "
				+ " from DISTRIBUTIONPOINT dp left join DEPARTMENT d on d.DEPARTMENT_ID = dp.DEPARTMENT_ID "
				+ " where dp.CUSTOMER_ID = ? order by dp.CODE ",
				stmt -> stmt.setLong(1, customerID),
				rs -> {
					LAConsumptionPointDTO dto = new LAConsumptionPointDTO();
					dto.setConsumptionPointID(rs.getLong(1));
					dto.setCustomerID(rs.getLong(2));
					dto.setDepartmentID(rs.getLong(3));
					dto.setCode(rs.getString(4));
					dto.setDescription(rs.getString(5));
					dto.setOccupancy(rs.getInt(6));
					return dto;
				});
	}
}
