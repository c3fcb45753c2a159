/*
 * Declares the persistence contract for InternetOrder objects and their InternetOrderLine lines on
 * top of IPersistenceDelegate<InternetOrder>. It covers collection and detail queries by date or
 * date range with business unit, department and customer filters, selections of not-processed
 * orders per customer or distribution point, line creation and storage, norm stock and standard
 * amount calculations, confirmation revocation, deletions and order generation. The file imports
 * java.sql.Date, so the bare Date in generateInternetOrders is that type and matches the fully
 * qualified java.sql.Date used elsewhere. Every method declares ServerArchipelException.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.LALogFile;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

public interface IPDInternetOrder extends IPersistenceDelegate<InternetOrder> {
    /**
     * The four- and three-argument getCollection overloads differ only by the trailing customerID.
     */
    public ArrayList getCollection(java.sql.Date deliveryDate, long businessUnitID, long departmentID, long customerID) throws ServerArchipelException;
    public ArrayList getCollection(java.sql.Date deliveryDate, long businessUnitID, long departmentID) throws ServerArchipelException;
    /**
     * getDetailCollection has five overloads told apart by parameter types. There is a single
     * deliveryDate form, with or without estafetteID, and a fromDate and toDate range form without
     * grossDelivery, with it, or with it and estafetteID. Only the estafetteID forms return a
     * typed ArrayList<InternetOrder>.
     */
    public ArrayList getDetailCollection(java.sql.Date deliveryDate, long businessUnitID, long departmentID, long customerID,
            boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, boolean grossDelivery) throws ServerArchipelException;
    public ArrayList getDetailCollection(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID,
            boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID) throws ServerArchipelException;
    /**
     * The report query exists in this raw form and, further down, as an ArrayList<InternetOrder>
     * form that adds a long estafetteID.
     */
    public ArrayList getDetailCollectionForReport(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID,
            boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID) throws ServerArchipelException;
    public ArrayList getCollectionForSCS(java.sql.Date deliveryDate, long businessUnitID, long departmentID) throws ServerArchipelException;
    /**
     * The two typed overloads differ only by the optional trailing startDate; both take a lock
     * flag.
     */
    public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerID, long departmentID, boolean lock) throws ServerArchipelException;
    public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerID, long departmentID, boolean lock, java.sql.Date startDate) throws ServerArchipelException;
    public void deleteObsoleteData(long days) throws ServerArchipelException;
    public ArrayList<InternetOrder> getNotProcessedForDistrPoint(long distributionPointID) throws ServerArchipelException;
    /**
     * createLine returns nothing, whereas createOrStoreLine below adds a storeOnly flag and
     * returns a long.
     */
    public void createLine(long internetOrderID, InternetOrderLine internetOrderLine) throws ServerArchipelException;
    public void deleteNotProcessedForDistrPoint(long distributionPointID, long businessUnitID, long supplyingCustomersDepartmentID, long stockAreaID) throws ServerArchipelException;
    public long createOrStoreLine(long internetOrderID, InternetOrderLine internetOrderLine, boolean storeOnly)  throws ServerArchipelException;
    public void loadInternetOrderLineReferenceDetails(InternetOrder internetOrder) throws ServerArchipelException;
    public ArrayList changeFinishingMethod(long customerID, long departmentID,
			long droppingDate, long businessUnitID, long fromFinishingMethodID, long toFinishingMethodID) throws ServerArchipelException;
    /**
     * The two getNormStockAmountForLine overloads share nine parameters; the second appends a
     * ProductListPerDistributionPoint dropping object.
     */
    public int getNormStockAmountForLine(long customerID, long departmentID, long droppingDate, long businessUnitID, int businessUnitStockType,
			java.sql.Date orderDate, int amountCorrection, int minAmountExclusive, boolean forProduction)
            throws ServerArchipelException;
    public int getNormStockAmountForLine(long customerID, long departmentID, long droppingDate, long businessUnitID, int businessUnitStockType,
			java.sql.Date orderDate, int amountCorrection, int minAmountExclusive, boolean forProduction, ProductListPerDistributionPoint dropping)
            throws ServerArchipelException;
    /**
     * One overload builds the amount from four long ids and an order date placed in second
     * position. The other takes DistributionPoint and ProductListPerDistributionPoint objects plus
     * a simulation flag.
     */
    public int getStandardAmountQuantityForLine(long customerID, java.sql.Date orderDate, long departmentID, long droppingDate, long businessUnitID) throws ServerArchipelException;
    public int getStandardAmountQuantityForLine(DistributionPoint distributionPoint, java.sql.Date orderDate, ProductListPerDistributionPoint dropping, boolean simulation) throws ServerArchipelException;
    public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerID, long businessUnitID, java.sql.Date date) throws ServerArchipelException;
    public ArrayList getDetailCollection(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID,
            boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, boolean grossDelivery) throws ServerArchipelException;
    /**
     * customerIds is a raw ArrayList, so the element type of the ids is not fixed by the
     * signature.
     */
    public ArrayList getInternetOrders(long departmentID, ArrayList customerIds, long businessUnitID, long droppingDate, long liability, long finishingMethodID) throws ServerArchipelException;
    public void  deleteNotProcessedForCustomer(long customerID, long businessUnitID, long departmentID, java.sql.Date date) throws ServerArchipelException;
    /**
     * Unlike the other deletions here, this one returns a String. It takes two booleans,
     * hasPackingNotes and confirmedCounts, between the date and the business unit id.
     */
    public String deleteNotConfirmedForCustomer(long customerID, java.sql.Date date, boolean hasPackingNotes, boolean confirmedCounts, long businessUnitID, long departmentID) throws ServerArchipelException;
    public InternetOrder getInternetOrderForDistributionPoint(java.sql.Date deliveryDate, long customerID, long droppingDate, long businessUnitID, String orderNumber, int amount) throws ServerArchipelException;
    public void createInternetOrdersForWeb(long customerID, long fromCustomerID, java.sql.Date date, long departmentID) throws ServerArchipelException;
    public void clearCountsForDepartment(long customerID, long departmentID, long businessUnitID, java.sql.Date date) throws ServerArchipelException;
	/**
	 * Revocation comes in a per-key form for one customer, department, business unit and date, and
	 * in a form over an explicit typed list of InternetOrder objects.
	 */
	public void revokeConfirmation(long customerID, long departmentID, long businessUnitID, java.sql.Date date) throws ServerArchipelException;
	public void revokeConfirmationPerInternetOrders(ArrayList<InternetOrder> internetOrders) throws ServerArchipelException;
	public void updateInternetOrdersForWeb(InternetOrder internetOrder) throws ServerArchipelException;
	/**
	 * estafetteID is an int here but a long in the getDetailCollection overloads that take it.
	 */
	public ArrayList getConfirmedOrders(long customerID, int estafetteID) throws ServerArchipelException;
	public ArrayList<InternetOrder> getDetailCollection(java.sql.Date deliveryDate, long businessUnitID, long departmentID, long customerID,
            boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, boolean grossDelivery, long estafetteID) throws ServerArchipelException;
	public ArrayList<InternetOrder> getDetailCollection(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID,
            boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, boolean grossDelivery, long estafetteID) throws ServerArchipelException;
	public ArrayList<InternetOrder> getDetailCollectionForReport(java.sql.Date fromDate, java.sql.Date toDate, long businessUnitID, long departmentID, long customerID,
            boolean showPackingDate, boolean showOrderDate, boolean showRoute, long routeID, long estafetteID) throws ServerArchipelException;
	/**
	 * Returns void, so results reach the caller only through side effects such as the LALogFile
	 * argument, or through ServerArchipelException.
	 */
	void getProcessedOrdersForCustomer(long newCustomerID, LALogFile logFile) throws ServerArchipelException;
    public int returnStdAmount(long customerID, java.sql.Date droppingDate, long departmentID, long businessUnitID, int stockRetDays) throws ServerArchipelException;
    public void processImportStockCountTransaction(UniqueItem scanCode, DistributionPoint distributionPoint,
			java.sql.Date scanDate, String newScanCode, String oldScanCode) throws ServerArchipelException;
	public InternetOrder getInternetOrder(long packingNoteID,
			long droppingDate) throws ServerArchipelException;
	public InternetOrderLine getInternetOrderLine(long packingNoteID,
			long customerID, long productID, long departmentID) throws ServerArchipelException;
    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long businessUnitID) throws ServerArchipelException;
    /**
     * Takes an ArrayList of java.sql.Date values followed by eight long arguments. Because all
     * eight share a type, callers must keep them in the declared order.
     */
    void generateInternetOrders(ArrayList<Date> datesInMonth, long holidays,
			long defaultDeliveryWeekdays, long additionallyDeliveryWeekdays,
			long noDeliveryPublicDays, long deliveryTypeID, long countBased,
			long businessUnitID, long supplyCustomerID)
			throws ServerArchipelException;
	void emailFutureDeliveryQty(long businessUnitID)
			throws ServerArchipelException;
	void resetStockCountOrder(long scanID) throws ServerArchipelException;
	/**
	 * Returns a java.sql.Time, a time of day without a date part, for a customer, department and
	 * business unit.
	 */
	public java.sql.Time getOrderingDeadlineTimeForInternetOrder(long customerID,
			long departmentID, long businessUnitID) throws ServerArchipelException;

}
