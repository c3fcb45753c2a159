/*
 * Declares the child persistence delegate for ContractPriceList. It covers loading, extension and
 * termination updates, general price list handling, and checks of customer prices against the
 * contract. Four parallel method sets cover rent, wash, sales and replacement, each with a
 * per-product check, a per-contract-product check, a status map and a list of price list strings.
 * Price and discount types are passed as lists of Integer codes. Statuses come back as maps keyed
 * by Long, so an absent key yields null rather than false.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPDContractPriceList extends IPDPOChild<ContractPriceList> {
	/**
	 * Raw ArrayList result keyed only by contract id.
	 */
	public ArrayList getAllContractPriceLists(long contractID) throws ServerArchipelException;

  public boolean isProductDefinedInCustomerContract(long customerContractID, long productID) throws ServerArchipelException;
  
  /**
   * Returns nothing, so whatever is loaded must land in the passed ContractPriceList. alsoDetails
   * is passed through to decide how much is loaded.
   */
  public void loadContractPriceList(ContractPriceList cpl, boolean alsoDetails) throws ServerArchipelException;
	
	/**
	 * Returns ContractPriceList objects, not ContractCustomer, for a contract and customer pair.
	 */
	public ArrayList<ContractPriceList> getActiveContractCustomerForContractID(long contractID, long customerID) throws ServerArchipelException;

	public void updateContractPriceListsForExtendedContract(Contract contract, long extension_id, long extension_date) throws ServerArchipelException;

	/**
	 * onlyExpired narrows the termination update. terminated_by and terminated_on are both long
	 * values.
	 */
	public void updateContractPriceListsForTerminatedContract(Contract contract, long terminated_by, long terminated_on, boolean onlyExpired) throws ServerArchipelException;

	public ArrayList<ContractPriceList> getAvailableContractPriceLists(long cpl_id, long cust_id, long prod_id) throws ServerArchipelException;
  
  public ContractPriceList getGeneralPriceListForContract(int priceListType, Contract contract) throws ServerArchipelException;
  
  /**
   * Takes GeneralBgProtectionPrice rows as the data source and returns the resulting
   * ContractPriceList for the given int list type.
   */
  public ContractPriceList createOrUpdateGeneralBgProtectionPriceListForContract(int priceListType, Contract contract, ArrayList<GeneralBgProtectionPrice> dataSource) throws ServerArchipelException;
  
  /**
   * The price and discount variants share one shape: a list of Integer type codes plus customer
   * and contract ids, answered with a single boolean.
   */
  public boolean hasCustomerAllPriceListsFromContract(List<Integer> priceTypes, long customerID, long contractID) throws ServerArchipelException;
	
  public boolean hasCustomerAllDiscountListsFromContract(List<Integer> discTypes, long customerID, long contractID) throws ServerArchipelException;
	
  /**
   * Takes and returns lists of Integer type codes for one customer. The discount variant below has
   * the same signature.
   */
  public List<Integer> getPriceTypeForCustomerPriceListAttached(List<Integer> priceTypes, long customerID) throws ServerArchipelException;
  
  public List<Integer> getPriceTypeForCustomerDiscountListAttached(List<Integer> priceTypes, long customerID) throws ServerArchipelException;

  public boolean hasCustomerPriceForRent(long productID, long customerID) throws ServerArchipelException;

  public boolean hasCustomerPriceForWash(long productID, long customerID) throws ServerArchipelException;
    
  public boolean hasCustomerPriceForSales(long productID, long customerID) throws ServerArchipelException;
    
  public boolean hasCustomerPriceForReplacement(long productID, long customerID) throws ServerArchipelException;
	  
  public Map<Long, Boolean> getContractProductWashPriceCompliancyStatus(long contractID, long productID) throws ServerArchipelException;

	public Map<Long, Boolean> getContractProductRentPriceCompliancyStatus(long contractID, long productID) throws ServerArchipelException;
	  
  public Map<Long, Boolean> getContractProductReplacementPriceCompliancyStatus(long contractID, long productID) throws ServerArchipelException;
	  
  public Map<Long, Boolean> getContractProductSalesPriceCompliancyStatus(long contractID, long productID) throws ServerArchipelException;

	public List<String> getContractProductWashPriceLists(long contractPrdId, long contractID, long contractTypeID)	throws ServerArchipelException;

	public List<String> getContractProductRentPriceLists(long contractPrdId, long contractID, long contractTypeID) throws ServerArchipelException;

	public List<String> getContractProductReplacementPriceLists(long contractPrdId, long contractID, long contractTypeID) throws ServerArchipelException;

	public List<String> getContractProductSalesPriceLists(long contractPrdId, long contractID, long contractTypeID) throws ServerArchipelException;

	/**
	 * The contract-product variants put a contract PLPC id and a contract product id ahead of the
	 * customer id.
	 */
	public boolean hasCustomerPriceForRentForContractProduct(long contractPrdPlpcID, long contractPrdID, long customerID) throws ServerArchipelException;

  public boolean hasCustomerPriceForWashForContractProduct(long contractPlpcID, long contractPrdID, long customerID) throws ServerArchipelException;
    
  public boolean hasCustomerPriceForSalesForContractProduct(long contractPlpcID, long contractPrdID, long customerID) throws ServerArchipelException;
    
  public boolean hasCustomerPriceForReplacementForContractProduct(long contractPlpcID, long contractPrdID, long customerID) throws ServerArchipelException;
  
  /**
   * Extends the all-price-lists check with a contract product id and a product id.
   */
  public boolean hasCustomerAllPriceListsFromContractForProduct(java.util.List<Integer> priceTypes, long customerID, long contractID, long contractProductID, long productID) throws ServerArchipelException;

	/**
	 * Nested map: the outer key is a Long id, the inner key an Integer fee type, and the value a
	 * Boolean. storedFeesTypes supplies the Integer type codes to check.
	 */
	public Map<Long, Map<Integer, Boolean>> getProductBgProtectionPricingCompliancyStatus(long productID, long contractID, List<Integer> storedFeesTypes) throws ServerArchipelException;

}
