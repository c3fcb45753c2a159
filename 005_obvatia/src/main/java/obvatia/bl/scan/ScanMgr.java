/*
 * Serves the multi-read scan screens by passing each call on to two data-access objects, one for
 * scan batches and one for their contents. For several calls it casts these fields to the concrete
 * PDMultiReadScanBatch and PDMultiReadScanBatchContents classes, so if other implementations are
 * injected, those calls throw ClassCastException. A screen first creates an open batch. It then
 * adds scans one code at a time or as a DTO of codes, and finally runs the stack-check or
 * multi-read procedure, receiving the batch contents back. The methods that change data are marked
 * AbsTransactional with doCommit set to true. The two lookup methods at the end fetch their
 * data-access beans from Main on each call.
 */
package obvatia.bl.scan;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.scan.IPDMultiReadScanBatch;
import obvatia.dal.scan.IPDMultiReadScanBatchContents;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.scan.PDMultiReadScanBatch;
import obvatia.dal.scan.PDMultiReadScanBatchContents;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the scan area for the client's multi-read screens.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class ScanMgr extends GenericManager implements IScanMgr
{
	private IPDMultiReadScanBatch pdMultiReadScanBatch;
	private IPDMultiReadScanBatchContents pdMultiReadScanBatchContents;

	/**
	 * Builds the batch in memory with status STATUS_OPEN and the given screen type, then hands it
	 * and the workstation code to createForScreen. The caller gets whatever createForScreen
	 * returns, which need not be the object built here.
	 */
	@AbsTransactional(doCommit = true)
	public MultiReadScanBatch createMultiReadScanBatch(long businessUnitID, int screenType, String workstationCode) throws ServerArchipelException
	{
		MultiReadScanBatch batch = new MultiReadScanBatch();
		// A negative ID means no business unit and stores null. Any ID of 0 or more becomes a
		// BusinessUnit reference built from the ID alone: -1 gives null, while 7 gives new
		// BusinessUnit(7).
		batch.setBusinessUnit(businessUnitID < 0 ? null : new BusinessUnit(businessUnitID));
		batch.setScreenType(screenType);
		batch.setStatus(MultiReadScanBatch.STATUS_OPEN);
		return ((PDMultiReadScanBatch) pdMultiReadScanBatch).createForScreen(batch, workstationCode);
	}

	/**
	 * Adds one scanned code to the batch under the given sub-batch number and returns what the
	 * contents layer found for that code.
	 */
	@AbsTransactional(doCommit = true)
	public MultiReadStackCheckStackContents addStackCheckScan(long batchID, int subBatchNumber, String idCode) throws ServerArchipelException
	{
		return ((PDMultiReadScanBatchContents) pdMultiReadScanBatchContents).addScan(batchID, subBatchNumber, idCode);
	}

	/**
	 * Returns the batch layer's int result unchanged. stackSize and rejected pass straight
	 * through, and per MultiReadScanBatch, rejected is 1 for a rejected stack and 0 for an
	 * approved one.
	 */
	@AbsTransactional(doCommit = true)
	public int doStackCheckProcessing(long batchID, int stackSize, int rejected) throws ServerArchipelException
	{
		return pdMultiReadScanBatch.doStackCheckProcessing(batchID, stackSize, rejected);
	}

	/**
	 * Removes the listed codes from the batch, using the connection that Transaction.getConnection
	 * gives for the transaction of the current call.
	 */
	@AbsTransactional(doCommit = true)
	public void deleteContentsForBatch(long batchID, ArrayList<String> idCodes) throws ServerArchipelException
	{
		pdMultiReadScanBatchContents.deleteContentsForBatch(Transaction.getConnection(), batchID, idCodes);
	}

	/**
	 * Has no doCommit; it only asks the contents layer whether the code is a container.
	 */
	public boolean isContainer(String idCode) throws ServerArchipelException
	{
		return ((PDMultiReadScanBatchContents) pdMultiReadScanBatchContents).isContainer(idCode);
	}

	/**
	 * Loads the batch through genericLoad, then lets PDMultiReadScanBatch fill in its scan state
	 * on that same object before returning it.
	 */
	public MultiReadScanBatch loadMultiReadScanBatch(long batchID) throws ServerArchipelException
	{
		MultiReadScanBatch batch = genericLoad(batchID, MultiReadScanBatch.class);
		((PDMultiReadScanBatch) pdMultiReadScanBatch).loadScanState(batch);
		return batch;
	}

	/**
	 * Adds every distinct code of the DTO to the DTO's batch, using the batch's current sub-batch
	 * number, then returns the batch contents for stack check.
	 */
	@AbsTransactional(doCommit = true)
	public java.util.List<IMultiReadBatchContents> validateMultiRead(obvatia.dto.multiread.MultiReadDTO multiReadDTO) throws ServerArchipelException
	{
		MultiReadScanBatch batch = multiReadDTO.getMultiReadScanBatch();
		// Copying into a TreeSet drops duplicates and adds the codes in ascending string order:
		// ["B", "A", "B"] adds A and then B. A null code in the list makes the TreeSet throw
		// NullPointerException before any code is added.
		for (String idCode : new java.util.TreeSet<String>(multiReadDTO.getIdCodes()))
			((PDMultiReadScanBatchContents) pdMultiReadScanBatchContents).addScan(batch.getID(), batch.getSubBatchNumber(), idCode);
		// The second argument is 0 here and in processMultiRead alike.
		return pdMultiReadScanBatchContents.getBatchContentsForStackCheck(batch.getID(), 0);
	}

	/**
	 * Runs the multi-read procedure for the screen type on the DTO's batch with the DTO's
	 * parameters. It returns the contents the same way validateMultiRead does, but adds no scans
	 * itself.
	 */
	@AbsTransactional(doCommit = true)
	public java.util.List<IMultiReadBatchContents> processMultiRead(int screenType, obvatia.dto.multiread.MultiReadDTO multiReadDTO) throws ServerArchipelException
	{
		long batchID = multiReadDTO.getMultiReadScanBatch().getID();
		pdMultiReadScanBatch.doMultiReadProcedure(screenType, batchID, 0, 0, multiReadDTO.getParams());
		return pdMultiReadScanBatchContents.getBatchContentsForStackCheck(batchID, 0);
	}

	/**
	 * Looks up the PDCustomerProcessList bean through Main.getBean on every call instead of using
	 * a field.
	 */
	public java.util.ArrayList<CustomerProcessListDetail> getCustomerProcessList(long plantID) throws ServerArchipelException
	{
		return obvatia.bl.Main.getBean(obvatia.dal.scan.PDCustomerProcessList.class).getCustomerProcessList(plantID);
	}

	/**
	 * Like getCustomerProcessList, it fetches the IPDDeliveryScan bean on each call and returns
	 * its list for the branch and criteria.
	 */
	public java.util.ArrayList<obvatia.dto.delivery.DTODeliveryScan> getAllNotProcessedDeliveryScans(int branch, obvatia.util.SelectionCriteria criteria) throws ServerArchipelException
	{
		return obvatia.bl.Main.getBean(obvatia.dal.scan.IPDDeliveryScan.class).getAllNotProcessedDeliveryScans(branch, criteria);
	}
}
