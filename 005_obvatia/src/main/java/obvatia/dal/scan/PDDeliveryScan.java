/*
 * Groups one business unit's delivery scans that have no packing note yet into summary lines. One
 * query, narrowed by any selection criteria, is read row by row into a map of lines keyed by the
 * six IDs that define a line. Each line's planned dates go into a parallel map under the same key.
 * A second pass over those dates finds each line's next delivery date and sorts every dated scan
 * into late, due or future. Both maps keep insertion order, so the result follows the query's
 * route and stop ordering.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.Route;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.delivery.DTODeliveryScan;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Reads the delivery scans (DELIVERYSCAN) that wait for their delivery note for the garment
 * delivery note scan. Only {@link #getAllNotProcessedDeliveryScans} is used by a job; the other
 * operations of the interface throw UnsupportedOperationException.
 */
@Repository
public class PDDeliveryScan extends PersistenceDelegate<DeliveryScan> implements IPDDeliveryScan {

	/**
	 * Message of every UnsupportedOperationException thrown by this class.
	 */
	private static final String NO_JOB = "No job calls this delivery scan operation";

	/**
	 * The left joins keep scans whose customer, department, distribution point, delivery point,
	 * route or stop is missing. The address and transport article hang off the delivery point, not
	 * the scan. The caller's criteria are appended after this where clause.
	 */
	private static final String SELECT_NOT_PROCESSED = " select s.CUSTOMER_ID, c.CUSTOMERNUMBER, c.NAME, "
			+ " s.DEPARTMENT_ID, d.DEPARTMENTNUMBER, d.DESCRIPTION, "
			+ " s.DISTRIBUTIONPOINT_ID, dp.DISTRIBUTIONPOINTNUMBER, dp.DESCRIPTION, "
			+ " s.DELIVERYPOINT_ID, p.CODE, p.DESCRIPTION, "
			+ " a.ADDRESS_ID, a.STREET, a.ZIPCODE, a.CITY, "
			+ " t.TRANSPORTARTICLE_ID, t.CODE, t.DESCRIPTION, "
			+ " s.ROUTE_ID, r.ROUTENUMBER, r.DESCRIPTION, "
			+ " s.STOP_ID, st.STOPNUMBER, "
			+ " s.PLANNEDDELIVERYDATE, s.NOTDELIVERED, s.NOTDELIVEREDCOG "
			+ " from DELIVERYSCAN s "
			+ " left join CUSTOMER c on c.CUSTOMER_ID = s.CUSTOMER_ID "
			+ " left join DEPARTMENT d on d.DEPARTMENT_ID = s.DEPARTMENT_ID "
			+ " left join DISTRIBUTIONPOINT dp on dp.DISTRIBUTIONPOINT_ID = s.DISTRIBUTIONPOINT_ID "
			+ " left join DELIVERYPOINT p on p.DELIVERYPOINT_ID = s.DELIVERYPOINT_ID "
			+ " left join ADDRESS a on a.ADDRESS_ID = p.ADDRESS_ID "
			+ " left join TRANSPORTARTICLE t on t.TRANSPORTARTICLE_ID = p.TRANSPORTARTICLE_ID "
			+ " left join ROUTE r on r.ROUTE_ID = s.ROUTE_ID "
			+ " left join STOP st on st.STOP_ID = s.STOP_ID "
			+ " where s.PACKINGNOTE_ID is null and s.BUSINESSUNIT_ID = ? ";

	/**
	 * Fixes the order of the returned lines, since lines are kept in first-seen order; within a
	 * line the planned dates arrive in ascending order.
	 */
	private static final String ORDER_NOT_PROCESSED = " order by r.ROUTENUMBER, st.STOPNUMBER, c.CUSTOMERNUMBER, d.DEPARTMENTNUMBER, "
			+ " dp.DISTRIBUTIONPOINTNUMBER, p.CODE, s.PLANNEDDELIVERYDATE ";

	/** The conditions of the criteria name columns of DELIVERYSCAN. */
	@Override
	public String getDBColumnByProperty(String property) {
		// Each criteria property must be a column of DELIVERYSCAN, because it is used with the
		// alias s.
		return "s." + property;
	}

