/*
 * Persists system users and checks logins against a SHA-256 password hash. read fills the user
 * with Language and BusinessUnit objects that carry only an ID, or null where the column is NULL.
 * loadDetails replaces them with objects read from LANGUAGE, BUSINESSUNIT and PLANT. create and
 * store share bind, so both statements take the same columns in the same order. findUser hashes
 * the given password and compares it with PASSWORDHASH.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * Persists the system users (SYSTEMUSER): login name, name, password hash (SHA-256), language,
 * business unit, price-ratification authorization and access level. Loading a user also reads its language and
 * its business unit with the plant.
 */
@Repository
public class PDSysUserProfile extends PersistenceDelegate<SysUserProfile>
{
	public PDSysUserProfile()
	{
		// Eight parameters: the ID first, then the seven that bind sets, in order, with TIMESTAMP
		// last.
		CREATE = " insert into SYSTEMUSER (SYSTEMUSER_ID, LOGINNAME, NAME, LANGUAGE_ID, BUSINESSUNIT_ID, RATIFICATIONAUTHORIZATION, ACCESSLEVEL, TIMESTAMP) "
				+ " values ( " + getParams(8) + " )";
		// bind fills the first seven parameters, and SYSTEMUSER_ID goes into the eighth, the index
		// that bind returns.
		STORE = " update SYSTEMUSER set LOGINNAME = ?, NAME = ?, LANGUAGE_ID = ?, BUSINESSUNIT_ID = ?, RATIFICATIONAUTHORIZATION = ?, ACCESSLEVEL = ?, TIMESTAMP = ? "
				+ " where SYSTEMUSER_ID = ? ";
		REMOVE = " delete from SYSTEMUSER where SYSTEMUSER_ID = ? ";
		LOAD = " select SYSTEMUSER_ID, LOGINNAME, NAME, LANGUAGE_ID, BUSINESSUNIT_ID, RATIFICATIONAUTHORIZATION, ACCESSLEVEL, TIMESTAMP "
				+ " from SYSTEMUSER where SYSTEMUSER_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SysUserProfile user) throws Exception
	{
		loadRow(stmt, user, this::read);
	}

	private void read(ResultSet rs, SysUserProfile user) throws SQLException
	{
		int i = 1;
		user.setID(rs.getLong(i++));
		user.setLoginName(rs.getString(i++));
		user.setName(rs.getString(i++));
		// getLong returns 0 for NULL, so wasNull is what tells a missing language apart from ID 0;
		// the business unit below is read the same way.
		long languageID = rs.getLong(i++);
		user.setLanguage(rs.wasNull() ? null : new Language(languageID));
		long buID = rs.getLong(i++);
		user.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(buID));
		user.setRatificationAuthorization(rs.getInt(i++));
		user.setAccessLevel(rs.getInt(i++));
		user.setTimestamp(rs.getTimestamp(i++));
	}

	/**
	 * Reads the user's language and business unit (with its plant and the plant's language).
	 */
	@Override
	public void loadDetails(SysUserProfile user) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		try
		{
			// Only a language or unit that read set is replaced; a null one stays null.
			if (user.getLanguage() != null)
				user.setLanguage(loadLanguage(con, user.getLanguage().getID()));
			if (user.getBusinessUnit() != null)
				user.setBusinessUnit(loadBusinessUnit(con, user.getBusinessUnit().getID()));
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
	}

	private static Language loadLanguage(Connection con, long id) throws SQLException
	{
		try (PreparedStatement stmt = con.prepareStatement(" select CODE from LANGUAGE where LANGUAGE_ID = ? "))
		{
			stmt.setLong(1, id);
			try (ResultSet rs = stmt.executeQuery())
			{
				// The Language keeps its ID even when no row matches; its code then stays unset.
				Language l = new Language(id);
				if (rs.next())
					l.setCode(rs.getString(1));
				return l;
			}
		}
	}

	private static BusinessUnit loadBusinessUnit(Connection con, long id) throws SQLException
	{
		// The left join keeps a business unit that has no plant; p.PLANT_ID is then NULL and no
		// Plant is attached.
		try (PreparedStatement stmt = con.prepareStatement(" select b.CODE, b.DESCRIPTION, p.PLANT_ID, p.CODE, p.DESCRIPTION, p.LANGUAGE_ID "
				+ " from BUSINESSUNIT b left join PLANT p on p.PLANT_ID = b.PLANT_ID where b.BUSINESSUNIT_ID = ? "))
		{
			stmt.setLong(1, id);
			try (ResultSet rs = stmt.executeQuery())
			{
				// With no matching BUSINESSUNIT row, the unit is returned with only its ID.
				BusinessUnit bu = new BusinessUnit(id);
				if (rs.next())
				{
					bu.setCode(rs.getString(1));
					bu.setDescription(rs.getString(2));
					long plantID = rs.getLong(3);
					if (!rs.wasNull())
					{
						Plant plant = new Plant(plantID);
						plant.setCode(rs.getString(4));
						plant.setName(rs.getString(5));
						long languageID = rs.getLong(6);
						if (!rs.wasNull())
							plant.setLanguage(loadLanguage(con, languageID));
						bu.setPlant(plant);
					}
				}
				return bu;
			}
		}
	}

	@Override
	public long create(PreparedStatement stmt, SysUserProfile user, long sysUserID) throws Exception
	{
		long id = getTableNextID(Transaction.getConnection(), "SYSTEMUSER");
		stmt.setLong(1, id);
		bind(stmt, 2, user);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SysUserProfile user, long sysUserID) throws Exception
	{
		// bind returns the next free index: starting at 1 it fills 1 to 7 and returns 8, where the
		// user ID for the WHERE goes.
		int next = bind(stmt, 1, user);
		stmt.setLong(next, user.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, int i, SysUserProfile user) throws SQLException
	{
		stmt.setString(i++, user.getLoginName());
		stmt.setString(i++, user.getName());
		// setObject with null writes SQL NULL, which read maps back to a null language or unit.
		stmt.setObject(i++, user.getLanguage() == null ? null : Long.valueOf(user.getLanguage().getID()));
		stmt.setObject(i++, user.getBusinessUnit() == null ? null : Long.valueOf(user.getBusinessUnit().getID()));
		stmt.setInt(i++, user.getRatificationAuthorization());
		stmt.setInt(i++, user.getAccessLevel());
		// On both insert and update the timestamp is the current time, not the one held by the
		// object.
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	/**
	 * The ID of the user with the login name (any case) and password, or -1 when none matches.
	 */
	public long findUser(String loginName, String password) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(" select SYSTEMUSER_ID from SYSTEMUSER where upper(LOGINNAME) = ? and PASSWORDHASH = ? ");
			// The login is trimmed and upper-cased and the column is upper-cased too, so " admin "
			// matches LOGINNAME "Admin".
			stmt.setString(1, loginName == null ? "" : loginName.trim().toUpperCase());
			stmt.setString(2, hash(password));
			rs = stmt.executeQuery();
			// Only the first matching row's ID is used; no match gives -1.
			return rs.next() ? rs.getLong(1) : -1;
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			return -1;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}

	static String hash(String password)
	{
		try
		{
			// A null password is hashed as the empty string. SHA-256 gives 32 bytes, which come
			// out as 64 lowercase hex digits.
			byte[] d = MessageDigest.getInstance("SHA-256").digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide SHA-256, so this is not expected; it would surface
			// as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
