package obvatia.bl.webservices.id;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.dal.customer.IPDWEBUserCustomer;
import obvatia.dto.id.ItemDispenseCustomerDTO;
import obvatia.dto.id.ItemDispenseSyncronizeRequestDTO;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.util.ABSCripto;
import obvatia.util.ABSEncryptionFactory;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Server side of the item dispense app: the device syncs with a web user's login and gets the web
 * user and the customers it dispenses for. Error codes as at the other logins: "WU001" unknown
 * user, "WU005" wrong password, "WU002" inactive user, "WU004" no customers.
 */
@Service
@Scope("prototype")
public class ItemDispenseMobileWS implements MethodObject {

	private IPDWEBUser pdWebUser;
	private IPDWEBUserCustomer pdWebUserCustomer;

	public ItemDispenseWebUserDTO synchronizeData(ItemDispenseSyncronizeRequestDTO request) throws Exception {
		ItemDispenseWebUserDTO responseDTO = new ItemDispenseWebUserDTO();
		WEBUser webUser = pdWebUser.getWebUserItemDispLogin(request.getLogin());
		if (webUser == null) {
			responseDTO.setErrorCode("WU001");
			return responseDTO;
		}
		if (!new ABSEncryptionFactory().getABSEncryption(webUser.getPasswordEncryption()).verify(ABSCripto.decryptPassword(request.getPassword()),
				webUser.getPassword(), webUser.getID())) {
			responseDTO.setErrorCode("WU005");
			return responseDTO;
		}
		if (!webUser.isActive()) {
			responseDTO.setErrorCode("WU002");
			return responseDTO;
		}
		List<ItemDispenseCustomerDTO> customers = pdWebUserCustomer.getWebUserCustomersForItemDispense(webUser.getID());
		if (customers == null || customers.isEmpty()) {
			responseDTO.setErrorCode("WU004");
			return responseDTO;
		}
		responseDTO.setWebUserID(webUser.getID());
		responseDTO.setName(webUser.getName());
		responseDTO.setCustomers(customers);
		responseDTO.setErrorCode("OK");
		return responseDTO;
	}
}
