package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.product.Activity;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.FileWriter;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for StandardDeliveryLine as a child object, through IPDPOChild. Most
 * finders return a raw ArrayList, so callers cast the elements themselves.
 */
public interface IPDStandardDeliveryLine extends IPDPOChild<StandardDeliveryLine>{

	/**
	 * Overload of the version below without a date.
	 */
	public ArrayList loadAllForPLPC(long plantId) throws ServerArchipelException;
	
	/**
	 * The second parameter is named plantId1 but is a java.sql.Date.
	 */
	ArrayList loadAllForPLPC(long plantId, Date plantId1) throws ServerArchipelException;

	/**
	 * Lines are selected by customer and a single date.
	 */
	public ArrayList loadAllActive(long customerId, Date date) throws ServerArchipelException;

	/**
	 * Keyed by the line id rather than by customer; the date is the inventory confirmation date.
	 */
	public ArrayList loadAllActiveForStandardDeliveryLine(long standardDeliveryLineId, Date inventoryConfirmDate) throws ServerArchipelException;
	
	/**
	 * The boolean plpc is passed next to the bare identifier. Both must come from the same caller
	 * context.
	 */
	public boolean existsLinesForPLPC(long identifier, boolean plpc) throws ServerArchipelException;
	
	/**
	 * Overload of the version below without the combined flag and rentalType.
	 */
	public ArrayList getSDLToInvoice(long customerId, Date fromDate, Date toDate) throws ServerArchipelException;
	
	/**
	 * Takes the date range as fromDate and toDate, the same as the shorter overload.
	 */
	public ArrayList getSDLToInvoice(long customerId, Date fromDate, Date toDate, boolean combined, int rentalType) throws ServerArchipelException;
	
	/**
	 * Writes both the start and end date of one line in a single call.
	 */
	public void updateSDLLifespan(long deliveryLineId, Date startDate, Date endDate) throws ServerArchipelException;

	/**
	 * Overload of the version below without a day filter.
	 */
	public ArrayList getAllDeliverySchemes(long customerId) throws ServerArchipelException;
	
	/**
	 * Adds a single day filter to the overload above.
	 */
	public ArrayList getAllDeliverySchemes(long customerId, Date day) throws ServerArchipelException;

	/**
	 * Overload family: the versions below add the day, then the product and size.
	 */
	public boolean existsStandardDeliveryForDeliveryScheme(long deliverySchemeId, long plantId, long categoryId) throws ServerArchipelException;
	
	/**
	 * Here the day is a long, while other methods take it as an int or a Date.
	 */
	public boolean existsStandardDeliveryForDeliverySchemeAndDay(long deliverySchemeId, long plantId, long categoryId, long day) throws ServerArchipelException;
	
	/**
	 * The first argument is the delivery scheme id and the second is the line id, both plain
	 * longs, so swapping them compiles.
	 */
	public boolean existsStandardDeliveryForStandardDeliveryLine(long deliverySchemeId, long lineid) throws ServerArchipelException;
	
	/**
	 * The day is a long, as in the version without product and size.
	 */
	public boolean existsStandardDeliveryForDeliverySchemeAndDayAndProduct(long deliverySchemeId, long plantId, long categoryId, long day, long productId, long sizeId) throws ServerArchipelException;
	
	/**
	 * Overload family: the versions below add the day, then the active flag.
	 */
	public ArrayList getStandardDeliveriesForDeliveryScheme(long deliverySchemeId, long plantId, long categoryId) throws ServerArchipelException;
	
	/**
	 * Overload of the version below without the active flag.
	 */
	public ArrayList getStandardDeliveriesForDeliverySchemeAndDay(long deliverySchemeId, long plantId, long categoryId, long day) throws ServerArchipelException;
	
	/**
	 * Adds the active flag to the overload above.
	 */
	public ArrayList getStandardDeliveriesForDeliverySchemeAndDay(long deliverySchemeId, long plantId, long categoryId, long day, boolean active) throws ServerArchipelException;

	/**
	 * Returns the count as an int.
	 */
	public int getLineCountPerPLPDP(long plantId) throws ServerArchipelException;

	/**
	 * Filters by product, size and model only, with no customer or plant.
	 */
	public ArrayList getAllActiveForStorageScan(long productId, long sizeId, long modelId) throws ServerArchipelException;

	/**
	 * priceAverage is a flag passed alongside the standard day. The amount is returned as an int.
	 */
	public int getStandardAmount(long customerId, long plantId, long productId, long sizeId, Date standardDay, boolean priceAverage)
																				throws ServerArchipelException;
        
