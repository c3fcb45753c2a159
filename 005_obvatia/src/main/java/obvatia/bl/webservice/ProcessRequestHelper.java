package obvatia.bl.webservice;

import obvatia.bl.Main;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.session.SessionLockedException;
import obvatia.bl.webservices.WebservicesMgr;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

/**
 * Runs one generic web service request for a session. The request runs with the caller's
 * transaction, if any; the services that read the database go through the web services facade,
 * which opens one for their call. The services:
 * <ul>
 * <li>SERVERVERSION: the server's version (value "version");</li>
 * <li>CHECKCREDENTIALS (login, password): whether a web user may sign in (value "authenticated");</li>
 * <li>WORKSTATION (code): the plant, business unit and ID of a workstation ("plantID",
 * "businessUnitID", "workstationID"); error code "NOT_FOUND" for an unknown code.</li>
 * </ul>
 * Any other name gives error code "UNKNOWN_SERVICE".
 */
public class ProcessRequestHelper {

	private final Session session;
	private final WebServiceRequest request;
	private final WebServiceResponse response = new WebServiceResponse();

	public ProcessRequestHelper(Session session, WebServiceRequest request) {
		this.session = session;
		this.request = request;
	}

	public void runWebService() throws ServerArchipelException {
		String service = request.getServiceName() != null ? request.getServiceName().toUpperCase() : "";
		switch (service) {
		case "SERVERVERSION":
			response.setValue("version", AppServer.getInstance().getServerVersion(false, false));
			break;
		case "CHECKCREDENTIALS":
			response.setValue("authenticated", String.valueOf(
					Main.getBean(WebservicesMgr.class).checkCredentialsForAuthentication(request.getParameter("login"), request.getParameter("password"))));
			break;
		case "WORKSTATION":
			try {
				Session ws = Main.getBean(WebservicesMgr.class).createAndLoadWebServiceSession(session, request.getParameter("code"));
				response.setValue("plantID", String.valueOf(ws.getCurrentBusinessUnit().getPlant().getID()));
				response.setValue("businessUnitID", String.valueOf(ws.getCurrentBusinessUnit().getID()));
				response.setValue("workstationID", String.valueOf(ws.getWorkstation().getID()));
			} catch (NoDataFoundException e) {
				response.setErrorCode("NOT_FOUND");
				return;
			} catch (SessionLockedException e) {
				throw new ServerArchipelException(e.getMessage(), "");
			}
			break;
		default:
			response.setErrorCode("UNKNOWN_SERVICE");
			return;
		}
		response.setErrorCode("OK");
	}

	public WebServiceResponse getWebServiceResponse() {
		return response;
	}

	public Session getSession() {
		return session;
	}
}
