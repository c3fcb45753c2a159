/*
 * Serves the Linen Assistant mobile app. It logs web users in and hands out customer, product,
 * department, stock-rotation, schedule and delivery data. It also takes back count, scan,
 * occupancy and product-sequence transactions from the device. Each public method returns an
 * LAResponseDTO whose error code is "OK" on success or a short code on refusal; data access goes
 * through the pd* fields, while allocation and order confirmation go to AllocationProcessor and
 * StockCountingService. Count transactions are first run through a static one-permit semaphore and
 * then drive allocation statuses and internet orders. Scan transactions are split per ID code and
 * pushed through short-lived scan batches processed on the database side.
 */
package obvatia.bl.webservices.la;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.Version;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.AllocationProcessor;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.bl.delivery.StockCountingService;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadScanBatchContents;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.uhf.UHFTagFilter;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.dal.customer.IPDWEBUserCustomer;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.delivery.IPDOnSiteInventoryAdjustment;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDStockCountSchedule;
import obvatia.dal.delivery.IPDStockCountScheduleDist;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDMultiReadScanBatch;
import obvatia.dal.scan.IPDMultiReadScanBatchContents;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.uhf.IPDUHFTagFilter;
import obvatia.dto.la.LAConsumptionPointDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LACustomerDTO;
import obvatia.dto.la.LAOccupancyLevelsTransactionDTO;
import obvatia.dto.la.LAProductDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAProductsPerDistributionPointDTO;
import obvatia.dto.la.LAReplenishmentScheduleDTO;
import obvatia.dto.la.LAReplenishmentScheduleDeptDTO;
import obvatia.dto.la.LAResponseDTO;
import obvatia.dto.la.LAScanTransactionDTO;
import obvatia.dto.la.LAUhfTagReaderConfigurationDTO;
import obvatia.dto.la.LAUniqueItemDTO;
import obvatia.dto.la.LAWebUserDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSCripto;
import obvatia.util.ABSEncryption;
import obvatia.util.ABSEncryptionFactory;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the container build a new instance for each bean lookup, so instance state
 * such as session and showCountDeadlineToCust belongs to one lookup only.
 */
@Service
@Scope("prototype")
public class LinenAssistantMobileWS implements MethodObject{
	/**
	 * Used only in processCountTransactions, and only when the caller asks for order confirmation.
	 */
	private StockCountingService stockCountingService;
	
	/**
	 * Static with one permit, so across every instance in the JVM only one request at a time runs
	 * the per-transaction loop of processCountTransactions; the allocation and order phases after
	 * it run outside the permit.
	 */
	private static java.util.concurrent.Semaphore sem = new java.util.concurrent.Semaphore(1);
	/**
	 * Captured once, when the instance is built, from the current session of the creating thread;
	 * system user IDs and the business unit for scan batches are read from it.
	 */
	private Session session = AppServer.getCurrentSession();
	private IPDWEBUser pdWebUser;
	private IPDCustomer pdCustomer;
	private IPDWEBUserCustomer pdWebUserCustomer;
	private IPDUniqueItem pdUniqueItem;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDProduct pdProduct;
	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
	private IPDOnSiteInventoryAdjustment pdOnSiteInventoryAdjustment;
	private IPDMultiReadScanBatch pdMultiReadScanBatch;
	private IPDMultiReadScanBatchContents pdMultiReadScanBatchContents;
	private IPDWorkstation pdWorkstation;
	private IPDUHFTagFilter pdUHFTagFilter;
	private IPDStockCountSchedule pdStockCountSchedule;
	private IPDStockCountScheduleDist pdStockCountScheduleDist;
	private IPDDepartment pdDepartment;
	private IPDInternetOrder pdInternetOrder;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDPackingNote pdPackingNote;

	/**
	 * Written by downloadReplSchedDataLA only when a positive web user ID is given; otherwise the
	 * call keeps the value already held, which is false on a new instance.
	 */
	private boolean showCountDeadlineToCust;

	
	/**
	 * The database-side scan processing calls return 0 on success; any other status is reported
	 * through ProcessingOnDatabaseSideException.
	 */
	private static final int DATABASE_OPERATION_RESULT_CODE_OK = 0;

	public LinenAssistantMobileWS(){
	}
	

