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
}
