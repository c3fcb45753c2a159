/*
 * Declares the delegate for PurchaseRequisition records: building requisitions for a work order
 * id, reading existing or all requisitions through SelectionCriteria, detail and back order
 * lookups by requisition id, and a quantity update. The build and existing-read methods come in
 * pairs, a WOL and a WOL emblem variant, with identical parameters.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.BackOrderExecutionWOL;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

public interface   IPDPurchaseRequisition extends IPersistenceDelegate<PurchaseRequisition> {
	public ArrayList<PurchaseRequisition> buildWOLPurchaseRequisitions(long workOrderId, SelectionCriteria criteria) throws ServerArchipelException;
	public ArrayList<PurchaseRequisition> buildWOLEmblemPurchaseRequisitions(long workOrderId, SelectionCriteria criteria) throws ServerArchipelException;
	public ArrayList<PurchaseRequisition> getAllPurchaseRequisitions(SelectionCriteria criteria) throws ServerArchipelException;
	public PurchaseRequisition getDetailedPurchaseRequisition(long requisitionId) throws ServerArchipelException;
	public ArrayList<PurchaseRequisition> getExistingPurchaseRequisitionsWOL(SelectionCriteria selectionCriteria) throws ServerArchipelException;
	public ArrayList<PurchaseRequisition> getExistingPurchaseRequisitionsWOLEmblem(SelectionCriteria selectionCriteria) throws ServerArchipelException;
	/**
	 * Returns a single BackOrderExecutionWOL for one requisition id.
	 */
	public BackOrderExecutionWOL getBackOrderLinesForPurchaseRequisition(long purchaseRequisitionId) throws ServerArchipelException;
	List<PurchaseRequisition> getAllPurchaseRequisitionsForLinkToReplenishmentPO(SelectionCriteria filter) throws ServerArchipelException;
	/**
	 * Takes the requisition id separately from the PurchaseRequisition object passed with it.
	 */
	void updateQuantitiesForPREQ(long requisitionId, PurchaseRequisition purchaseRequisition) throws ServerArchipelException;
}
