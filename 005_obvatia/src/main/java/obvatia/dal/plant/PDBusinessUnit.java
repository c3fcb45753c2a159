/*
 * Reads business units from BUSINESSUNIT, both as lists and as single loads. Both paths share the
 * SELECT column list and the read mapper, and create and store throw instead of writing.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.BusinessUnit;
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
 * Reads business units (BUSINESSUNIT).
 */
@Repository
public class PDBusinessUnit extends PersistenceDelegate<BusinessUnit> implements IPDBusinessUnit {

	/**
	 * Shared by getCollection and LOAD, so the column positions used in read fit both queries.
	 */
	private static final String SELECT = " select BUSINESSUNIT_ID, PLANT_ID, CODE, DESCRIPTION from BUSINESSUNIT ";

	public PDBusinessUnit() {
		LOAD = SELECT + " where BUSINESSUNIT_ID = ? ";
	}

	@Override
	public ArrayList<BusinessUnit> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, BusinessUnit::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BusinessUnit po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, BusinessUnit po) throws SQLException {
		po.setID(rs.getLong(1));
		// The plant is an ID-only Plant; its code and name are not read here.
		po.setPlant(new Plant(rs.getLong(2)));
		po.setCode(rs.getString(3));
		po.setDescription(rs.getString(4));
	}

	/**
	 * Nothing beyond the business unit row is loaded, so this does nothing.
	 */
	@Override
	public void loadDetails(BusinessUnit po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, BusinessUnit po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * Like create, this throws, so business units cannot be changed through this delegate.
	 */
	@Override
	public void store(PreparedStatement stmt, BusinessUnit po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

}
