package obvatia.bl.contract;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the contract area for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class ContractMgr extends GenericManager implements IContractMgr
{
	public double getRentProductPricePerCustomer(long customerID, long productID) throws ServerArchipelException
	{
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select PRICE from CUSTOMERRESIDENTIALRENTPRICE "
				+ " where CUSTOMER_ID = ? and PRODUCT_ID = ? and STARTDATE <= ? order by STARTDATE desc "))
		{
			stmt.setLong(1, customerID);
			stmt.setLong(2, productID);
			stmt.setDate(3, new java.sql.Date(System.currentTimeMillis()));
			try (ResultSet rs = stmt.executeQuery())
			{
				return rs.next() ? rs.getDouble(1) : -999;
			}
		}
		catch (SQLException e)
		{
			ExceptionHandlerServer.handle(e);
			return -999;
		}
	}
}
