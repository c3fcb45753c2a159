/*
 * Declares persistence and processing entry points for MultiReadScanBatch, each keyed by a batch
 * id and each returning an int. The four callMultiReadScanProcessing methods throw plain
 * Exception, while the others throw ServerArchipelException, so callers of the former must catch
 * the broader type.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.Map;

public interface IPDMultiReadScanBatch extends IPersistenceDelegate<MultiReadScanBatch> {

	int deleteMultiReadBatchesConnectedTo(long batch_id) throws ServerArchipelException;

	int callMultiReadScanProcessing(long batch_id) throws Exception;

	int callMultiReadScanProcessingForCounts(long batch_id, int mode) throws Exception;

	int callMultiReadScanProcessingForSendToLaundry(long batch_id) throws Exception;

	int callMultiReadScanProcessingForReceiveFromLaundry(long batch_id) throws Exception;

	int doStackCheckProcessing(long batch_id, int orderingStackSize, int stackCheckmode) throws ServerArchipelException;

	int doCompleteBundleOutscan(long batch_id) throws ServerArchipelException;

	int doCompleteBundleReceiveScan(long batch_id) throws ServerArchipelException;

	int doUpPhaseProcessing(long batch_id) throws ServerArchipelException;

	/**
	 * Also takes an int stored type, recycle count and map type, plus a String-to-String
	 * markingMap.
	 */
	int doMultiReadProcedure(int storedType, long batchId, int recycles, int mapType, Map<String, String> markingMap) throws ServerArchipelException;

	int getVirtualNumber(long batchId) throws ServerArchipelException;

	/**
	 * Reduced form that takes only a batch id and a stored type.
	 */
	int doMultiReadProcedureUnattended(long batch_id, int storedType) throws ServerArchipelException;

}