	/**
	 * Overload of the version below without the strict flag.
	 */
	public ArrayList getMatchingSDL(long deliveryStandardId, long customerId, long invoiceSchemeId, Date date) throws ServerArchipelException;

	/**
	 * Adds the strict flag to the overload above.
	 */
	public ArrayList getMatchingSDL(long deliveryStandardId, long customerId, long invoiceSchemeId, Date date, boolean strict) throws ServerArchipelException;
	
	/**
	 * Returns the quantity as an int for one line id.
	 */
	public int getQtyToBeDeliveredForInscan(long standardDeliveryLineId) throws ServerArchipelException;
	
	/**
	 * xfactor is a long passed before the product id; keep the argument order.
	 */
	public StandardDeliveryLine getStandardDeliveryLine(long customerId, long xfactor, long productId, long sizeId, Date day) throws ServerArchipelException;
	
	//Get Active SDL's with FreeOfCharge Proce for Product and Size.
	public ArrayList getSDLinesWithFreeOfCharge(long customerId, long xfactor, long productId, long sizeId, long departmentId, Date day, int rentalType) throws ServerArchipelException;

	/**
	 * Same filters as getSDLinesWithFreeOfCharge, but over a range from fromDate to toDate instead
	 * of a single day.
	 */
	public ArrayList getSDLinesWithFreeOfChargeInCplPerDate(long customerId, long xfactor, long productId, long sizeId, long departmentId, Date fromDate, Date toDate, int rentalType) throws ServerArchipelException;
	//Loads only active SDL's for Plant.
	public ArrayList getLinesToRecordLostCustomer(long plantId, Date day) throws ServerArchipelException;
	
	/**
	 * Returns the amount as an int.
	 */
	public int getAmountForStdDeliveryLine(long customerId, long plantId)throws ServerArchipelException;

	/**
	 * Both amounts are passed as int and the result is an int. updateDate is a separate argument
	 * from the amounts.
	 */
	public int updateStdDelAmntForAvgCalculation(long customerId, long plantId, long productId, long sizeId, int avgAmnt, int stdAmnt,
																Date updateDate) throws ServerArchipelException;

	//fetches Delivery standard lines including lines starts in future only for the PLPD-CP **
	public ArrayList loadAll(long customerId, boolean includedInactive, Date day, long identifier)
																	throws ServerArchipelException;
	
	//methods for old modules where we want to care only about active sdl's.
	public ArrayList loadAll(long customerId, boolean includedInactive, Date day, long identifier, long plantDepartmentId,
								boolean detailsi, boolean loadActive, boolean dateNotEmpty) throws ServerArchipelException;
	
	/**
	 * Returns an array of ArrayList, not a single list. The articleCondition array is passed
	 * through as is.
	 */
	public ArrayList[] getLinesForRouteInfoExport(long plantId, Date fromDate, Date toDate, boolean includeDetails, boolean planningDetails, String[] articleCondition) throws ServerArchipelException;
	
	/**
	 * Declares the broad Exception, not ServerArchipelException, so callers must catch Exception.
	 * The returned PreparedStatement holds JDBC resources until it is closed.
	 */
	public PreparedStatement prepareStatementRouteStopsForRouteInfoExport(boolean includeDetails, boolean planningDetails, String[] articleCondition) throws Exception;

	/**
	 * Returns a raw ArrayList for one plant and customer.
	 */
	public ArrayList getMinMaxDateActiveForExternalRouteOptimizationForGarments(long plantId, long customerId) throws ServerArchipelException;
	
	/**
	 * Has the same parameters as the garments variant above; only the method differs.
	 */
	public ArrayList getDateActiveAndInactiveForExternalRouteOptimizationForNonGarments(long plantId, long customerId) throws ServerArchipelException;

	/**
	 * day and percentage are typed as String, not as numbers, and mode is a long. The FileWriter
	 * and the progress listener come from the caller, and the result is a long.
	 */
	public long processRenewal(long customerId,long currentCustomerId, Date fromDate, Date renewalDate, String modifyMethod1, String modifyMethod2, String day, String percentage, long mode, boolean includedInactive, FileWriter logWriter, String fromPeriod, String toPeriod, ProxyCallbackProgressListener pcpl) throws ServerArchipelException;
	
