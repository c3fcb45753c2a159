/*
 * Persists user instructions that have no customer, together with the screens each is shown on.
 * create and store write the USERINSTRUCTION row, and the after-create and after-store hooks then
 * run storeScreens, which applies each screen's flag. loadDetails reads the screen rows and then
 * fills each screen's dialog. remove deletes the screen rows before the instruction itself.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.applicationaccess.GeneralUserInstruction;
import obvatia.bl.applicationaccess.UserInstructionPerScreen;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

/**
 * Persists the general user instructions (USERINSTRUCTION rows without customer) with the
 * screens each is shown on (USERINSTRUCTIONSCREEN). Storing an instruction writes its screens by
 * their flag: 'I' rows are inserted, 'D' rows deleted.
 */
@Repository
public class PDGeneralUserInstruction extends PersistenceDelegate<GeneralUserInstruction>
{
	public PDGeneralUserInstruction()
	{
		// The five parameters are bound by create in this column order; CUSTOMER_ID is not in the
		// list.
		CREATE = " insert into USERINSTRUCTION (USERINSTRUCTION_ID, CODE, INSTRUCTION, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
		STORE = " update USERINSTRUCTION set CODE = ?, INSTRUCTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where USERINSTRUCTION_ID = ? ";
		REMOVE = " delete from USERINSTRUCTION where USERINSTRUCTION_ID = ? ";
		// Because of the CUSTOMER_ID null condition, an instruction that belongs to a customer is
		// not found here even with a valid ID.
		LOAD = " select USERINSTRUCTION_ID, CODE, INSTRUCTION, SYSTEMUSER_ID, TIMESTAMP from USERINSTRUCTION "
				+ " where USERINSTRUCTION_ID = ? and CUSTOMER_ID is null ";
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from USERINSTRUCTION where USERINSTRUCTION_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, GeneralUserInstruction ui) throws Exception
	{
		loadRow(stmt, ui, this::read);
	}

	private void read(ResultSet rs, GeneralUserInstruction ui) throws SQLException
	{
		ui.setID(rs.getLong(1));
		ui.setCode(rs.getString(2));
		ui.setInstruction(rs.getString(3));
		ui.setSystemUserID(rs.getLong(4));
		ui.setTimestamp(rs.getTimestamp(5));
	}

	/**
	 * Reads the screens the instruction is shown on.
	 */
	@Override
	public void loadDetails(GeneralUserInstruction ui) throws ServerArchipelException
	{
		// Rows are gathered into a local list, and the dialogs are loaded only after the finally
		// block has closed this statement and result set.
		ArrayList<UserInstructionPerScreen> screens = new ArrayList<UserInstructionPerScreen>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(" select USERINSTRUCTIONSCREEN_ID, DIALOG_ID, SYSTEMUSER_ID, TIMESTAMP from USERINSTRUCTIONSCREEN "
					+ " where USERINSTRUCTION_ID = ? order by USERINSTRUCTIONSCREEN_ID ");
			stmt.setLong(1, ui.getID());
			rs = stmt.executeQuery();
			while (rs.next())
			{
				UserInstructionPerScreen s = new UserInstructionPerScreen(rs.getLong(1));
				s.setDialog(new Dialog(rs.getLong(2)));
				s.setSystemUserID(rs.getLong(3));
				s.setTimestamp(rs.getTimestamp(4));
				screens.add(s);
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
		// Each screen row carries only the dialog ID; genericLoad fills in the rest of each
		// Dialog.
		for (UserInstructionPerScreen s : screens)
			genericLoad(s.getDialog());
		// The list replaces the instruction's screens even when the handler returned after an SQL
		// error; it then holds the rows read before the failure.
		ui.setAllScreens(screens);
	}

	@Override
	public long create(PreparedStatement stmt, GeneralUserInstruction ui, long sysUserID) throws Exception
	{
		// The new ID is taken before the insert and returned; sysUserID and the current time are
		// stamped on the row.
		long id = getTableNextID(Transaction.getConnection(), "USERINSTRUCTION");
		stmt.setLong(1, id);
		stmt.setString(2, ui.getCode());
		stmt.setString(3, ui.getInstruction());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, GeneralUserInstruction ui, long sysUserID) throws Exception
	{
		stmt.setString(1, ui.getCode());
		stmt.setString(2, ui.getInstruction());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, ui.getID());
		// No updated row means the instruction no longer exists; the SQLException carrying
		// NO_DATA_FOUND reports that case through the handler.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected void actionsAfterCreatePO(GeneralUserInstruction ui) throws ServerArchipelException
	{
		// storeScreens writes ui.getID() into new screen rows, so the instruction's ID must
		// already be set when this hook runs.
		storeScreens(ui);
	}

	@Override
	protected void actionsAfterStorePO(GeneralUserInstruction ui) throws ServerArchipelException
	{
		storeScreens(ui);
	}

	/**
	 * Also removes the instruction's screens.
	 */
	@Override
	public void remove(long sysID) throws ServerArchipelException
	{
		// Screen rows go first so that no USERINSTRUCTIONSCREEN row is left referring to the
		// deleted instruction.
		removeRecords("USERINSTRUCTIONSCREEN", "USERINSTRUCTION_ID", Long.valueOf(sysID));
		super.remove(sysID);
	}

	private void storeScreens(GeneralUserInstruction ui) throws ServerArchipelException
	{
		// A null screen list writes nothing, and existing screen rows are kept.
		if (ui.getAllScreens() == null)
			return;
		Connection con = Transaction.getConnection();
		try (PreparedStatement ins = con.prepareStatement(" insert into USERINSTRUCTIONSCREEN (USERINSTRUCTIONSCREEN_ID, USERINSTRUCTION_ID, "
				+ " DIALOG_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )");
				PreparedStatement del = con.prepareStatement(" delete from USERINSTRUCTIONSCREEN where USERINSTRUCTIONSCREEN_ID = ? "))
		{
			// All screen rows written in one call share this timestamp.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (Iterator<UserInstructionPerScreen> it = ui.getAllScreens().iterator(); it.hasNext();)
			{
				UserInstructionPerScreen s = it.next();
				// Flag 'I' inserts the row under a fresh ID and copies the ID, user and time into
				// the object. The flag is then cleared to ' ' so a second store does not insert
				// the row again. Rows with any other flag than 'I' or 'D' are left untouched.
				if (s.getDbFlag() == 'I')
				{
					long id = getTableNextID(con, "USERINSTRUCTIONSCREEN");
					ins.setLong(1, id);
					ins.setLong(2, ui.getID());
					ins.setLong(3, s.getDialog().getID());
					// The user stamp comes from getSysUserID, not from the sysUserID passed to
					// store.
					ins.setLong(4, getSysUserID());
					ins.setTimestamp(5, now);
					ins.executeUpdate();
					s.setID(id);
					s.setSystemUserID(getSysUserID());
					s.setTimestamp(now);
					s.setDbFlag(' ');
				}
				else if (s.getDbFlag() == 'D')
				{
					// A 'D' entry with no positive ID was never written, so nothing is deleted; in
					// both cases it is taken out of the list.
					if (s.getID() > 0)
					{
						del.setLong(1, s.getID());
						del.executeUpdate();
					}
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
