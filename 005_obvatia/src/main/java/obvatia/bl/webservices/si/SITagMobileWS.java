package obvatia.bl.webservices.si;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.dal.customer.IPDWEBUserCustomer;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.si.SIClientItemDTO;
import obvatia.dto.si.SIWebUserDTO;
import obvatia.util.ABSCripto;
import obvatia.util.ABSEncryptionFactory;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Server side of the SI tag app: a web user signs in, then reads the tag of a client's item and
 * gets the item with its customer, product, size and wearer. Error codes: "WU001" unknown user,
 * "WU005" wrong password, "WU002" inactive user, "UI001" unknown id code, "UI002" item of a
 * customer the web user may not see.
 */
@Service
@Scope("prototype")
public class SITagMobileWS implements MethodObject {

	private IPDWEBUser pdWebUser;
	private IPDWEBUserCustomer pdWebUserCustomer;
	private IPDUniqueItem pdUniqueItem;

	public SIWebUserDTO loginWebUserSI(String appVersion, String webUserLoginName, String webUserPassword, String deviceUID) throws Exception {
		SIWebUserDTO responseDTO = new SIWebUserDTO();
		responseDTO.setAbssoluteVersion(AppServer.getInstance().getServerVersion(false, false));
		WEBUser webUser = pdWebUser.getWebUserSILogin(webUserLoginName);
		if (webUser == null) {
			responseDTO.setErrorCode("WU001");
			return responseDTO;
		}
		if (!new ABSEncryptionFactory().getABSEncryption(webUser.getPasswordEncryption()).verify(ABSCripto.decryptPassword(webUserPassword),
				webUser.getPassword(), webUser.getID())) {
			responseDTO.setErrorCode("WU005");
			return responseDTO;
		}
		if (!webUser.isActive()) {
			responseDTO.setErrorCode("WU002");
			return responseDTO;
		}
		responseDTO.setWebUserID(webUser.getID());
		responseDTO.setLoginName(webUser.getLoginName());
		responseDTO.setName(webUser.getName());
		responseDTO.setErrorCode("OK");
		return responseDTO;
	}

	public SIClientItemDTO retrieveClientItem(long webUserID, String idCode, String versionNumber, String deviceUID) throws Exception {
		SIClientItemDTO item = pdUniqueItem.getClientItemSI(idCode);
		if (item == null) {
			item = new SIClientItemDTO();
			item.setIdCode(idCode);
			item.setErrorCode("UI001");
			return item;
		}
		if (pdWebUserCustomer.getWebUserCustomer(item.getCustomerID(), webUserID) == null) {
			SIClientItemDTO denied = new SIClientItemDTO();
			denied.setIdCode(idCode);
			denied.setErrorCode("UI002");
			return denied;
		}
		item.setErrorCode("OK");
		return item;
	}
}
