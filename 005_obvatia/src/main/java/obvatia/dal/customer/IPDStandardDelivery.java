package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for StandardDelivery; the type argument binds the inherited
 * IPersistenceDelegate methods to StandardDelivery. Every query declares the checked
 * ServerArchipelException, so callers must catch or rethrow it. Many methods return a raw
 * ArrayList, so the compiler does not check element types and callers cast each element.
 */
public interface IPDStandardDelivery extends IPersistenceDelegate<StandardDelivery>{
    
    /**Returns the collection of all standard deliveries for given Customer in correct sequence of active and inactive flag */
    List<StandardDelivery> getCollection(long customerId, boolean sequence) throws ServerArchipelException;
    
    /**
     * Unlike the overload above, this takes the active and inactive flags as two independent
     * booleans plus a plant id, so every combination of the two flags can be passed.
     */
    List<StandardDelivery> getCollection(long customerId, boolean active, boolean inactive, long plantId) throws ServerArchipelException;
    
    /**
     * Retrieves active/inactive Standard Deliveries for activity 'plpd' and matching rentals and sorted on day and deliveryStop sequences and conditional on active/inactive flags.
     * 
     * @param customerId - Customer identifier if greater than zero.
     * @param active - boolean indicator to return only active standard deliveries.
     * @param inactive - boolean indicator to return only inactive standard deliveries.
     * @param plantId - Plant identifier. PlantId is ignored when Department.ALL, Department.MASTER or null.SELECT
     * @param type - rental type (S, L, B or M)
     * @return
     * @throws ServerArchipelException
     */
    List<StandardDelivery> getCollection(long customerId, boolean active, boolean inactive, long plantId, int type) throws ServerArchipelException;
    
    /**
     * Retrieves active/inactive Standard Deliveries for activity 'plpd' and matching rentals and sorted on day and deliveryStop sequences and conditional on active/inactive flags.
     * 
     * @param customerId - Customer identifier if greater than zero.
     * @param active - boolean indicator to return only active standard deliveries.
     * @param inactive - boolean indicator to return only inactive standard deliveries.
     * @param plantId - Plant identifier. PlantId is ignored when Department.ALL, Department.MASTER or null.SELECT
     * @param type - rental type (S, L, B or M)
     * @param sc - hashmap holding filter required only key is supported: layoutChoice to filter standard delivery lines "ALL", "BY_DEPARTMENT", "BY_CONSUMPTOIN_POINT"
     * @return
     * @throws ServerArchipelException
     */
    List<StandardDelivery> getCollection(long customerId, boolean active, boolean inactive, long plantId, int type, SelectionCriteria sc) throws ServerArchipelException;
    
    /**Returns an ArrayList with ActionMessageWarning-objects that give information
     * about the sequences that have been set wrongly, empty list returned if all sequences are set well.  
     */
    ArrayList getAllSequences(long customerId) throws ServerArchipelException;
    
    /**Returns a list of Standard Deliveries grouped and filtered by stops */
    ArrayList getStandardDeliveries(long customerId, Date currentDate, boolean byStop,
            String startStop, String endStop, long routeId, long areaId, long regionId,
            long zoneCode, boolean repetitivePatternSkipped, long plantId, boolean limitedLayout, int rentalType) throws ServerArchipelException;
    
    //Returns a list of Standard Deliveries in correct sequence filtered on Invoice Date of InvoiceScheme and Rental Object Types List
    ArrayList getDeliveryStandardsForPackingNote(long customerId, int rentalType, java.sql.Date invoiceDate) throws ServerArchipelException;
    
    //Returns Active Delivery Standard for Customer is it exists
    long getDeliveryStandardForCustomer(long customerId) throws ServerArchipelException;

    /** Returns a given Delivery Standard for products with day name paramDayOfWeek. */
    PersistentObject getDeliveryStandard(long customerId, byte paramDayOfWeek) throws ServerArchipelException;

    /** Returns a given Delivery Standard for products with day name paramDayOfWeek.
     *  If an active/inactive Delivery Standard is not found, the opposite is returned.
     */
    PersistentObject getDeliveryStandard(long customerId, byte paramDayOfWeek, boolean active) throws ServerArchipelException;

    /** Returns the first product from active Delivery Standards for a given customer and day of the week. */
    long getFirstProductOfDeliveryStandard(long customerId, byte paramDayOfWeek) throws ServerArchipelException;
     
    //Returs ID Delivery Scheme for Distribution Point
    long getDeliveryStandardForDistributionPoint(long distributionPointId) throws ServerArchipelException;

    /** Returns the entity with the minimum info needed to be served for web
     * the return object is a StandardDelivery
     * @param standardDeliveryId
     * @return
     * @throws ServerArchipelException
     */
    PersistentObject getStandardDeliveryMinInfoForWeb(long standardDeliveryId)throws ServerArchipelException;
    
    //Object il: standard just being loaded from db
    //loading Product description as well
    public StandardDeliveryLine loadInfoBDE(StandardDeliveryLine sdl) throws ServerArchipelException; 
    
    /**
     * Returns a String, not a TransportArticle. The barcode is a long, so a barcode with leading
     * zeros cannot keep them in this parameter.
     */
    public String getTransportArticleForLuumakiExport(long standardDeliveryId, long productId, long sizeId, long barcode) throws ServerArchipelException;
    
    /**
     * Has the same parameter and return type as getTransportArticleForOutscanPool, but the two are
     * separate methods, so a change to one does not carry over to the other.
     */
    public TransportArticle getTransportArticleForOutscanScreen(long transportArticleId) throws ServerArchipelException;
    
