/*
 * Finds a customer's language by joining CUSTOMER to LANGUAGE, returning a language with ID 0 and
 * an empty code when there is none; creating and storing throw.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Language;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.stereotype.Repository;

/**
 * Reads languages (LANGUAGE).
 */
@Repository
public class PDLanguage extends PersistenceDelegate<Language> implements IPDLanguage {

	@Override
	public Language getLanguageForCustomer(long customerID) throws ServerArchipelException {
		// This default stands when no row comes back: for an unknown customer, or for one whose
		// LANGUAGE_ID matches no language, since the inner join drops the row.
		Language language = new Language(0);
		language.setCode("");
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select l.LANGUAGE_ID, l.CODE from CUSTOMER c "
				+ " join LANGUAGE l on l.LANGUAGE_ID = c.LANGUAGE_ID where c.CUSTOMER_ID = ? ")) {
			stmt.setLong(1, customerID);
			try (ResultSet rs = stmt.executeQuery()) {
				if (rs.next()) {
					language.setID(rs.getLong(1));
					// A NULL code is turned into an empty string too, so the returned code is
					// never null.
					language.setCode(rs.getString(2) == null ? "" : rs.getString(2));
				}
			}
		} catch (Exception e) {
			// Should the handler return instead of throw, the default language is returned.
			ExceptionHandlerServer.handle(e);
		}
		return language;
	}

	@Override
	public long create(PreparedStatement stmt, Language po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Languages are kept by the system screens");
	}

	@Override
	public void store(PreparedStatement stmt, Language po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Languages are kept by the system screens");
	}
}
