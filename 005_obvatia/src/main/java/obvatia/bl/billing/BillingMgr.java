package obvatia.bl.billing;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the billing area for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class BillingMgr extends GenericManager implements IBillingMgr
{
	public boolean existsInvoiceLineForContractPOCustomer(long contractPOCustomerID, long customerID) throws ServerArchipelException
	{
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select count(*) from INVOICELINE l join INVOICEHEADER h on h.INVOICEHEADER_ID = l.INVOICEHEADER_ID "
						+ " where l.CONTRACTPOCUSTOMER_ID = ? and h.CUSTOMER_ID = ? "))
		{
			stmt.setLong(1, contractPOCustomerID);
			stmt.setLong(2, customerID);
			try (ResultSet rs = stmt.executeQuery())
			{
				rs.next();
				return rs.getInt(1) > 0;
			}
		}
		catch (SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
	}

	public ArrayList<InvoiceLineType> getAllInvoiceLineTypeChild(SelectionCriteria sc, long contractPOID) throws ServerArchipelException
	{
		boolean poCheck = sc != null && sc.getConditionForField("includePoCheck") != null;
		ArrayList<InvoiceLineType> list = new ArrayList<InvoiceLineType>();
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(
				" select t.INVOICELINETYPE_ID, t.LINETYPE, t.DESCRIPTION from INVOICELINETYPE t "
						+ (poCheck ? " where not exists (select 1 from CONTRACTPOINVLINETYPE p where p.INVOICELINETYPE_ID = t.INVOICELINETYPE_ID and p.CONTRACTPURCHASEORDER_ID = ?) " : "")
						+ " order by t.LINETYPE "))
		{
			if (poCheck)
				stmt.setLong(1, contractPOID);
			try (ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
				{
					InvoiceLineType t = new InvoiceLineType(rs.getLong(1));
					t.setLineType(rs.getInt(2));
					t.setDescription(rs.getString(3));
					list.add(t);
				}
			}
		}
		catch (SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
		return list;
	}
}
