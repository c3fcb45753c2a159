package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ga.GAWebUserDTO;
import obvatia.dto.ga.GAWebUserDepartmentDTO;
import obvatia.dto.la.LAWebUserDTO;
import obvatia.dto.la.LAWebUserDepartmentDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for WEBUser. Each login variant below (LA, GA, SI, item dispense) has its
 * own lookup method and return type.
 */
public interface IPDWEBUser extends IPersistenceDelegate<WEBUser>{
    
    /**
     * Takes the login name and a plain String named pw.
     */
    public WEBUser getWEBUserByLoginInfo(String loginName, String pw) throws ServerArchipelException;
    
    //temporay method to get the web user for testing the web
    //until a login will be implemented
    public WEBUser getWEBUserForABSWEBTEST() throws ServerArchipelException;
  
    
    //Returns the WEBUSER if any of Putitng all his rights
    //for web Portal
    public ArrayList<Customer> getAllCustomersForWEBPortalUser(long id, boolean isComesFromAssociation) throws ServerArchipelException;
  
    //Returns all the rights for a WEB USER for a given Customer
    //Returns WEBUserCustomerDepartments 
    //NO GM also Bugdet relevant departments, as this is purely for RA and SO screens
    public ArrayList<Department> getAllDepartmentsForWEBUserAndCustomer(long id, long crmCustomerId) throws ServerArchipelException;
           
    //Cleaner Method for RegisteredUser
    //The removeExpiredUsers is for jobs
    //No Expiry Check is performed in this Method
    public void cleanUpWEBSessions(boolean isComesFromAssociation) throws ServerArchipelException;
    
    /**
     * Clears one session by id, unlike cleanUpWEBSessions, which takes no session id.
     */
    public void cleanUpWEBSession(String sessionId, boolean isComesFromAssociation) throws ServerArchipelException;
    
    /**
     * One boolean covers both login and logoff.
     */
    public void updateWebUserForLogInLogOff(long webUserId, boolean isLoggedIn) throws ServerArchipelException;
    
    /**
     * Returns nothing; only the user id and the customer id are passed.
     */
    public void webUserCustomerSelected(long webUserId, long customerId) throws ServerArchipelException;
       
    /*
     * For Persisting the Session data into a table.
     */
    public void insertOrUpdateWEBSession(String sessionId, long webUserId) throws ServerArchipelException; 
   
    /*
     * for Web Password Change
     */
    public void changePassword(long webUserId, String encryptedPassword) throws ServerArchipelException;
    
    /*
     * for Web Email Change
     */
    public void changeEmailAddress(long webUserId, String emailAddress) throws ServerArchipelException;
	
	/**
	 * Looks up by login name only, with no password.
	 */
	public WEBUser getWEBUserByLoginName(String loginName) throws ServerArchipelException;
	
	/**
	 * Returns a boolean rather than throwing when the value does not match.
	 */
	public boolean checkOldPassword(long webUserId, String encryptedPassword) throws ServerArchipelException;
	
	/**
	 * Returns a raw ArrayList.
	 */
	public ArrayList getWebUsersPerCustomer(long customerId) throws ServerArchipelException;

	/**
	 * Keyed by a system user id, not by a web user id.
	 */
	public ArrayList<Customer> getAllCustomersForLaundryOrder(long systemUserIdentifier) throws ServerArchipelException;

	/**
	 * The Date is passed in addition to the customer id and identifier.
	 */
	public ArrayList<DistributionPoint> getAllDistributionPointsForLaundryOrder(long customerId, long identifier, Date date) throws ServerArchipelException;

	/** creates a SystemUser from web user with specified login name 
	 * @param loginName
	 * @return SystemUser id
	 * @throws ServerArchipelException
	 */
	public long getSystemUserByWebUser( String loginName) throws ServerArchipelException;

	/** gets Customer default Plant Identifier for specified WebUser */
	public long getWEBUserPlantID(long identifier) throws ServerArchipelException;
	
	/**
	 * Overload of the version below without the department id.
	 */
	public boolean existsDepartmentsForWEBUserAndCustomer(long webUserId, long crmCustomerId) throws ServerArchipelException;

