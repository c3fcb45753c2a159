package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.PlantDepartment;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads workstations (WORKSTATION): their plant, business unit and plant department.
 */
@Repository
public class PDWorkstation extends PersistenceDelegate<Workstation> implements IPDWorkstation {

	private static final String SELECT = " select WORKSTATION_ID, CODE, DESCRIPTION, PLANT_ID, BUSINESSUNIT_ID, PLANTDEPARTMENT_ID from WORKSTATION ";

	public PDWorkstation() {
		LOAD = SELECT + " where WORKSTATION_ID = ? ";
	}

	@Override
	public ArrayList<Workstation> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, Workstation::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Workstation po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, Workstation po) throws SQLException {
		po.setID(rs.getLong(1));
		long plantDepartmentID = rs.getLong(6);
		po.setPlantDepartment(rs.wasNull() ? null : new PlantDepartment(plantDepartmentID));
	}

	@Override
	public void loadDetails(Workstation po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, Workstation po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, Workstation po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * The workstation with this code, or null.
	 */
	@Override
	public PersistentObject getWorkstation(String code) throws ServerArchipelException {
		return selectFirst(SELECT + " where CODE = ? ",
				stmt -> stmt.setString(1, code),
				rs -> {
					Workstation ws = new Workstation(rs.getLong(1));
					read(rs, ws);
					return ws;
				});
	}

	/**
	 * The workstation with this code, or null; it has no details beyond its row to load.
	 */
	@Override
	public PersistentObject getWorkstation(String code, boolean loadDetails) throws ServerArchipelException {
		return getWorkstation(code);
	}
}
