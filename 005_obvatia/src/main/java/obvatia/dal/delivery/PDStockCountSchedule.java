/*
 * Maps STOCKCOUNTSCHEDULE rows for the inherited generic reads through one shared read method. It
 * serves two customer queries to the mobile services: the schedules themselves and, separately,
 * the links from schedules to consumption points, which callers match through the schedule ID.
 * create and store reject writes.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.la.LAReplenishmentScheduleDTO;
import obvatia.dto.la.LAReplenishmentScheduleDeptDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the replenishment (stock count) schedules of customers (STOCKCOUNTSCHEDULE).
 */
@Repository
public class PDStockCountSchedule extends PersistenceDelegate<StockCountSchedule> implements IPDStockCountSchedule {

	private static final String SELECT = " select STOCKCOUNTSCHEDULE_ID, CUSTOMER_ID, DESCRIPTION, WEEKDAY, COUNTDEADLINE from STOCKCOUNTSCHEDULE ";

	public PDStockCountSchedule() {
		// LOAD appends the ID filter to the shared column list as its only placeholder, so read
		// sees the same column positions for single loads and for collections.
		LOAD = SELECT + " where STOCKCOUNTSCHEDULE_ID = ? ";
	}

	@Override
	public ArrayList<StockCountSchedule> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return selectRows(SELECT, sc, StockCountSchedule::new, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockCountSchedule po) throws Exception {
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, StockCountSchedule po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCustomer(new Customer(rs.getLong(2)));
		po.setDescription(rs.getString(3));
		po.setWeekday(rs.getInt(4));
		po.setCountDeadline(rs.getString(5));
	}

	@Override
	public void loadDetails(StockCountSchedule po) throws ServerArchipelException {
	}

	/**
	 * These rows are kept by the plant's own screens and processes; the mobile services only read them.
	 */
	@Override
	public long create(PreparedStatement stmt, StockCountSchedule po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	@Override
	public void store(PreparedStatement stmt, StockCountSchedule po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Kept by the plant; read only for the mobile web services");
	}

	/**
	 * The customer's schedules; the count deadline only when the plant shows it to customers.
	 */
	@Override
	public ArrayList<LAReplenishmentScheduleDTO> getReplenishmentScheduleForCustomerLA(long customerID, boolean withCountDeadline) throws ServerArchipelException {
		// Reuses SELECT, so the column positions match read: 1 ID, 2 customer, 3 description, 4
		// weekday, 5 deadline. Rows are ordered by weekday and then by ID, so schedules on one
		// weekday keep a stable order.
		return selectList(SELECT + " where CUSTOMER_ID = ? order by WEEKDAY, STOCKCOUNTSCHEDULE_ID ",
				stmt -> stmt.setLong(1, customerID),
				rs -> {
					LAReplenishmentScheduleDTO dto = new LAReplenishmentScheduleDTO();
					dto.setReplenishmentScheduleID(rs.getLong(1));
					dto.setCustomerID(rs.getLong(2));
					dto.setDescription(rs.getString(3));
					dto.setWeekday(rs.getInt(4));
					// When withCountDeadline is false the column is still selected, but the DTO
					// gets null rather than the stored text.
					dto.setCountDeadline(withCountDeadline ? rs.getString(5) : null);
					return dto;
				});
	}

	/**
	 * The consumption points of each of the customer's schedules.
	 */
	@Override
	public ArrayList<LAReplenishmentScheduleDeptDTO> getReplenishmentScheduleDeptForCustomerLA(long customerID) throws ServerArchipelException {
		// The join to STOCKCOUNTSCHEDULE filters the links by the owning schedule's customer. Rows
		// are ordered by schedule and then by point, in line with the schedule IDs the other
		// method returns.
		return selectList(" select d.STOCKCOUNTSCHEDULE_ID, d.DISTRIBUTIONPOINT_ID from STOCKCOUNTSCHEDULEDIST d, STOCKCOUNTSCHEDULE s "
				+ " where s.STOCKCOUNTSCHEDULE_ID = d.STOCKCOUNTSCHEDULE_ID and s.CUSTOMER_ID = ? order by d.STOCKCOUNTSCHEDULE_ID, d.DISTRIBUTIONPOINT_ID ",
				stmt -> stmt.setLong(1, customerID),
				rs -> {
					LAReplenishmentScheduleDeptDTO dto = new LAReplenishmentScheduleDeptDTO();
					dto.setReplenishmentScheduleID(rs.getLong(1));
					dto.setConsumptionPointID(rs.getLong(2));
					return dto;
				});
	}
}
