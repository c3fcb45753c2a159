package obvatia.dal.garment;

import obvatia.bl.garment.ProductSortGroup;
import obvatia.dal.IPersistenceDelegate;

/**
 * {@link obvatia.bl.garment.ProductSortGroup} delegate
 */
public interface IPDProductSortGroup extends IPersistenceDelegate<ProductSortGroup> {

}
