/*
 * Reads and writes application-server clusters, the servers registered in them and the clusters'
 * shutdown messages per language. Plain create, store, load and remove go through the SQL strings
 * the constructor puts into inherited PersistenceDelegate fields, with loadInfo, create and store
 * binding the prepared statements. The other methods run their own SQL on
 * Transaction.getConnection(). An SQLException goes to ExceptionHandlerServer.handle, and if that
 * returns, the method goes on with null, -1 or the rows read so far.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.DummyAppServerCluster;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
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

import org.springframework.stereotype.Repository;

/**
 * Persists the application-server clusters (APPSERVERCLUSTER), the servers registered in them
 * (APPLICATIONSERVER) and the clusters' shutdown messages per language (APPSERVERCLUSTERMSG).
 */
@Repository
public class PDAppServerCluster extends PersistenceDelegate<AppServerCluster> implements IPDAppServerCluster
{
	/**
	 * The column order in each string is fixed: read expects LOAD's seven columns by position, and
	 * create and store bind their parameters in the order CREATE and STORE list them, so a new
	 * column must be added to both string and method.
	 */
	public PDAppServerCluster()
	{
		CREATE = " insert into APPSERVERCLUSTER (APPSERVERCLUSTER_ID, CODE, DESCRIPTION, TYPE, SHUTDOWNTIME, SYSTEMUSER_ID, TIMESTAMP) "
				+ " values ( " + getParams(7) + " )";
		STORE = " update APPSERVERCLUSTER set CODE = ?, DESCRIPTION = ?, TYPE = ?, SHUTDOWNTIME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ " where APPSERVERCLUSTER_ID = ? ";
		REMOVE = " delete from APPSERVERCLUSTER where APPSERVERCLUSTER_ID = ? ";
		LOAD = " select APPSERVERCLUSTER_ID, CODE, DESCRIPTION, TYPE, SHUTDOWNTIME, SYSTEMUSER_ID, TIMESTAMP "
				+ " from APPSERVERCLUSTER where APPSERVERCLUSTER_ID = ? ";
		// Reads only the last writer and write time of one cluster row, by ID.
		LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from APPSERVERCLUSTER where APPSERVERCLUSTER_ID = ? ";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AppServerCluster cluster) throws Exception
	{
		loadRow(stmt, cluster, this::read);
	}

	/**
	 * Columns are read by position 1 to 7, matching LOAD's select list, not by name.
	 */
	private void read(ResultSet rs, AppServerCluster cluster) throws SQLException
	{
		int i = 1;
		cluster.setID(rs.getLong(i++));
		cluster.setCode(rs.getString(i++));
		cluster.setDescription(rs.getString(i++));
		cluster.setType(rs.getInt(i++));
		cluster.setShutdownTime(rs.getTimestamp(i++));
		cluster.setSystemUserID(rs.getLong(i++));
		cluster.setTimestamp(rs.getTimestamp(i++));
	}

	@Override
	public long create(PreparedStatement stmt, AppServerCluster cluster, long sysUserID) throws Exception
	{
		// The new ID is drawn on the current transaction's connection before the insert and
		// returned, so the caller learns which ID the row got.
		long id = getTableNextID(Transaction.getConnection(), "APPSERVERCLUSTER");
		int i = 1;
		stmt.setLong(i++, id);
		stmt.setString(i++, cluster.getCode());
		stmt.setString(i++, cluster.getDescription());
		stmt.setInt(i++, cluster.getType());
		stmt.setTimestamp(i++, cluster.getShutdownTime());
		// Each write records the calling user and the current time, not the SystemUserID or
		// Timestamp held by the cluster object.
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, AppServerCluster cluster, long sysUserID) throws Exception
	{
		int i = 1;
		stmt.setString(i++, cluster.getCode());
		stmt.setString(i++, cluster.getDescription());
		stmt.setInt(i++, cluster.getType());
		stmt.setTimestamp(i++, cluster.getShutdownTime());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		// The ID is bound last because it fills the where clause, the seventh placeholder of
		// STORE.
		stmt.setLong(i++, cluster.getID());
		// No row updated means the cluster ID is not in the table, for example after another
		// session removed it; this is raised as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Also removes the cluster's shutdown messages.
	 */
	@Override
	public void remove(long sysID) throws ServerArchipelException
	{
		// The cluster's messages are deleted before the cluster row itself, so no message is left
		// behind for a removed cluster.
		removeRecords("APPSERVERCLUSTERMSG", "APPSERVERCLUSTER_ID", Long.valueOf(sysID));
		super.remove(sysID);
	}

	public Timestamp getClusterShutDownTimeForServer(long serverID) throws ServerArchipelException
	{
		// Null when the server is not registered, when its cluster has no shutdown time, or when
		// an SQL error was handled without throwing.
		return (Timestamp) selectOne(" select c.SHUTDOWNTIME from APPLICATIONSERVER s "
				+ " join APPSERVERCLUSTER c on c.APPSERVERCLUSTER_ID = s.APPSERVERCLUSTER_ID "
				+ " where s.APPLICATIONSERVER_ID = ? ", serverID);
	}

	/**
	 * A cluster is up while a server is registered in it and its shutdown time (if any) has not
	 * come.
	 */
	public boolean isClusterUp(long clusterID) throws ServerArchipelException
	{
		// count(1) always yields one row. A cluster whose shutdown time passed an hour ago counts
		// 0 and is reported down even while servers are still registered in it.
		Number n = (Number) selectOne(" select count(1) from APPSERVERCLUSTER c "
				+ " where c.APPSERVERCLUSTER_ID = ? and (c.SHUTDOWNTIME is null or c.SHUTDOWNTIME > CURRENT_TIMESTAMP) "
				+ " and exists (select 1 from APPLICATIONSERVER s where s.APPSERVERCLUSTER_ID = c.APPSERVERCLUSTER_ID) ", clusterID);
		return n != null && n.intValue() > 0;
	}

	/**
	 * The shutdown message of the server's cluster in the language of the current session, else
	 * in any language; "" when there is none.
	 */
	public String getShutdownMessage(long serverID) throws ServerArchipelException
	{
		Session session = AppServer.getCurrentSession();
		// -1 stands for "no language" when there is no session or it has no current language.
		long languageID = session != null && session.getCurrentLanguage() != null ? session.getCurrentLanguage().getID() : -1;
		return getShutdownMessage(serverID, languageID);
	}

	/**
	 * The shutdown message of the server's cluster in the language, else in any language; ""
	 * when there is none.
	 */
	public String getShutdownMessage(long serverID, long languageID) throws ServerArchipelException
	{
		String msg = (String) selectOne(" select m.MESSAGE from APPLICATIONSERVER s "
				+ " join APPSERVERCLUSTERMSG m on m.APPSERVERCLUSTER_ID = s.APPSERVERCLUSTER_ID "
				+ " where s.APPLICATIONSERVER_ID = ? and m.LANGUAGE_ID = ? ", serverID, languageID);
		// The fallback takes min(MESSAGE) over the non-empty messages, the lowest in the
		// database's string order. Between "Maintenance" and "Wartung" it returns "Maintenance".
		if (msg == null || msg.isEmpty())
			msg = (String) selectOne(" select min(m.MESSAGE) from APPLICATIONSERVER s "
					+ " join APPSERVERCLUSTERMSG m on m.APPSERVERCLUSTER_ID = s.APPSERVERCLUSTER_ID "
					+ " where s.APPLICATIONSERVER_ID = ? and m.MESSAGE <> '' ", serverID);
		return msg == null ? "" : msg;
	}

	/**
	 * The shutdown messages of all physical clusters in the language of the current session.
	 */
	public DummyAppServerCluster loadAllShutDownClusterMessages() throws ServerArchipelException
	{
		Session session = AppServer.getCurrentSession();
		long languageID = session != null && session.getCurrentLanguage() != null ? session.getCurrentLanguage().getID() : -1;
		// The language ID travels with the messages so storeAllShutDownClusterMessages writes back
		// to the same language.
		DummyAppServerCluster dummy = new DummyAppServerCluster();
		dummy.setLanguageID(languageID);
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// The left join keeps every physical cluster in the result, with "" as the message
			// when it has none in that language, ordered by code.
			stmt = con.prepareStatement(" select c.APPSERVERCLUSTER_ID, c.CODE, m.MESSAGE from APPSERVERCLUSTER c "
					+ " left join APPSERVERCLUSTERMSG m on m.APPSERVERCLUSTER_ID = c.APPSERVERCLUSTER_ID and m.LANGUAGE_ID = ? "
					+ " where c.TYPE = ? order by c.CODE ");
			stmt.setLong(1, languageID);
			stmt.setInt(2, AppServerCluster.TYPE_PHYSICAL);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				String msg = rs.getString(3);
				dummy.setMessage(rs.getLong(1), rs.getString(2), msg == null ? "" : msg);
			}
		}
		catch (SQLException e)
		{
			// If handle returns, the caller gets the clusters read before the error.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return dummy;
	}

	public void storeAllShutDownClusterMessages(DummyAppServerCluster serverCluster) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement del = null;
		PreparedStatement ins = null;
		try
		{
			del = con.prepareStatement(" delete from APPSERVERCLUSTERMSG where APPSERVERCLUSTER_ID = ? and LANGUAGE_ID = ? ");
			ins = con.prepareStatement(" insert into APPSERVERCLUSTERMSG (APPSERVERCLUSTER_ID, LANGUAGE_ID, MESSAGE, SYSTEMUSER_ID, TIMESTAMP) "
					+ " values ( " + getParams(5) + " )");
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// For each cluster the message in this language is deleted and then, unless blank,
			// inserted trimmed, so a blank entry clears the message. "  Down at noon " is stored
			// as "Down at noon".
			for (java.util.Map.Entry<Long, String> e : serverCluster.getMessages().entrySet())
			{
				del.setLong(1, e.getKey());
				del.setLong(2, serverCluster.getLanguageID());
				del.executeUpdate();
				if (e.getValue() == null || e.getValue().trim().isEmpty())
					continue;
				ins.setLong(1, e.getKey());
				ins.setLong(2, serverCluster.getLanguageID());
				ins.setString(3, e.getValue().trim());
				ins.setLong(4, getSysUserID());
				ins.setTimestamp(5, now);
				ins.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(del);
			DbUtils.close(ins);
		}
	}

	/**
	 * Registers the server by name in the cluster with the code (a server already registered
	 * moves to that cluster) and returns the server's ID.
	 */
	public long registerServer(String serverName, String clusterCode) throws ServerArchipelException
	{
		// An unknown cluster code fails before anything is written.
		Number clusterID = (Number) selectOne(" select APPSERVERCLUSTER_ID from APPSERVERCLUSTER where CODE = ? ", clusterCode);
		if (clusterID == null)
			throw new ServerArchipelException("No application server cluster " + clusterCode, serverName);
		Number serverID = (Number) selectOne(" select APPLICATIONSERVER_ID from APPLICATIONSERVER where SERVERNAME = ? ", serverName);
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try
		{
			long id;
			// A new server name gets the next ID and an insert. A known one keeps its ID and is
			// moved to the cluster with a fresh start time.
			if (serverID == null)
			{
				id = getTableNextID(con, "APPLICATIONSERVER");
				stmt = con.prepareStatement(" insert into APPLICATIONSERVER (APPSERVERCLUSTER_ID, STARTTIME, APPLICATIONSERVER_ID, SERVERNAME) "
						+ " values ( " + getParams(4) + " )");
			}
			else
			{
				id = serverID.longValue();
				stmt = con.prepareStatement(" update APPLICATIONSERVER set APPSERVERCLUSTER_ID = ?, STARTTIME = ? "
						+ " where APPLICATIONSERVER_ID = ? and SERVERNAME = ? ");
			}
			// Both statements take the same positions: 1 cluster, 2 start time, 3 server ID, 4
			// name. In the update, 3 and 4 fill the where clause, so one set of bindings serves
			// both.
			stmt.setLong(1, clusterID.longValue());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, id);
			stmt.setString(4, serverName);
			stmt.executeUpdate();
			return id;
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			// Reached only when handle returns instead of throwing.
			return -1;
		}
		finally
		{
			DbUtils.close(stmt);
		}
	}

	/**
	 * Binds the parameters by position and returns the first column of the first row. It returns
	 * null when there is no row, and further rows are ignored.
	 */
	private static Object selectOne(String sql, Object... params) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			return null;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}
}
