/*
 * Reads the web menu: each WEBMENUDIALOG entry with its group, descriptions and the screen it
 * opens, the entries a plant may use, and the entries a web user has chosen. getLicensedDialogs
 * and getWebUserDialogs collect IDs first, close their statement, and then fully load each entry
 * through load. updateWebUserDialogs is the only writer and applies the 'I' and 'D' flags to
 * WEBUSERDIALOG rows. The generic create and store throw.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebUserDialog;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

/**
 * Reads the dialogs of the web menu (WEBMENUDIALOG, in groups WEBMENUGROUP, with descriptions
 * per language) and the web users' choice of them (WEBUSERDIALOG). A dialog that needs a module
 * (MODULECODE) is licensed to a web user only when the user's plant has that module.
 */
@Repository
public class PDWebMenuDialog extends PersistenceDelegate<WebMenuDialog>
{
	public PDWebMenuDialog()
	{
		LOAD = " select WEBMENUDIALOG_ID, WEBMENUGROUP_ID, DIALOG_ID from WEBMENUDIALOG where WEBMENUDIALOG_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WebMenuDialog dialog) throws Exception
	{
		loadRow(stmt, dialog, this::read);
	}

	private void read(ResultSet rs, WebMenuDialog dialog) throws SQLException
	{
		// The group holds only its ID here; loadDetails fills it, so it relies on read having set
		// it.
		dialog.setWebMenuGroup(new WebMenuGroup(rs.getLong(2)));
		long dialogID = rs.getLong(3);
		// A NULL DIALOG_ID means the entry opens no screen, and loadDetails then skips loading
		// one.
		dialog.setDialog(rs.wasNull() ? null : new Dialog(dialogID));
	}

	/**
	 * Reads the dialog's descriptions, its group (factory description, remark, descriptions)
	 * and the screen it opens.
	 */
	@Override
	public void loadDetails(WebMenuDialog dialog) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		try
		{
			// readDescriptions clears each list first, so loading again does not duplicate
			// entries. These descriptions carry only the language ID, with no code.
			readDescriptions(con, " select LANGUAGE_ID, DESCRIPTION from WEBMENUDIALOG_DESC where WEBMENUDIALOG_ID = ? ", dialog.getID(),
					dialog.getDescriptions());
			WebMenuGroup group = dialog.getWebMenuGroup();
			try (PreparedStatement stmt = con.prepareStatement(" select FACTORYDESCRIPTION, REMARK from WEBMENUGROUP where WEBMENUGROUP_ID = ? "))
			{
				stmt.setLong(1, group.getID());
				try (ResultSet rs = stmt.executeQuery())
				{
					// An unknown group ID leaves the factory description and remark as they were.
					if (rs.next())
					{
						group.setFactoryDescription(rs.getString(1));
						group.setRemark(rs.getString(2));
					}
				}
			}
			readDescriptions(con, " select LANGUAGE_ID, DESCRIPTION from WEBMENUGROUP_DESC where WEBMENUGROUP_ID = ? ", group.getID(),
					group.getDescriptions());
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		// This runs outside the try, so if the handler returns after an SQL error the screen is
		// still loaded.
		if (dialog.getDialog() != null)
			genericLoad(dialog.getDialog());
	}

	private static void readDescriptions(Connection con, String sql, long id, ArrayList<DescriptionObject> into) throws SQLException
	{
		into.clear();
		try (PreparedStatement stmt = con.prepareStatement(sql))
		{
			stmt.setLong(1, id);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					DescriptionObject d = new DescriptionObject();
					d.setLanguage(new Language(rs.getLong(1)));
					d.setDescription(rs.getString(2));
					into.add(d);
				}
			}
		}
	}

	@Override
	public long create(PreparedStatement stmt, WebMenuDialog dialog, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("The web menu is fixed by the application");
	}

	@Override
	public void store(PreparedStatement stmt, WebMenuDialog dialog, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("The web menu is fixed by the application");
	}

	/**
	 * The web menu dialogs licensed to the plant: those that need no module and those whose
	 * module the plant has.
	 */
	public ArrayList<WebMenuDialog> getLicensedDialogs(long plantID) throws ServerArchipelException
	{
		ArrayList<WebMenuDialog> list = new ArrayList<WebMenuDialog>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = Transaction.getConnection().prepareStatement(" select d.WEBMENUDIALOG_ID from WEBMENUDIALOG d "
					+ " where d.MODULECODE is null or exists (select 1 from PLANTMODULE m join PLANT p on p.CODE = m.PLANTCODE "
					+ " where p.PLANT_ID = ? and m.MODULECODE = d.MODULECODE) order by d.WEBMENUGROUP_ID, d.WEBMENUDIALOG_ID ");
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(new WebMenuDialog(rs.getLong(1)));
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		// Each entry is loaded only after the finally block has closed this statement, so the
		// nested loads run with no result set open here.
		for (WebMenuDialog d : list)
			load(d);
		return list;
	}

	/**
	 * The menu dialogs the web user sees.
	 */
	public ArrayList<WebUserDialog> getWebUserDialogs(WEBUser webUser) throws ServerArchipelException
	{
		ArrayList<WebUserDialog> list = new ArrayList<WebUserDialog>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = Transaction.getConnection().prepareStatement(" select WEBUSERDIALOG_ID, WEBMENUDIALOG_ID from WEBUSERDIALOG "
					+ " where WEBUSER_ID = ? order by WEBUSERDIALOG_ID ");
			stmt.setLong(1, webUser.getID());
			rs = stmt.executeQuery();
			while (rs.next())
			{
				WebUserDialog wud = new WebUserDialog(rs.getLong(1));
				// Every entry refers to the same WEBUser object that was passed in.
				wud.setWebUser(webUser);
				wud.setWebMenuDialog(new WebMenuDialog(rs.getLong(2)));
				list.add(wud);
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		// As above, each menu entry is fully loaded only after this statement is closed.
		for (WebUserDialog wud : list)
			load(wud.getWebMenuDialog());
		return list;
	}

	/**
	 * Writes the web user's menu dialogs by their flags: 'I' inserted, 'D' deleted (and taken out
	 * of the list).
	 */
	public void updateWebUserDialogs(long webUserID, ArrayList<WebUserDialog> dialogs) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		try (PreparedStatement ins = con.prepareStatement(" insert into WEBUSERDIALOG (WEBUSERDIALOG_ID, WEBUSER_ID, WEBMENUDIALOG_ID) values ( "
				+ getParams(3) + " )");
				PreparedStatement del = con.prepareStatement(" delete from WEBUSERDIALOG where WEBUSERDIALOG_ID = ? "))
		{
			for (Iterator<WebUserDialog> it = dialogs.iterator(); it.hasNext();)
			{
				WebUserDialog wud = it.next();
				// 'I' writes the row under a new WEBUSERDIALOG ID, sets that ID on the object and
				// clears the flag, so a repeated call does not insert it twice. Entries with other
				// flags are left as they are.
				if (wud.getDbFlag() == 'I')
				{
					long id = getTableNextID(con, "WEBUSERDIALOG");
					ins.setLong(1, id);
					ins.setLong(2, webUserID);
					ins.setLong(3, wud.getWebMenuDialog().getID());
					ins.executeUpdate();
					wud.setID(id);
					wud.setDbFlag(' ');
				}
				else if (wud.getDbFlag() == 'D')
				{
					// An entry with no positive ID was never written, so it is only dropped from
					// the list.
					if (wud.getID() > 0)
					{
						del.setLong(1, wud.getID());
						del.executeUpdate();
					}
					// Removing through the iterator lets the loop take entries out of the caller's
					// list while walking it.
					it.remove();
				}
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}
}
