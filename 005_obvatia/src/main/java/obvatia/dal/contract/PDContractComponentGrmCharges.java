/*
 * Maps rows of CONTRACTCOMPONENTGRMCHARGES, keyed by CONTRACT_ID, to ContractComponentGrmCharges
 * objects and back, storing three boolean flags as "Y"/"N" strings together with the writing
 * user's ID and a write timestamp. The constructor passes the insert, update, delete, single-row
 * select and row-locking select texts to inherited fields, and loadInfo and createOrStore bind
 * parameters in the order those texts define. Each loaded record gets a budget-protection
 * component with the same ID; loadDetails fills it or drops it, and the after-create and
 * after-store hooks write it according to its I/U/D flag. getCollection and
 * isContractProdSizeSurchargePricing run their own queries on the transaction's connection.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractComponentGrmCharges;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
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
public final class PDContractComponentGrmCharges extends PersistenceDelegate<ContractComponentGrmCharges> implements IPDContractComponentGrmCharges
{
	public PDContractComponentGrmCharges()
	{
		// The column order in these SQL texts must match the index order used by getCollection,
		// loadInfo and createOrStore, since all of them read and bind by position.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}
	
	@Override
	public ArrayList<ContractComponentGrmCharges> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractComponentGrmCharges> al = null;
		try
		{
			// The select-all text ends in where 0=0, so criteria can be appended with AND without
			// checking whether a WHERE clause already exists.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			
			if(sqlWhere != null)
			{
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);	
			}
			
			stmt = con.prepareStatement(sqlStatement);
			
			// Variables are bound only when criteria text was appended; with a null where clause
			// the statement has no placeholders to fill.
			if(sqlWhere != null)
			{
				doBindVariables(stmt, sc);
			}
			
			rs = stmt.executeQuery();
			// The fetch size is only used as the initial capacity; the list still grows for every
			// row read.
			al = new ArrayList<ContractComponentGrmCharges>(rs.getFetchSize());
			while(rs.next())
			{				
				// Columns are read in select-all order: ID, three flags, user ID, timestamp. Any
				// flag value other than "Y", null included, reads as false.
				int index = 1;
				ContractComponentGrmCharges contractcomponentgrmcharges = new ContractComponentGrmCharges(rs.getLong(index++));
				contractcomponentgrmcharges.setChargePrepCharge("Y".equals(rs.getString(index++)));
				contractcomponentgrmcharges.setCustomGarmentCharge("Y".equals(rs.getString(index++)));
				contractcomponentgrmcharges.setUseProdSizeSurchargePricing("Y".equals(rs.getString(index++)));
				
				contractcomponentgrmcharges.setSystemUserID(rs.getLong(index++));
				contractcomponentgrmcharges.setTimestamp(rs.getTimestamp(index++));

				al.add(contractcomponentgrmcharges);
			}
		}
		catch(Exception e)
		{
			// If the handler returns normally, the method returns al, which is still null when the
			// failure came before the query ran.
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			// Closing is wrapped on its own so a close failure goes to the same handler instead of
			// leaving the finally block directly.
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
	public void loadInfo(PreparedStatement stmt, ContractComponentGrmCharges contractComponentGrmCharges) throws Exception
	{
		ResultSet rs = null;
		try
		{			
			// Parameter 1 is the CONTRACT_ID placeholder of the single-row select.
			stmt.setLong(1, contractComponentGrmCharges.getID());

			rs = stmt.executeQuery();
			// A missing row is raised as an SQLException whose vendor code is NO_DATA_FOUND,
			// rather than leaving the object unfilled.
			if(!rs.next())
			{
				throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
			}
			
			int index = 1;
			contractComponentGrmCharges.setID(rs.getLong(index++));
			contractComponentGrmCharges.setChargePrepCharge("Y".equals(rs.getString(index++)));
			contractComponentGrmCharges.setCustomGarmentCharge("Y".equals(rs.getString(index++)));
			contractComponentGrmCharges.setUseProdSizeSurchargePricing("Y".equals(rs.getString(index++)));
			
			contractComponentGrmCharges.setSystemUserID(rs.getLong(index++));
			contractComponentGrmCharges.setTimestamp(rs.getTimestamp(index++));
			// A fresh budget-protection object sharing this contract ID is attached as a
			// placeholder; loadDetails then fills it from its own table or clears it.
			contractComponentGrmCharges.setBudgetProtectionComponent(new ContractComponentBgProtection(contractComponentGrmCharges.getID()));
		}
		finally
		{
			DbUtils.close(rs);
		}
	}
	
	@Override
	public void loadDetails(ContractComponentGrmCharges contractComponentGrmCharges) throws ServerArchipelException
	{
		try
		{
			genericLoadInfo(contractComponentGrmCharges.getBudgetProtectionComponent());			
		}
		catch(NoDataFoundException e)
		{
			// With no budget-protection row the placeholder is set to null, so later code sees no
			// component instead of an empty one.
			contractComponentGrmCharges.setBudgetProtectionComponent(null);
		}
	}
	
	/**
	 * Binds the same values for insert and update, differing only in where the ID goes: first for
	 * the insert, whose column list starts with CONTRACT_ID, and last for the update's WHERE
	 * placeholder. An update thus binds the flags at 1 to 3, the user at 4, the time at 5 and the
	 * ID at 6.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		int index = 1;
		ContractComponentGrmCharges contractComponentGrmCharges = (ContractComponentGrmCharges) po;
		
		if(createOperation)
			stmt.setLong(index++, contractComponentGrmCharges.getID());
		
		stmt.setString(index++, contractComponentGrmCharges.isChargePrepCharge() ? "Y" : "N");
		stmt.setString(index++, contractComponentGrmCharges.isCustomGarmentCharge() ? "Y" : "N");
		stmt.setString(index++, contractComponentGrmCharges.isUseProdSizeSurchargePricing() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The timestamp comes from the application clock at write time, not from the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		
		if(!createOperation)
			stmt.setLong(index++, contractComponentGrmCharges.getID());
		
		int rows = stmt.executeUpdate();
		
		// Only an update that matched no row is an error; the insert's row count is not checked.
		if(!createOperation && rows == 0)
		{
			throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return contractComponentGrmCharges.getID();
	}
	
	@Override
	public long create(PreparedStatement stmt, ContractComponentGrmCharges contractComponentGrmCharges, long sysUserID) throws Exception
	{
		return createOrStore(stmt,contractComponentGrmCharges,sysUserID,true);
	}
	
	@Override
	public void store(PreparedStatement stmt, ContractComponentGrmCharges contractComponentGrmCharges, long sysUserID) throws Exception
	{
		createOrStore(stmt,contractComponentGrmCharges,sysUserID,false);
	}
	@Override
	protected void actionsAfterCreatePO(ContractComponentGrmCharges obj) throws ServerArchipelException
	{
		if(obj.getBudgetProtectionComponent() != null)
		{					
			// The child gets the parent's ID before being written, since both rows share the same
			// contract ID.
			obj.getBudgetProtectionComponent().setID(obj.getID());
			genericCreate(obj.getBudgetProtectionComponent());
		}
	}
	@Override
	protected void actionsAfterStorePO(ContractComponentGrmCharges obj) throws ServerArchipelException
	{
		if(obj.getBudgetProtectionComponent() != null)
		{
			obj.getBudgetProtectionComponent().setID(obj.getID());
			
			// The child's DbFlag picks the action: 'I' inserts, 'U' updates, 'D' deletes it and
			// detaches it from the parent; other flags leave it untouched.
			if(obj.getBudgetProtectionComponent().getDbFlag() == 'I')
				genericCreate(obj.getBudgetProtectionComponent());
			
			if(obj.getBudgetProtectionComponent().getDbFlag() == 'U')
				genericStore(obj.getBudgetProtectionComponent());
			
			if(obj.getBudgetProtectionComponent().getDbFlag() == 'D')
			{
				genericRemove(obj.getBudgetProtectionComponent().getID(), ContractComponentBgProtection.class);
				obj.setBudgetProtectionComponent(null);
			}	
		}
	}
	
	@Override
	public boolean isContractProdSizeSurchargePricing(long contractID) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// Reads only the pricing flag for one contract; a missing row yields false, as does
			// any value other than "Y".
			String sql = "select C.USEPRODSIZESURCHARGEPRICING from CONTRACTCOMPONENTGRMCHARGES C where C.CONTRACT_ID = ?";
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, contractID);
			
			rs = stmt.executeQuery();
			if(!rs.next())
			{
				return false;
			}
			else
			{
				return "Y".equals(rs.getString(1));
			}
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handle(e);
			// If the handler returns normally, any failure also yields false.
			return false;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}
				
	private static String getSQLSelectAll()
	{
		return " select CONTRACT_ID, CHARGEPREPCHARGE, CUSTOMGARMENTCHARGE, USEPRODSIZESURCHARGEPRICING, SYSTEMUSER_ID, TIMESTAMP "
			+ " from CONTRACTCOMPONENTGRMCHARGES "
			+ " where 0=0";
	}
	
	private static String getSQLSelectOneRecord()
	{
		return " select CONTRACT_ID, CHARGEPREPCHARGE, CUSTOMGARMENTCHARGE, USEPRODSIZESURCHARGEPRICING, SYSTEMUSER_ID, TIMESTAMP "
			+ " from CONTRACTCOMPONENTGRMCHARGES "
			+ " where CONTRACT_ID = ? ";
	}
	
	private static String getSQLInsert()
	{
		return " insert into CONTRACTCOMPONENTGRMCHARGES "
			+ " (CONTRACT_ID, CHARGEPREPCHARGE, CUSTOMGARMENTCHARGE, USEPRODSIZESURCHARGEPRICING, SYSTEMUSER_ID, TIMESTAMP ) "
			+ " values ( " + getParams(6) + " )";
	}

	private static String getSQLUpdate()
	{
		return " update CONTRACTCOMPONENTGRMCHARGES "
			+ " set  CHARGEPREPCHARGE = ?, CUSTOMGARMENTCHARGE = ?, USEPRODSIZESURCHARGEPRICING = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
			+ " where CONTRACT_ID = ? ";
	}
	
	private static String getSQLDelete()
	{
		return " delete from CONTRACTCOMPONENTGRMCHARGES where CONTRACT_ID = ? ";
	}
	
	private static String getLockAndGetUpdateInfo()
	{
		// Both branches lock the selected row: Oracle through FOR UPDATE, the other through the
		// holdlock and rowlock table hints.
		if (isOracleServer())
			return " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTCOMPONENTGRMCHARGES where CONTRACT_ID = ? for update ";
		else
			return " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTCOMPONENTGRMCHARGES with (holdlock,rowlock) where CONTRACT_ID = ? ";
	}
}
