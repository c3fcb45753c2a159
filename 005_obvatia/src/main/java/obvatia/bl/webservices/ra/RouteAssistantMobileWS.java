/*
 * Each public call starts by resolving the device's route through getRouteOfDevice, so a device
 * that is not on a route of the plant fails before any data is read or written. The download turns
 * each route control the DAO returns into a RouteDTO and fills it with StopDTOs from a second
 * query. The two uploads run checkRouteControl on every item before writing it. A failed check
 * throws in mid-list, after the earlier items were already created or marked.
 */
package obvatia.bl.webservices.ra;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDStop;
import obvatia.dto.ra.MobileDeviceDataDTO;
import obvatia.dto.ra.RouteDTO;
import obvatia.dto.ra.RouteDownloadedDTO;
import obvatia.dto.ra.StopDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Server side of the Route Assistant: a driver's device (a mobile device assigned to one route of
 * a plant) downloads the route controls of its route from today on that are not yet on a device,
 * with their stops; it marks those it has downloaded as exported, and uploads the transactions it
 * recorded on the way. A device or route control that does not belong to the plant or device is
 * refused with a ServerArchipelException.
 */
@Service
@Scope("prototype")
public class RouteAssistantMobileWS implements MethodObject {

	private IPDRouteControl pdRouteControl;
	private IPDStop pdStop;
	private IPDRouteTransaction pdRouteTransaction;

	public MobileDeviceDataDTO downloadAllData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode)
			throws Exception {
		// Throws here, before anything is built, if the device does not belong to the plant.
		long routeID = getRouteOfDevice(plantCode, mobileDeviceCode);
		MobileDeviceDataDTO data = new MobileDeviceDataDTO();
		data.setPlantCode(plantCode);
		data.setMobileDeviceCode(mobileDeviceCode);
		List<RouteDTO> routes = new ArrayList<RouteDTO>();
		// The route controls from the start of today on; the DAO returns untyped objects, hence
		// the casts below.
		for (Object o : pdRouteControl.getRouteControlforPDA(routeID, startOfToday())) {
			RouteControl rc = (RouteControl) o;
			RouteDTO route = new RouteDTO();
			route.setRouteControlID(rc.getID());
			route.setRouteNumber(rc.getRoute().getRouteNumber());
			route.setDescription(rc.getRoute().getDescription());
			route.setDrivingDate(rc.getDrivingDate().getTime());
			List<StopDTO> stops = new ArrayList<StopDTO>();
			// One stop query runs for each route control, so n route controls cost n extra
			// queries.
			for (Object s : pdStop.loadStopInfoForHHT(rc.getID())) {
				Stop stop = (Stop) s;
				StopDTO dto = new StopDTO();
				dto.setStopID(stop.getID());
				dto.setRouteControlID(rc.getID());
				dto.setStopNumber(stop.getStopNumber());
				dto.setCustomerID(stop.getCustomer().getID());
				dto.setCustomerName(stop.getCustomer().getName());
				stops.add(dto);
			}
			route.setStops(stops);
			routes.add(route);
		}
		data.setRoutes(routes);
		return data;
	}

	public String uploadRouteData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode,
			List<TransactionDTO> transactionList) throws Exception {
		long routeID = getRouteOfDevice(plantCode, mobileDeviceCode);
		if (transactionList != null) {
			for (TransactionDTO t : transactionList) {
				// Checked before building, so a transaction for another route's control throws and
				// ends the loop.
				checkRouteControl(t.getRouteControlID(), routeID);
				RouteTransaction rt = new RouteTransaction();
				rt.setMasterRouteTransactionID(t.getMasterTransactionID());
				rt.setRouteControl(new RouteControl(t.getRouteControlID()));
				// An ID of zero or less stands for no stop; the same rule holds for the customer
				// and the product below.
				rt.setStop(t.getStopID() > 0 ? new Stop(t.getStopID()) : null);
				rt.setCustomer(t.getCustomerID() > 0 ? new Customer(t.getCustomerID()) : null);
				rt.setTransactionType(t.getTransactionType());
				rt.setProduct(t.getProductID() > 0 ? new Product(t.getProductID()) : null);
				rt.setQuantity(t.getQuantity());
				rt.setAmount(t.getAmount());
				// The device's timestamp is taken as milliseconds since the epoch.
				rt.setTransactionTimestamp(new Timestamp(t.getTransactionTimestamp()));
				rt.setRemark(t.getRemark());
				rt.setMobileDeviceCode(mobileDeviceCode);
				// Every uploaded transaction is stored as STATUS_NEW.
				rt.setStatus(RouteTransaction.STATUS_NEW);
				// The new ID is written back into the caller's DTO; the method itself returns only
				// "OK", so only a caller that keeps the list sees the IDs.
				t.setTransactionID(pdRouteTransaction.create(rt));
			}
		}
		// A null list is accepted and still answers "OK", once the device check has passed.
		return "OK";
	}

	public String markRoutesAsExportedToPDA(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode,
			List<RouteDownloadedDTO> routesList) throws Exception {
		long routeID = getRouteOfDevice(plantCode, mobileDeviceCode);
		if (routesList != null) {
			for (RouteDownloadedDTO r : routesList) {
				checkRouteControl(r.getRouteControlID(), routeID);
				// The check above stops a device from stamping controls of another route.
				pdRouteControl.updateExportDate(r.getRouteControlID());
			}
		}
		return "OK";
	}

	/**
	 * The route the device is assigned to; it must be a route of the plant.
	 */
	private long getRouteOfDevice(String plantCode, String mobileDeviceCode) throws ServerArchipelException {
		// Looks up IDs by code in the named table; the route's plant is read by a second lookup on
		// the same device code. For example, if the plant code gives 7 and the device's route is
		// in plant 9, the call throws.
		long plantID = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
		long routeID = HelperService.getIDByCode("ROUTE", "MOBILEDEVICECODE", "ROUTE_ID", mobileDeviceCode);
		if (HelperService.getIDByCode("ROUTE", "MOBILEDEVICECODE", "PLANT_ID", mobileDeviceCode) != plantID) {
			throw new ServerArchipelException("Mobile device " + mobileDeviceCode + " is not on a route of plant " + plantCode, "");
		}
		return routeID;
	}

	private void checkRouteControl(long routeControlID, long routeID) throws ServerArchipelException {
		// Loads the control by ID into a fresh object; a control with no route, or with another
		// route, is refused.
		RouteControl rc = new RouteControl(routeControlID);
		pdRouteControl.loadInfo(rc);
		if (rc.getRoute() == null || rc.getRoute().getID() != routeID) {
			throw new ServerArchipelException("Route control " + routeControlID + " is not on the device's route", "");
		}
	}

	private static long startOfToday() {
		// Midnight of today in the JVM's default time zone: toString gives the date of now as
		// yyyy-mm-dd, and valueOf parses it back at 00:00, so 14:30 becomes 00:00 of the same day,
		// in milliseconds.
		return java.sql.Date.valueOf(new java.sql.Date(System.currentTimeMillis()).toString()).getTime();
	}
}
