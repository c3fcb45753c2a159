package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the e-mail settings of business units (EMAILSETTING).
 */
public interface IPDEmailSetting extends IPersistenceDelegate<EmailSetting> {

	/** The business unit's e-mail setting, else the one for all business units (0), else null. */
	EmailSetting getEmailSetting(long businessUnitID) throws ServerArchipelException;
}
