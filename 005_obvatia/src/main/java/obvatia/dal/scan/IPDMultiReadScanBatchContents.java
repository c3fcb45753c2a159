/*
 * Declares readers for the contents of a multi-read scan batch, one per scan type, each keyed by
 * batch id and returning a List of a dedicated contents class or of the shared
 * IMultiReadBatchContents interface. Two methods differ in kind: deleteContentsForBatch takes a
 * caller-supplied java.sql.Connection, and createOrUpdateContentsForVirtualBundles throws the raw
 * SQLException instead of ServerArchipelException.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.IMultiReadBatchContents;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.bl.scan.MultiReadExchangeCartSoilInscans;
import obvatia.bl.scan.MultiReadFlagScanBatchContents;
import obvatia.bl.scan.MultiReadInscanBatchContents;
import obvatia.bl.scan.MultiReadInscanContinuousBatchContents;
import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;
import obvatia.bl.scan.MultiReadOutscanPoolBatchContents;
import obvatia.bl.scan.MultiReadOutscanPoolScanAndCountBatchContents;
import obvatia.bl.scan.MultiReadScanBatchContents;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public interface IPDMultiReadScanBatchContents extends IPersistenceDelegate<MultiReadScanBatchContents> {
	List<MultiReadFlagScanBatchContents> getBatchContentsForFlagScan(long batch_id) throws ServerArchipelException;

	List<MultiReadInscanBatchContents> getBatchContentsForInscan(long batch_id, boolean includeAll) throws ServerArchipelException;

	List<MultiReadOutscanPoolBatchContents> getBatchContentsForOutscanPool(long batch_id) throws ServerArchipelException;

	List<IMultiReadBatchContents> getBatchContentsForStackCheck(long batch_id, int mode) throws ServerArchipelException;

	List<MultiReadInscanContinuousBatchContents> getBatchContentsForInscanContinuous(long batch_id) throws ServerArchipelException;

	/**
	 * Outscan read with three switches: includeAll, showStockAllocation and sortByWO.
	 */
	List<MultiReadOutscanBatchContentsLine> getBatchContentsForOutscan(long batch_id, boolean includeAll, boolean showStockAllocation, boolean sortByWO)
			throws ServerArchipelException;

	List<MultiReadInscanContinuousBatchContents> getBatchContentsForRewashContinuous(long batch_id) throws ServerArchipelException;

	/**
	 * The connection is supplied by the caller, together with a list of String barcodes tied to
	 * the batch.
	 */
	void deleteContentsForBatch(Connection con, long multiReadBatch_id, ArrayList<String> batchIncludedBarcodes) throws ServerArchipelException;

	/**
	 * Throws SQLException rather than ServerArchipelException, so callers must handle the JDBC
	 * exception directly.
	 */
	void createOrUpdateContentsForVirtualBundles(MultiReadScanBatchContents muSBatchContents) throws SQLException;

	List<MultiReadOutscanPoolBatchContents> getBatchContentsForOutscanPoolTrackingOnly(long batch_id) throws ServerArchipelException;

	List<MultiReadOutscanPoolScanAndCountBatchContents> getBatchContentsForOutscanPoolScanAndCount(long batch_id) throws ServerArchipelException;

	List<IMultiReadBatchContents> getBatchContentsForStackCheckGrouped(long batch_id) throws ServerArchipelException;
	
	List<IMultiReadBatchContents> getExceptionLinesForStackCheckGrouped(long batch_id) throws ServerArchipelException;

	/**
	 * Boolean existence check on a batch id and a String inscan barcode.
	 */
	boolean alreadyExistsScanBatchContent(long multiReadScanBatch_id, String inscanBarcode) throws ServerArchipelException;
	
	List<MultiReadExchangeCartCleanReturn> getMultiReadExchangeCartCleanReturnCollection(long multiReadBatch_id) throws ServerArchipelException;
	
	List<MultiReadExchangeCartSoilInscans> getMultiReadExchangeSoilWeighingCollection(long multiReadBatch_id) throws ServerArchipelException;

}
