/*
 * Tests the web services manager behind the linen assistant device: login checks, downloads,
 * count, scan, occupancy and count-sequence uploads, and the generic request facade. Before each
 * test MobileRows.start provides a manager for workstation code WS13-LA. Statically imported
 * MobileRows members give ids, passwords, a second database connection and the count and value
 * query helpers. Each test calls the manager, checks the error code in the response and then reads
 * the tables to see what was stored.
 */
package obvatia.bl.webservices;

import static obvatia.bl.webservices.MobileRows.*;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAOccupancyLevelsTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAProductDTO;
import obvatia.dto.la.LAResponseDTO;
import obvatia.dto.la.LAScanTransactionDTO;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinenAssistantWebservicesTest {

	/**
	 * Replaced before each test, so no test reuses another's manager.
	 */
	private WebservicesMgr ws;

	@BeforeEach
	void start() throws Exception {
		ws = MobileRows.start("WS13-LA");
	}

	@Test
	void loginChecksVersionUserPasswordStateAndCustomers() throws Exception {
		// Each failing login differs from the good one in one input: version 0.9 instead of 1.2
		// gives 998, user nobody13 WU001, a wrong password WU005, and users gone13, viewer13 and
		// lonely13 give WU002, WU003 and WU004.
		assertEquals("998", ws.loginWebUserAndRetrieveData("0.9", "nurse13", PW, "phone-1").getErrorCode());
		assertEquals("WU001", ws.loginWebUserAndRetrieveData("1.2", "nobody13", PW, "phone-1").getErrorCode());
		assertEquals("WU005", ws.loginWebUserAndRetrieveData("1.2", "nurse13", WRONG, "phone-1").getErrorCode());
		assertEquals("WU002", ws.loginWebUserAndRetrieveData("1.2", "gone13", PW, "phone-1").getErrorCode());
		assertEquals("WU003", ws.loginWebUserAndRetrieveData("1.2", "viewer13", PW, "phone-1").getErrorCode());
		assertEquals("WU004", ws.loginWebUserAndRetrieveData("1.2", "lonely13", PW, "phone-1").getErrorCode());

		// The good login returns two customers, Hospital North first, two departments, the
		// shipment scan check module and a UHF reader filter with scan prefix E13.
		LAResponseDTO ok = ws.loginWebUserAndRetrieveData("1.2", "nurse13", PW, "phone-13");
		assertEquals("OK", ok.getErrorCode());
		assertEquals(2, ok.getWebUser().getCustomers().size());
		assertEquals("Hospital North", ok.getWebUser().getCustomers().get(0).getName());
		assertEquals(2, ok.getWebUser().getWebUserDepartments().size());
		assertTrue(ok.getWebUser().isShipmentScanCheckModule());
		assertTrue(ok.getWebUser().getUhfTagReaderConfiguration().stream().anyMatch(f -> "E13".equals(f.getScanPrefixFilter())));
		// WEBUSER holds phone-13 from the good login, not the phone-1 of the failed attempts.
		assertEquals("phone-13", value("select PHONEID from WEBUSER where WEBUSER_ID = ?", WEB_USER));
	}

	@Test
	void downloadsReturnTheCustomersRowsAndFailuresGiveMinus999() {
		LAResponseDTO products = ws.downloadCustomerProductDataLA("1.2", WEB_USER, CUSTOMER_NORTH);
		assertEquals("OK", products.getErrorCode());
		List<String> codes = new ArrayList<String>();
		for (LAProductDTO p : products.getProducts()) {
			codes.add(p.getCode());
		}
		// Product codes come back in this order, SHEET before G-OR.
		assertEquals(List.of("SHEET", "G-OR"), codes);

		LAResponseDTO items = ws.downloadUIDataLA("1.2", WEB_USER, CUSTOMER_NORTH, true);
		assertEquals("OK", items.getErrorCode());
		// The first entry lists the customer's item codes joined by commas; E13-0003 is not among
		// them.
		assertEquals("E13-0001,E13-0002,E13-0004", items.getUniqueItems().get(0).getUniqueItems());

		assertEquals("09:30", ws.downloadReplSchedDataLA(CUSTOMER_NORTH, WEB_USER).getReplenishmentSchedules().get(0).getCountDeadline());
		// An unknown web user id gives error code "-999" instead of an exception.
		assertEquals("-999", ws.downloadReplSchedDataLA(CUSTOMER_NORTH, 9139999).getErrorCode());
	}

	@Test
	void countUploadAdjustsOnSiteStockAndBuildsTheInternetOrder() throws Exception {
		// Milliseconds of the delivery day; countLine dates each transaction one day earlier.
		long delivery = Date.valueOf("2030-03-04").getTime();
		List<LACountTransactionDTO> counts = List.of(countLine(PLPD_SHEET, 25, delivery), countLine(PLPD_GOWN, 7, delivery));
		assertEquals("OK", ws.uploadCountTransactions(counts, WEB_USER, false).getErrorCode());

		// The adjustment, origin 7, is each count minus 10: 25 sheets give 15 and 7 gowns give -3;
		// the recount below gives 12 - 10 = 2.
		assertEquals(15L, count("select QUANTITY from ONSITEINVENTORYADJUSTMENT where PRODUCTLISTPERDISTRPOINT_ID = ? and ORIGIN = 7", PLPD_SHEET));
		assertEquals(-3L, count("select QUANTITY from ONSITEINVENTORYADJUSTMENT where PRODUCTLISTPERDISTRPOINT_ID = ? and ORIGIN = 7", PLPD_GOWN));
		// The count helper returns the order's id here; the order has status 2 and one line per
		// counted product.
		long order = count("select INTERNETORDER_ID from INTERNETORDER where DISTRIBUTIONPOINT_ID = ? and ORDERDATE = ?", CONSUMPTION_POINT, new Date(delivery));
		assertEquals(2L, count("select STATUS from INTERNETORDER where INTERNETORDER_ID = ?", order));
		assertEquals(2L, count("select count(1) from INTERNETORDERLINE where INTERNETORDER_ID = ?", order));
		assertEquals("G-OR", value("select PRODUCTCODE from INTERNETORDERLINE where INTERNETORDER_ID = ? and PRODUCT_ID = 9130002", order));

		// A recount the same day replaces the adjustment and the line; confirming sends the order on.
		assertEquals("OK", ws.uploadCountTransactions(List.of(countLine(PLPD_SHEET, 12, delivery)), WEB_USER, true).getErrorCode());
		assertEquals(2L, count("select QUANTITY from ONSITEINVENTORYADJUSTMENT where PRODUCTLISTPERDISTRPOINT_ID = ? and ORIGIN = 7", PLPD_SHEET));
		assertEquals(12L, count("select QUANTITY from INTERNETORDERLINE where INTERNETORDER_ID = ? and PRODUCT_ID = 9130001", order));
		assertEquals(3L, count("select STATUS from INTERNETORDER where INTERNETORDER_ID = ?", order));
		// Once confirmed, another count for the same order is refused with ORDER_ALREADY_SENT.
		assertEquals("ORDER_ALREADY_SENT", ws.uploadCountTransactions(List.of(countLine(PLPD_SHEET, 30, delivery)), WEB_USER, false).getErrorCode());
	}

	@Test
	void aFailedOrderConfirmationGivesMinus999AndKeepsNothing() throws Exception {
		long delivery = Date.valueOf("2030-08-06").getTime();
		// Another open order of the customer is held by someone else, so it cannot be confirmed.
		try (Connection other = connect(); Statement stmt = other.createStatement()) {
			stmt.executeUpdate("insert into INTERNETORDER (INTERNETORDER_ID, DISTRIBUTIONPOINT_ID, ORDERDATE, STATUS, WEBUSER_ID) values (9130099, 9130001, DATE '2030-08-05', 2, 9130001)");
			other.setAutoCommit(false);
			// This update runs in an open transaction, so order 9130099 stays held by the second
			// connection until the rollback in finally.
			stmt.executeUpdate("update INTERNETORDER set STATUS = 2 where INTERNETORDER_ID = 9130099");
			try {
				assertEquals("-999", ws.uploadCountTransactions(List.of(countLine(PLPD_SHEET, 25, delivery)), WEB_USER, true).getErrorCode());
			} finally {
				// Rolling back releases the order; autocommit is switched back on and the inserted
				// order deleted, so later tests do not see it.
				other.rollback();
				other.setAutoCommit(true);
				stmt.executeUpdate("delete from INTERNETORDER where INTERNETORDER_ID = 9130099");
			}
		}
		// The failed upload leaves nothing: no order on the delivery date and no adjustment on the
		// transaction day, one day before delivery.
		assertEquals(0L, count("select count(1) from INTERNETORDER where DISTRIBUTIONPOINT_ID = ? and ORDERDATE = ?", CONSUMPTION_POINT, new Date(delivery)));
		assertEquals(0L, count("select count(1) from ONSITEINVENTORYADJUSTMENT where INVENTORYDATE = ?", new Date(delivery - 86400000L)));
	}

	@Test
	void reallocationOfEveryProductMarksTheConsumptionPointAllocated() throws Exception {
		long delivery = Date.valueOf("2030-05-06").getTime();
		LACountTransactionDTO sheet = countLine(PLPD_SHEET, 5, delivery);
		// Type 3 instead of countLine's 2; the same is done for the gown below.
		sheet.setTransactionType(3);
		assertEquals("OK", ws.uploadCountTransactions(List.of(sheet), WEB_USER, false).getErrorCode());
		// With only the sheet reallocated no status row exists yet for the consumption point and
		// date.
		assertEquals(0L, count("select count(1) from ALLOCATIONSTATUS where DISTRIBUTIONPOINT_ID = ? and DELIVERYDATE = ?", CONSUMPTION_POINT, new Date(delivery)));

		LACountTransactionDTO gown = countLine(PLPD_GOWN, 4, delivery);
		gown.setTransactionType(3);
		assertEquals("OK", ws.uploadCountTransactions(List.of(gown), WEB_USER, false).getErrorCode());
		// Once the gown, the second product, is reallocated too, both allocation rows exist and
		// the status row shows status 2.
		assertEquals(2L, count("select count(1) from ALLOCATION where DISTRIBUTIONPOINT_ID = ? and DELIVERYDATE = ? and TRANSACTIONTYPE = 3", CONSUMPTION_POINT, new Date(delivery)));
		assertEquals(2L, count("select STATUS from ALLOCATIONSTATUS where DISTRIBUTIONPOINT_ID = ? and DELIVERYDATE = ?", CONSUMPTION_POINT, new Date(delivery)));
	}

	@Test
	void scanUploadProcessesOneBatchPerScanType() throws Exception {
		long before = count("select count(1) from UNIQUEITEMSCANHISTORY");
		// One transaction of type 5 carries three comma-separated codes, the last one unknown;
		// another, of type 2, carries E13-0004.
		LAScanTransactionDTO soiled = scan("E13-0001,E13-0002,E13-9999", 5);
		LAScanTransactionDTO counted = scan("E13-0004", 2);
		assertEquals("OK", ws.uploadScanTransactions(List.of(soiled, counted), "WS13-LA").getErrorCode());

		assertEquals(2L, count("select count(1) from UNIQUEITEM where PRIMARYID in ('E13-0001', 'E13-0002') and STATUS = 2"));
		assertEquals(1L, count("select STATUS from UNIQUEITEM where PRIMARYID = 'E13-0004'"));
		assertEquals(CONSUMPTION_POINT, count("select DISTRIBUTIONPOINT_ID from UNIQUEITEM where PRIMARYID = 'E13-0004'"));
		// One history row per code, four in all, including unknown E13-9999, which is recorded
		// with result 1; counting before and after avoids depending on rows other tests left.
		assertEquals(before + 4, count("select count(1) from UNIQUEITEMSCANHISTORY"));
		assertEquals(1L, count("select RESULT from UNIQUEITEMSCANHISTORY where IDCODE = 'E13-9999'"));
		// No batch contents remain for the known codes once both batches are processed.
		assertEquals(0L, count("select count(1) from MULTIREADSCANBATCHCONTENTS where IDCODE in ('E13-0001', 'E13-0002', 'E13-0004')"));
	}

	@Test
	void occupancyAndCountSequenceUploads() throws Exception {
		LAOccupancyLevelsTransactionDTO occupancy = new LAOccupancyLevelsTransactionDTO();
		occupancy.setDepartmentID(9130001);
		occupancy.setOccupationLevel(75);
		assertEquals("OK", ws.uploadOccupationLevelsTransactions(List.of(occupancy)).getErrorCode());
		assertEquals(75L, count("select OCCUPANCY from DEPARTMENT where DEPARTMENT_ID = 9130001"));

		// The device moves the gown to the top of the count list of the consumption point.
		LAProductSeqChangesTransactionDTO gownFirst = new LAProductSeqChangesTransactionDTO();
		gownFirst.setConsumptionPointID(CONSUMPTION_POINT);
		gownFirst.setProductListPerDistributionPointID(PLPD_GOWN);
		// Sequence 0 is sent for the gown; the download shows it first with sequence 1 and the
		// next product with 2.
		gownFirst.setCountSequence(0);
		assertEquals("OK", ws.uploadProductSeqChangesTransactions(List.of(gownFirst)).getErrorCode());
		LAResponseDTO plpd = ws.downloadCustomerPLPDDataLA(CUSTOMER_NORTH);
		assertEquals(PLPD_GOWN, plpd.getPlpd().get(0).getProductListPerDistributionPointID());
		assertEquals(1, plpd.getPlpd().get(0).getCountSequence());
		assertEquals(2, plpd.getPlpd().get(1).getCountSequence());
	}

	@Test
	void facadeChecksCredentialsAndRunsGenericRequests() throws Exception {
		assertTrue(ws.checkCredentialsForAuthentication("nurse13", "secret13"));
		assertFalse(ws.checkCredentialsForAuthentication("nurse13", "wrong"));
		// The right password for gone13 still fails, just as its login gave WU002.
		assertFalse(ws.checkCredentialsForAuthentication("gone13", "secret13"));

		// setParameter returns the request, so it is built in one expression; values come back as
		// strings.
		WebServiceResponse found = ws.processWebServiceRequest(new WebServiceRequest("WORKSTATION").setParameter("code", "WS13-GA"));
		assertEquals("OK", found.getErrorCode());
		assertEquals("9130002", found.getValue("workstationID"));
		assertEquals("NOT_FOUND", ws.processWebServiceRequest(new WebServiceRequest("WORKSTATION").setParameter("code", "none")).getErrorCode());
		// An unknown code gives NOT_FOUND and an unknown service name UNKNOWN_SERVICE, both as
		// error codes rather than exceptions.
		assertEquals("UNKNOWN_SERVICE", ws.processWebServiceRequest(new WebServiceRequest("REBOOT")).getErrorCode());
	}

	private static LACountTransactionDTO countLine(long plpd, long counted, long delivery) {
		LACountTransactionDTO ct = new LACountTransactionDTO();
		ct.setTransactionType(2);
		ct.setCustomerID(CUSTOMER_NORTH);
		ct.setConsumptionPointID(CONSUMPTION_POINT);
		ct.setProductListPerDistributionPointID(plpd);
		// The transaction time is one day (86400000 ms) before the requested delivery date.
		ct.setTransactionTimestamp(delivery - 86400000L);
		ct.setRequestedDelDate(delivery);
		ct.setEnteredQuantity(counted);
		ct.setOverruleStandardDelQty("-");
		return ct;
	}

	private static LAScanTransactionDTO scan(String idCodes, long type) {
		LAScanTransactionDTO st = new LAScanTransactionDTO();
		st.setIdCode(idCodes);
		st.setCustomerID(CUSTOMER_NORTH);
		st.setConsumptionPointID(CONSUMPTION_POINT);
		// The current time is used, so each run's scan rows carry a new timestamp.
		st.setScanTimestamp(System.currentTimeMillis());
		st.setTransactionType(type);
		return st;
	}
}
