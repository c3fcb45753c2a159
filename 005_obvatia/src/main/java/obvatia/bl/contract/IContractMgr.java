package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The contract manager: contracts and the customers' prices, plus the generic operations on the
 * objects of this area.
 */
public interface IContractMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * The customer's rent price of the product valid today, or -999 when there is none.
	 */
	public double getRentProductPricePerCustomer(long customerID, long productID) throws ServerArchipelException;
}
