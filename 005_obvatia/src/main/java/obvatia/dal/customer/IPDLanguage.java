package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for languages (LANGUAGE).
 */
public interface IPDLanguage extends IPersistenceDelegate<Language> {

	/** The customer's language; its code is empty when the customer has none. */
	Language getLanguageForCustomer(long customerID) throws ServerArchipelException;
}
