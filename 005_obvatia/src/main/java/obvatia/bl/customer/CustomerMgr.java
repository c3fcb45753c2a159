package obvatia.bl.customer;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Comparator;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the customer area for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class CustomerMgr extends GenericManager implements ICustomerMgr
{
	public ArrayList<Customer> getCollectionForCombo(SelectionCriteria sc) throws ServerArchipelException
	{
		ArrayList<Customer> list = genericGetAll(sc, Customer.class);
		list.sort(Comparator.comparingLong(Customer::getNumber));
		return list;
	}

	public ArrayList<obvatia.bl.contract.ContractCustomer> getContractCustomerCollectionForCombo(long contractPOID, long startDate, long endDate) throws ServerArchipelException
	{
		ArrayList<obvatia.bl.contract.ContractCustomer> list = new ArrayList<>();
		try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(
				" select cc.CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER cc join CONTRACTPURCHASEORDER po on po.CONTRACT_ID = cc.CONTRACT_ID "
						+ " where po.CONTRACTPURCHASEORDER_ID = ? and (cc.STARTDATE is null or cc.STARTDATE <= ?) and (cc.ENDDATE is null or cc.ENDDATE >= ?) "))
		{
			stmt.setLong(1, contractPOID);
			stmt.setDate(2, new java.sql.Date(endDate));
			stmt.setDate(3, new java.sql.Date(startDate));
			try (java.sql.ResultSet rs = stmt.executeQuery())
			{
				while (rs.next())
					list.add(genericLoad(rs.getLong(1), obvatia.bl.contract.ContractCustomer.class));
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
		return list;
	}

	@AbsTransactional(doCommit = true)
	public void extendContract(obvatia.callback.CallbackObject callback, obvatia.bl.contract.Contract contract, long oldEndDate, int newDuration, long newEndDate) throws ServerArchipelException
	{
		obvatia.util.ProxyCallbackProgressListener pl = callback == null ? null : new obvatia.util.ProxyCallbackProgressListener(callback);
		String[] statements = {
				" update CONTRACT set DURATION = ?, ENDDATE = ? where CONTRACT_ID = ? ",
				" update CONTRACTCUSTOMER set ENDDATE = ? where CONTRACT_ID = ? and ENDDATE = ? ",
				" update CONTRACTPRODUCT set ENDDATE = ? where CONTRACT_ID = ? and ENDDATE = ? " };
		java.sql.Date oldEnd = new java.sql.Date(oldEndDate);
		java.sql.Date newEnd = new java.sql.Date(newEndDate);
		try
		{
			if (pl != null)
			{
				pl.startProcess();
				pl.setNoOfUnitsBar(statements.length);
			}
			for (int i = 0; i < statements.length; i++)
			{
				if (pl != null)
					pl.setMessage("Extending contract " + contract.getCode() + " (" + (i + 1) + "/" + statements.length + ")");
				try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(statements[i]))
				{
					if (i == 0)
					{
						stmt.setInt(1, newDuration);
						stmt.setDate(2, newEnd);
						stmt.setLong(3, contract.getID());
					}
					else
					{
						stmt.setDate(1, newEnd);
						stmt.setLong(2, contract.getID());
						stmt.setDate(3, oldEnd);
					}
					stmt.executeUpdate();
				}
				if (pl != null)
					pl.incrementBar();
			}
			contract.setDuration((short) newDuration);
			contract.setEndDate(newEnd);
		}
		catch (java.sql.SQLException e)
		{
			if (pl != null)
				pl.setErrorMessage(e.getMessage());
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
		finally
		{
			if (pl != null)
				pl.endProcess(getSession());
		}
	}

	public java.util.Collection<PriceListPerCustomer> populatePriceListsPerContractTable(long contractID, long customerID) throws ServerArchipelException
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("CUSTOMER_ID", 1, Long.valueOf(customerID), 9);
		sc.addCondition("CONTRACT_ID", 1, Long.valueOf(contractID), 9);
		ArrayList<PriceListPerCustomer> list = genericGetAll(sc, PriceListPerCustomer.class);
		list.sort((a, b) -> a.getDateActive() == null ? 1 : b.getDateActive() == null ? -1 : b.getDateActive().compareTo(a.getDateActive()));
		return list;
	}

	public Customer loadCustomerWithStatus(long customerID) throws ServerArchipelException
	{
		Customer c = genericLoad(customerID, Customer.class);
		obvatia.bl.Main.getBean(obvatia.dal.customer.PDCustomerStatus.class).readStatus(c);
		return c;
	}

	public ArrayList<Customer> getAllPayByCustomersForComboPerBU(long customerID, boolean sendPayByList, String minBUCode, String maxBUCode) throws ServerArchipelException
	{
		return obvatia.bl.Main.getBean(obvatia.dal.customer.PDPayByCustomer.class).getPayByCustomers(customerID, sendPayByList, minBUCode, maxBUCode);
	}

	public obvatia.bl.PersistentObject loadContractPOCustomer(long poID, long ccID) throws ServerArchipelException
	{
		long linkID = findContractPOCustomer(poID, ccID);
		if (linkID <= 0)
			return null;
		obvatia.bl.contract.ContractPOCustomer link = genericLoad(linkID, obvatia.bl.contract.ContractPOCustomer.class);
		link.setID(poID);
		return link;
	}

	@AbsTransactional(doCommit = true)
	public void updateContractPOCustomer(long poID, long ccID) throws ServerArchipelException
	{
		if (findContractPOCustomer(poID, ccID) > 0)
			return;
		obvatia.bl.contract.ContractCustomer cc = genericLoad(ccID, obvatia.bl.contract.ContractCustomer.class);
		obvatia.bl.contract.ContractPurchaseOrder po = genericLoad(poID, obvatia.bl.contract.ContractPurchaseOrder.class);
		obvatia.bl.contract.ContractPOCustomer link = new obvatia.bl.contract.ContractPOCustomer(poID);
		link.setContractCustomer(cc);
		link.setStartDateContractPOCustomer(later(cc.getStartDateCustomerContract(), po.getStartDate()));
		link.setEndDateContractPOCustomer(earlier(cc.getEndDateCustomerContract(), po.getExpirationDate()));
		genericCreate(link);
	}

	private static long findContractPOCustomer(long poID, long ccID) throws ServerArchipelException
	{
		try (java.sql.PreparedStatement stmt = obvatia.dal.Transaction.getConnection().prepareStatement(
				" select CONTRACTPOCUSTOMER_ID from CONTRACTPOCUSTOMER where CONTRACTPURCHASEORDER_ID = ? and CONTRACTCUSTOMER_ID = ? "))
		{
			stmt.setLong(1, poID);
			stmt.setLong(2, ccID);
			try (java.sql.ResultSet rs = stmt.executeQuery())
			{
				return rs.next() ? rs.getLong(1) : 0;
			}
		}
		catch (java.sql.SQLException e)
		{
			throw new ServerArchipelException(e.getMessage(), e.toString(), e);
		}
	}

	private static java.sql.Date later(java.sql.Date a, java.sql.Date b)
	{
		return a == null ? b : b == null || a.after(b) ? a : b;
	}

	private static java.sql.Date earlier(java.sql.Date a, java.sql.Date b)
	{
		return a == null ? b : b == null || a.before(b) ? a : b;
	}
}
