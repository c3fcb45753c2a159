package obvatia.dal.product;

import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of supplier ordering terms (AGGSUPPLIERORDERINGTERMS) and the purchase-requisition
 * proposals built from them.
 */
public interface IPDAggSupplierOrderingTerms extends IPDPOChild<AggSupplierOrderingTerms> {

	/** Whether any ordering term exists for the parent on the level. */
	public boolean existActiveOrderingTermsForLevelParent(int level, long parentID) throws ServerArchipelException;

	/** Model-level proposals for the stockroom's requisitions (supplierID 0 or less: all suppliers). */
	public ArrayList<DTOSupplierOrderingTerm> getSupplierModelOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID)
			throws ServerArchipelException;

	/** Product-level proposals. */
	public ArrayList<DTOSupplierOrderingTerm> getSupplierProductOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID)
			throws ServerArchipelException;

	/** Product-size-level proposals. */
	public ArrayList<DTOSupplierOrderingTerm> getSupplierProductSizeOrderingTermsForPurchaseRequisition(long stockroomID, long supplierID)
			throws ServerArchipelException;

	/** The transport charge percentage of the term. */
	public int getTransportChargePercentage(long aggSupplierOrderingTermsID) throws ServerArchipelException;
}
