/*
 * Declares the child persistence delegate for ContractCustomer. It spans queries by customer, by
 * contract and by contract product, bulk updates for extended or terminated contracts, and a
 * family of compliancy reports. Every compliancy method returns a list of
 * DTOCustomerContractCompliancy, most keyed by either a contract id or a contract product id.
 * Several methods use raw ArrayList, which is why the interface suppresses rawtypes and unchecked
 * warnings; callers must cast elements themselves.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.Customer;
import obvatia.dal.IPDPOChild;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public interface IPDContractCustomer extends IPDPOChild<ContractCustomer> {

	// Returns a raw ArrayList filtered by the SelectionCriteria, an int contract type, a partial
	// name string, and contract and customer ids.
	public ArrayList loadAllAvailableContracts(SelectionCriteria sc, int contractType, String contractNamePart, long contractID,
																						 long customerID) throws ServerArchipelException;

	public void putEndDateOnCustPriceLists(ContractCustomer parent, boolean nullEndDate) throws ServerArchipelException;

	// Takes the reference date as java.sql.Date, whereas the end-date and termination queries
	// below take fromDate as a long.
	public ContractCustomer getActiveContractCustomer(long customerID, Date date) throws ServerArchipelException;

	// Receives the contracts as a raw ArrayList, so nothing checks element types before they reach
	// the implementation.
	public void storeContractCustomer(long customerID, ArrayList contracts) throws ServerArchipelException;

	// The ProxyCallbackProgressListener is passed in alongside the Customer and the activeUntil
	// date. The result is a raw ArrayList.
	public ArrayList setContractsCustomerMasterAcc(ProxyCallbackProgressListener callback, Customer customer, Date activeUntil) throws ServerArchipelException;

	public boolean hasCustomerDefinedAnyContract(long customerID) throws ServerArchipelException;

	// This overload keyed by customer id and a boolean flag returns a raw ArrayList, so the
	// ContractCustomer type argument of IPDPOChild does not apply to its elements.
	public ArrayList loadAll(long customerID, boolean withoutExpired) throws ServerArchipelException;

	public boolean hasDifferentMasterAccount(long masterAccountID, long customerID) throws ServerArchipelException;

	public void updatePO(ContractCustomer object) throws ServerArchipelException;

	public void updateEndDateOnCustContract(ContractCustomer object) throws ServerArchipelException;

	public ArrayList<ContractCustomer> getActiveContractCustomerForContractID(long contractID) throws ServerArchipelException;
  
  public ArrayList<ContractCustomer> getContractCustomerForContractIDAndEndDate(long contractID, long fromDate) throws ServerArchipelException;
  
  public ArrayList<ContractCustomer> getContractCustomerForContractIDAndTerminationDate(long contractID, long fromDate) throws ServerArchipelException;
  
	// Extension id and extension date are both long, the same pair taken by the extension updates
	// on IPDContractPriceList and IPDContractProduct.
	public void updateContractCustomersForExtendedContract(long contractID, long extension_id, long extension_date) throws ServerArchipelException;

	// Only a terminated_by id is passed here, with no termination date, unlike the
	// ContractPriceList termination update.
	public void updateContractCustomersForTerminatedContract(long contractID, long terminated_by) throws ServerArchipelException;

	public ArrayList<ContractCustomer> getContractCustomerForContractID(long contractID, boolean notTerminated) throws ServerArchipelException;

	public ArrayList<ContractCustomer> getContractCustomerCollectionForCombo(long customerID, long contractType, long contractID) throws ServerArchipelException;
	
	public boolean hasCustomerAlreadyBillingOrAllInclusiveContract(long contractID, long customerID, long contractType) throws ServerArchipelException;

	public void updateContractCustomer(ContractCustomer contractCustomer) throws ServerArchipelException;
	  
	public ArrayList<ContractCustomer> getAllContractCustomerForProcessing(long customerID) throws ServerArchipelException;
	  
	// Returns Contract objects, not ContractCustomer. The filters are product, customer and
	// contract ids, an int transaction type and a long filter.
	public ArrayList<Contract> getAllActiveContractAs(long productID, long customerID, long contractID, int transactionType, long filter) throws ServerArchipelException;
  
  // Raw ArrayList result driven only by the SelectionCriteria.
  public ArrayList dynamicGetCollection(SelectionCriteria sc) throws ServerArchipelException;

	// Returns ArrayList, while the sibling compliancy queries below return List.
	public ArrayList<DTOCustomerContractCompliancy> getCustomerContractCompliancyList(long product_id) throws ServerArchipelException;

	public List<DTOCustomerContractCompliancy> getCustomerContractProductBillingCompliancy(long contract_id) throws ServerArchipelException;

  public List<DTOCustomerContractCompliancy> getCustomerContractProductLogisticsCompliancy(long contract_id) throws ServerArchipelException;
  
  public List<DTOCustomerContractCompliancy> getCustomerContractProductMiscellaneousCompliancy(long contract_id) throws ServerArchipelException;
  
  public List<DTOCustomerContractCompliancy> getCustomerContractProductBudgetProtection(long contract_id) throws ServerArchipelException;

  public List<DTOCustomerContractCompliancy> getCustomerContractProductImageCare(long contract_id) throws ServerArchipelException;

  public List<DTOCustomerContractCompliancy> getCustomerBillingCompliancyForContractProduct(long contractProductID) throws ServerArchipelException;

  public List<DTOCustomerContractCompliancy> getCustomerLogisticsCompliancyForContractProduct(long contractProductID) throws ServerArchipelException;

  public List<DTOCustomerContractCompliancy> getCustomerMiscellaneousCompliancyForContractProduct(long contractProductID) throws ServerArchipelException;
  
  public List<DTOCustomerContractCompliancy> getCustomerImageCareCompliancyForContractProduct(long contractProductID) throws ServerArchipelException;
  
  public List<DTOCustomerContractCompliancy> getCustomerBudgetProtectionForContractProduct(long contractProductID) throws ServerArchipelException;
  
  public List<DTOCustomerContractCompliancy> getCustomerAddBillingCompliancyForContractProduct(long contractProdBillID) throws ServerArchipelException;
}
