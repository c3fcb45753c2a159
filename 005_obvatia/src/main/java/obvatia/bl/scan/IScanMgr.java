package obvatia.bl.scan;

import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The scan manager: multi-read batches, the items scanned into them and their processing (the
 * stack check of the UHF conveyor among them).
 */
public interface IScanMgr
{
	/**
	 * Makes a new, open batch record of the business unit for the screen type, on the workstation
	 * with the code (made when it is new).
	 */
	public MultiReadScanBatch createMultiReadScanBatch(long businessUnitID, int screenType, String workstationCode) throws ServerArchipelException;

	/**
	 * Records the scanned ID code in the batch and returns the stack-check line for it: the
	 * item's customer, product and size, the product's stack size, and an exception ID for an
	 * unknown code (1) or a container (2).
	 */
	public MultiReadStackCheckStackContents addStackCheckScan(long batchID, int subBatchNumber, String idCode) throws ServerArchipelException;

	/**
	 * Processes the stack of the batch: the batch is closed with the stack size and whether it
	 * was rejected (1) or approved (0). Returns the number of items in the batch.
	 */
	public int doStackCheckProcessing(long batchID, int stackSize, int rejected) throws ServerArchipelException;

	/**
	 * Removes the ID codes from the batch's contents.
	 */
	public void deleteContentsForBatch(long batchID, ArrayList<String> idCodes) throws ServerArchipelException;

	/**
	 * Whether the ID code is that of a container.
	 */
	public boolean isContainer(String idCode) throws ServerArchipelException;

	public MultiReadScanBatch loadMultiReadScanBatch(long batchID) throws ServerArchipelException;

	/**
	 * Records the scans of a sub-batch in the batch and returns the batch's lines (ID code,
	 * customer, product, size, exception).
	 */
	public java.util.List<IMultiReadBatchContents> validateMultiRead(obvatia.dto.multiread.MultiReadDTO multiReadDTO) throws ServerArchipelException;

	/**
	 * Processes the batch of the scans for the screen type (the batch is closed) and returns its
	 * lines.
	 */
	public java.util.List<IMultiReadBatchContents> processMultiRead(int screenType, obvatia.dto.multiread.MultiReadDTO multiReadDTO) throws ServerArchipelException;

	/**
	 * The customer process list of the plant: per customer department its sorting colour,
	 * planned delivery, other workstation, user instruction and new batches.
	 */
	public java.util.ArrayList<CustomerProcessListDetail> getCustomerProcessList(long plantID) throws ServerArchipelException;

	/**
	 * The delivery scans of the business unit (branch) that wait for their delivery note, one
	 * line per route, stop, customer, department, distribution point and delivery point with its
	 * late, due, future and undated quantities; the criteria name further DELIVERYSCAN columns.
	 */
	public java.util.ArrayList<obvatia.dto.delivery.DTODeliveryScan> getAllNotProcessedDeliveryScans(int branch, obvatia.util.SelectionCriteria criteria) throws ServerArchipelException;
}
