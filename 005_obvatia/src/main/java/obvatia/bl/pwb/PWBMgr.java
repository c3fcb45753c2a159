/*
 * Spring service facade of the care-home area. It inherits the generic operations from
 * GenericManager, sends client search to the PDClientSearch bean and sends the rent checks to the
 * PDResidentialRent bean. Both beans are looked up from Main on each call, under the class-level
 * @AbsTransactional.
 */
package obvatia.bl.pwb;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.dal.AbsTransactional;
import obvatia.dal.pwb.PDClientSearch;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the care-home (PWB) area for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class PWBMgr extends GenericManager implements IPWBMgr
{
	public ArrayList<Client> searchClients(String text, boolean onlyActive) throws ServerArchipelException
	{
		// The text and the flag go unchanged to PDClientSearch; no trimming or empty-text check
		// happens here.
		return Main.getBean(PDClientSearch.class).searchClients(text, onlyActive);
	}

	public boolean existsClientRentAdjustment(long customerID, long productID, long sizeID, long finishingMethodID) throws ServerArchipelException
	{
		// The four IDs pass straight through; this manager adds no check of its own.
		return Main.getBean(obvatia.dal.pwb.PDResidentialRent.class).existsClientRentAdjustment(customerID, productID, sizeID, finishingMethodID);
	}

	public ArrayList<obvatia.bl.product.SizeDefinition> getSizeDefinitions() throws ServerArchipelException
	{
		return Main.getBean(obvatia.dal.pwb.PDResidentialRent.class).getSizeDefinitions();
	}
}
