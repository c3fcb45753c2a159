/*
 * Maps rows of CONTRACTCOMPONENTGRMSETTINGS, keyed by CONTRACT_ID, to ContractComponentGrmSettings
 * objects and back, storing the automatic-sales flag as "Y"/"N" with the writing user's ID and a
 * write timestamp. The constructor passes the insert, update, delete, single-row select and
 * row-locking select texts to inherited fields, and loadInfo and createOrStore bind parameters in
 * the order those texts define. getCollection builds its own query from the select-all text plus
 * optional criteria. The record has no child components, so loadDetails does nothing and no
 * after-create or after-store hooks are overridden.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractComponentGrmSettings;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContractComponentGrmSettings extends PersistenceDelegate<ContractComponentGrmSettings> implements IPDContractComponentGrmSettings
{
	public PDContractComponentGrmSettings()
	{
		// These texts and the positional reads and binds below must keep the same column order.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
	
	@Override
	public ArrayList<ContractComponentGrmSettings> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractComponentGrmSettings> al = null;
		try
		{
			// The select-all text ends in where 0=0, so the criteria text can always be joined
			// with AND.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			
			if(sqlWhere != null)
			{
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);	
			}
			
			stmt = con.prepareStatement(sqlStatement);
			
			// Binding happens only when criteria were appended; otherwise the query has no
			// placeholders.
			if(sqlWhere != null)
			{
				doBindVariables(stmt, sc);
			}
			
			rs = stmt.executeQuery();
			al = new ArrayList<ContractComponentGrmSettings>(rs.getFetchSize());
			while(rs.next())
			{				
				// Columns come in select-all order: ID, flag, user ID, timestamp; a flag other
				// than "Y", null included, reads as false.
				int index = 1;
				ContractComponentGrmSettings contractcomponentgrmsettings = new ContractComponentGrmSettings(rs.getLong(index++));
				contractcomponentgrmsettings.setAllowAutomaticSales("Y".equals(rs.getString(index++)));
				
				contractcomponentgrmsettings.setSystemUserID(rs.getLong(index++));
				contractcomponentgrmsettings.setTimestamp(rs.getTimestamp(index++));

				al.add(contractcomponentgrmsettings);
			}
		}
		catch(Exception e)
		{
			// If the handler returns normally, the method returns al, which stays null when the
			// failure came before the query ran.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			try
			{
				DbUtils.close(rs, stmt);
			}
			catch(Exception e)
			{
				ExceptionHandlerServer.handle(e);
			}
		}
		return al;
	}
	
	@Override
	public void loadInfo(PreparedStatement stmt, ContractComponentGrmSettings contractComponentGrmSettings) throws Exception
	{
		ResultSet rs = null;
		try
		{			
			// Parameter 1 is the CONTRACT_ID placeholder of the single-row select.
			stmt.setLong(1, contractComponentGrmSettings.getID());

			rs = stmt.executeQuery();
			// A missing row becomes an SQLException with vendor code NO_DATA_FOUND rather than an
			// unfilled object.
			if(!rs.next())
			{
				throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
			}
			
			int index = 1;
			contractComponentGrmSettings.setID(rs.getLong(index++));
			contractComponentGrmSettings.setAllowAutomaticSales("Y".equals(rs.getString(index++)));
			
			contractComponentGrmSettings.setSystemUserID(rs.getLong(index++));
			contractComponentGrmSettings.setTimestamp(rs.getTimestamp(index++));
		}
		finally
		{
			DbUtils.close(rs);
		}
	}
	
	/**
	 * Left empty because this record has no dependent data to load.
	 */
	@Override
	public void loadDetails(ContractComponentGrmSettings contractComponentGrmSettings) throws ServerArchipelException
	{
	}
	
	/**
	 * The ID is bound first for the insert, where CONTRACT_ID leads the column list, and last for
	 * the update's WHERE. An update binds the flag at 1, the user at 2, the time at 3 and the ID
	 * at 4.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		int index = 1;
		ContractComponentGrmSettings contractComponentGrmSettings = (ContractComponentGrmSettings) po;
		
		if(createOperation)
			stmt.setLong(index++, contractComponentGrmSettings.getID());
		
		stmt.setString(index++, contractComponentGrmSettings.isAllowAutomaticSales() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The timestamp is taken from the application clock at write time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		
		if(!createOperation)
			stmt.setLong(index++, contractComponentGrmSettings.getID());
		
		int rows = stmt.executeUpdate();
		
		// Only an update that matched no row fails; insert row counts are not checked.
		if(!createOperation && rows == 0)
		{
			throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return contractComponentGrmSettings.getID();
	}
	
	@Override
	public long create(PreparedStatement stmt, ContractComponentGrmSettings contractComponentGrmSettings, long sysUserID) throws Exception
	{
		return createOrStore(stmt,contractComponentGrmSettings,sysUserID,true);
	}
	
	@Override
	public void store(PreparedStatement stmt, ContractComponentGrmSettings contractComponentGrmSettings, long sysUserID) throws Exception
	{
		createOrStore(stmt,contractComponentGrmSettings,sysUserID,false);
	}
				
	private static String getSQLSelectAll()
	{
		return " select CONTRACT_ID, ALLOWAUTOMATICSALES, SYSTEMUSER_ID, TIMESTAMP "
			+ " from CONTRACTCOMPONENTGRMSETTINGS "
			+ " where 0=0";
	}
	
	private static String getSQLSelectOneRecord()
	{
		return " select CONTRACT_ID, ALLOWAUTOMATICSALES, SYSTEMUSER_ID, TIMESTAMP "
			+ " from CONTRACTCOMPONENTGRMSETTINGS "
			+ " where CONTRACT_ID = ? ";
	}
	
	/**
	 * getParams(4) has to match the four listed columns.
	 */
	private static String getSQLInsert()
	{
		return " insert into CONTRACTCOMPONENTGRMSETTINGS "
			+ " (CONTRACT_ID, ALLOWAUTOMATICSALES, SYSTEMUSER_ID, TIMESTAMP ) "
			+ " values ( " + getParams(4) + " )";
	}

	private static String getSQLUpdate()
	{
		return " update CONTRACTCOMPONENTGRMSETTINGS "
			+ " set  ALLOWAUTOMATICSALES = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
			+ " where CONTRACT_ID = ? ";
	}
	
	private static String getSQLDelete()
	{
		return " delete from CONTRACTCOMPONENTGRMSETTINGS where CONTRACT_ID = ? ";
	}
	
	private static String getLockAndGetUpdateInfo()
	{
		// Both branches lock the selected row: Oracle through FOR UPDATE, the other through the
		// holdlock and rowlock table hints.
		if (isOracleServer())
			return " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTCOMPONENTGRMSETTINGS where CONTRACT_ID = ? for update ";
		else
			return " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTCOMPONENTGRMSETTINGS with (holdlock,rowlock) where CONTRACT_ID = ? ";
	}
}
