/*
 * Declares persistence for ContractProduct, the widest contract set here. It covers extension and
 * termination updates, lookups of available products, a copy map for PLPC data, RS data-transfer
 * lists mostly tied to an RA id and a current date, and compliancy-status lists. Compliancy
 * results come back as DTOProductCompliancyStatus or DTOCustomerContractCompliancy lists, and the
 * RS queries return their own RS DTO types. Dates are java.sql.Date for the RS and pricing lookups
 * but long for the extension date.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOContractForContractProduct;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTOProductCompliancyStatus;
import obvatia.dto.ra.RSContractProdChngDTO;
import obvatia.dto.ra.RSContractProdDTO;
import obvatia.dto.ra.RSContractProdDelFDTO;
import obvatia.dto.ra.RSContractProdInsPDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public interface IPDContractProduct extends IPersistenceDelegate<ContractProduct> {
	public void updateContractProductsForExtendedContract(Contract contract, long extension_id, long extension_date) throws ServerArchipelException;

	// Takes only terminated_by, matching the ContractCustomer termination update; the
	// ContractPriceList termination update also takes a date.
	public void updateContractProductsForTerminatedContract(Contract contract, long terminated_by) throws ServerArchipelException;

	public DTOContractForContractProduct getAllContractInfoForContractProduct(long contractProductID) throws ServerArchipelException;
  
  public ArrayList<ContractProduct> getAvailableContractProducts(long cust_id, long cp_id, long product_id) throws ServerArchipelException;
	
	// The result map uses ContractProduct as its key, so lookups rely on ContractProduct's equals
	// and hashCode. cp_ids passes a list of Long ids along with the three other ids.
	public HashMap<ContractProduct, ArrayList<ContractProduct>> getContractProductsForCopyPLPC(long cpID, long custID, long cpPlpcID, ArrayList<Long> cp_ids) throws ServerArchipelException;

	public List<RSContractProdDTO> getAllRSContractProductsForRA(long contractID, long productID, Date currentDate, long raID) throws ServerArchipelException;
	
	public List<RSContractProdChngDTO> getAllRSContractProdChngForRA(long raID, Date currentDate) throws ServerArchipelException;
	  
	public List<RSContractProdDelFDTO> getAllRSContractProdDelForRA(long raID, Date currentDate) throws ServerArchipelException;
	  
	// Takes an RSContractProdDTO, the element type returned by getAllRSContractProductsForRA, so
	// that call's results can be fed in directly. The two booleans are passed through with the
	// current date.
	public List<RSContractProdInsPDTO> getRSContractProdInsuranceForBudgetProtection(RSContractProdDTO contractProduct, Date currentDate, boolean includeFutureEntries, boolean processBackups) throws ServerArchipelException;

	public List<DTOProductCompliancyStatus> getProductBillingCompliancyStatus(long contractID, long productID) throws ServerArchipelException;
	
	public List<DTOCustomerContractCompliancy> getAllCustomersWithContractProducts(long product_id) throws ServerArchipelException;

	public List<DTOProductCompliancyStatus> getProductLogisticsCompliancyStatus(long contractID, long productID) throws ServerArchipelException;

  public List<DTOProductCompliancyStatus> getProductMiscellaneousCompliancyStatus(long contractID, long productID) throws ServerArchipelException;

	public long getContractIDForContractProduct(long conProductID) throws ServerArchipelException;

	public List<DTOProductCompliancyStatus> getAllContractProductsForCompliancyStatus(long product_id, long cust_id) throws ServerArchipelException;
	 
	public int getContractCategory(long clppc_id) throws ServerArchipelException;
	 
  public List<DTOCustomerContractCompliancy> getCustomersUsingContractProduct(long clppc_id) throws ServerArchipelException;

	public List<DTOProductCompliancyStatus> getProductBgProtectionComponentCompliancyStatus(long contractID, long productID) throws ServerArchipelException;
  
  // Keyed by product and customer, like getAllContractProductsForCompliancyStatus. The billing,
  // logistics, miscellaneous and budget-protection status queries instead take a contract id and a
  // product id.
  public List<DTOProductCompliancyStatus> getProductImageCareCompliancyStatus(long productID, long customerID) throws ServerArchipelException;

	// Resolves a single long id from four ids, with the PLPC id first.
	public long getContractProductForPLPC(long plpcID, long contractID, long custID, long productID) throws ServerArchipelException;

	// ptyp_id selects the price type as a long here, whereas IPDContractPrice.getActualPrice takes
	// its type codes as int.
	public ContractPriceList getContractPriceListForContractAndPriceType(ContractProduct contractProduct, Date currentDate, long ptyp_id) throws ServerArchipelException;

	public GeneralSalesPrice getGeneralSalesPriceForContractProduct(ContractProduct contractProduct, Date currentDate) throws ServerArchipelException;
}
