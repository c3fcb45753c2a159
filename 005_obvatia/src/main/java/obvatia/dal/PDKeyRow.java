package obvatia.dal;

import obvatia.bl.PersistentObject;
import obvatia.util.SelectionCriteria;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.function.LongFunction;

/**
 * Base of the delegates of objects whose table holds only their key with the user and time of the
 * last change: the components of a contract product that have no fields of their own (keyed by the
 * contract product's ID) and the entries of the plant's fixed lists.
 */
public abstract class PDKeyRow<T extends PersistentObject> extends PersistenceDelegate<T>
{
	private final String select;
	private final LongFunction<T> factory;

	protected PDKeyRow(String table, String key, LongFunction<T> factory)
	{
		this.factory = factory;
		select = " select " + key + ", SYSTEMUSER_ID, TIMESTAMP from " + table;
		CREATE = " insert into " + table + " (SYSTEMUSER_ID, TIMESTAMP, " + key + ") values (" + getParams(3) + ") ";
		STORE = " update " + table + " set SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + key + " = ? ";
		REMOVE = " delete from " + table + " where " + key + " = ? ";
		LOAD = select + " where " + key + " = ? ";
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from " + table + " where " + key + " = ? ";
	}

	@Override
	public ArrayList<T> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		return selectRows(select, sc, factory, this::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, T po) throws Exception
	{
		loadRow(stmt, po, this::read);
	}

	private void read(ResultSet rs, T po) throws SQLException
	{
		po.setSystemUserID(rs.getLong(2));
		po.setTimestamp(rs.getTimestamp(3));
	}

	/** The row takes the ID the object has (the ID of the object it belongs to). */
	@Override
	public long create(PreparedStatement stmt, T po, long sysUserID) throws Exception
	{
		store(stmt, po, sysUserID);
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, T po, long sysUserID) throws Exception
	{
		updateRow(stmt, 3, po, sysUserID, (s, i, p, user) -> {
			s.setLong(i, user);
			s.setTimestamp(i + 1, new Timestamp(System.currentTimeMillis()));
		});
	}
}
