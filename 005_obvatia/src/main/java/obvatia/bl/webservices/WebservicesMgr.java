/*
 * Routes calls from the mobile apps and from generic web service requests to per-application
 * service beans, which are looked up through Main.getBean on every call rather than injected. The
 * route assistant methods let exceptions escape under a committing @AbsTransactional. The linen
 * assistant, garment assistant, SI tag and item dispense wrappers catch any Exception and instead
 * return a new DTO whose error code is "-999". Some of these wrappers call Transaction.commit()
 * after the delegate returns and others make no explicit commit call. processWebServiceRequest
 * hands a generic request to ProcessRequestHelper together with the current session, and
 * createAndLoadWebServiceSession builds a separate session from a workstation code.
 */
package obvatia.bl.webservices;

import obvatia.bl.GenericManager;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.session.SessionLockedException;
import obvatia.bl.webservice.ProcessRequestHelper;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservices.ga.GarmentAssistantMobileWS;
import obvatia.bl.webservices.id.ItemDispenseMobileWS;
import obvatia.bl.webservices.la.LinenAssistantMobileWS;
import obvatia.bl.webservices.ra.RouteAssistantMobileWS;
import obvatia.bl.webservices.si.SITagMobileWS;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.PDWEBUser;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.ga.GAResponseDTO;
import obvatia.dto.ga.GAScanTransactionDTO;
import obvatia.dto.id.ItemDispenseSyncronizeRequestDTO;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAOccupancyLevelsTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAResponseDTO;
import obvatia.dto.la.LAScanTransactionDTO;
import obvatia.dto.ra.MobileDeviceDataDTO;
import obvatia.dto.ra.RouteDownloadedDTO;
import obvatia.dto.ra.TransactionDTO;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.dto.si.SIWebUserDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service behind a class-based scoped proxy, so callers hold a generated
 * subclass proxy rather than this instance directly.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class WebservicesMgr extends GenericManager implements IWebservicesMgr {

	/**
	 * Route assistant calls carry doCommit = true and throwToClient = Exception.class, and they
	 * declare throws Exception, so a failure in the delegate reaches the caller as an exception
	 * instead of being turned into a "-999" DTO.
	 */
	@AbsTransactional(doCommit = true, throwToClient = Exception.class)
	public MobileDeviceDataDTO downloadAllData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode) throws Exception {

		// The delegate bean is fetched from Main on each call, so no reference to it is kept
		// between requests.
		RouteAssistantMobileWS ws4Mobile = Main.getBean(RouteAssistantMobileWS.class);
		return ws4Mobile.downloadAllData(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode);

	}

	/**
	 * Same pattern as downloadAllData: the transaction list goes to RouteAssistantMobileWS
	 * unchanged, and the delegate's String result is returned as is.
	 */
	@AbsTransactional(doCommit = true, throwToClient = Exception.class)
	public String uploadRouteData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode, List<TransactionDTO> transactionList)
			throws Exception {

		RouteAssistantMobileWS ws4Mobile = Main.getBean(RouteAssistantMobileWS.class);
		return ws4Mobile.uploadRouteData(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode, transactionList);

	}

	/**
	 * Same pattern again, forwarding the list of routes the device reports as downloaded.
	 */
	@AbsTransactional(doCommit = true, throwToClient = Exception.class)
	public String markRoutesAsExportedToPDA(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode, List<RouteDownloadedDTO> routesList)
			throws Exception {

		RouteAssistantMobileWS ws4Mobile = Main.getBean(RouteAssistantMobileWS.class);
		return ws4Mobile.markRoutesAsExportedToPDA(appVersion, operationName, mobileUser, plantCode, mobileDeviceCode, routesList);

	}

	/**
	 * Linen assistant wrapper pattern: call the delegate, commit, and return its DTO. If anything
	 * throws, the partial result is dropped and an empty LAResponseDTO with error code "-999" is
	 * returned. The exception is not logged here.
	 */
	public LAResponseDTO loginWebUserAndRetrieveData(String appVersion, String webUserUsername, String password, String deviceId) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.loginWebUserAndRetrieveData(appVersion, webUserUsername, password, deviceId);
			// The commit sits inside the try block, so a commit that fails after the delegate has
			// built a response still makes the caller receive the "-999" DTO rather than that
			// response.
			Transaction.commit();
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * The downloadStockRotation flag is passed straight through, and the delegate decides what it
	 * adds to the response.
	 */
	public LAResponseDTO downloadUIDataLA(String appVersion, long webUserID, long customerID, boolean downloadStockRotation) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadUIDataLA(appVersion, webUserID, customerID, downloadStockRotation);
			Transaction.commit();
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * No commit call follows this delegate, unlike the login and upload wrappers. Any exception
	 * still yields "-999".
	 */
	public LAResponseDTO downloadCustomerProductDataLA(String appVersion, long webUserID, long customerID) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadCustomerProductDataLA(appVersion, webUserID, customerID);
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Needs only the customer ID. No app version or web user is passed, and no commit follows.
	 */
	public LAResponseDTO downloadCustomerDepartmentDataLA(long customerID) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadCustomerDepartmentDataLA(customerID);
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	public LAResponseDTO downloadCustomerPLPDDataLA(long customerID) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadCustomerPLPDDataLA(customerID);
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * The argument order is customerID and then webUserID, both here and in the delegate call.
	 */
	public LAResponseDTO downloadReplSchedDataLA(long customerID, long webUserID) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadReplSchedDataLA(customerID, webUserID);
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Delegates by web user ID alone, with no explicit commit.
	 */
	public LAResponseDTO refreshCustomerDataLA(long webUserID) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.refreshCustomerDataLA(webUserID);
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * Forwards to processCountTransactions, where webUser is the web user's numeric ID and
	 * confirmOrder is passed through. A commit follows only if processing returns without
	 * throwing.
	 */
	public LAResponseDTO uploadCountTransactions(List<LACountTransactionDTO> countTransactions, long webUser, boolean confirmOrder) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.processCountTransactions(countTransactions, webUser, confirmOrder);
			Transaction.commit();
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	/**
	 * defaultWorkstationLA is a workstation code handed to the delegate alongside the scans.
	 * Results are committed on success and mapped to "-999" on any failure.
	 */
	public LAResponseDTO uploadScanTransactions(List<LAScanTransactionDTO> scanTransactions, String defaultWorkstationLA) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.processScanTransactions(scanTransactions, defaultWorkstationLA);
			Transaction.commit();
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;

	}

	/**
	 * Same upload pattern for occupancy level transactions: process, commit, or return "-999".
	 */
	public LAResponseDTO uploadOccupationLevelsTransactions(List<LAOccupancyLevelsTransactionDTO> olTransactions) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.processOccupationLevelsTransactions(olTransactions);
			Transaction.commit();
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;

	}

	/**
	 * The method name says "Seq" while the delegate is processProductSeqChangeTransactions, in the
	 * singular. The commit and error handling match the other uploads.
	 */
	public LAResponseDTO uploadProductSeqChangesTransactions(List<LAProductSeqChangesTransactionDTO> pscTransactions) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.processProductSeqChangeTransactions(pscTransactions);
			Transaction.commit();
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;

	}

	// GARMENT ASSISTANT
	public GAResponseDTO loginWebUserAndRetrieveDataGA(String appVersion, String webUserUsername, String password, String deviceId) {

		// The garment assistant mirrors the linen assistant pattern using GAResponseDTO, with a
		// commit after login and after scan uploads only.
		GAResponseDTO response = null;
		try {
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.loginWebUserAndRetrieveDataGA(appVersion, webUserUsername, password, deviceId);
			Transaction.commit();
		} catch (Exception e) {
			response = new GAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	public GAResponseDTO refreshCustomerDataGA(long webUserID) {

		// As in the linen assistant refresh, no explicit commit is made here.
		GAResponseDTO response = null;
		try {
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.refreshCustomerDataGA(webUserID);
		} catch (Exception e) {
			response = new GAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	public GAResponseDTO downloadCustomerProductDataGA(String appVersion, long webUserID, long customerID) {

		GAResponseDTO response = null;
		try {
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.downloadCustomerProductDataGA(appVersion, webUserID, customerID);
		} catch (Exception e) {
			response = new GAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	public GAResponseDTO downloadUIDataGA(String appVersion, long webUserID, long customerID) {

		GAResponseDTO response = null;
		try {
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.downloadUIDataGA(appVersion, webUserID, customerID);
		} catch (Exception e) {
			response = new GAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	public GAResponseDTO uploadScanTransactionsGA(List<GAScanTransactionDTO> scanTransactions, String defaultWorkstationGA) {

		// Scan uploads pass defaultWorkstationGA to
		// GarmentAssistantMobileWS.processScanTransactions and commit on success.
		GAResponseDTO response = null;
		try {
			GarmentAssistantMobileWS ws4Mobile = Main.getBean(GarmentAssistantMobileWS.class);
			response = ws4Mobile.processScanTransactions(scanTransactions, defaultWorkstationGA);
			Transaction.commit();
		} catch (Exception e) {
			response = new GAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;
	}

	/* SI TAG */
	public SIWebUserDTO loginWebUserSI(String appVersion, String webUserLoginName, String webUserPassword, String deviceUID) {
		// SI tag and item dispense wrappers also log the caught exception through
		// ExceptionHandlerServer.handleWithLogOnly with an empty message. The linen and garment
		// wrappers skip this step.
		SIWebUserDTO responseDTO = null;

		try {
			SITagMobileWS siTagMobile = Main.getBean(SITagMobileWS.class);
			responseDTO = siTagMobile.loginWebUserSI(appVersion, webUserLoginName, webUserPassword, deviceUID);
			Transaction.commit();
		} catch (Exception ex) {
			responseDTO = new SIWebUserDTO();
			responseDTO.setErrorCode("-999");
			// Logging happens after the error DTO is built, so the caller still receives "-999"
			// even though the failure is recorded.
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

		return responseDTO;

	}

	public SIClientItemDTO retrieveClientItemSI(String idCode, long webUserID, String versionNumber, String deviceUID) {
		SIClientItemDTO responseDTO = null;

		try {
			SITagMobileWS siTagMobile = Main.getBean(SITagMobileWS.class);
			// The public signature takes idCode before webUserID, but the delegate takes webUserID
			// first, so the arguments are reordered here on purpose.
			responseDTO = siTagMobile.retrieveClientItem(webUserID, idCode, versionNumber, deviceUID);
			Transaction.commit();
		} catch (Exception ex) {
			responseDTO = new SIClientItemDTO();
			responseDTO.setErrorCode("-999");
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

		return responseDTO;

	}

	/**
	 * ITEM DISPENSE
	 */
	public ItemDispenseWebUserDTO synchronizeDataItemDispense(ItemDispenseSyncronizeRequestDTO itemDispenseDownloadDTO) {

		// The whole synchronize request DTO is passed through unchanged. A successful result is
		// committed, and a failure is logged and returned as an ItemDispenseWebUserDTO with
		// "-999".
		ItemDispenseWebUserDTO response = null;
		try {
			ItemDispenseMobileWS itDispenseMobile = Main.getBean(ItemDispenseMobileWS.class);
			response = itDispenseMobile.synchronizeData(itemDispenseDownloadDTO);
			Transaction.commit();
		} catch (Exception e) {
			response = new ItemDispenseWebUserDTO();
			response.setErrorCode("-999");
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return response;

	}

	/**
	 * Builds the helper from this manager's current session and the request. runWebService must
	 * run before getWebServiceResponse, which only returns what that run produced. Exceptions are
	 * declared as ServerArchipelException and are not caught here.
	 */
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public WebServiceResponse processWebServiceRequest(WebServiceRequest webServiceRequest) throws ServerArchipelException {

		ProcessRequestHelper processRequestHelper = new ProcessRequestHelper(this.getSession(), webServiceRequest);
		processRequestHelper.runWebService();

		return processRequestHelper.getWebServiceResponse();

	}

	/**
	 * Resolves plant, business unit and workstation IDs through three separate lookups of the
	 * WORKSTATION row whose CODE equals wsCode, reading PLANT_ID, BUSINESSUNIT_ID and
	 * WORKSTATION_ID in turn. The plant is loaded first because both the business unit link and
	 * createDummySession need it.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRED)
	public Session createAndLoadWebServiceSession(Session session, String wsCode) throws ServerArchipelException, SessionLockedException {

		//// Plant /////
		long plantID = HelperService.getIDByCode("WORKSTATION", "CODE", "PLANT_ID", wsCode);

		IPDPlant pdPlant = Main.getBean(IPDPlant.class);
		// The Plant is created holding only its ID, and pdPlant.load then fills in the rest of its
		// fields.
		Plant plant = new Plant(plantID);
		pdPlant.load(plant);

		//// Business Unit /////
		long businessID = HelperService.getIDByCode("WORKSTATION", "CODE", "BUSINESSUNIT_ID", wsCode);

		IPDBusinessUnit pdBusinessUnit = Main.getBean(IPDBusinessUnit.class);
		BusinessUnit businessUnit = new BusinessUnit(businessID);
		pdBusinessUnit.load(businessUnit);
		// The loaded business unit is linked to the plant object already loaded above rather than
		// to a separately loaded copy.
		businessUnit.setPlant(plant);

		// A new session is built around the plant, so the incoming session is not modified by this
		// method.
		Session webserviceSession = AppServer.getInstance().createDummySession(plant);
		webserviceSession.setBusinessUnit(businessUnit);

		/////// WORKSTATION ////////

		long wsID = HelperService.getIDByCode("WORKSTATION", "CODE", "WORKSTATION_ID", wsCode);

		IPDWorkstation pdWorkstation = Main.getBean(IPDWorkstation.class);
		Workstation ws = new Workstation(wsID);
		pdWorkstation.load(ws);

		webserviceSession.setWorkstation(ws);
		// The sys user profile is the only value copied from the caller's session. Plant, business
		// unit and workstation all come from wsCode.
		webserviceSession.setSysUserProfile(session.getSysUserProfile());
		// Assumes the loaded workstation has a plant department. If getPlantDepartment() returned
		// null, this line would throw a NullPointerException.
		webserviceSession.setCurrentPlantDepartmentID(ws.getPlantDepartment().getID());

		return webserviceSession;
	}

	/**
	 * Delegates directly to the PDWEBUser bean with no try/catch, so any exception reaches the
	 * caller instead of becoming an error code.
	 */
	public boolean checkCredentialsForAuthentication(String userName, String password) {
		return Main.getBean(PDWEBUser.class).checkCredentialsForAuthentication(userName, password);
	}

	/**
	 * Follows the linen download pattern: customerID comes before webUserID, no explicit commit is
	 * made, and any exception becomes "-999".
	 */
	public LAResponseDTO downloadDeliveryDataLA(long customerID, long webUserID) {

		LAResponseDTO response = null;
		try {
			LinenAssistantMobileWS ws4Mobile = Main.getBean(LinenAssistantMobileWS.class);
			response = ws4Mobile.downloadDeliveryDataLA(customerID, webUserID);
		} catch (Exception e) {
			response = new LAResponseDTO();
			response.setErrorCode("-999");
		}
		return response;

	}
}
