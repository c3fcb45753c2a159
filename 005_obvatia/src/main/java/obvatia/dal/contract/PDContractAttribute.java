/*
 * Reads contract attributes, each an ID and an internal name. It loads one by ID or many by
 * selection criteria, and both paths use the same SELECT and the same read method. create and
 * store refuse with UnsupportedOperationException, and the constructor sets no insert, update or
 * delete statement.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractAttribute;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the contract attributes (CONTRACTATTRIBUTE), the fields that compliancy rules are kept for.
 */
@Repository
public class PDContractAttribute extends PersistenceDelegate<ContractAttribute>
{
	/**
	 * Shared by LOAD and getCollection so that both return the same two columns in the same order,
	 * which read relies on.
	 */
	private static final String SELECT = " select CONTRACTATTRIBUTE_ID, INTERNALNAME from CONTRACTATTRIBUTE ";

	public PDContractAttribute()
	{
		LOAD = SELECT + " where CONTRACTATTRIBUTE_ID = ? ";
	}

	@Override
	public ArrayList<ContractAttribute> getCollection(SelectionCriteria sc) throws ServerArchipelException
	{
		return selectRows(SELECT, sc, ContractAttribute::new, PDContractAttribute::read);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractAttribute a) throws Exception
	{
		loadRow(stmt, a, PDContractAttribute::read);
	}

	/**
	 * Sets only the internal name from column 2; column 1, the ID, is not read by this method.
	 */
	private static void read(ResultSet rs, ContractAttribute a) throws SQLException
	{
		a.setInternalName(rs.getString(2));
	}

	@Override
	public long create(PreparedStatement stmt, ContractAttribute a, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("Contract attributes are fixed");
	}

	@Override
	public void store(PreparedStatement stmt, ContractAttribute a, long sysUserID) throws Exception
	{
		throw new UnsupportedOperationException("Contract attributes are fixed");
	}
}
