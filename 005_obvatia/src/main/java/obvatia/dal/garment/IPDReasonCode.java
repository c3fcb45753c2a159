/*
 * Declares the delegate for ReasonCode records, mostly fixed lookups that each return one
 * ReasonCode or its long id for a particular process such as delivery notes, labeling, stock
 * replenishment or driver sales. Other methods list codes for the web, for a PDA or per group, and
 * two update methods take no arguments. All methods declare ServerArchipelException apart from
 * getReasonCodeIDForPrintLabels, which declares SQLException.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public interface IPDReasonCode extends IPersistenceDelegate<ReasonCode> {
    /**
     * Takes two boolean flags with the business unit id and returns a typed list.
     */
    public ArrayList<ReasonCode> getGarmReasonCodesForWEB(long businessUnitId, boolean adjustReqQuantity, boolean excludeInvolved) throws ServerArchipelException;

    public ReasonCode getReasonCodeForIssueFromDeliveryNote(long supplierId) throws ServerArchipelException;

    public ReasonCode getReasonCodeForDeliveryNote() throws ServerArchipelException;

    public ArrayList getCollectionForPLPCPerReasonCode() throws ServerArchipelException;

    public ArrayList getReasonGroupsForCombo() throws ServerArchipelException;

    /**
     * Looks up by string code; getReasonCodeForWebService below also takes an int direction.
     */
    public ReasonCode getReasonCodeForCode(String idCode) throws ServerArchipelException;

    public ReasonCode getReasonCodeForImportShuttleProcess() throws ServerArchipelException;

    public long getDefaultReasonForLabeling() throws ServerArchipelException;

    public long getDefaultReasonForGarment() throws ServerArchipelException;

    public long getDefaultReasonForSDOPush() throws ServerArchipelException;

    public ReasonCode getReasonCodeForWebService(String code, int direction) throws ServerArchipelException;

    public ReasonCode getFixedDeliveryAdjustCircRC() throws ServerArchipelException;

	    /**
	     * Keyed by oldEmploymentId and returns a raw list.
	     */
	    public ArrayList getReasonCodesForWebMoveToEmployment(long oldEmploymentId) throws ServerArchipelException;

	    public ReasonCode getFirstReasonCodeForORS() throws ServerArchipelException;
	
	    public ReasonCode getReasonCodeAndDesc(long idReason) throws ServerArchipelException;
	    /**
	     * The isShuttle flag is the only input, so each of its two values selects one reason code.
	     */
	    public ReasonCode getReasonCodeForCancelORPacksForDN(boolean isShuttle) throws ServerArchipelException;


    public long getReasonCodeIDForPrintLabels() throws SQLException;

	    public long getReasonCodeIDForStockReplenishment() throws ServerArchipelException;

    /**
     * These two take no arguments and return nothing, so which rows they touch is fixed inside the
     * implementation.
     */
    public void updateReasonsAdjustLossToN() throws ServerArchipelException;

    public void updateReasonsAdjustReturnedToN() throws ServerArchipelException;

	    public List<ReasonCode> getAllReasonCodesForPDA() throws ServerArchipelException;
	    public long getReasonCodeIDForStockInventoryTransaction() throws ServerArchipelException;
	    public long getReasonCodeIDForDriverSales() throws ServerArchipelException;
	}
