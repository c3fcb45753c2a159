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

	/**
	 * The supplier products, by code.
	 */
	public ArrayList<AggSupplierProduct> getAllSupplierProducts() throws ServerArchipelException;

	/**
	 * The sizes of the supplier product, by size code.
	 */
	public ArrayList<AggSupplierProductSize> getSupplierProductSizes(AggSupplierProduct supplierProduct) throws ServerArchipelException;

	/**
	 * The laundry products, by code.
	 */
	public ArrayList<Product> getLaundryProducts() throws ServerArchipelException;

	/**
	 * The sizes of the laundry product linked to the supplier product size.
	 */
	public ArrayList<SizeDefinition> getLinkedLaundrySizes(long supplierProductSizeID, long laundryProductID) throws ServerArchipelException;

	/**
	 * Links exactly these sizes of the laundry product to the supplier product size.
	 */
	public void updateLinkedLaundrySizes(long supplierProductSizeID, long laundryProductID, ArrayList<SizeDefinition> sizes) throws ServerArchipelException;
}
