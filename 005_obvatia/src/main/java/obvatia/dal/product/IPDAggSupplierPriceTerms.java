package obvatia.dal.product;

import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence of supplier price terms (AGGSUPPLIERPRICETERMS) of a supplier model (level 1),
 * product (2) or product size (3).
 */
public interface IPDAggSupplierPriceTerms extends IPDPOChild<AggSupplierPriceTerms> {

	/** Whether any price term exists for the parent on the level. */
	public boolean existActivePriceTermsForLevelParent(int level, long parentID) throws ServerArchipelException;

	/** The plain term (no pre-wash, no unique coding) for the requisition, or null. */
	public AggSupplierPriceTerms getDefaultPriceTermForPurchaseRequisition(int level, long parentID, int deliveryDays, int qtyOrdered)
			throws ServerArchipelException;

	/** The term with the largest order quantity not above the ordered quantity, or null. */
	public AggSupplierPriceTerms getPriceTermForPurchaseRequisition(int level, long parentID, int deliveryDays, int qtyOrdered, int preWash,
			int codeUniquely) throws ServerArchipelException;

	/** Whether a volume price (order quantity above 1) started on or before the date. */
	public boolean isVolumePriceDefinedForSupplierProductSize(int level, long parentID, Date referenceDate) throws ServerArchipelException;
}
