/*
 * Declares persistence for ContractProductBilling. It adds an existence check and a rule lookup
 * per contract product, plus two rule updates: one across a contract and one driven by add-billing
 * data. Compliancy rules are int values throughout, as in IPDContractCompliancy.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBilling;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDContractProductBilling extends IPersistenceDelegate<ContractProductBilling> {

	boolean existsBillingForContractProduct(long contractProdID) throws ServerArchipelException;

	void updateCompliancyRulePricingForAllContractProducts(long contractID, int value) throws ServerArchipelException;
	
	int getBillingCompliancyRuleForContractProduct(long contractProdID) throws ServerArchipelException;
  
	void updateCompliancyRuleFromAddBilling(long contractProductID, int rule) throws ServerArchipelException;

}
