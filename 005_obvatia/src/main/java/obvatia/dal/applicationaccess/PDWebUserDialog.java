package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebUserDialog;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * The web menu dialogs a web user sees (WEBUSERDIALOG): created and removed one by one; the
 * selection field WEBUSER_ID gives the rows of one user.
 */
@Repository
public class PDWebUserDialog extends PersistenceDelegate<WebUserDialog>
{
	public PDWebUserDialog()
	{
		CREATE = " insert into WEBUSERDIALOG (WEBUSERDIALOG_ID, WEBUSER_ID, WEBMENUDIALOG_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")";
		REMOVE = " delete from WEBUSERDIALOG where WEBUSERDIALOG_ID = ? ";
		LOAD = " select WEBUSERDIALOG_ID, WEBUSER_ID, WEBMENUDIALOG_ID, SYSTEMUSER_ID, TIMESTAMP from WEBUSERDIALOG where WEBUSERDIALOG_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WebUserDialog wud) throws Exception
	{
		stmt.setLong(1, wud.getID());
		try (ResultSet rs = stmt.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			wud.setWebUser(new WEBUser(rs.getLong(2)));
			wud.setWebMenuDialog(new WebMenuDialog(rs.getLong(3)));
			wud.setSystemUserID(rs.getLong(4));
			wud.setTimestamp(rs.getTimestamp(5));
		}
	}

	@Override
	public void loadDetails(WebUserDialog wud) throws ServerArchipelException
	{
		genericLoad(wud.getWebMenuDialog());
	}

	@Override
	public long create(PreparedStatement stmt, WebUserDialog wud, long sysUserID) throws Exception
	{
		long id = getTableNextID(Transaction.getConnection(), "WEBUSERDIALOG");
		wud.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, wud.getWebUser().getID());
		stmt.setLong(3, wud.getWebMenuDialog().getID());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WebUserDialog wud, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("A web user's dialog is only created or removed");
	}
}
