package obvatia.dal.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.customer.Language;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads the dialogs of the web menu (WEBMENUDIALOG) with their group (WEBMENUGROUP), their screen
 * (DIALOG) and their descriptions per language. A dialog with a module code is licensed to a plant
 * only when the plant has that module (PLANTMODULE). The web menu is fixed: it is only read.
 */
@Repository
public class PDWebMenuDialog extends PersistenceDelegate<WebMenuDialog>
{
	private static final String LICENSED = " select d.WEBMENUDIALOG_ID from WEBMENUDIALOG d where d.MODULECODE is null "
			+ " or exists (select 1 from PLANTMODULE m join PLANT p on p.CODE = m.PLANTCODE where p.PLANT_ID = ? and m.MODULECODE = d.MODULECODE) "
			+ " order by d.WEBMENUGROUP_ID, d.WEBMENUDIALOG_ID ";

	public PDWebMenuDialog()
	{
		LOAD = " select WEBMENUDIALOG_ID, WEBMENUGROUP_ID, DIALOG_ID from WEBMENUDIALOG where WEBMENUDIALOG_ID = ? ";
	}

	/**
	 * The web menu dialogs licensed to the plant (by ID; 0 for none, which leaves only the dialogs
	 * that need no module).
	 */
	public ArrayList<WebMenuDialog> getLicensedDialogs(long plantID) throws ServerArchipelException
	{
		ArrayList<WebMenuDialog> result = new ArrayList<WebMenuDialog>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(LICENSED))
		{
			stmt.setLong(1, plantID);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
					result.add(new WebMenuDialog(rs.getLong(1)));
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		for (WebMenuDialog d : result)
			load(d);
		return result;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WebMenuDialog d) throws Exception
	{
		stmt.setLong(1, d.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			d.setWebMenuGroup(new WebMenuGroup(rs.getLong(2)));
			d.setDialog(new Dialog(rs.getLong(3)));
		}
	}

	@Override
	public void loadDetails(WebMenuDialog d) throws ServerArchipelException
	{
		genericLoad(d.getDialog());
		WebMenuGroup group = d.getWebMenuGroup();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select FACTORYDESCRIPTION, REMARK from WEBMENUGROUP where WEBMENUGROUP_ID = ? "))
		{
			stmt.setLong(1, group.getID());
			try (ResultSet rs = stmt.executeQuery())
			{
				if (rs.next())
				{
					group.setFactoryDescription(rs.getString(1));
					group.setRemark(rs.getString(2));
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		readDescriptions("WEBMENUGROUP", group.getID(), group.getDescriptions());
		readDescriptions("WEBMENUDIALOG", d.getID(), d.getDescriptions());
	}

	/**
	 * Reads the descriptions per language of the row of the table (WEBMENUGROUP or WEBMENUDIALOG).
	 */
	private void readDescriptions(String table, long id, List<DescriptionObject> into) throws ServerArchipelException
	{
		into.clear();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select d.LANGUAGE_ID, l.CODE, d.DESCRIPTION from "
				+ table + "_DESC d left join LANGUAGE l on l.LANGUAGE_ID = d.LANGUAGE_ID where d." + table + "_ID = ? "))
		{
			stmt.setLong(1, id);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					Language language = new Language(rs.getLong(1));
					language.setCode(rs.getString(2));
					DescriptionObject desc = new DescriptionObject();
					desc.setLanguage(language);
					desc.setDescription(rs.getString(3));
					into.add(desc);
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	@Override
	public long create(PreparedStatement stmt, WebMenuDialog d, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("The web menu is only read");
	}

	@Override
	public void store(PreparedStatement stmt, WebMenuDialog d, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("The web menu is only read");
	}
}