	/**
	 * printQuantities is a long, and stop and articleCondition are Strings.
	 */
	public ArrayList getStandardDeliveriesLines(long customerId, long plantId, String stop, String articleCondition, long printQuantities) throws ServerArchipelException;
	
	/**
	 * This method fetches all the SDLs which OVERLAP with the given parameters for the date.
	 * Searches with = for customer, plantDepartment, product, size, with <> for Rental, with < for start and end date.
	 * @param customerId
	 * @param plantId
	 * @param productId
	 * @param sizeId
	 * @return List<StandardDeliveryLine>
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllOverlapSDL(long customerId, long plantId, long productId,long sizeId)throws ServerArchipelException;
	
	/** execte an update of end date for a standard delivery line having the given instance id.
	 * 
	 * @param identifier
	 * @param endDate
	 * @throws ServerArchipelException
	 */
	public void updateStandardDeliveryLineEndDate(long identifier, Date endDate)throws ServerArchipelException;
	
	/**
	 * Overload of updateStandardDeliveryLineEndDate that also takes an Activity.
	 */
	public void updateStandardDeliveryLineEndDate(long identifier, Date endDate, Activity activity)throws ServerArchipelException;
	
	//this methos is called by confirm mounting order screen to update the start date of the sdl
	public void updateStartDateForConfirmMountingOrder(long identifier, Date startDate)throws ServerArchipelException;
	
	/**
	 * Both locations are written in one call.
	 */
	public void updateStandardDeliveryLineLocation(long identifier, String location1, String location2)throws ServerArchipelException;
		
	/**
	 * Returns the owning StandardDelivery for the given identifier.
	 */
	public StandardDelivery getStartDeliveryForConfirmMountingOrder(long identifier) throws ServerArchipelException;
	
	//this methos is called by confirm mounting order screen
	public ArrayList getStandardDeliveriesLines(long customerId, long plantId, long productId, int repetitivePatternSkipped, Timestamp timestamp) throws ServerArchipelException; 
	
	/**
	 * The fourth parameter is plantId here but identifier in other loadAll overloads. All of them
	 * are plain longs, so a wrong id compiles.
	 */
	public ArrayList loadAll(long customerId, boolean includeInactive, Date day, long plantId, boolean loadActive)throws ServerArchipelException;

	/**
	 * Compared with the overload above, this adds deliveryPointId and takes returningLongs in
	 * place of loadActive.
	 */
	public ArrayList loadAll(long customerId, boolean includeInactive, Date day, long plantId, long deliveryPointId, boolean returningLongs)throws ServerArchipelException;

	/**
	 * this is a very generic load of all SDLines
	 * @param customerId
	 * @param includeInactive
	 * @param day
	 * @param plantId
	 * @param deliveryPointId
	 * @param returningLongs
	 * @param loadActive
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList loadAll(long customerId, boolean includeInactive, Date day, long plantId, long deliveryPointId,boolean returningLongs, boolean loadActive, boolean datesNotEmpty, boolean loadLostCustomers) throws ServerArchipelException;

	/**
	 * Fetches delivery standard lines only for the PLPD-CP
	 * @param customerId
	 * @param onStartDate
	 * @param plantId
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList loadAllActive(long customerId, Date onStartDate, long plantId)throws ServerArchipelException;
	
	/**
	 * Loads standard delivery lines for cancellation.
	 * @param layoutChoice
	 * @param now
	 * @param processingJob
	 * @param consumptionPointId
	 * @param xfactor
	 * @param oldModel
	 * @param redelivery
	 * @param depositTransportNumber
	 * @param garmentModel
	 * @param garmentSize
	 * @param location
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getStandardDeliveriesLinesForCancellation(long layoutChoice, long now, long processingJob, long consumptionPointId, long xfactor, String oldModel, String redelivery, String depositTransportNumber, String garmentModel, String garmentSize, String location) throws ServerArchipelException;
	
	/** fetches delivery standard lines only for the PLPD-CP
     * @param customerId
     * @param onStartDate
     * @param plantId
     * @param forUpdateSDAmounts
     * @return
     * @throws ServerArchipelException
     */
    ArrayList loadAllActive(long customerId, Date onStartDate, long plantId, boolean forUpdateSDAmounts) throws ServerArchipelException;

    /**
     * Adds the loadAlllines flag to the forUpdateSDAmounts overload.
     */
    ArrayList loadAllActive(long customerId, Date onStartDate, long plantId, boolean forUpdateSDAmounts, boolean loadAlllines) throws ServerArchipelException;

