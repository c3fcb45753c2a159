/*
 * Reads plants from PLANT for lists and single loads, mapping each row with the same read method
 * in both cases; create and store throw.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.Plant;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads plants (PLANT).
 */
@Repository
public class PDPlant extends PersistenceDelegate<Plant> implements IPDPlant {

	/**
	 * Shared by getCollection and LOAD, so the positions used in read hold for both.
	 */
	private static final String SELECT = " select PLANT_ID, CODE, DESCRIPTION from PLANT ";

	public PDPlant() {
		LOAD = SELECT + " where PLANT_ID = ? ";
	}

	@Override
	public ArrayList<Plant> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, Plant::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Plant po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, Plant po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		// The DESCRIPTION column fills the plant's name.
		po.setName(rs.getString(3));
	}

	/**
	 * No related rows are loaded for a plant.
	 */
	@Override
	public void loadDetails(Plant po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, Plant po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * Like create, this always throws.
	 */
	@Override
	public void store(PreparedStatement stmt, Plant po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

}
