/*
 * Drives the WebservicesMgr calls of four mobile apps against the rows MobileRows loads: the
 * garment assistant, the route assistant, the SI tag lookup and item dispense. Each test binds a
 * workstation session through MobileRows.start, calls the manager, and then checks the returned
 * error codes and, through value and count, the rows the calls wrote. Because the rows are loaded
 * only once per run, changes one test makes, such as scans or exported routes, stay in place for
 * the tests after it.
 */
package obvatia.bl.webservices;

import static obvatia.bl.webservices.MobileRows.*;
import static org.junit.jupiter.api.Assertions.*;

import obvatia.dto.ga.GAResponseDTO;
import obvatia.dto.ga.GAScanTransactionDTO;
import obvatia.dto.id.ItemDispenseSyncronizeRequestDTO;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.ra.MobileDeviceDataDTO;
import obvatia.dto.ra.RouteDTO;
import obvatia.dto.ra.RouteDownloadedDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.dto.si.SIClientItemDTO;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

class OtherAppsWebservicesTest {

	@Test
	void garmentAssistantLogsInAndProcessesAScanBatch() throws Exception {
		WebservicesMgr ws = MobileRows.start("WS13-GA");
		// A wrong password comes back as error code WU005 rather than as an exception, and is
		// tried before the good login.
		assertEquals("WU005", ws.loginWebUserAndRetrieveDataGA("1.0", "nurse13", WRONG, "tablet-13").getErrorCode());
		GAResponseDTO login = ws.loginWebUserAndRetrieveDataGA("1.0", "nurse13", PW, "tablet-13");
		assertEquals("OK", login.getErrorCode());
		assertEquals(2, login.getWebUser().getCustomers().size());
		// A successful login records the device id it was given on the web user's row.
		assertEquals("tablet-13", value("select GAPHONEID from WEBUSER where WEBUSER_ID = ?", WEB_USER));
		assertEquals(2, ws.refreshCustomerDataGA(WEB_USER).getWebUser().getCustomers().size());
		assertEquals(2, ws.downloadCustomerProductDataGA("1.0", WEB_USER, CUSTOMER_NORTH).getProducts().size());
		// For the south customer the first unique item is the one the scan below sends.
		assertEquals("E13-0005", ws.downloadUIDataGA("1.0", WEB_USER, CUSTOMER_SOUTH).getUniqueItems().get(0).getUniqueItems());

		GAScanTransactionDTO st = new GAScanTransactionDTO();
		st.setIdCode("E13-0005");
		st.setCustomerID(CUSTOMER_SOUTH);
		st.setScanTimestamp(System.currentTimeMillis());
		assertEquals("OK", ws.uploadScanTransactionsGA(List.of(st), "WS13-GA").getErrorCode());
		// After the upload the scanned item's LASTSCANTYPE is 0.
		assertEquals(0L, count("select LASTSCANTYPE from UNIQUEITEM where PRIMARYID = 'E13-0005'"));
		// An unknown workstation code makes the whole batch fail with GENERICERROR instead of
		// throwing.
		assertEquals("GENERICERROR", ws.uploadScanTransactionsGA(List.of(st), "NO-SUCH-WS").getErrorCode());
	}

	@Test
	void garmentAssistantShiftsEachScanByItsOwnCustomersHours() throws Exception {
		WebservicesMgr ws = MobileRows.start("WS13-GA");
		// Both scans get the same instant, so the only difference in the stored times comes from
		// their customers.
		long at = Timestamp.valueOf("2001-02-03 10:00:00").getTime();
		GAScanTransactionDTO north = new GAScanTransactionDTO();
		north.setIdCode("E13-7001");
		north.setCustomerID(CUSTOMER_NORTH);
		north.setScanTimestamp(at);
		GAScanTransactionDTO south = new GAScanTransactionDTO();
		south.setIdCode("E13-7002");
		south.setCustomerID(CUSTOMER_SOUTH);
		south.setScanTimestamp(at);
		// One batch holds scans of two customers, so the shift must be worked out per scan and not
		// once for the batch.
		assertEquals("OK", ws.uploadScanTransactionsGA(List.of(north, south), "WS13-GA").getErrorCode());
		assertEquals(at, ((Timestamp) value("select SCANTIMESTAMP from UNIQUEITEMSCANHISTORY where IDCODE = 'E13-7001'")).getTime());
		// The south scan is stored 3,600,000 ms, one hour, later than it was sent, while the north
		// scan is stored unchanged.
		assertEquals(at + 3600000, ((Timestamp) value("select SCANTIMESTAMP from UNIQUEITEMSCANHISTORY where IDCODE = 'E13-7002'")).getTime());
	}