    /**
     * This overload takes seven positional arguments, four of them booleans. A swapped pair still
     * compiles.
     */
    ArrayList loadAll(long customerId, boolean includeInactive, Date day, long plantId, long deliveryPointId, boolean returningLongs, boolean loadActive) throws ServerArchipelException;

    /**
     * This overload takes ten positional arguments, six of them booleans, so the order must match
     * exactly.
     */
    ArrayList loadAll(long customerId, boolean includeInactive, Date day, long identifier, long plantDepartmentId, boolean returningLongs, boolean returningShorts, boolean loadActive, boolean dateNotEmpty, boolean loadLostCustomers)
			throws ServerArchipelException;

    /**
     * Overload of the version below without an Activity.
     */
    void deleteFutureSDLofCustomer(long customerId, Date date) throws ServerArchipelException;

    /**
     * Adds an Activity to the overload above.
     */
    void deleteFutureSDLofCustomer(long customerId, Date date, Activity activity) throws ServerArchipelException;

    /**
     * Despite its name, this returns a StandardDeliveryLine, not a DeliveryScheme.
     */
    StandardDeliveryLine getDeliverySchemeForMountingOrder(long identifier) throws ServerArchipelException;

    /**
     * Returns nothing, so the only signal it can give the caller is a thrown
     * ServerArchipelException.
     */
    void checkLifespan(StandardDeliveryLine line) throws ServerArchipelException;

    /**
     * The date and the active flag are passed separately from the line.
     */
    void storeStandardDeliveryLine(StandardDeliveryLine line, Date date, boolean active) throws ServerArchipelException;

	/**
	 * this method gets ActionMessageWarning-objects with information about which SDLs
	 * that do not grant delivery from current date
	 * 
	 * @param customerId
	 * @param plantDepartmenetId
	 * @param productId
	 * @param sizeId
	 * @param date
	 * @param endDate
	 * @param stops
	 * @return
	 * @throws ServerArchipelException
	 */
    public ArrayList getStandardDeliveriesLinesWithoutOverlappingTempDelStop(long customerId, long plantDepartmenetId, long productId, long sizeId, Date date, Date endDate, ArrayList stops) throws ServerArchipelException;
    
    /**
     * this method fetches all active SDLs with the same consumption point and plant department
     * @param plantDepartmenetId
     * @param consumptionPointId
     * @return
     */
    public boolean existsActiveSDLForDepartmentDistributionPoint(long plantDepartmenetId, long consumptionPointId) throws ServerArchipelException;
    
    /**
     * this method inactivates all SDLs of the specified consumption point for specified plant department
     * @param plantDepartmenetId
     * @param consumptionPointId
     * @throws ServerArchipelException
     */
    public void inactivateSDLForDepartmentDistributionPoint(long plantDepartmenetId, long consumptionPointId) throws ServerArchipelException;
    
    /** Determines if there exists SDL for the given consumption point id.*/
    public boolean existsLinesForProductListDistributionPoint(long consumptionPointId) throws ServerArchipelException;
    
    /**
	 * this method returns how many SDLs exist that are only not active */
	public long countSDLOnlyNotActive(long customerId, Date date, long plantId) throws ServerArchipelException;
	
	/**
	 * Overload of the version below without the orderType filter.
	 */
	public ArrayList<StandardDeliveryLine> getLinesForAddAverageOrders(Date date, long plantIdentifier) throws ServerArchipelException;

	/** gets lines for add average orders depending on required Order Type  
	 * @param date
	 * @param plantIdentifier
	 * @param orderType
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList<StandardDeliveryLine> getLinesForAddAverageOrders(Date date, long plantIdentifier, int orderType) throws ServerArchipelException;
	
	/**
	 * @param customerId
	 * @param date
	 * @return StandardDeliveryLine
	 * @throws ServerArchipelException
	 */
	public StandardDeliveryLine getDataForPDAExchangeCartAssistant(long customerId, Date date) throws ServerArchipelException;
	
	/**
	 * this method gets a boolean whether an Active SDL with the same parameters exists
	 * @return boolean
	 * @throws ServerArchipelException
	 */
	public boolean checkActiveSDLForPNGeneration(long customerId, long plantDepartmentId, long productId, long sizeId, long consumptionPointId, Date date ) throws ServerArchipelException;
	
