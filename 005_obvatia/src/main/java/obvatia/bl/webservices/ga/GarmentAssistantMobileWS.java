/*
 * Serves a mobile app's calls: logging a web user in and returning that user's customers,
 * departments and UHF tag filter settings; refreshing customers; downloading products and unique
 * items per customer; and storing uploaded scans. Login, refresh and both downloads read through
 * the data-access fields and wrap the results in a GAResponseDTO whose error code is "OK" on
 * success. processScanTransactions splits the uploaded transactions into one entry per id code,
 * saves a new multi-read scan batch with one contents row per entry, and then starts that batch's
 * processing. Because the bean is prototype-scoped, each new instance captures the current session
 * when it is created.
 */
package obvatia.bl.webservices.ga;

import obvatia.bl.MethodObject;
import obvatia.bl.Version;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadScanBatchContents;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.uhf.UHFTagFilter;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.dal.customer.IPDWEBUserCustomer;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDMultiReadScanBatch;
import obvatia.dal.scan.IPDMultiReadScanBatchContents;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.uhf.IPDUHFTagFilter;
import obvatia.dto.ga.GACustomerDTO;
import obvatia.dto.ga.GAProductDTO;
import obvatia.dto.ga.GAResponseDTO;
import obvatia.dto.ga.GAScanTransactionDTO;
import obvatia.dto.ga.GAUhfTagReaderConfigurationDTO;
import obvatia.dto.ga.GAUniqueItemDTO;
import obvatia.dto.ga.GAWebUserDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSCripto;
import obvatia.util.ABSEncryption;
import obvatia.util.ABSEncryptionFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value="prototype")
public class GarmentAssistantMobileWS implements MethodObject {

    private Session session = AppServer.getCurrentSession();
    private IPDWEBUser pdWebUser;
    private IPDCustomer pdCustomer;
    private IPDWEBUserCustomer pdWebUserCustomer;
    private IPDUniqueItem pdUniqueItem;
    private IPDProduct pdProduct;
    private IPDMultiReadScanBatch pdMultiReadScanBatch;
    private IPDMultiReadScanBatchContents pdMultiReadScanBatchContents;
    private IPDWorkstation pdWorkstation;
    private IPDUHFTagFilter pdUHFTagFilter;
    
