/*
 * Declares one entry point for each mobile back-end call, grouped by app, plus the generic web
 * service path. The groups differ in their failure style: the Route Assistant calls declare
 * Exception, the generic request and session calls declare ServerArchipelException, and the Linen,
 * Garment, SI and item dispense calls declare no checked exception. A caller of those last calls
 * sees failures only in the returned DTO or as unchecked exceptions.
 */
package obvatia.bl.webservices;

import obvatia.bl.session.Session;
import obvatia.bl.session.SessionLockedException;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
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
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The back end's calls for the mobile apps (Route Assistant, Linen Assistant, Garment Assistant, SI tag,
 * item dispense), a generic web service request, the web service session and the credential check.
 */
public interface IWebservicesMgr {

	/**
	 * Takes the same parameters as RouteAssistantMobileWS.downloadAllData, where plantCode and
	 * mobileDeviceCode pick the device's route.
	 */
	MobileDeviceDataDTO downloadAllData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode) throws Exception;

	String uploadRouteData(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode, List<TransactionDTO> transactionList) throws Exception;

	String markRoutesAsExportedToPDA(String appVersion, String operationName, String mobileUser, String plantCode, String mobileDeviceCode, List<RouteDownloadedDTO> routesList) throws Exception;

	LAResponseDTO loginWebUserAndRetrieveData(String appVersion, String webUserUsername, String password, String deviceId);

	LAResponseDTO downloadUIDataLA(String appVersion, long webUserID, long customerID, boolean downloadStockRotation);

	LAResponseDTO downloadCustomerProductDataLA(String appVersion, long webUserID, long customerID);

	LAResponseDTO downloadCustomerDepartmentDataLA(long customerID);

	LAResponseDTO downloadCustomerPLPDDataLA(long customerID);

	LAResponseDTO downloadReplSchedDataLA(long customerID, long webUserID);

	LAResponseDTO refreshCustomerDataLA(long webUserID);

	/**
	 * webUser is a web user ID, not an object.
	 */
	LAResponseDTO uploadCountTransactions(List<LACountTransactionDTO> countTransactions, long webUser, boolean confirmOrder);

	LAResponseDTO uploadScanTransactions(List<LAScanTransactionDTO> scanTransactions, String defaultWorkstationLA);

	LAResponseDTO uploadOccupationLevelsTransactions(List<LAOccupancyLevelsTransactionDTO> olTransactions);

	LAResponseDTO uploadProductSeqChangesTransactions(List<LAProductSeqChangesTransactionDTO> pscTransactions);

	GAResponseDTO loginWebUserAndRetrieveDataGA(String appVersion, String webUserUsername, String password, String deviceId);

	GAResponseDTO refreshCustomerDataGA(long webUserID);

	GAResponseDTO downloadCustomerProductDataGA(String appVersion, long webUserID, long customerID);

	GAResponseDTO downloadUIDataGA(String appVersion, long webUserID, long customerID);

	GAResponseDTO uploadScanTransactionsGA(List<GAScanTransactionDTO> scanTransactions, String defaultWorkstationGA);

	SIWebUserDTO loginWebUserSI(String appVersion, String webUserLoginName, String webUserPassword, String deviceUID);

	/**
	 * The argument order differs from SITagMobileWS.retrieveClientItem, which takes webUserID
	 * first and idCode second, so a call passed between them must swap the two.
	 */
	SIClientItemDTO retrieveClientItemSI(String idCode, long webUserID, String versionNumber, String deviceUID);

	/**
	 * Takes the same request and returns the same DTO as ItemDispenseMobileWS.synchronizeData,
	 * where errors come back as codes such as WU001 rather than exceptions.
	 */
	ItemDispenseWebUserDTO synchronizeDataItemDispense(ItemDispenseSyncronizeRequestDTO itemDispenseDownloadDTO);

	/**
	 * Takes the request type that ProcessRequestHelper reads and returns the response type it
	 * fills; there an unknown service name gives error code UNKNOWN_SERVICE instead of an
	 * exception.
	 */
	WebServiceResponse processWebServiceRequest(WebServiceRequest webServiceRequest) throws ServerArchipelException;

	/**
	 * ProcessRequestHelper passes its own session and a workstation code and reads the plant,
	 * business unit and workstation from the returned session. It reports NoDataFoundException as
	 * NOT_FOUND and rethrows SessionLockedException as a plain ServerArchipelException, which
	 * SessionLockedException already extends.
	 */
	Session createAndLoadWebServiceSession(Session session, String wsCode) throws ServerArchipelException, SessionLockedException;

	/**
	 * ProcessRequestHelper sends the result as the text "true" or "false" under the key
	 * "authenticated".
	 */
	boolean checkCredentialsForAuthentication(String userName, String password);

	LAResponseDTO downloadDeliveryDataLA(long customerID, long webUserID);
}
