/*
 * Maps STOCKCOUNTSCHEDULEDIST rows, each linking a schedule to one consumption point, through a
 * shared read method for the inherited generic reads. It also lists the points of one schedule,
 * and create and store reject writes.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountScheduleDist;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the consumption points of replenishment schedules (STOCKCOUNTSCHEDULEDIST).
 */
@Repository
public class PDStockCountScheduleDist extends PersistenceDelegate<StockCountScheduleDist> implements IPDStockCountScheduleDist {

	private static final String SELECT = " select STOCKCOUNTSCHEDULEDIST_ID, STOCKCOUNTSCHEDULE_ID, DISTRIBUTIONPOINT_ID from STOCKCOUNTSCHEDULEDIST ";

	public PDStockCountScheduleDist() {
		// The ID filter is LOAD's only placeholder, appended to SELECT so that read's column
		// positions hold.
		LOAD = SELECT + " where STOCKCOUNTSCHEDULEDIST_ID = ? ";
	}

	@Override
	public ArrayList<StockCountScheduleDist> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, StockCountScheduleDist::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockCountScheduleDist po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, StockCountScheduleDist po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setStockCountScheduleID(rs.getLong(2));
		// Only the point's ID is set; the other DistributionPoint fields keep their defaults.
		po.setDistributionPoint(new DistributionPoint(rs.getLong(3)));
	}

	@Override
	public void loadDetails(StockCountScheduleDist po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, StockCountScheduleDist po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, StockCountScheduleDist po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public ArrayList<DistributionPoint> getConsumptionPointsForSpecificStockCountSchedule(long stockCountScheduleID) throws ServerArchipelException {
		// Reuses SELECT but maps only column 3, returning bare DistributionPoint objects ordered
		// by ID. A schedule without links yields an empty list, and a point linked twice appears
		// twice.
		return selectList(SELECT + " where STOCKCOUNTSCHEDULE_ID = ? order by DISTRIBUTIONPOINT_ID ",
				stmt -> stmt.setLong(1, stockCountScheduleID),
				rs -> new DistributionPoint(rs.getLong(3)));
	}
}