	/** searches if there exist delivery standard lines with given start date and following parameters:
	 * 	ONLY DSL IN THE FUTURE
	 * @param customerId
	 * @param plantId
	 * @param productId
	 * @param fromDate
	 * @param toDate
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean  existsDeliveryStandardLinesStartDate(long customerId, long plantId, long productId, Date fromDate, Date toDate) throws ServerArchipelException;

	/**
	 * Takes the same parameters as existsDeliveryStandardLinesStartDate, so the two can be paired:
	 * check first, then update.
	 */
	public void updateAllDeliveryStandardLinesStartDate(long customerId, long plantId, long productId, Date fromDate, Date toDate) throws ServerArchipelException;
	
	/**
	 * Returns the packing instructions as a single String.
	 */
	public String getPackingInstructionsForProduct(long customerId, long plantDepartmenetId, long productId, long sizeId)throws ServerArchipelException;
	
	/**
	 * Declares SQLException instead of ServerArchipelException, so callers must handle JDBC errors
	 * directly. It takes a raw list of lines.
	 */
	public void fillAllAmounts(ArrayList lines, long currentRental) throws SQLException;
	
	/**
	 * Takes the consumption point as a DeliveryVariations object, not as an id.
	 */
	public boolean isSDLOnlyNotActive(long customerId, DeliveryVariations consumptionPoint, Date date) throws ServerArchipelException;

	/**
	 * SELECT ALL ACTIVE AND NOT ACTIVE SDLs 
	 * @param deliveryPointId
	 * @param startDate
	 * @param currentDeptId
	 * @return
	 * @throws ServerArchipelException
	 */
	ArrayList getMatchingSDLForDeliverypoint(long deliveryPointId, Date startDate, long currentDeptId) throws ServerArchipelException;

	/**
	 * Overload of the version below without the active flag and the double.
	 */
	public int getSumOfStandardDelAmountForAutoSoil(long customerId, long plantId, long productId, long sizeId, long departmentId) throws ServerArchipelException;
	/**
	 * Adds the active flag and a double named l to the overload above.
	 */
	public int getSumOfStandardDelAmountForAutoSoil(long customerId , long plantId, long productId, long sizeId, long departmentId, boolean active, double l) throws ServerArchipelException;
	
	/**
	 * Returns a typed List<StandardDeliveryLine>.
	 */
	public List<StandardDeliveryLine> getStandardDeliveryLineForPLPD(long plantId, Date date, boolean active)throws ServerArchipelException;

	/**
	 * Returns nothing and takes only ids.
	 */
	public void createNotExistingSDL(long customerId, long plantId, long productId, long sizeId) throws ServerArchipelException;
	
	/** Loads active StandardDeliveryLine for Customer, Plant, Product and Size and null Date of inactivation
	 * @param standardDeliveryId
	 * @param date 
	 * @param active
	 * @return
	 * @throws ServerArchipelException
	 */
	StandardDeliveryLine getStandardDeliveryLine(long standardDeliveryId, Date date, boolean active) throws ServerArchipelException;
	
	/**
     * Special update to set date inactive for active standard delivery lines intersecting with delivery standard start date
     * @param lastDate
     * @throws ServerArchipelException
     */
    public void updateDateInactiveOnStandardDeliveryLines(long xfactor, Date lastDate, boolean active, Date startlineDate)throws ServerArchipelException;
    
    /** returns the delivery scheme for the given product, size, finishing method and distribution point */
    public DeliveryScheme getDeliverySchemeByProductSizeDefinitionFinishingMethodDistributionPoint (long deliverySchemeId, long productId, long sizeId, long articleSizeFinishingId) throws ServerArchipelException;
	
	/**
	 * Returns the amount as a long, while other amount queries here return an int.
	 */
	public long getAllSDLAmountInInterval(long customerId, long plantId, long productId, long sizeId, Date fromDate, Date endDate) throws ServerArchipelException ;

	/** returns all SDL of all the CPS of the given plant 
	 * @return
	 * @throws ServerArchipelException 
	 */
	public ArrayList<StandardDeliveryLine> getAllSDLsFromPLPCMinimal(long plantId, Date referenceDate) throws ServerArchipelException;

	/**
	 * Returns a typed List for the plant and the inventory confirmation date.
	 */
	List<StandardDeliveryLine> getStandardDeliveryLineList(long plantId, Date inventoryConfirmDate)throws ServerArchipelException;

	/**
	 * The date comes first and the plant id second.
	 */
	public void updateSDLsForQuitPLPC(Date onDate, long plantId) throws ServerArchipelException;

}
