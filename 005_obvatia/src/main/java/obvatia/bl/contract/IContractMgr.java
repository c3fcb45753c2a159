package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * The contract manager: contracts, their components, amendments, purchase orders, prices and
 * compliancy rules, plus the generic operations on the objects of this area.
 */
public interface IContractMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/** The contract with the code, or null. */
	public Contract loadContractByCode(String code) throws ServerArchipelException;

	/** The amendments of the contract, by date. */
	public ArrayList<ContractAmendment> getAllContractAmendments(long contractID) throws ServerArchipelException;

	public void deleteContractAmendment(long id) throws ServerArchipelException;

	/** The contract's compliancy rules (one per contract attribute). */
	public ArrayList<ContractCompliancy> getAllContractCompliancies(long contractID) throws ServerArchipelException;

	/** The rule of the contract for the attribute with the internal name (9 when it has none). */
	public int getContractCompliancyForContractAttributeName(long contractID, String internalName) throws ServerArchipelException;

	/** Per customer of the contract: its values for the contract attributes. */
	public List<DTOCustomerContractCompliancy> getCustomerContractCompliancy(long contractID) throws ServerArchipelException;

	public List<DTOCustomerContractCompliancy> getCustomerMiscellaneousCompliancyForContractProduct(long contractProductMiscID) throws ServerArchipelException;

	public ArrayList getAllContractPurchaseOrders(SelectionCriteria sc, boolean onlyActive) throws ServerArchipelException;

	public void updateContractPOInvLineTypeCollection(ArrayList<Long> contractPOIDs, ArrayList invoiceLineTypes) throws ServerArchipelException;

	public ArrayList loadContractPOInvLineTypeCollection(ArrayList<Long> contractPOIDs) throws ServerArchipelException;

	/** Lists for the combos of the product screen: index 5 gain / lost reasons, 6 competitors, 7 lost reasons. */
	public ArrayList getFixedInfoForCombosInPLPCScreen() throws ServerArchipelException;

	public boolean isEANNumberUnique(long contractID, long contractProductMiscID, long ean) throws ServerArchipelException;

	public boolean isNANNumberUnique(long contractID, long productID, long contractProductMiscID, long nan) throws ServerArchipelException;

	/** The general budget-protection price of the component of the contract for the product entry on the date. */
	public GenericPrice findContractGeneralBudgetProtectionPrice(long contractID, ProductListPerCustomer plpc, int priceComponent, long date) throws ServerArchipelException;

	public GenericPrice findBudgetPrice(long customerID, long productID, long sizeID, int priceComponent, long date) throws ServerArchipelException;

	public PriceListPerCustomer getPriceListPerCustomer(long customerID, int priceType, long priceListID, long date) throws ServerArchipelException;

	public ContractPriceList saveAllGeneralContractPrices(int priceType, Contract contract, ArrayList prices) throws ServerArchipelException;

	public GenericPrice findGenericInsurancePriceForContractProduct(ProductListPerCustomer plpc, long contractID) throws ServerArchipelException;

	public ArrayList<GenericPrice> getAllGeneralImageCarePricesForContractProduct(ProductListPerCustomer plpc, long contractID) throws ServerArchipelException;

	/** The contract's prices of the named price type (such as CONTRACTPRICEGENERALPREPCHARGE), by start date. */
	public ArrayList<obvatia.bl.garment.IPOPrice> getAllContractPricesOfType(long contractID, String priceTypeName) throws ServerArchipelException;

	/** Stores the prices of the named type of the contract: new ones ('I') are added, the others updated. */
	public void saveAllContractPricesOfType(long contractID, String priceTypeName, ArrayList prices) throws ServerArchipelException;

	public void deleteContractPriceOfType(long priceID) throws ServerArchipelException;

	/**
	 * The customer's rent price of the product valid today, or -999 when there is none.
	 */
	public double getRentProductPricePerCustomer(long customerID, long productID) throws ServerArchipelException;

	/**
	 * The purchase order a customer's PO link refers to, with its invoice line types, or null.
	 */
	public ContractPurchaseOrder getContractPurchaseOrderOfPOCustomer(long contractPOCustomerID) throws ServerArchipelException;

	/**
	 * The plants of a route-service contract.
	 */
	public ArrayList<obvatia.bl.customer.PlantsPerRSContract> getPlantsPerRSContract(long contractID) throws ServerArchipelException;

	/**
	 * Stores the plants of a route-service contract: 'D' rows removed, 'I' rows added.
	 */
	public void savePlantsPerRSContract(long contractID, ArrayList<obvatia.bl.customer.PlantsPerRSContract> plants) throws ServerArchipelException;

	/**
	 * The contracts a customer is in (one row per CONTRACTCUSTOMER, its ID the row's), with the
	 * customer's period, latest start first.
	 */
	public java.util.ArrayList<ContractsPerCustomer> getAllContractsPerCustomers(long customerID) throws ServerArchipelException;
}
