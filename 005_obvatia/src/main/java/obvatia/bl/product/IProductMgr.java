package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The product manager: products, suppliers, their models and terms, plus the generic operations
 * on the objects of this area.
 */
public interface IProductMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * The price terms of the supplier model (terms of the model level), latest start first.
	 */
	public ArrayList<AggSupplierPriceTerms> getPriceTermsForSupplierModel(long supplierModelID) throws ServerArchipelException;
}
