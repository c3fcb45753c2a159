/*
 * Declares the persistence contract for PurchaseOrderHeader records, combining number and batch
 * lookups, exports, stock delivery processing, budget amounts and several reduced reads that
 * return a header with only part of its data. Lookups are keyed mostly by purchase order id,
 * business unit id or purchase order line id. Most methods declare ServerArchipelException;
 * processImportContractPurchaseOrder declares SQLException instead.
 */
package obvatia.dal.garment;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.WorkOrder;
import obvatia.callback.CallbackObject;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;

public interface IPDPurchaseOrderHeader extends IPersistenceDelegate<PurchaseOrderHeader> {
    /**
     * The batch number is requested for the month given as a java.sql.Date.
     */
    public int getNextBatchNr(Date forMonth) throws ServerArchipelException;

    public int getNoWearers(long businessUnitId) throws ServerArchipelException;

    public int getNoWearersForPurchaseOrder(long purchaseOrderId) throws ServerArchipelException;

    public String getBuyerCodeForPurchaseOrder(long purchaseOrderId) throws ServerArchipelException;

    public boolean hasGarmentsDirectEmbroidery(long purchaseOrderId) throws ServerArchipelException;

    /**
     * Takes an int type code together with the last exported date and returns a raw list.
     */
    public ArrayList getExportedPurchaseOrders(int type, Date lastExportedDate) throws ServerArchipelException;

    /**
     * Takes an excludeBusinessUnit flag alongside both the business unit and plant ids.
     */
    public ArrayList getStockRoomCollection(long businessUnitId, long plantId, boolean excludeBusinessUnit) throws ServerArchipelException;

	public ArrayList getWorkOrderCollection(long purchaseOrderId) throws ServerArchipelException;

	public boolean hasPlantCompanyConnected(long businessUnitId) throws ServerArchipelException;

	/**
	 * Takes a raw list of invoice lines and returns a raw list.
	 */
	public ArrayList checkIfExistsPOLWithoutTaxCodes(ArrayList invoiceLines) throws ServerArchipelException;

	/**
	 * Reads with no key; updatePOHForPosExport and callCreatePOS below each act on one header id.
	 */
	public ArrayList getPOHForPosExport() throws ServerArchipelException;

	/**
	 * create POS for purchase order
	 * @param id
	 * @throws ServerArchipelException
	 */
	public void updatePOHForPosExport(long id) throws ServerArchipelException;

	/**
	 * Resolves a header id from a number and a business unit id, both required.
	 */
	long findUniqueByNumberAndBusinessUnit(long number, long businessUnitId) throws ServerArchipelException;

	void processStockDelivery(PlantProcess plantProcess) throws ServerArchipelException;

	/**
	 * @param delivery
	 * @return PurchaseOrderHeader
	 * @throws ServerArchipelException
	 */
	public PurchaseOrderHeader getPOHForStockTransHeader(WorkOrder delivery) throws ServerArchipelException;

	/**
	 * Returns the header type as an int code for one header id.
	 */
	int getPOHType(long pohId) throws ServerArchipelException;

	/**
	 * This method return if a supplier has any garment move to customer for specified date
	 * @param objectId
	 * @param supplierLeaveFrom
	 * @param supplierLeaveTo
	 * @throws ServerArchipelException
	 */
	boolean checkPurchaseOrderForSupplier(long objectId, Date supplierLeaveFrom, Date supplierLeaveTo) throws ServerArchipelException;

	/**
	 * @param purchaseOrderLineId
	 * @return Minimal POHeader Information (id, active, servicePurchaseOrder) for given POLine
	 * @throws ServerArchipelException
	 */
	public PurchaseOrderHeader getPOHMinimalInfoForPOLine(long purchaseOrderLineId) throws ServerArchipelException;

	/**
	 * Keyed by supplier id rather than by purchase order.
	 */
	public boolean isSupplierInactive(long supplierId) throws ServerArchipelException;

	/**
	 * Takes a CallbackObject alongside the SelectionCriteria.
	 */
	public ArrayList getCollectionForSearchField(CallbackObject callback, SelectionCriteria selectionCriteria) throws ServerArchipelException;

	public WorkOrder getSDOForPurchaseOrder(long purchaseOrderId) throws ServerArchipelException;

	/**
	 * Returns a double amount for one employee, an int budget type, a create date and an int
	 * budget year.
	 */
	public double getApprovedPOAmountPerPeriodEmployee(long employeeId, int budgetType, Date createDate, int budgetYear) throws ServerArchipelException;

	public void processImportContractPurchaseOrder() throws SQLException;

	/**
	 * Returns an int, while purchase order ids elsewhere in this interface are long.
	 */
	public int getPurchaseOrder(InvoiceLine invLine) throws ServerArchipelException;

	public void callCreatePOS(long idPOH) throws ServerArchipelException;

	Date getConfirmDateForPurchaseOrder(long purchaseOrderId) throws ServerArchipelException;

	/**
	 * Needs the requisition, an OrderPriority and a plant id to produce one header.
	 */
	public PurchaseOrderHeader getPOHForPurchaseRequisition(PurchaseRequisition purchaseRequisition, OrderPriority orderPriority, long plantId) throws ServerArchipelException;

	/**
	 * Shares its key, the purchase order line id, with getPOHMinimalInfoForPOLine above.
	 */
	public PurchaseOrderHeader getPOHMinimalStockroomInfoForPOLine(long purchaseOrderLineId) throws ServerArchipelException;

	public void updateEDIPurchasingOrderHeaderAndLines(long idPOH) throws ServerArchipelException;

	/**
	 * Another reduced read, keyed by purchase order id rather than line id.
	 */
	public PurchaseOrderHeader getMinPurchaseOrderInfo(long purchaseOrderId) throws ServerArchipelException;
}