    /**
     * Checks run in a fixed order and stop at the first failure: app version ("998"), unknown user
     * ("WU001"), wrong password ("WU005"), inactive ("WU002"), read-only ("WU003"), no customers
     * ("WU004"). Since the password is checked before the active flag, an inactive user who types
     * a wrong password gets "WU005", not "WU002". The server version is set before any check, so
     * it is returned with every error code.
     */
    public GAResponseDTO loginWebUserAndRetrieveDataGA(String appVersion,String webUserUsername, String password, String deviceId) throws Exception {
        GAResponseDTO responseDTO = new GAResponseDTO();        
        responseDTO.setAbssoluteVersion(AppServer.getInstance().getServerVersion(false, false));
        if (!Version.isAndroidAppVersionCompatible(MobileAppCode.GA, appVersion)) {
            responseDTO.setErrorCode("998");
            return responseDTO;
        }           
        GAWebUserDTO webUserDTO = pdWebUser.getWebUserGALogin(webUserUsername);
        if (webUserDTO == null) {
            responseDTO.setErrorCode("WU001");
            return responseDTO;            
        }            
        // The verifier is chosen by the encryption type stored for this user, and the password
        // sent by the app is decrypted before it is compared with the stored value.
        ABSEncryption absEncryption = new ABSEncryptionFactory().getABSEncryption(webUserDTO.getPasswordEncryption());
        if (!absEncryption.verify(ABSCripto.decryptPassword(password),webUserDTO.getPassword(),webUserDTO.getWebUserID())) {
            responseDTO.setErrorCode("WU005");
            return responseDTO;
        }        
        if (!webUserDTO.isActive()) {
            responseDTO.setErrorCode("WU002");
            return responseDTO;            
        }          
        if (webUserDTO.isReadOnly()) {
            responseDTO.setErrorCode("WU003");
            return responseDTO;            
        }            
        responseDTO.setWebUser(webUserDTO);
        ArrayList<GACustomerDTO> customers=pdWebUserCustomer.getWebUserCustomersForGA(webUserDTO.getWebUserID());
        if (customers == null || customers.size() == 0) {
            responseDTO.setErrorCode("WU004");
            return responseDTO;
        }
        // Each customer DTO in the list is passed to loadGACustomer before the list is attached to
        // the user.
        for(int k=0;k<customers.size();k++) {
            this.pdCustomer.loadGACustomer(customers.get(k));
        }          
        webUserDTO.setWebUserDepartments(pdWebUser.getWebUserDepartmentsGA(webUserDTO.getWebUserID()));
        //Load UHF Tag Filters config
        ArrayList<UHFTagFilter> filterData = new ArrayList<>();
        // A failure here is handled and not rethrown, so filterData stays the empty list created
        // above and login still succeeds, with an empty reader configuration.
        try {
            filterData = this.pdUHFTagFilter.getCollection(null);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        webUserDTO.setUhfTagReaderConfiguration(new ArrayList<>());
        for (int i = 0; i < filterData.size(); i++) {
            UHFTagFilter utf = filterData.get(i);                
            webUserDTO.getUhfTagReaderConfiguration().add(new GAUhfTagReaderConfigurationDTO(
            utf.getID(), utf.getScanPrefixFilter(), utf.getReplacePrefix(), utf.getReplaceWith()));
        }
        // The device id is stored only after every check has passed, so a failed login never
        // records a device.
        pdWebUser.updatePhoneId(webUserDTO.getWebUserID(), deviceId, false, true);
        webUserDTO.setCustomers(customers);
        responseDTO.setErrorCode("OK");
        return responseDTO;         
    }
    
    /**
     * Unlike login, this does no version or password check and only needs the user id. The
     * returned user DTO is a new object that holds the id, departments and customers.
     */
    public GAResponseDTO refreshCustomerDataGA(long webUserID) throws Exception {
        GAResponseDTO responseDTO = new GAResponseDTO();
        GAWebUserDTO webUserDTO = new GAWebUserDTO();
        responseDTO.setWebUser(webUserDTO);
        webUserDTO.setWebUserID(webUserID);
        ArrayList<GACustomerDTO> customers=pdWebUserCustomer.getWebUserCustomersForGA(webUserID);
        if (customers == null || customers.size() == 0) {
            responseDTO.setErrorCode("WU004");
            return responseDTO;
        }
        for(int k=0;k<customers.size();k++) {
            this.pdCustomer.loadGACustomer(customers.get(k));
        }          
        webUserDTO.setWebUserDepartments(pdWebUser.getWebUserDepartmentsGA(webUserDTO.getWebUserID()));
        webUserDTO.setCustomers(customers);
        responseDTO.setErrorCode("OK");
        return responseDTO;         
    }    

    public GAResponseDTO downloadCustomerProductDataGA(String appVersion, long webUserID, long customerID) throws Exception {
        GAResponseDTO responseDTO = new GAResponseDTO(); 
        ArrayList<GAProductDTO> products = pdProduct.getProductDataForGA(webUserID, customerID);
        responseDTO.setProducts(products);
        responseDTO.setErrorCode("OK");
        return responseDTO;         
    }
    
    public GAResponseDTO downloadUIDataGA(String appVersion, long webUserID, long customerID) throws Exception {
        GAResponseDTO responseDTO = new GAResponseDTO(); 
        // The map has one DTO per product key. The loop turns each DTO's accumulated unique-item
        // value into the string field that is sent to the app. The list follows HashMap key order,
        // so products are in no set order.
        HashMap<Long, GAUniqueItemDTO> uiMap = pdUniqueItem.getUniqueItemsPerProductGA(customerID, webUserID);
        ArrayList<GAUniqueItemDTO> uiPerProductList = new ArrayList<>();
        Set<Long> products = uiMap.keySet();
        for (Long p : products) {
            GAUniqueItemDTO laUI = uiMap.get(p);
            laUI.setUniqueItems(laUI.getUniqueItemsSB().toString());
            uiPerProductList.add(laUI);
        }
        responseDTO.setUniqueItems(uiPerProductList);
        responseDTO.setErrorCode("OK");
        return responseDTO;         
    }    

    /**
     * Each transaction may carry several id codes separated by commas. For example, "A,B" for
     * customer 7 becomes two entries with ids "A" and "B", each with customer 7's timestamp and
     * type. A null list is treated as empty, which still creates and processes a batch that has no
     * contents. A failure after flattening is logged, the transaction is rolled back, and
     * "GENERICERROR" is returned instead of an exception.
     */
    public GAResponseDTO processScanTransactions(List<GAScanTransactionDTO> scanTransactions, String workstation) {
        GAResponseDTO responseDTO = new GAResponseDTO(); 
        //Need to flatten the id codes into a single list
        ArrayList<GAScanTransactionDTO> scanTransactionsToProcess = new ArrayList<>();
        for (GAScanTransactionDTO st : (scanTransactions != null ? scanTransactions : new ArrayList<GAScanTransactionDTO>())) {
            String idCodes = st.getIdCode();
            // String.split drops trailing empty pieces, so "A,B," gives two codes. An inner empty
            // piece, as in "A,,B", still becomes an entry with an empty id code.
            String[] vIdCodes = idCodes.split(",");
            for (String idc : vIdCodes) {
                GAScanTransactionDTO scanTransaction = new GAScanTransactionDTO();
                scanTransaction.setCustomerID(st.getCustomerID());
                scanTransaction.setIdCode(idc);
                scanTransaction.setScanTimestamp(st.getScanTimestamp());
                scanTransaction.setTransactionType(st.getTransactionType());
                scanTransactionsToProcess.add(scanTransaction);
            }
        }
        long timestampDiff = -1;
        try {
            //Create a new multi-read scan batch
            MultiReadScanBatch scanBatch = null;
            scanBatch = new MultiReadScanBatch();
            scanBatch.setBusinessUnit(session.getCurrentBusinessUnit());
            scanBatch.setSystemUserID(session.getSysUserProfile().getID());
            scanBatch.setTimestamp(new Timestamp(System.currentTimeMillis()));	                
            //Fetch the Workstation associated with this UHF Reader
            Workstation ws = (Workstation) pdWorkstation.getWorkstation(workstation);
            scanBatch.setWorkstation(ws);
            //Now save the batch
            long multiReadScanBatchID = pdMultiReadScanBatch.create(scanBatch);
            //Now go through all the scan transactions and create scan batch items
            MultiReadScanBatchContents scanBatchContents = null;
            // Each contents row points to the batch object just saved and always uses sub-batch 1.
            for (GAScanTransactionDTO st : scanTransactionsToProcess) {
                scanBatchContents = new MultiReadScanBatchContents();
                scanBatchContents.setMultiReadScanBatch(scanBatch);
                scanBatchContents.setSubBatchNumber(1);
                scanBatchContents.setIDCode(st.getIdCode());
                // The hour offset is read per entry because entries in one upload can belong to
                // different customers. The -1 it starts with is always overwritten before use.
                timestampDiff=this.pdCustomer.getTimeZoneHrsDiff(st.getCustomerID());
                // The offset in hours becomes milliseconds as hours × 3,600,000. For example, with
                // an offset of -5, a scan at 1,000,000,000 ms is stored as 982,000,000 ms.
                scanBatchContents.setTimestamp(new Timestamp(st.getScanTimestamp()+((timestampDiff * 60 * 60) * 1000)));
                scanBatchContents.setSystemUserID(session.getSysUserProfile().getID());
                pdMultiReadScanBatchContents.create(scanBatchContents);
            }
            //and finally call to process multi-read scan batch....
            callMultiReadScanProcessing(multiReadScanBatchID);
            responseDTO.setErrorCode("OK");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            try {
                Transaction.rollback();
            } catch (Exception rollbackEx) {
                ExceptionHandlerServer.handleWithLogOnly(rollbackEx, "");
            }
            responseDTO.setErrorCode("GENERICERROR");
        }
        return responseDTO;
    }
    
    private int callMultiReadScanProcessing(long multiReadScanBatchID) throws Exception {
        return pdMultiReadScanBatch.callMultiReadScanProcessing(multiReadScanBatchID);
    }
}
