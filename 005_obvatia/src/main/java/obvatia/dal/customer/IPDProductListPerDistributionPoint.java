/*
 * Extends the shared persistence contract for a distribution point's product rows with reads that
 * produce LA transfer objects and with operations on a point's count sequence. One read returns a
 * list per customer, one takes a count transaction and returns nothing, and one returns a count of
 * products. The count sequence has a locking select and two change overloads.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAProductsPerDistributionPointDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for the products of a distribution point (PRODUCTLISTPERDISTRIBUTIONPOINT): norm stock, standard delivery, count sequence and on-site quantity.
 */
public interface IPDProductListPerDistributionPoint extends IPersistenceDelegate<ProductListPerDistributionPoint> {

	ArrayList<LAProductsPerDistributionPointDTO> getProductsPerDistributionPointLA(long customerID) throws ServerArchipelException;

	void loadSumOfOnSiteQty(LACountTransactionDTO countTransaction) throws ServerArchipelException;

	int getNoOfProductsNotAllocated(Date deliveryDate, long distributionPointID, long stockCountScheduleID) throws ServerArchipelException;

	void selectWithLockCountSequenceForDistribPoint(long distributionPointID) throws ServerArchipelException;

	void changeCountSequenceForDistribPoint(ArrayList<LAProductSeqChangesTransactionDTO> changes, int offset, boolean allOfDistribPoint) throws ServerArchipelException;

	/**
	 * This overload takes a point and two sequence numbers, where the other takes a list of
	 * changes, an offset and a flag.
	 */
	void changeCountSequenceForDistribPoint(long distributionPointID, int belowSequence, int firstSequence) throws ServerArchipelException;
}
