/*
 * Declares the data-access contract for RouteTransaction records on top of
 * IPersistenceDelegate<RouteTransaction>, with lookups by route control, customer, invoice header
 * and line, TransactionDTO, contract or SelectionCriteria, plus status updates. Every method
 * declares ServerArchipelException. Of the collection-returning methods, all but
 * getRouteTransactionsWithSameMaster are typed as RouteTransaction lists.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.RouteTransaction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDRouteTransaction extends IPersistenceDelegate<RouteTransaction>
{
    java.util.ArrayList<RouteTransaction> getInvoiceAdjustmentsTransactionsForCheckInScreen(obvatia.util.SelectionCriteria inCrit) throws ServerArchipelException;
    
    java.util.ArrayList<RouteTransaction> getOrderTransactionsForCheckInScreen(obvatia.util.SelectionCriteria inCrit) throws ServerArchipelException;

    /**
     * status is a long here but an int in getRouteTansactionForRouteControl and
     * updateTransactionToProcessed; the result is an int count.
     */
    int countRouteTransPerCategory(long routecontrolId, long status, boolean newCatLines) throws ServerArchipelException;

    void updateRouteTransaction(obvatia.bl.billing.RouteTransaction ba) throws ServerArchipelException;

    void processRejectedTransForRouteControl(long routeControlId) throws ServerArchipelException;

    void UpdateTransactionsForNewlyAddedPerson(long oldController) throws ServerArchipelException;

    /**
     * Returns an int rather than a boolean, so callers must test the number themselves.
     */
    int hasOrdersPending(long customer, long status) throws ServerArchipelException;

    /**
     * Returns a raw ArrayList, and the setLinks flag is passed alongside the transaction.
     */
    java.util.ArrayList getRouteTransactionsWithSameMaster(obvatia.bl.billing.RouteTransaction ba, boolean setLinks) throws ServerArchipelException;

    obvatia.bl.billing.RouteTransaction getRouteTransactionForInvoiceLineAndTransType(obvatia.bl.billing.InvoiceHeader ih, obvatia.bl.billing.InvoiceLine il, int status) throws ServerArchipelException;

    /**
     * The int status comes before the route-control id, the reverse of the order most methods here
     * use.
     */
    obvatia.bl.billing.RouteTransaction getRouteTansactionForRouteControl(int status, long routeControl) throws ServerArchipelException;

    void approveAllTransForRouteControl(long routeControlId) throws ServerArchipelException;

    java.util.List<RouteTransaction> getApplyPaymentTransactionsForRoute(obvatia.bl.billing.InvoiceHeader ih) throws ServerArchipelException;

    /**
     * Takes the controller id, an int status and an errorDescription string together.
     */
    void updateTransactionToProcessed(long controller, int status, String errorDescription) throws ServerArchipelException;

    /**
     * Takes a TransactionDTO and returns a primitive long, which cannot be null.
     */
    long getOldMasterRouteTransactionID(obvatia.dto.ra.TransactionDTO newTransaction) throws ServerArchipelException;

    java.util.List<RouteTransaction> getContractApprovedTransForAddOrModifyProductBilling(long routeControlId, int status) throws ServerArchipelException;

    int getAllApprovedContractTrans(long routeControl) throws ServerArchipelException;

    /**
     * The processed variant takes contractId and routecontrolId, while the error variant below
     * takes contractId and errorDescription but no route-control id.
     */
    void updateRouteContractTransactionStatusAsProcessed(long contractId, long routecontrolId) throws ServerArchipelException;

    void updateRouteContractTransactionStatusAsError(long contractId, String errorDescription) throws ServerArchipelException;

    java.util.ArrayList<RouteTransaction> getContractAdjustmentsTransactionsForCheckInScreen(obvatia.util.SelectionCriteria inCrit) throws ServerArchipelException;
    
    java.util.List<RouteTransaction> getContractApprovedTransForAddOrModifyDeliveryBilling(long routeControlId, int status) throws ServerArchipelException;
    
    java.util.List<RouteTransaction> getContractApprovedTransForQuitProductOrDeliveryBilling(long routeControlId, int status) throws ServerArchipelException;

    /**
     * The public modifier changes nothing, because interface methods are public anyway.
     */
    public void updateContractAdjustmentsTransactionsForCheckInScreen(obvatia.bl.billing.RouteTransaction object) throws ServerArchipelException;
    
}