	/**
	 * Checks run in a fixed order and stop at the first failure: app version ("998"), unknown user
	 * ("WU001"), wrong password ("WU005"), inactive ("WU002"), read-only ("WU003"), no customers
	 * ("WU004"). Because the password is checked before the active flag, a wrong password on an
	 * inactive account reports WU005, not WU002.
	 */
	public LAResponseDTO loginWebUserAndRetrieveData(String appVersion, String webUserUsername, String password, String deviceId) throws Exception{
		LAResponseDTO responseDTO = new LAResponseDTO();
		// Set before any check, so even a rejected login tells the app the server version.
		responseDTO.setAbssoluteVersion(AppServer.getInstance().getServerVersion(false, false));
		if (!Version.isAndroidAppVersionCompatible(MobileAppCode.LA, appVersion)) {
			responseDTO.setErrorCode("998");//Please update your mobile application
			return responseDTO;
		}
		LAWebUserDTO webUserDTO = pdWebUser.getWebUserLALogin(webUserUsername);
		if(webUserDTO ==null){
			responseDTO.setErrorCode("WU001");
			return responseDTO;
		}
		// The encryption scheme is chosen per user from the stored setting; the password sent by
		// the device is decrypted first and then verified against the stored value, with the user
		// ID as an extra input.
		ABSEncryption absEncryption = new ABSEncryptionFactory().getABSEncryption(webUserDTO.getPasswordEncryption());
		if(!absEncryption.verify(ABSCripto.decryptPassword(password), webUserDTO.getPassword(),webUserDTO.getWebUserID())){
			responseDTO.setErrorCode("WU005");//wrong password
			return responseDTO;
		}
		if(!webUserDTO.isActive()){
			responseDTO.setErrorCode("WU002");
			return responseDTO;
		}
		if(webUserDTO.isReadOnly()){
			responseDTO.setErrorCode("WU003");
			return responseDTO;
		}
		
		// Tells the app whether the shipment check scan module is licensed on this server.
		webUserDTO.setShipmentScanCheckModule(AppServer.getInstance().hasModule("SHIPMENTCHECKSCAN"));
		
		responseDTO.setWebUser(webUserDTO);
		// The web user is already on the response at this point, so a WU004 reply still carries
		// the user, but without customers, departments or reader configuration.
		ArrayList<LACustomerDTO> customers = pdWebUserCustomer.getWebUserCustomersForLA(webUserDTO.getWebUserID());
		if(customers==null||customers.size()==0){
			responseDTO.setErrorCode("WU004");
			return responseDTO;
		}
		
		// Fills in each customer DTO in place; the same list objects are attached to the user
		// further down.
		for(int k =0;k<customers.size();k++){
			pdCustomer.loadLACustomer(customers.get(k));
		}
		webUserDTO.setWebUserDepartments(pdWebUser.getWebUserDepartments(webUserDTO.getWebUserID()));
		
		ArrayList<UHFTagFilter> filterData = new ArrayList<UHFTagFilter>();
        // A failure to read the UHF tag filters is logged and the login continues with an empty
        // reader configuration instead of failing.
        try {
        	filterData= pdUHFTagFilter.getCollection(null);
        }catch (Exception e) {
        	logExceptions(e);
        }
        webUserDTO.setUhfTagReaderConfiguration(new ArrayList<LAUhfTagReaderConfigurationDTO>());
        // Copies each filter's ID, scan prefix filter, replace prefix and replacement into a DTO
        // the device uses for its tag reader.
        for(int i = 0; i < filterData.size(); i++){
        	UHFTagFilter utf = filterData.get(i);
        	webUserDTO.getUhfTagReaderConfiguration().add(new LAUhfTagReaderConfigurationDTO(utf.getID(), utf.getScanPrefixFilter(), utf.getReplacePrefix(), utf.getReplaceWith()));
        }
		
		// Records the device ID against the user; this runs only after every check has passed, so
		// rejected logins leave the stored device untouched.
		pdWebUser.updatePhoneId(webUserDTO.getWebUserID(), deviceId,true, false);
		
		webUserDTO.setCustomers(customers);
		responseDTO.setErrorCode("OK");
		
		return responseDTO;
	}



	/**
	 * Gets one DTO per map entry from the data layer; each DTO has gathered its unique items in a
	 * StringBuilder, which is turned into the String the app receives.
	 */
	public LAResponseDTO downloadUIDataLA(String appVersion, long webUserID, long customerID, boolean downloadStockRotation) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		Map<Long, LAUniqueItemDTO> uiMap =  pdUniqueItem.getUniqueItemsPerProductLA(customerID, webUserID, downloadStockRotation);
		
		List<LAUniqueItemDTO> uiPerProductList = new ArrayList<LAUniqueItemDTO>();
		
		// The list keeps the iteration order of the returned map; this method adds no sorting.
		Set<Map.Entry<Long, LAUniqueItemDTO>> productSet = uiMap.entrySet();		
		for (Map.Entry<Long, LAUniqueItemDTO> p : productSet) {			
			LAUniqueItemDTO laUI = p.getValue();
			laUI.setUniqueItems(laUI.getUniqueItemsSB().toString());
			uiPerProductList.add(laUI);
		}
		
		responseDTO.setUniqueItems(uiPerProductList);
		
		responseDTO.setErrorCode("OK");	
		
