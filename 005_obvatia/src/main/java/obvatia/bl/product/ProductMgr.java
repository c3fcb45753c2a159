/*
 * Spring service facade for the product area. Price terms of a supplier model are read through
 * GenericManager's generic query. Supplier products, their sizes, laundry products and the size
 * links are each forwarded to the PDLinkedSizes bean, which is looked up from Main on every call.
 * The class-level @AbsTransactional covers all methods, and only the link update adds doCommit.
 */
package obvatia.bl.product;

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
 * Facade of the product area for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class ProductMgr extends GenericManager implements IProductMgr
{
	/**
	 * Filters on the SUPPLIERMODEL column equal to the ID, then sorts by start date, latest first,
	 * with undated terms last. For example, terms starting on day 30, on day 10 and with no start
	 * come back in that order.
	 */
	public ArrayList<AggSupplierPriceTerms> getPriceTermsForSupplierModel(long supplierModelID) throws ServerArchipelException
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("SUPPLIERMODEL", SelectionCriteria.EQUAL, Long.valueOf(supplierModelID), SelectionCriteria.AND);
		ArrayList<AggSupplierPriceTerms> list = genericGetAll(sc, AggSupplierPriceTerms.class);
		// nullsLast keeps a term without a start date from breaking the reversed comparison.
		list.sort(Comparator.comparing(AggSupplierPriceTerms::getStartDate, Comparator.nullsLast(Comparator.reverseOrder())));
		return list;
	}

	public ArrayList<AggSupplierProduct> getAllSupplierProducts() throws ServerArchipelException
	{
		// No ordering or filtering happens here; the list comes back as PDLinkedSizes returns it.
		return obvatia.bl.Main.getBean(obvatia.dal.product.PDLinkedSizes.class).getSupplierProducts();
	}

	public ArrayList<AggSupplierProductSize> getSupplierProductSizes(AggSupplierProduct supplierProduct) throws ServerArchipelException
	{
		return obvatia.bl.Main.getBean(obvatia.dal.product.PDLinkedSizes.class).getSupplierProductSizes(supplierProduct);
	}

	public ArrayList<Product> getLaundryProducts() throws ServerArchipelException
	{
		return obvatia.bl.Main.getBean(obvatia.dal.product.PDLinkedSizes.class).getLaundryProducts();
	}

	public ArrayList<SizeDefinition> getLinkedLaundrySizes(long supplierProductSizeID, long laundryProductID) throws ServerArchipelException
	{
		return obvatia.bl.Main.getBean(obvatia.dal.product.PDLinkedSizes.class).getLinkedSizes(supplierProductSizeID, laundryProductID);
	}

	/**
	 * doCommit = true sets this write apart from the read methods, which rely on the class-level
	 * annotation alone.
	 */
	@obvatia.dal.AbsTransactional(doCommit = true)
	public void updateLinkedLaundrySizes(long supplierProductSizeID, long laundryProductID, ArrayList<SizeDefinition> sizes) throws ServerArchipelException
	{
		obvatia.bl.Main.getBean(obvatia.dal.product.PDLinkedSizes.class).replaceLinkedSizes(supplierProductSizeID, laundryProductID, sizes);
	}
}
