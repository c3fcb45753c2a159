/*
 * Loads and removes single instruction-screen rows by ID. create and store throw because these
 * rows are written by PDGeneralUserInstruction together with their instruction. read takes the
 * dialog ID, the user and the timestamp, and loadDetails then fills the dialog through
 * genericLoad.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Dialog;
import obvatia.bl.applicationaccess.UserInstructionPerScreen;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * The screens a user instruction is shown on (USERINSTRUCTIONSCREEN), read and removed one by
 * one; they are written with their instruction (PDGeneralUserInstruction).
 */
@Repository
public class PDUserInstructionPerScreen extends PersistenceDelegate<UserInstructionPerScreen>
{
	public PDUserInstructionPerScreen()
	{
		REMOVE = " delete from USERINSTRUCTIONSCREEN where USERINSTRUCTIONSCREEN_ID = ? ";
		LOAD = " select USERINSTRUCTIONSCREEN_ID, DIALOG_ID, SYSTEMUSER_ID, TIMESTAMP from USERINSTRUCTIONSCREEN where USERINSTRUCTIONSCREEN_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UserInstructionPerScreen s) throws Exception
	{
		loadRow(stmt, s, this::read);
	}

	private void read(ResultSet rs, UserInstructionPerScreen s) throws SQLException
	{
		// The Dialog holds only its ID until loadDetails runs.
		s.setDialog(new Dialog(rs.getLong(2)));
		s.setSystemUserID(rs.getLong(3));
		s.setTimestamp(rs.getTimestamp(4));
	}

	@Override
	public void loadDetails(UserInstructionPerScreen s) throws ServerArchipelException
	{
		// Fills the Dialog object that read set, so read must have run first; a null dialog is not
		// guarded against here.
		genericLoad(s.getDialog());
	}

	@Override
	public long create(PreparedStatement stmt, UserInstructionPerScreen s, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("A screen is stored with its user instruction");
	}

	@Override
	public void store(PreparedStatement stmt, UserInstructionPerScreen s, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("A screen is stored with its user instruction");
	}
}