		return responseDTO;
	}

	/**
	 * Product data depends on both the web user and the customer; the call returns the data-layer
	 * list unchanged.
	 */
	public LAResponseDTO downloadCustomerProductDataLA(String appVersion, long webUserID,long customerID) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		ArrayList<LAProductDTO> products = pdProduct.getProductDataForLA(webUserID,customerID);
		responseDTO.setProducts(products);
		
		responseDTO.setErrorCode("OK");	
		return responseDTO;
	}

	/**
	 * Returns the customer's departments as consumption points, exactly as the data layer builds
	 * them.
	 */
	public LAResponseDTO downloadCustomerDepartmentDataLA(long customerID) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		ArrayList<LAConsumptionPointDTO> departments = pdDistributionPoint.getDepartmentsForLA(customerID);
		responseDTO.setConsumptionPoints(departments);
		
		responseDTO.setErrorCode("OK");
		
		return responseDTO;
	}

	/**
	 * Returns the product-per-distribution-point rows of the customer, exactly as the data layer
	 * builds them.
	 */
	public LAResponseDTO downloadCustomerPLPDDataLA(long customerID) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		ArrayList<LAProductsPerDistributionPointDTO> plpd = pdProductListPerDistributionPoint.getProductsPerDistributionPointLA(customerID);
		responseDTO.setPlpd(plpd);
		
		responseDTO.setErrorCode("OK");		
		
		return responseDTO;
	}


	/**
	 * Returns both the customer's replenishment schedules and the schedule-to-department links;
	 * whether count deadlines are shown comes from a plant setting of the web user.
	 */
	public LAResponseDTO downloadReplSchedDataLA(long customerID, long webUserID) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		// Only a positive ID loads the user and reads the setting; for zero or a negative ID the
		// schedules are read with the flag already held.
		if(webUserID>0){
			WEBUser webUser = new WEBUser(webUserID);
			pdWebUser.loadInfo(webUser);
			showCountDeadlineToCust = false;
			try {
				// A failing setting lookup is logged and falls back to false, so a missing setting
				// hides deadlines instead of failing the download.
				showCountDeadlineToCust = AppServer.getInstance().getBooleanSettingValue(webUser.getPlant(), "SHOWCOUNTDEADLINESTOCUST");
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
				showCountDeadlineToCust = false;
			}
		}
		
		ArrayList<LAReplenishmentScheduleDTO> replSched = pdStockCountSchedule.getReplenishmentScheduleForCustomerLA(customerID, showCountDeadlineToCust);
		ArrayList<LAReplenishmentScheduleDeptDTO> replSchedDept = pdStockCountSchedule.getReplenishmentScheduleDeptForCustomerLA(customerID);
		
		responseDTO.setReplenishmentSchedules(replSched);
		responseDTO.setReplenishmentScheduleDepartments(replSchedDept);
		
		responseDTO.setErrorCode("OK");		
		return responseDTO;
	}
	
	/**
	 * Reloads customers and departments the same way as the login, but with no credential checks;
	 * the returned user DTO holds only the ID, departments and customers.
	 */
	public LAResponseDTO refreshCustomerDataLA(long webUserID) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		LAWebUserDTO webUserDTO = new LAWebUserDTO();
		responseDTO.setWebUser(webUserDTO);
		webUserDTO.setWebUserID(webUserID);
		
		ArrayList<LACustomerDTO> customers = pdWebUserCustomer.getWebUserCustomersForLA(webUserID);
		// A user with no linked customers gets WU004, as at login.
		if(customers==null||customers.size()==0){
			responseDTO.setErrorCode("WU004");
			return responseDTO;
		}
		
		for(int k =0;k<customers.size();k++){
			pdCustomer.loadLACustomer(customers.get(k));
		}
		webUserDTO.setWebUserDepartments(pdWebUser.getWebUserDepartments(webUserDTO.getWebUserID()));
		webUserDTO.setCustomers(customers);
		
		responseDTO.setErrorCode("OK");		
		return responseDTO;
	}


	/**
	 * Runs in four phases: per-transaction work under the semaphore, allocation-status updates,
	 * internet orders for type 2 counts, and optional order confirmation. A null list skips every
	 * phase and still answers "OK".
	 */
	public LAResponseDTO processCountTransactions(List<LACountTransactionDTO> countTransactions, long webUser, boolean confirmOrder)	throws Exception {		
		// Fetched from the container on each call and handed to the type 3, 6 and 7 handlers and
		// to the allocation-status phase.
		AllocationProcessor allocationCountTransactionsProcessor = Main.getBean(AllocationProcessor.class);
		
		LAResponseDTO responseDTO = new LAResponseDTO();
		OnSiteInventoryAdjustment onSiteInventoryAdjustment = null;		
		HashMap<Long,HashSet<Long>> countTransactionsStockCount = new HashMap<Long,HashSet<Long>>();
		// -999 means no customer seen. Every transaction other than types 3, 6 and 7 overwrites
		// it, so it ends as the customer of the last such transaction; if it stays -999, order
		// confirmation is skipped.
		long customerID = -999;
		long sysUserId = session.getSysUserProfile().getSystemUserID();
		
		try {
			// Extra trace logging only for the company whose short name matches the ANG code; the
			// try block keeps a logging failure from aborting the request.
			if(CustomerCode.ANG.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
				ExceptionHandlerServer.addToLog("START TRANSACTION -- TIMESTAMP: "+System.currentTimeMillis()+" SYSTEM USER: "+sysUserId+" WEB USER: "+webUser+" CONFIRM ORDER: "+confirmOrder+" COUNT TRANSACTIONS NUMBER: "+(countTransactions!=null?countTransactions.size():"EMPTY"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}
		
		List<LACountTransactionDTO> countTransactionScheduledList = new ArrayList<LACountTransactionDTO>();
		List<LACountTransactionDTO> countTransactionConsPointList = new ArrayList<LACountTransactionDTO>();
		if(countTransactions != null){
			boolean acquired = false;
			try {
				// The acquired flag lets the finally block release only a permit that was really
				// taken; if acquire is interrupted, nothing is released.
				sem.acquire(); // critical zone				
				acquired = true;
			
				for(LACountTransactionDTO ct : countTransactions){
					
					// Types 3 (reallocate), 6 (emergency) and 7 (return) go to
					// AllocationProcessor, and each ends with continue, so none of them writes an
					// on-site adjustment. Only type 3 also feeds the allocation-status lists,
					// split on whether it names a replenishment schedule.
					if (ct.getTransactionType() == 3 || ct.getTransactionType() == 6 || ct.getTransactionType() == 7) {

						switch ((int) ct.getTransactionType()) {
						case 3:
							processReallocateCountTransaction(ct, webUser, allocationCountTransactionsProcessor);
							if(ct.getReplenishmentSchedule()>0){
								addCountTransactionToScheduledList(ct, countTransactionScheduledList);
							}else{
								addCountTransactionToConsPointList(ct, countTransactionConsPointList);
							}
							continue;
						case 6:
							processEmergencyCountTransaction(ct, webUser, allocationCountTransactionsProcessor);
							continue;							
						case 7: // RETURN
							processReturnCountTransaction(ct, webUser, allocationCountTransactionsProcessor);
							continue;							
						}
						
					}else{
						customerID = ct.getCustomerID();
						// Called on the transaction before the adjustment is written.
						pdProductListPerDistributionPoint.loadSumOfOnSiteQty(ct);
						onSiteInventoryAdjustment = new OnSiteInventoryAdjustment();
						// Keeps one origin-7 adjustment per product-list line and day: an existing
						// row for the same line, transaction date and origin 7 is overwritten,
						// otherwise a new one is created.
						OnSiteInventoryAdjustment osia = pdOnSiteInventoryAdjustment.getOnSiteInventoryLinePerPLPDPAndOrigin(ct.getProductListPerDistributionPointID(), new java.sql.Date(ct.getTransactionTimestamp()), 7);
						if(osia == null){
							onSiteInventoryAdjustment.setProductListPerDistribPoint(new ProductListPerDistributionPoint(ct.getProductListPerDistributionPointID()));
							
							// A new row is created only for a positive line ID; a transaction
							// without a real line writes nothing but can still take part in the
							// type 2 order handling below.
							if(onSiteInventoryAdjustment.getProductListPerDistribPoint().getID()>0){
								onSiteInventoryAdjustment.setOrigin(7);
								onSiteInventoryAdjustment.setInventoryDate(new java.sql.Date(ct.getTransactionTimestamp()));
								onSiteInventoryAdjustment.setQuantity((int) ct.getMDiff());
								onSiteInventoryAdjustment.setReference(null);
								onSiteInventoryAdjustment.setSystemUserID(sysUserId);
								onSiteInventoryAdjustment.setTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
								
								pdOnSiteInventoryAdjustment.create(onSiteInventoryAdjustment);
							}
						}else{
							// The stored row is loaded first, so fields not set here keep their
							// stored values; the system user and timestamp are not refreshed on
							// update.
							onSiteInventoryAdjustment.setID(osia.getID());
							pdOnSiteInventoryAdjustment.loadInfo(onSiteInventoryAdjustment);
							onSiteInventoryAdjustment.setProductListPerDistribPoint(new ProductListPerDistributionPoint(ct.getProductListPerDistributionPointID()));
							onSiteInventoryAdjustment.setOrigin(7);
							onSiteInventoryAdjustment.setInventoryDate(new java.sql.Date(ct.getTransactionTimestamp()));
							onSiteInventoryAdjustment.setQuantity((int) ct.getMDiff());
							onSiteInventoryAdjustment.setReference(null);
							
							pdOnSiteInventoryAdjustment.store(onSiteInventoryAdjustment);
						}
						
						// Type 2 counts also record each consumption point with its requested
						// delivery dates; the HashSet drops repeats, so many lines for the same
						// point and date lead to a single internet order.
						if(ct.getTransactionType() == 2){
							if(countTransactionsStockCount.containsKey(ct.getConsumptionPointID())){
								countTransactionsStockCount.get(ct.getConsumptionPointID()).add(ct.getRequestedDelDate());
							}else{
								countTransactionsStockCount.put(ct.getConsumptionPointID(), new HashSet<Long>());
								countTransactionsStockCount.get(ct.getConsumptionPointID()).add(ct.getRequestedDelDate());
							}
						}
					}
				}				
				
			} catch (InterruptedException  ie) {
				// Logs the interruption, restores the thread's interrupt flag and rethrows; the
				// finally block still releases the permit.
				ExceptionHandlerServer.handleWithLogOnly(ie,"");
				logExceptions(ie);
				Thread.currentThread().interrupt();
				throw ie;
			} finally {
				if(acquired) sem.release();  // release the critical zone
			}
		}
		// Runs after the permit is released. For each distinct schedule and date, every
		// consumption point of that schedule is checked, and only when no products are left
		// unallocated is the allocation status found or created and then set to 2.
		if (!countTransactionScheduledList.isEmpty()) {
			for (LACountTransactionDTO x : countTransactionScheduledList) {
				ArrayList<DistributionPoint> consumptionPoints = pdStockCountScheduleDist.getConsumptionPointsForSpecificStockCountSchedule(x.getReplenishmentSchedule());
				if (consumptionPoints != null && !consumptionPoints.isEmpty()) {
					for (DistributionPoint c : consumptionPoints) {
						int noOfProductsNotAllocated = pdProductListPerDistributionPoint.getNoOfProductsNotAllocated(ABSUtil.fromLongToDate(x.getRequestedDelDate()), c.getID(),x.getReplenishmentSchedule());
						if (noOfProductsNotAllocated == 0) {
							AllocationStatus as = allocationCountTransactionsProcessor.findAndCreateAllocationStatus(webUser,ABSUtil.fromLongToDate(x.getRequestedDelDate()),x.getReplenishmentSchedule(),c.getID(), 2, 2);
							if(as != null){
								allocationCountTransactionsProcessor.updateAllocationStatus(as.getID(), 2, webUser);
							}									
						}
					}
				}				
			}
		}
		if (!countTransactionConsPointList.isEmpty()) {
			for (LACountTransactionDTO x : countTransactionConsPointList) {
				// Consumption points without a schedule are checked with -999 as the schedule ID.
				int noOfProductsNotAllocated = pdProductListPerDistributionPoint.getNoOfProductsNotAllocated(ABSUtil.fromLongToDate(x.getRequestedDelDate()), x.getConsumptionPointID(),-999);
				if (noOfProductsNotAllocated == 0) {
					AllocationStatus as = allocationCountTransactionsProcessor.findAndCreateAllocationStatus(webUser,ABSUtil.fromLongToDate(x.getRequestedDelDate()),x.getReplenishmentSchedule(),x.getConsumptionPointID(), 2, 2);
					if(as != null){
						allocationCountTransactionsProcessor.updateAllocationStatus(as.getID(), 2, webUser);
					}
				}
			}
		}
		
		// Builds or refreshes one internet order per consumption point and requested date
		// collected from type 2 counts.
		Set<Long> consPointKeys = countTransactionsStockCount.keySet();
		
		for(Long cp : consPointKeys){
			for(Long date : countTransactionsStockCount.get(cp)){
				InternetOrder io = pdInternetOrder.getInternetOrder(cp, ABSUtil.fromLongToDate(date).getTime());
				if(io == null){
					io = new InternetOrder();
					io.setDate(ABSUtil.fromLongToDate(date));
					io.setDistributionPoint(new DistributionPoint(cp));
					io.setStatus(2);
					io.setWebUser(new WEBUser(webUser));
					// After creating the order it is fetched again and loaded, so io carries its
					// stored ID before lines are attached to it.
					pdInternetOrder.create(io);
					io = pdInternetOrder.getInternetOrder(cp, ABSUtil.fromLongToDate(date).getTime());
					pdInternetOrder.load(io);						
				}else{
					pdInternetOrder.load(io);	
					// An order at status 3 or higher is not changed: the error code is set and
					// break leaves the remaining dates of this consumption point unprocessed,
					// while other consumption points still run.
					if(io.getStatus()>=3){
						responseDTO.setErrorCode("ORDER_ALREADY_SENT");
						break;
					}
					io.setDate(ABSUtil.fromLongToDate(date));
					io.setDistributionPoint(new DistributionPoint(cp));
					io.setStatus(2);
					io.setWebUser(new WEBUser(webUser));
					pdInternetOrder.store(io);
				}					
				
				InternetOrderLine iol = null;
				ProductListPerDistributionPoint plpd = null;
				ProductListPerCustomer plpc = null;
				// Scans the whole input list again for type 2 transactions of this point and date;
				// each match with a positive line ID becomes one order line, keyed by product,
				// size and finishing method.
				for(LACountTransactionDTO ct : countTransactions){
					
					if(ct.getConsumptionPointID() == cp && ct.getRequestedDelDate() == date && ct.getTransactionType() == 2){
						plpd = new ProductListPerDistributionPoint(ct.getProductListPerDistributionPointID());
						if(plpd.getID()>0){
							pdProductListPerDistributionPoint.load(plpd);
							// The customer-specific product list is looked up with customerID, the
							// customer of the last adjustment transaction.
							plpc = pdProductListPerCustomer.getProductListPerCustomerForLA(customerID, plpd);
							iol = pdInternetOrder.getInternetOrderLine(io.getID(), plpd.getProduct().getID(), plpd.getSizeDefinition().getID(), plpd.getFinishingMethod().getID());
							if(iol== null){
								iol = new InternetOrderLine();
								Product product = new Product(plpd.getProduct().getID());
								// The product master is loaded only when the customer list has no
								// entry, or lacks a custom code or description; with both custom
								// values present the load is skipped.
								if(plpc == null || (plpc != null && (plpc.getCustomCode() == null || plpc.getCustomDescription() == null))){
									pdProduct.loadInfo(product);
								}
								product.setCode(plpc != null && plpc.getCustomCode()!= null ? plpc.getCustomCode() : product.getCode());
								product.setDescription(plpc != null && plpc.getCustomDescription() != null ? plpc.getCustomDescription() : product.getFirstDescription().getDescription());
								iol.setProduct(product );
								iol.setSizeDefinition(new SizeDefinition(plpd.getSizeDefinition().getID()));
								iol.setFinishingMethod(new FinishingMethod(plpd.getFinishingMethod().getID()));
								iol.setDeliveryVariationID(-999);
								// Ordered quantity is entered plus scanned, e.g. 3 entered and 4
								// scanned gives a line quantity of 7.
								iol.setQuantity((int) (ct.getEnteredQuantity() + ct.getScannedQuantity()));
								iol.setNormStockAmount((int) ct.getNormStockQty());
								iol.setStandardDeliveryAmount((int) ct.getStandardDelQty());
								// An overrule value of "-" gives type 1 and any other value type
								// 2; only "Y" marks a fixed amount, so "N" gives type 2 without a
								// fixed amount. The value must be non-null, since equalsIgnoreCase
								// is called on it.
								if(ct.getOverruleStandardDelQty().equalsIgnoreCase("-")) iol.setType(1);
								else iol.setType(2);											
								if(ct.getOverruleStandardDelQty().equalsIgnoreCase("Y")) iol.setFixedAmount(true);
								else iol.setFixedAmount(false);

								// The true flag stores a line not yet on the order; the branch
								// below passes false for a line that already exists.
								pdInternetOrder.createOrStoreLine(io.getID(), iol,true);
								
							}else{
								Product product = new Product(plpd.getProduct().getID());
								if(plpc == null || (plpc != null && (plpc.getCustomCode() == null || plpc.getCustomDescription() == null))){
									pdProduct.loadInfo(product);
								}
								product.setCode(plpc != null && plpc.getCustomCode()!= null ? plpc.getCustomCode() : product.getCode());
								product.setDescription(plpc != null && plpc.getCustomDescription() != null ? plpc.getCustomDescription() : product.getFirstDescription().getDescription());
								iol.setProduct(product );
								iol.setSizeDefinition(new SizeDefinition(plpd.getSizeDefinition().getID()));
								iol.setFinishingMethod(new FinishingMethod(plpd.getFinishingMethod().getID()));
								iol.setDeliveryVariationID(-999);
								iol.setQuantity((int) (ct.getEnteredQuantity() + ct.getScannedQuantity()));
								iol.setNormStockAmount((int) ct.getNormStockQty());
								iol.setStandardDeliveryAmount((int) ct.getStandardDelQty());
								if(ct.getOverruleStandardDelQty().equalsIgnoreCase("-")) iol.setType(1);
								else iol.setType(2);											
								if(ct.getOverruleStandardDelQty().equalsIgnoreCase("Y")) iol.setFixedAmount(true);
								else iol.setFixedAmount(false);	
								
								pdInternetOrder.createOrStoreLine(io.getID(), iol,false);
							}
						}	
						
					}
					
				}
				// Each order reached here gets a new confirmation timestamp after its lines are
				// written.
				io.setConfirmationTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
				pdInternetOrder.storeInfo(io);
				
			}
		}

		// Confirmation runs only when requested and when some adjustment transaction supplied a
		// customer; a failure is logged and rethrown to the caller.
		if(confirmOrder && customerID != -999){
			try {
				stockCountingService.processInternetOrdersWithTrans(null, customerID, null, webUser, true, null, null, null, null, true);
			} catch (Exception e) {
				logExceptions(e);
				throw e;
			}
		}

		try {
			if(CustomerCode.ANG.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
				ExceptionHandlerServer.addToLog("COMMIT -- TIMESTAMP: "+System.currentTimeMillis()+" SYSTEM USER: "+sysUserId+" WEB USER: "+webUser+" CONFIRM ORDER: "+confirmOrder+" COUNT TRANSACTIONS NUMBER: "+(countTransactions!=null?countTransactions.size():"EMPTY"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}

		// Keeps ORDER_ALREADY_SENT when it was set earlier; every other outcome answers "OK".
		if(responseDTO.getErrorCode() == null || !responseDTO.getErrorCode().equals("ORDER_ALREADY_SENT")){
			responseDTO.setErrorCode("OK");
		}
		return responseDTO;
	}
	
	/**
	 * Thin wrapper that hands a type 3 transaction to the allocation processor.
	 */
	private void processReallocateCountTransaction(LACountTransactionDTO ct,long webUser, AllocationProcessor allocationCountTransactionsProcessor) throws Exception {
		allocationCountTransactionsProcessor.processReallocatePDA(ct, webUser);
	}
	
	/**
	 * Thin wrapper that hands a type 6 transaction to the allocation processor.
	 */
	private void processEmergencyCountTransaction(LACountTransactionDTO ct, long webUser, AllocationProcessor allocationCountTransactionsProcessor) throws Exception {
		allocationCountTransactionsProcessor.processEmergencyPDA(ct, webUser);
	}
	
	/**
	 * Thin wrapper that hands a type 7 transaction to the allocation processor.
	 */
	private void processReturnCountTransaction(LACountTransactionDTO ct, long webUser, AllocationProcessor allocationCountTransactionsProcessor) throws Exception {
		allocationCountTransactionsProcessor.processReturnPDA(ct, webUser);
	}

	/**
	 * Keeps only the first transaction for each schedule and date pair by a linear scan; e.g.
	 * schedule 10 on day D twice and schedule 10 on day E gives two entries.
	 */
	private void addCountTransactionToScheduledList(LACountTransactionDTO ct, List<LACountTransactionDTO> countTransactionScheduledList) { 
		boolean exists = false;
		for(LACountTransactionDTO x : countTransactionScheduledList){
			if(x.getReplenishmentSchedule() == ct.getReplenishmentSchedule() && x.getRequestedDelDate() == ct.getRequestedDelDate()){
				exists = true;
			}	
		}
		if(!exists){
			countTransactionScheduledList.add(ct);
		}		
	}
	
	/**
	 * Same rule keyed by consumption point and date, for reallocations that name no replenishment
	 * schedule.
	 */
	private void addCountTransactionToConsPointList(LACountTransactionDTO ct, List<LACountTransactionDTO> countTransactionConsPointList) { 
		boolean exists = false;
		for(LACountTransactionDTO x : countTransactionConsPointList){
			if(x.getConsumptionPointID() == ct.getConsumptionPointID() && x.getRequestedDelDate() == ct.getRequestedDelDate()){
				exists = true;
			}	
		}
		if(!exists){
			countTransactionConsPointList.add(ct);
		}		
	}

	/**
	 * Turns device scans into scan-batch contents grouped by transaction type, then stages each
	 * group in its own batch, runs the matching database processing and removes the batch. A null
	 * list is treated as empty and still answers "OK".
	 */
	public LAResponseDTO processScanTransactions(
			List<LAScanTransactionDTO> scanTransactions, String workstation) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		ArrayList<MultiReadScanBatchContents> contentsListForInventoryScans = new ArrayList<MultiReadScanBatchContents>();
		ArrayList<MultiReadScanBatchContents> contentsListForStockCountScans = new ArrayList<MultiReadScanBatchContents>();
		ArrayList<MultiReadScanBatchContents> contentsListForReceiveFromLaundryScans = new ArrayList<MultiReadScanBatchContents>();
		ArrayList<MultiReadScanBatchContents> contentsListForSendToLaundryScans = new ArrayList<MultiReadScanBatchContents>();
		long sysUserId = session.getSysUserProfile().getID();
		
		try {
			if(CustomerCode.ANG.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
				ExceptionHandlerServer.addToLog("RECEIVE SCAN TRANSACTIONS -- TIMESTAMP: "+System.currentTimeMillis()+" SYSTEM USER: "+sysUserId+" SCAN TRANSACTIONS NUMBER: "+(scanTransactions!=null?scanTransactions.size():"EMPTY"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}
		
		ArrayList<LAScanTransactionDTO> scanTransactionsToProcess = new ArrayList<LAScanTransactionDTO>();
		for(LAScanTransactionDTO st : (scanTransactions != null ? scanTransactions : new ArrayList<LAScanTransactionDTO>())){
			
			
			// One device record may carry several ID codes separated by commas; "A1,B2" becomes
			// two transactions sharing the other fields. idCode must be non-null, and String.split
			// drops trailing empty pieces.
			String idCodes = st.getIdCode();
			String[] vIdCodes = idCodes.split(",");
			for(String idc : vIdCodes){
				LAScanTransactionDTO scanTransaction = new LAScanTransactionDTO();
				scanTransaction.setConsumptionPointID(st.getConsumptionPointID());
				scanTransaction.setCustomerID(st.getCustomerID());
				scanTransaction.setIdCode(idc);
				scanTransaction.setScanTimestamp(st.getScanTimestamp());
				scanTransaction.setTransactionType(st.getTransactionType());
				
				scanTransactionsToProcess.add(scanTransaction);
			}
		}
		
		long timestampDiff = -1;
		
		try {
			if(CustomerCode.ANG.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
				ExceptionHandlerServer.addToLog("START SCAN TRANSACTIONS -- TIMESTAMP: "+System.currentTimeMillis()+" SYSTEM USER: "+sysUserId+" SCAN TRANSACTIONS NUMBER: "+(scanTransactions!=null?scanTransactions.size():"EMPTY"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}

		MultiReadScanBatchContents scanBatchContents = null;
		for(LAScanTransactionDTO st : scanTransactionsToProcess){
			
			scanBatchContents = new MultiReadScanBatchContents();
			scanBatchContents.setSubBatchNumber(1);
			scanBatchContents.setIDCode(st.getIdCode());
			scanBatchContents.setCustomer(new Customer(st.getCustomerID()));
			// Types 4 and 5 (receive from and send to the laundry) are stored without a
			// distribution point.
			if(st.getTransactionType() ==4L || st.getTransactionType() ==5L){
				scanBatchContents.setDistributionPoint(null);	
			}else{
				scanBatchContents.setDistributionPoint(new DistributionPoint(st.getConsumptionPointID()));
			}
		
			// Shifts the device time by the customer's hour offset converted to milliseconds, e.g.
			// an offset of 2 adds 7,200,000 ms.
			timestampDiff = pdCustomer.getTimeZoneHrsDiff(st.getCustomerID());
			scanBatchContents.setTimestamp(new java.sql.Timestamp(st.getScanTimestamp()+(timestampDiff*60*60*1000)));
			
			scanBatchContents.setSystemUserID(session.getSysUserProfile().getID());
			
			// Type 2 goes to stock count, 4 to receive from laundry, 5 to send to laundry, and
			// every other type to inventory.
			switch ((int)st.getTransactionType()) {
			case 2:
				contentsListForStockCountScans.add(scanBatchContents);
				break;
			case 4:
				contentsListForReceiveFromLaundryScans.add(scanBatchContents);
				break;
			case 5:
				contentsListForSendToLaundryScans.add(scanBatchContents);
				break;
			default:
				contentsListForInventoryScans.add(scanBatchContents);
				break;
			}
		}
			
		boolean alreadyExistsScanBatchContent = false;
		
		// Groups run in a fixed order: receive from laundry, stock count, inventory, then send to
		// laundry.
		if(!contentsListForReceiveFromLaundryScans.isEmpty()){
			long batchID = multiReadScanBatchCreate(workstation);
			MultiReadScanBatch mrsb = new MultiReadScanBatch(batchID);
			for(MultiReadScanBatchContents sc : contentsListForReceiveFromLaundryScans){
				sc.setMultiReadScanBatch(mrsb);
				// The duplicate check uses the new batch's own ID, so an ID code is skipped only
				// if it already appears in this same batch.
				alreadyExistsScanBatchContent = pdMultiReadScanBatchContents.alreadyExistsScanBatchContent(mrsb.getID(), sc.getIDCode());
				if(!alreadyExistsScanBatchContent)pdMultiReadScanBatchContents.create(sc);
			}
			callMultiReadScanProcessingForReceiveFromLaundry(batchID);
			// The batch only stages the scans for the database call and is removed once processing
			// returns.
			pdMultiReadScanBatch.remove(batchID);
		}
		
		// Stock counts are processed with type 2 and inventory scans with type 1.
		processListForLACountsBasedOnTransactionType(contentsListForStockCountScans, 2, workstation, alreadyExistsScanBatchContent);
		processListForLACountsBasedOnTransactionType(contentsListForInventoryScans, 1, workstation, alreadyExistsScanBatchContent);
		
		if(!contentsListForSendToLaundryScans.isEmpty()){
			long batchID = multiReadScanBatchCreate(workstation);
			MultiReadScanBatch mrsb = new MultiReadScanBatch(batchID);
			for(MultiReadScanBatchContents sc : contentsListForSendToLaundryScans){
				sc.setMultiReadScanBatch(mrsb);
				alreadyExistsScanBatchContent = pdMultiReadScanBatchContents.alreadyExistsScanBatchContent(mrsb.getID(), sc.getIDCode());
				if(!alreadyExistsScanBatchContent)pdMultiReadScanBatchContents.create(sc);
			}
			callMultiReadScanProcessingForSendToLaundry(batchID);
			pdMultiReadScanBatch.remove(batchID);
		}
		
		try {
			if(CustomerCode.ANG.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
				ExceptionHandlerServer.addToLog("COMMIT SCAN TRANSACTIONS -- TIMESTAMP: "+System.currentTimeMillis()+" SYSTEM USER: "+sysUserId+" SCAN TRANSACTIONS NUMBER: "+(scanTransactions!=null?scanTransactions.size():"EMPTY"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}
		
		responseDTO.setErrorCode("OK");	
		return responseDTO;
	}
	
	/**
	 * Does nothing for an empty list; otherwise creates a batch, adds each content not already in
	 * it, processes the batch with the given type and removes it.
	 */
	private void processListForLACountsBasedOnTransactionType(ArrayList<MultiReadScanBatchContents> countScansList, int transactionType, String workstation, boolean alreadyExistsScanBatchContent) throws ServerArchipelException, Exception {
		if(!countScansList.isEmpty()){
			long batchID = multiReadScanBatchCreate(workstation);
			MultiReadScanBatch mrsb = new MultiReadScanBatch(batchID);
			for(MultiReadScanBatchContents sc : countScansList){
				sc.setMultiReadScanBatch(mrsb);
				alreadyExistsScanBatchContent = pdMultiReadScanBatchContents.alreadyExistsScanBatchContent(mrsb.getID(), sc.getIDCode());
				if(!alreadyExistsScanBatchContent)pdMultiReadScanBatchContents.create(sc);
			}
			callMultiReadScanProcessingForCounts(batchID, transactionType);
			pdMultiReadScanBatch.remove(batchID);
		}
	}
	
	
	/**
	 * Creates the batch header from the session's business unit and system user, the current time
	 * and the workstation, and returns the ID the data layer assigns.
	 */
	private long multiReadScanBatchCreate(String workstation) throws ServerArchipelException {
		MultiReadScanBatch scanBatch = null;
		long sysUserId = session.getSysUserProfile().getSystemUserID();
		
		scanBatch = new MultiReadScanBatch();
		scanBatch.setBusinessUnit(session.getCurrentBusinessUnit());
		scanBatch.setSystemUserID(sysUserId);
		scanBatch.setTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
		// The workstation is resolved from the name sent by the device.
		Workstation ws = (Workstation) pdWorkstation.getWorkstation(workstation, false);
		scanBatch.setWorkstation(ws);
		return pdMultiReadScanBatch.create(scanBatch);
	}


	/**
	 * Writes each department's occupancy level sent by the device; a null list writes nothing and
	 * still answers "OK".
	 */
	public LAResponseDTO processOccupationLevelsTransactions(List<LAOccupancyLevelsTransactionDTO> olTransactions) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		long sysUserId = session.getSysUserProfile().getSystemUserID();
		
		try {
			if(CustomerCode.ANG.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
				ExceptionHandlerServer.addToLog("START TRANSACTION OCCUPATION TRANSACTIONS -- TIMESTAMP: "+System.currentTimeMillis()+" SYSTEM USER: "+sysUserId+" OCCUPATION TRANSACTIONS NUMBER: "+(olTransactions!=null?olTransactions.size():"EMPTY"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}
		
		if(olTransactions != null){
			for(LAOccupancyLevelsTransactionDTO o : olTransactions){
				// The occupation level is narrowed to short before it is stored.
				pdDepartment.updateOccupancy(o.getDepartmentID(), (short)o.getOccupationLevel());
			}
		}
		
		try {
			if(CustomerCode.ANG.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
				ExceptionHandlerServer.addToLog("COMMIT OCCUPATION TRANSACTIONS -- TIMESTAMP: "+System.currentTimeMillis()+" SYSTEM USER: "+sysUserId+" OCCUPATION TRANSACTIONS NUMBER: "+(olTransactions!=null?olTransactions.size():"EMPTY"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.addToLog(e.getMessage());
		}
		
		responseDTO.setErrorCode("OK");	
		return responseDTO;
	}
	
	public LAResponseDTO processProductSeqChangeTransactions(List<LAProductSeqChangesTransactionDTO> pscTransactions) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		// Groups the changes by consumption point so that each point is resequenced in one locked
		// transaction.
		HashMap<Long,ArrayList<LAProductSeqChangesTransactionDTO>> orderedTrans = new HashMap<Long,ArrayList<LAProductSeqChangesTransactionDTO>>();
		if(pscTransactions != null){
			for(LAProductSeqChangesTransactionDTO t : pscTransactions){
				if(orderedTrans.containsKey(t.getConsumptionPointID())){
					orderedTrans.get(t.getConsumptionPointID()).add(t);
				}else{
					ArrayList<LAProductSeqChangesTransactionDTO> tl = new ArrayList<LAProductSeqChangesTransactionDTO>();
					tl.add(t);
					orderedTrans.put(t.getConsumptionPointID(), tl);
				}
			}
			
			// Per consumption point: move the count sequences out of range by an offset of 5000,
			// then set the changed products to the count sequence sent by the mobile app.
			Set<Long> depKeys = orderedTrans.keySet();
			for(Long dep : depKeys){
				updateSequence(dep, orderedTrans.get(dep));
			}
		}

		responseDTO.setErrorCode("OK");	
		return responseDTO;
	}

	/**
	 * Rewrites the count sequences of one consumption point inside one transaction: it locks the
	 * rows first so concurrent changes wait, moves them through the offset range, commits, and
	 * rolls back everything if any step fails.
	 */
	private void updateSequence(long consumptionPointID, ArrayList<LAProductSeqChangesTransactionDTO> productParams) throws ServerArchipelException {
		try {
			// 1
        	pdProductListPerDistributionPoint.selectWithLockCountSequenceForDistribPoint(consumptionPointID);
			
			// 2
			pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(productParams, 5001, false);
			
			// The bound is the number of changed products plus 5001, e.g. three changed products
			// give 5004.
			pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(consumptionPointID, 5000, productParams.size()+1+5000);
			
			// 3
			pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(productParams, -5000, true);
			
			// Commits only after all three steps have succeeded, so no partly shifted sequence is
			// ever stored.
			Transaction.commit();
        } catch (Exception ex) {
            // Undoes every step, logs, and rethrows wrapped in a RuntimeException, so the caller
            // stops at the first failing consumption point.
            Transaction.rollback();
            logExceptions(ex);
            throw new RuntimeException(ex);
        }
	}
	
	/**
	 * Runs the database-side count processing for the batch; a non-zero status is passed to the
	 * exception handler as ProcessingOnDatabaseSideException, and the status is returned.
	 */
	private int callMultiReadScanProcessingForCounts(long multiReadScanBatchID, int transactionType) throws Exception 
	{
		int response = pdMultiReadScanBatch.callMultiReadScanProcessingForCounts(multiReadScanBatchID, transactionType);
		
		if ( response != DATABASE_OPERATION_RESULT_CODE_OK )
		{
			ExceptionHandlerServer.handle(new ProcessingOnDatabaseSideException("callMultiReadScanProcessingForCounts", response));
		}
		
		return response;
	}


	/**
	 * Same status handling as the count variant, for send-to-laundry batches.
	 */
	private int callMultiReadScanProcessingForSendToLaundry(long multiReadScanBatchID) throws Exception 
	{
		int response = pdMultiReadScanBatch.callMultiReadScanProcessingForSendToLaundry(multiReadScanBatchID);
		
		if ( response != DATABASE_OPERATION_RESULT_CODE_OK )
		{
			ExceptionHandlerServer.handle(new ProcessingOnDatabaseSideException("callMultiReadScanProcessingForSendToLaundry", response));
		}
		
		return response;
	}
	
	/**
	 * Same status handling as the count variant, for receive-from-laundry batches.
	 */
	private int callMultiReadScanProcessingForReceiveFromLaundry(long multiReadScanBatchID) throws Exception 
	{
		int response = pdMultiReadScanBatch.callMultiReadScanProcessingForReceiveFromLaundry(multiReadScanBatchID);
		
		if ( response != DATABASE_OPERATION_RESULT_CODE_OK )
		{
			ExceptionHandlerServer.handle(new ProcessingOnDatabaseSideException("callMultiReadScanProcessingForReceiveFromLaundry", response));
		}
		
		return response;
	}
	
	/**
	 * Unchecked, and carries the operation name and the database status code in its message, e.g.
	 * status 5 gives "...with status code 5".
	 */
	private static final class ProcessingOnDatabaseSideException extends RuntimeException
	{
		public ProcessingOnDatabaseSideException(String operationName, int status)
		{
			super("Processing on database failed for " + operationName + " with status code " + status);
		}
	}
	
	/**
	 * Passes the exception to the server handler; if the handler itself throws
	 * ServerArchipelException, only its message is logged, so logging never throws to the caller.
	 */
	private void logExceptions(Exception ex) {
    	try {
    		ExceptionHandlerServer.handle(ex);
    	} catch (ServerArchipelException se) {
    		ExceptionHandlerServer.addToLog(se.getMessage());
    	}
	} 
	
	/**
	 * Returns the customer's latest packing note headers; the web user ID plays no part in the
	 * query.
	 */
	public LAResponseDTO downloadDeliveryDataLA(long customerID, long webUserID) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		
		responseDTO.setPackingNoteHeaders(pdPackingNote.getLastPackingNotesForCustomer(customerID));
		
		responseDTO.setErrorCode("OK");	
		
		return responseDTO;
	}

}