	/**
	 * The delivery scans of the business unit (branch) that are on no delivery note yet, one line
	 * per route, stop, customer, department, distribution point and delivery point. The next
	 * delivery date of a line is its first planned delivery date from today on; its scans count as
	 * late (planned before today), due (on the next delivery date), future (after it) or without
	 * date, and apart from that as not delivered or not delivered (COG) when so flagged.
	 */
	@Override
	public ArrayList<DTODeliveryScan> getAllNotProcessedDeliveryScans(int branch, SelectionCriteria criteria) throws ServerArchipelException {
		// Midnight at the start of the current day, so a scan planned for today is not before
		// today and counts as due.
		Date today = Date.valueOf(LocalDate.now());
		// Both maps share the same keys and insertion order; lines holds the summaries and dates
		// holds the planned dates of each line's dated scans.
		Map<String, DTODeliveryScan> lines = new LinkedHashMap<String, DTODeliveryScan>();
		Map<String, ArrayList<Date>> dates = new LinkedHashMap<String, ArrayList<Date>>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Without criteria conditions nothing is appended. With them, their values are bound
			// from parameter 2, after the business unit in parameter 1.
			String sqlWhere = getSQLWhere(criteria);
			stmt = Transaction.getConnection().prepareStatement(SELECT_NOT_PROCESSED + (sqlWhere != null ? " AND " + sqlWhere : "") + ORDER_NOT_PROCESSED);
			stmt.setInt(1, branch);
			if (sqlWhere != null) {
				doBindVariables(2, stmt, criteria);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// getLong gives 0 for NULL. A scan for customer 12, delivery point 7, route 3 and
				// stop 5 with no department or distribution point gets key 12/0/0/7/3/5. It shares
				// a line with every other scan of that combination.
				String key = rs.getLong(1) + "/" + rs.getLong(4) + "/" + rs.getLong(7) + "/" + rs.getLong(10) + "/" + rs.getLong(20) + "/" + rs.getLong(23);
				DTODeliveryScan line = lines.get(key);
				if (line == null) {
					// The first row of a key supplies all descriptive fields of the line; later
					// rows only add to the counts.
					line = readLine(rs);
					lines.put(key, line);
					dates.put(key, new ArrayList<Date>());
				}
				Date planned = rs.getDate(25);
				// A scan without a planned date is counted as having no date and is kept out of
				// the date list. It never sets the next delivery date or counts as late, due or
				// future.
				if (planned == null)
					line.setQtyNoDate(line.getQtyNoDate() + 1);
				else
					dates.get(key).add(planned);
				// Only "Y" counts. The two not-delivered flags are counted apart from the date
				// buckets and from each other, so one scan can raise three counters.
				if ("Y".equals(rs.getString(26)))
					line.setQtyNotDelivered(line.getQtyNotDelivered() + 1);
				if ("Y".equals(rs.getString(27)))
					line.setQtyNotDeliveredCOG(line.getQtyNotDeliveredCOG() + 1);
			}
		} catch (SQLException e) {
			// After a handled error, the lines read so far are still completed and returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		for (Map.Entry<String, DTODeliveryScan> e : lines.entrySet()) {
			DTODeliveryScan line = e.getValue();
			// The next delivery date is the earliest planned date not before today, or null when
			// there is none.
			Date next = null;
			for (Date d : dates.get(e.getKey()))
				if (!d.before(today) && (next == null || d.before(next)))
					next = d;
			line.setNextDelDate(next);
			// Dates of yesterday, today, today and three days ahead give today as the next date,
			// with one late, two due and one future. When every date is before today, next is null
			// and all count as late, since any other date would have become the next date.
			for (Date d : dates.get(e.getKey())) {
				if (d.before(today))
					line.setQtyLate(line.getQtyLate() + 1);
				else if (d.equals(next))
					line.setQtyDelDate(line.getQtyDelDate() + 1);
				else
					line.setQtyFuture(line.getQtyFuture() + 1);
			}
		}
		// The list keeps the query's order.
		return new ArrayList<DTODeliveryScan>(lines.values());
	}

	/** A line with the customer, delivery point, address and transport article always set. */
	private DTODeliveryScan readLine(ResultSet rs) throws SQLException {
		DTODeliveryScan line = new DTODeliveryScan();
		Customer customer = new Customer(rs.getLong(1));
		customer.setNumber(rs.getLong(2));
		customer.setName(rs.getString(3));
		line.setCustomer(customer);
		long id = rs.getLong(4);
		// wasNull tells a missing department apart from ID 0, and only a present one is attached;
		// the same test guards the distribution point, route and stop.
		if (!rs.wasNull()) {
			Department department = new Department(id);
			department.setNumber(rs.getLong(5));
			department.setDescription(rs.getString(6));
			department.setCustomer(customer);
			line.setDepartment(department);
		}
		id = rs.getLong(7);
		if (!rs.wasNull()) {
			DistributionPoint point = new DistributionPoint(id);
			point.setDistributionPointNumber(rs.getLong(8));
			point.setDescription(rs.getString(9));
			// The distribution point is linked to the line's department, which is null when the
			// scan has none.
			point.setDepartment(line.getDepartment());
			line.setDistributionPoint(point);
		}
		// The delivery point, address and transport article are built even when their joins found
		// nothing, and then have ID 0 and null fields.
		DeliveryPoint deliveryPoint = new DeliveryPoint(rs.getLong(10));
		deliveryPoint.setCode(rs.getString(11));
		deliveryPoint.setDescription(rs.getString(12));
		line.setDeliveryPoint(deliveryPoint);
		Address address = new Address(rs.getLong(13));
		address.setStreet(rs.getString(14));
		address.setZipCode(rs.getString(15));
		address.setCity(rs.getString(16));
		line.setDeliveryAddress(address);
		TransportArticle article = new TransportArticle(rs.getLong(17));
		article.setCode(rs.getString(18));
		article.setDescription(rs.getString(19));
		line.setTransportArticle(article);
		id = rs.getLong(20);
		if (!rs.wasNull()) {
			Route route = new Route(id);
			route.setRouteNumber(rs.getInt(21));
			route.setDescription(rs.getString(22));
			line.setRoute(route);
		}
		id = rs.getLong(23);
		if (!rs.wasNull()) {
			Stop stop = new Stop(id);
			stop.setStopNumber(rs.getInt(24));
			// The stop is linked to the line's customer, and the stop number is the only other
			// field read.
			stop.setCustomer(customer);
			line.setStop(stop);
		}
		return line;
	}

	@Override
	public long create(PreparedStatement stmt, DeliveryScan po, long sysUserID) throws Exception {
		// This is a runtime exception, not a ServerArchipelException, so callers that catch only
		// the latter let it propagate.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryScan po, long sysUserID) throws Exception {
		// No delivery scan is changed through this delegate.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void setDeliveryScansToProcess(long id_item, long id_packingNote, long packingNote_processed, long id_inscanProcess, long customerId, long plantId) throws ServerArchipelException {
		// All three setDeliveryScansToProcess overloads throw, so this class marks no scan as
		// processed.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getAllNotProcessedDeliveryScansOld(int branch, SelectionCriteria criteria) throws ServerArchipelException {
		// The older form of the unprocessed-scans read also throws; only the DTO version above
		// returns data.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getDeliveryScansForDeliveryNote(long id_uniqueItem, long id_packingNote, long id_customer, long deliveryNote, long plant_id, long product_id, boolean excludeNullFlag, boolean excludeNotNullFlag, boolean excludeNoWearer, long wearer_id, boolean notIgnoredWearer, Date unloadingDate, long minUI, long maxUI, int minFlag, int maxFlag, ArrayList<Long> barcodesToIgnore, boolean excludeDuplicates, long route_id) throws ServerArchipelException {
		// The three getDeliveryScansForDeliveryNote overloads throw alike, with or without
		// criteria and the limitation flag.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getDeliveryScansForDeliveryNote(long id_uniqueItem, long id_packingNote, long id_customer, long deliveryNote, long plant_id, long product_id, boolean excludeNullFlag, boolean excludeNotNullFlag, boolean excludeNoWearer, long wearer_id, boolean notIgnoredWearer, Date unloadingDate, long minUI, long maxUI, int minFlag, int maxFlag, ArrayList<Long> barcodesToIgnore, boolean excludeDuplicates, long route_id, SelectionCriteria criteria) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getDeliveryScansForDeliveryNote(long id_uniqueItem, long id_packingNote, long id_customer, long deliveryNote, long plant_id, long product_id, boolean excludeNullFlag, boolean excludeNotNullFlag, boolean excludeNoWearer, long wearer_id, boolean notIgnoredWearer, Date unloadingDate, long minUI, long maxUI, int minFlag, int maxFlag, ArrayList<Long> barcodesToIgnore, boolean excludeDuplicates, long route_id, SelectionCriteria criteria, boolean setMaxLimitation) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteAllDeliveryScansConectedToUniqueItem(long id_item) throws ServerArchipelException {
		// All three deleteAllDeliveryScansConectedToUniqueItem overloads throw, so none of them
		// deletes a unique item's scans.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteAllDeliveryScansConectedToUniqueItem(long id_item, long id_packingNote) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getDeliveryScansStatusNotAssigned(long id_plant, long id_customer, long id_product, long id_employee, long id_route) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public PersistentObject getDeliveryScanInfoForDispatchCards(long wearer_id, long id_customer) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public int getNoOfGarmentsInLocker(long locker_nb) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public int getNoOfLockers(long plant_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void restoreAllForCancelPackingNote(long id_packingNote, long plant_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void removeAllForPackingNote(long id_packingNote) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public int getRealDeliveredQty(long deliveryNote, long product_id, long customer_id, long plant_id, long wearer_id, boolean notIgnoredWearer, ArrayList barcodesToIgnore) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getOutstandingRecords(long route_id, long customer_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteOrUpdateDeliveryScansFromOutscanSortBatch(long batch_id, Timestamp startTime, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getDeliveryScansPerWearerToInvoice(ArrayList wearers, long id_plant, Customer customer) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getDeliveryScansForWorkOrder(long workOrderNumber, long plantId, boolean includeAll) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void setDeliveryScansToProcess(long id_item, long id_packingNote, long id_inscanProcess) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getOutstandingRecordsForRouteControl(long deliveryNote) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void updateRouteControlOnly(DeliveryScan itemToSave) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void cleanUpDeliveryScans(PlantProcess theProcess, int daysPersistent) throws ServerArchipelException {
		// Old scans are not cleaned up through this method.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getAllDeliveryScansForRestoreORPacks(long plantId, int status) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void createOrUpdateDeliveryScansFromOutscanSortBatch(UniqueItem ui) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public long getDeliveryScanCountForNoDeliveryReason(long plantId, long noDeliveryReasonId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void updateDeliveryScansForCancelOrMoveStop(long deliveryNote_id, long stop_id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void updateDeliveryScansForCancelOrMoveStop(ArrayList deliveryScans, long stop_id) throws ServerArchipelException {
		// Both updateDeliveryScansForCancelOrMoveStop overloads throw, whether given a delivery
		// note ID or a list of scans.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public int updateDeliveryScansForRejectedOutscanSortBatch(UniqueItem ui_old, DeliveryScan ds_old) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void setDeliveryScansToProcess(long id_item, long id_packingNote, long packingNote_processed, long id_inscanProcess, long customerId, long plantId, Date currentDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteOrUpdateDeliveryScansFromRepairOrTreatmentScan(long idRepairOrder, int scanType, long id_plant) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void updatePNDeliveryScans(ArrayList array, long packingNote_id, boolean scanLocals) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public DeliveryScan makeDeliveryScan(UniqueItem item) throws ServerArchipelException {
		// No DeliveryScan is built from a unique item here.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public Date getDeliveryDateForDeliveryNoteOnDeliveryScans(long deliveryNote_id, long customerId) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void removeDeliveryScanNoPackingNote(long id) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteDeliveryscanDuplicates(long id_item, long id_packingNote) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public boolean existsDeliveryScanforProduct(long idProduct, long idPlant, long idCustomer, long idWearer) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getCollectionForGDTransSendToGD(SelectionCriteria criteria) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public boolean isUniqueItemDelivered(long idUniqueItem, long rgbc) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public DeliveryScan getOldestDSnotOnDN(String ui_barcode, long customerID, Date reportDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void updateDS_Outscannodelivery(long idUniqueItem, long idCustomer, Timestamp recycleDate, int treatmentType) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public boolean existsDeliveryScanForPackingNoteAndUniqueItem(long DN, String barcode) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public boolean existsDeliveryScanForFreeCleanChange(long idUniqueItem, Timestamp recycleDate) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteAllDeliveryScansConectedToUniqueItem(long id_item, long id_packingNote, boolean remainedSince) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public boolean isFromStock(long idDeliveryScan) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void batchInsertDeliveryScans(ArrayList<DeliveryScan> deliveryScans) throws ServerArchipelException {
		// Batch inserts are refused just as single creates are.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public boolean existsWearerEmploymentForDeliveryScan(long wearerID, long plantID) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteAllDeliveryScansForCancelPackingNote(long idPackingNote) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList<DeliveryScan> getAllDeliveryScansForBatchAndDistributionPoint(long idBatch, long idDistributionPoint) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public DeliveryScan getDeliveryScanForPackingNoteAndUniqueItem(long idPackingNote, long idUniqueItem) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public boolean existsDeliveryScanForChildCustomerPackingNotes(long customerScannerPlantId, int processType) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public boolean existsDeliveryScanForLinkedCustomerPackingNoteAndUniqueItem(long parentPackingNoteID, String barcode) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList<DTODeliveryScan> getAllNotProcessedProducts(int branch, SelectionCriteria criteria) throws ServerArchipelException {
		// Takes the same arguments as getAllNotProcessedDeliveryScans but reads nothing.
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteDeliveryScanForBatch(long customerScannerPlantId, String barcode) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public ArrayList getDeliveryScansForGarmentDN(long id_uniqueItem, long id_packingNote, long id_customer, long deliveryNote, long product_id, Date unloadingDate, long minUI, long maxUI, int minFlag, int maxFlag, ArrayList<Long> barcodesToIgnore, boolean excludeDuplicates) throws ServerArchipelException {
		throw new UnsupportedOperationException(NO_JOB);
	}

	@Override
	public void deleteDuplicateNotProcessedDeliveryScans(long plantID) throws ServerArchipelException {
		// Duplicate unprocessed scans are not removed here, so every matching row counts in the
		// totals of getAllNotProcessedDeliveryScans.
		throw new UnsupportedOperationException(NO_JOB);
	}
}
