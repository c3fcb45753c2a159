/*
 * Loads screen records from DIALOG by ID and, as details, their descriptions per language from
 * DIALOG_DESC with each language's code. LOAD selects one row by DIALOG_ID, and loadInfo maps it
 * through read with loadRow. loadDetails then rebuilds the description list. create and store
 * throw, so screens are only read here.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.customer.Language;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Reads the application's screens (DIALOG) with their descriptions per language
 * (DIALOG_DESC). The screens are fixed by the application: they are only read.
 */
@Repository
public class PDDialog extends PersistenceDelegate<Dialog>
{
	public PDDialog()
	{
		LOAD = " select DIALOG_ID, DESCRIPTION, DESCRIPTION2, DESCRIPTION3, DESCRIPTION4, DESCRIPTION5, DESCRIPTION6 "
				+ " from DIALOG where DIALOG_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Dialog dialog) throws Exception
	{
		loadRow(stmt, dialog, this::read);
	}

	private void read(ResultSet rs, Dialog dialog) throws SQLException
	{
		// Column indexes follow the LOAD select list in order, the ID and then the six description
		// columns, so a column added to LOAD must be read here at the same position.
		int i = 1;
		dialog.setID(rs.getLong(i++));
		dialog.setDescription(rs.getString(i++));
		dialog.setDescription2(rs.getString(i++));
		dialog.setDescription3(rs.getString(i++));
		dialog.setDescription4(rs.getString(i++));
		dialog.setDescription5(rs.getString(i++));
		dialog.setDescription6(rs.getString(i++));
	}

	@Override
	public void loadDetails(Dialog dialog) throws ServerArchipelException
	{
		// The list is cleared first so that loading the same dialog again does not append a second
		// copy of its descriptions.
		dialog.getDescriptions().clear();
		Connection con = Transaction.getConnection();
		// The left join keeps a description whose LANGUAGE_ID has no LANGUAGE row; that Language
		// then gets a null code.
		try (PreparedStatement stmt = con.prepareStatement(" select d.LANGUAGE_ID, l.CODE, d.DESCRIPTION from DIALOG_DESC d "
				+ " left join LANGUAGE l on l.LANGUAGE_ID = d.LANGUAGE_ID where d.DIALOG_ID = ? "))
		{
			stmt.setLong(1, dialog.getID());
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					Language language = new Language(rs.getLong(1));
					language.setCode(rs.getString(2));
					DescriptionObject d = new DescriptionObject();
					d.setLanguage(language);
					d.setDescription(rs.getString(3));
					dialog.getDescriptions().add(d);
				}
			}
		}
		catch (SQLException e)
		{
			// If the handler returns, the descriptions read before the failure stay in the list.
			ExceptionHandlerServer.handle(e);
		}
	}

	@Override
	public long create(PreparedStatement stmt, Dialog dialog, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("The screens are fixed by the application");
	}

	@Override
	public void store(PreparedStatement stmt, Dialog dialog, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("The screens are fixed by the application");
	}
}
