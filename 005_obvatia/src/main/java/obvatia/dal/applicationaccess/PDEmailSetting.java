/*
 * Finds the e-mail setting (sender, subject and body) for a business unit and falls back to the
 * row stored under BUSINESSUNIT_ID 0. create and store throw, so settings are only read here.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.stereotype.Repository;

/**
 * Reads the e-mail settings of business units (EMAILSETTING).
 */
@Repository
public class PDEmailSetting extends PersistenceDelegate<EmailSetting> implements IPDEmailSetting {

	@Override
	public EmailSetting getEmailSetting(long businessUnitID) throws ServerArchipelException {
		// The descending order puts the unit's own row ahead of the 0 row, and only the first row
		// is used. For unit 7 the rows come back as 7 then 0, so unit 7's setting wins. If unit 7
		// has no row, the 0 row is returned.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select EMAILSETTING_ID, SENDERADDRESS, SUBJECT, BODY from EMAILSETTING "
				+ " where BUSINESSUNIT_ID = ? or BUSINESSUNIT_ID = 0 order by BUSINESSUNIT_ID desc ")) {
			stmt.setLong(1, businessUnitID);
			try (ResultSet rs = stmt.executeQuery()) {
				// With neither the unit's own row nor the 0 row, the result is null.
				if (!rs.next())
					return null;
				EmailSetting setting = new EmailSetting(rs.getLong(1));
				setting.setSenderAddress(rs.getString(2));
				setting.setSubject(rs.getString(3));
				setting.setBody(rs.getString(4));
				return setting;
			}
		} catch (Exception e) {
			// Null is returned only if the handler returns instead of throwing.
			ExceptionHandlerServer.handle(e);
			return null;
		}
	}

	@Override
	public long create(PreparedStatement stmt, EmailSetting po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("E-mail settings are kept by the system screens");
	}

	@Override
	public void store(PreparedStatement stmt, EmailSetting po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("E-mail settings are kept by the system screens");
	}
}