	@Test
	void routeAssistantDownloadsMarksAndUploads() throws Exception {
		WebservicesMgr ws = MobileRows.start("WS13-LA");
		// The same credentials and device code are reused below for upload and mark, so all three
		// calls act on one device's routes.
		MobileDeviceDataDTO data = ws.downloadAllData("1.0", "download", "driver", "P13", "PDA-13");
		assertEquals(1, data.getRoutes().size());
		RouteDTO route = data.getRoutes().get(0);
		assertEquals(9130001L, route.getRouteControlID());
		assertEquals("Hospital North", route.getStops().get(0).getCustomerName());

		TransactionDTO delivered = new TransactionDTO();
		delivered.setRouteControlID(route.getRouteControlID());
		delivered.setStopID(route.getStops().get(0).getStopID());
		delivered.setCustomerID(CUSTOMER_NORTH);
		delivered.setTransactionType(1);
		delivered.setQuantity(12);
		assertEquals("OK", ws.uploadRouteData("1.0", "upload", "driver", "P13", "PDA-13", List.of(delivered)));
		// QUANTITY is read as a Number and compared as a double, so 12 matches whatever numeric
		// column type holds it.
		assertEquals(12.0, ((Number) value("select QUANTITY from ROUTETRANSACTION where ROUTECONTROL_ID = ?", 9130001L)).doubleValue());

		RouteDownloadedDTO done = new RouteDownloadedDTO();
		done.setRouteControlID(route.getRouteControlID());
		assertEquals("OK", ws.markRoutesAsExportedToPDA("1.0", "mark", "driver", "P13", "PDA-13", List.of(done)));
		// Once the route is marked as exported it is no longer offered, so a second download finds
		// no routes.
		assertEquals(0, ws.downloadAllData("1.0", "download", "driver", "P13", "PDA-13").getRoutes().size());
		// An unknown device code throws, unlike the web-user calls, which return error codes.
		assertThrows(Exception.class, () -> ws.downloadAllData("1.0", "download", "driver", "P13", "PDA-00"));
	}

	@Test
	void siTagFindsTheItemOfTheWebUsersCustomer() throws Exception {
		WebservicesMgr ws = MobileRows.start("WS13-LA");
		assertEquals("OK", ws.loginWebUserSI("1.0", "nurse13", PW, "si-13").getErrorCode());
		assertEquals("WU005", ws.loginWebUserSI("1.0", "nurse13", WRONG, "si-13").getErrorCode());
		// The lookup takes the tag, the web user, the app version and the device id.
		SIClientItemDTO item = ws.retrieveClientItemSI("E13-0003", WEB_USER, "1.0", "si-13");
		assertEquals("OK", item.getErrorCode());
		assertEquals("J. Doe", item.getWearerName());
		assertEquals("GOWN", item.getProductCode());
		// An unknown tag gives UI001.
		assertEquals("UI001", ws.retrieveClientItemSI("E13-9999", WEB_USER, "1.0", "si-13").getErrorCode());
		// Web user 9130004, which none of the constants name, gets UI002 for a tag that web user
		// WEB_USER can read.
		assertEquals("UI002", ws.retrieveClientItemSI("E13-0003", 9130004, "1.0", "si-13").getErrorCode());
	}

	@Test
	void itemDispenseSyncGivesTheWebUsersCustomers() throws Exception {
		WebservicesMgr ws = MobileRows.start("WS13-LA");
		ItemDispenseSyncronizeRequestDTO request = new ItemDispenseSyncronizeRequestDTO();
		request.setLogin("nurse13");
		request.setPassword(PW);
		ItemDispenseWebUserDTO user = ws.synchronizeDataItemDispense(request);
		assertEquals("OK", user.getErrorCode());
		assertTrue(user.getCustomers().stream().anyMatch(c -> "Hospital South".equals(c.getName())));
		// Only the login changes, so WU001 is caused by the unknown login and not by the password.
		request.setLogin("nobody13");
		assertEquals("WU001", ws.synchronizeDataItemDispense(request).getErrorCode());
	}
}
