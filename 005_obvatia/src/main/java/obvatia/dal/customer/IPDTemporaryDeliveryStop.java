package obvatia.dal.customer;

import obvatia.bl.customer.TemporaryDeliveryStop;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for TemporaryDeliveryStop as a child object. The list parameters and
 * results are raw ArrayList, so element types are not checked at compile time.
 */
public interface IPDTemporaryDeliveryStop extends IPDPOChild<TemporaryDeliveryStop>{
    
    /**returns an ArrayList with Date-objects where temporary stop exist for
     * the given parameters */
    public ArrayList allDatesForTemporaryDeliveryStopForRent(long customerId, long plantId, long productId, long sizeId, long totalRentalKey, Date fromDate, Date toDate)  throws ServerArchipelException;
    
    /**returns an ArrayList with TemporaryDeliveryStop-objects where stops overlap
     * the given date-interval */
    public ArrayList getOverlappingTemporaryDelStops(long customerId, long plantId, long prodId, long sizeId, Date fromDate, Date endDate) throws  ServerArchipelException;
    
    /**
     * Takes a raw ArrayList. Its element type is not enforced, so callers must pass the same kind
     * of list that getOverlappingTemporaryDelStops returns.
     */
    public void removeOverlappingTempStops(ArrayList overlappingStops) throws  ServerArchipelException;
    
    /**
     * removes old TemporaryDeliveryStop-records and creates 1 TemporaryDeliveryStop for
     * the parameter period for each of the selected total rentals
     **/
    public void updateOverlappingTempDelStops(ArrayList overlappingStops, Date paramFromDate, Date paramEndDate) throws  ServerArchipelException;
	
    /**
	 * creates a permanent stops for the selected customer from the given date
	 */
    public void createAutomaticTemporaryStopForCustomer(long customerId, Date fromDate, boolean removeOverLaps) throws ServerArchipelException;
    
    
    /**
     * Here the rental is identified by rentId, while allDatesForTemporaryDeliveryStopForRent uses
     * totalRentalKey.
     */
    public boolean hasTempDelStopForRent(long customerId, long plantId, long productId, long sizeId, long rentId, Date date) throws  ServerArchipelException;

    /**
     * Looks up a stop from the fields of a TemporaryDeliveryStop object rather than from separate
     * ids.
     */
    public TemporaryDeliveryStop getTemporaryDeliveryStopForWS(TemporaryDeliveryStop stop) throws ServerArchipelException;

    /**
     * Takes the whole stop object, the same as getTemporaryDeliveryStopForWS and storeWS.
     */
    public void removeWS(TemporaryDeliveryStop stop) throws ServerArchipelException;

    /**
     * Returns nothing; failures surface only as ServerArchipelException.
     */
    public void storeWS(TemporaryDeliveryStop stop) throws ServerArchipelException;
	
    /**
     * this method gets a boolean whether Temporary Delivery Stops exist
     * for given parameters.
     * @param customerId
     * @param plantId
     * @param productId
     * @param sizeId
     * @param date till which active stops are searched
     * @return
     * @throws  ServerArchipelException
     */
    public boolean hasTemporaryDeliveryStop(long customerId, long plantId, long productId, long sizeId, Date date) throws  ServerArchipelException;

    /**saves a new InternetOrderLine out of a PackingNoteLine **/
    //Clear Also the Relation to the PackingNoteLine
    // -> Orderline no longer is Internet
    public void processReceiveIncidentalInventory(String orderType, long customerId, Date date, int luumakiHour, int luumakiQuantity, long productId, long sizeId) throws ServerArchipelException;
}