    /**
     * The count is returned as an int.
     */
    public int getNoOfTransportArticlesForPrintingStickers(long standardDeliveryId)  throws ServerArchipelException;
    
    /**
     * Despite its name, dayName is a java.sql.Date, not a name or a weekday number. The sum is
     * returned as an int.
     */
    public int getStandardDelProductAmountSum(long standardDeliveryId, long deliveryPointId, long productId, long sizeId, Date dayName)  throws ServerArchipelException;   
    
    /**
     * The date comes first here, before the customer id, unlike most methods in this interface.
     */
    public ArrayList getAllStandardDeliveryScansForOutscanSort(Date dayName, long customerId, long plantId, long productId, long sizeId) throws ServerArchipelException;
    
    /**
     * 
     * @param customerId
     * @param standardDay
     * @param plantId
     * @param productId
     * @param sizeId
     * @return the amount of articles standard delivered 
     */
    public int getAmountStandardDelivery(long customerId, Date standardDay, long plantId, long productId, long sizeId) throws ServerArchipelException;

    /**
     * Overload of the method below without plantId. The parameter type is PersistentObject, so the
     * compiler accepts any persistent object here, not only a StandardDelivery.
     */
    void loadDetailsForConsumptionPoint(PersistentObject sd) throws ServerArchipelException;

    /** 
     * <p>loads details for Consumption Point if the layout choice is at CP level</p>
     * @param sd Standard Delivery whose details should be set
     * @plantId used only for ICC to filter on products that are relevant only for the specified plant
     */
    void loadDetailsForConsumptionPoint(PersistentObject sd, long plantId) throws ServerArchipelException;
    
    /**
     * Returns nothing; any failure reaches the caller only as ServerArchipelException.
     */
    void updateStandardDeliveryPlantDepartmentForCustomer(long customerId, long plantDepartmentId) throws ServerArchipelException;

    /**
     * Returns a raw ArrayList, so the element type is not checked at compile time.
     */
    ArrayList getInfoForLog(long standardDeliveryId) throws ServerArchipelException;

    /** finds the Delivery Standard of the given customer that can be always used no matter of the rental type S, B or L */
    PersistentObject getDeliveryStandardforPLPD(long customerId) throws ServerArchipelException;

    /**
     * Overload chain: the five-argument version below adds active, and the eight-argument version
     * adds day, reasonCode and withDetails. The fourth parameter is deliveryPointId here but
     * plantId in the eight-argument version, so an argument in the same position stands for a
     * different id.
     */
    ArrayList getAllDeliveryStandardsFor(long customerId, int rentalType, Date date, long deliveryPointId) throws ServerArchipelException;

    /**
     * The fourth long is still deliveryPointId in this overload, not plantId.
     */
    ArrayList getAllDeliveryStandardsFor(long customerId, int rentalType, Date date, long deliveryPointId, boolean active) throws ServerArchipelException;

    /** loads delivery standards for the given date.
     * @param active, filter for active delivery standards. If active = false, only inactive lines will be loaded, otherwise only active lines will be loaded
     * @param reasonCode, filter for reason code
     * @param day day of the week
     * 
     * @return ArrayList<StandardDelivery>
     */
    ArrayList getAllDeliveryStandardsFor(long customerId, int rentalType, Date date, long deliveryPointId, boolean active, int day, ReasonCode reasonCode) throws ServerArchipelException;

    /** loads delivery standards for the given date.
     * @param active, filter for active delivery standards. If active = false, only inactive lines will be loaded, otherwise only active lines will be loaded
     * @param reasonCode, filter for reason code
     * @param day day of the week
     * @param withDetails, set true if you want Delivery standard lines to be loaded once the std. deliveries are loaded
     * 
     * @return ArrayList<StandardDelivery>
     */
    ArrayList getAllDeliveryStandardsFor(long customerId, int rentalType, Date date, long plantId, boolean active, int day, ReasonCode reasonCode, boolean withDetails) throws ServerArchipelException;
    /**
	 * @param standardDeliveryLineId 
     */
    void updateSDForPlannedData(long standardDeliveryLineId) throws ServerArchipelException;

    /**
     * Returns an int count for the customer, rental type and plant combination.
     */
    int noOfCPSameCombinedTransportationNr(long customerId, int rentalType, long plantId) throws ServerArchipelException;

    /** gets linen reduction for standard deliveries if using combined transportation order */
    int getLinenReduction(long customerId, int rentalType) throws ServerArchipelException;

    /**
     * Takes the whole InternetOrderLine rather than separate ids.
     */
    int getStandardDeliveryAmountForIOL(long customerId, int rentalType, InternetOrderLine iol) throws ServerArchipelException;

    /**
     * The parameters are in a different order from getAllDeliveryStandardsFor (plantId third,
     * active fourth, rentalType fifth). The long, boolean and int slots are easy to swap without a
     * compile error. Unlike that method, it returns a typed ArrayList<StandardDelivery>.
     */
    ArrayList<StandardDelivery> retrieveAllDeliveryStandards(long customerId,Date dayOfTheWeek, long plantId, boolean active, int rentalType, ReasonCode reasonCode, boolean withDetails) throws ServerArchipelException;

    /**
     * Has the same shape as getTransportArticleForOutscanScreen but is a separate method.
     */
    TransportArticle getTransportArticleForOutscanPool(long transportArticleId) throws ServerArchipelException;
	
}