	/** this method checks whether for this combination of web user id and crm customer id exist is his right - saved in the censored Customers **/
	public boolean existsDepartmentsForWEBUserAndCustomer(long webUserId, long crmCustomerId, long crmDepartmentId) throws ServerArchipelException;
	
	//Returns all the rights for a WEB USER for a given Customer
    //Returns WEBUserCustomerDPoints 
	public ArrayList<DeliveryPoint> getAllDeliveryPointsForWEBUserAndCustomer(long webUserId, long crmCustomerId) throws ServerArchipelException;
	
	/**
	 * Returns nothing; the password is passed as a plain String.
	 */
	public void updatePasswordForConvertedWebUser(long identifier, String password) throws ServerArchipelException;

	/**
	 * Returns nothing, so the only signal it can give the caller is a thrown
	 * ServerArchipelException.
	 */
	public void checkForConvertedPassword(String loginName, String password) throws ServerArchipelException;

	/**
	 * Returns an LAWebUserDTO, not a WEBUser.
	 */
	public LAWebUserDTO getWebUserLALogin(String login) throws ServerArchipelException;

	/** for LA
	 * @param newPhoneIdentifier
	 * @param login
	 * @param withPhoneId
	 * @param withTimeStampReset
	 * @throws ServerArchipelException
	 */
	public void updatePhoneId(long newPhoneIdentifier, String login, boolean withPhoneId, boolean withTimeStampReset) throws ServerArchipelException;

	/**
	 * Returns typed LA department DTOs for the web user id.
	 */
	public ArrayList<LAWebUserDepartmentDTO> getWebUserDepartments(long webUserID) throws ServerArchipelException;
	
	/*GA*/
	public GAWebUserDTO getWebUserGALogin(String login) throws ServerArchipelException;
	
	//Returns all the rights for a WEB USER for a given Customer
    //Returns WEBUserCustomerDepartments
	public ArrayList<GAWebUserDepartmentDTO> getWebUserDepartmentsGA(long webUserID)throws ServerArchipelException;

	/**
	 * 
	 * @param webUserId
	 * @param customerId
	 * @return first WebUser found for the specified customer 
	 * @throws ServerArchipelException
	 */
	public WEBUser getWebUserCustomerLinked(long webUserId, long customerId) throws ServerArchipelException;

	/**
	 * Returns nothing; whatever it loads goes into the WEBUser that is passed in.
	 */
	public void loadLanguagePerWebUser(WEBUser webUser) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList, unlike the typed getAllDepartmentsForWEBUserAndCustomer.
	 */
	public ArrayList getAllDepartmentsForWEBUserAndCustomerBudgetRelevant( long webUserId, long customerId) throws ServerArchipelException ;

	/**
	 * Returns a WEBUser, while the LA and GA logins return DTOs.
	 */
	public WEBUser getWebUserSILogin(String login) throws ServerArchipelException;

	/**
	 * Returns a typed List per customer.
	 */
	public List<WEBUser> getWebUsersThatUseItemDispense(long customerId) throws ServerArchipelException;

	/**
	 * The item dispense login is looked up by login id.
	 */
	public WEBUser getWebUserItemDispLogin(String loginId) throws ServerArchipelException;
	
	/**
     * Check whether webuser has access to the mobile application just by searching the login name and password.
     * @param loginName
     * @param password
     * 
     * @return boolean, return false when credentials does not match in the table of webuser table.
     */
	boolean checkCredentialsForAuthentication(String loginName, String password);
	
 	/**
 	 * Both filters are lists of boxed Long, so null elements are possible at the type level.
 	 */
 	public List<DistributionPoint> getAllDistributionPointsForWebUser(List<Long> cusotmerIds, List<Long> plantIdentifiers)throws ServerArchipelException;
   
   
    /**
     * Takes a parameter named encryptPassword, as changePassword takes encryptedPassword.
     */
    public void updatePassword(long webUserIdentifier, String encryptPassword) throws ServerArchipelException;

    
}
