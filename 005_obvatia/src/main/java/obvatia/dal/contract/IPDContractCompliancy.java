/*
 * Declares persistence for ContractCompliancy records, keyed variously by contract id, contract
 * attribute id, attribute name or PLPC id. Reads return a single object, an int rule, a map or a
 * boolean. Writes are void, with errors raised as ServerArchipelException.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractCompliancy;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;

public interface IPDContractCompliancy extends IPersistenceDelegate<ContractCompliancy> {

	void deleteContractCompliancyForContractIDAndContractAttributeID(long contractID, long contractAttrID) throws ServerArchipelException;

	ContractCompliancy getContractCompliancyForContractIDAndContractAttributeID(long contractID, long contractAttrID) throws ServerArchipelException;

	void updateContractCompliancyForContractIDAndCombinedWithID(long contractID, long combWithID, int complianceRule) throws ServerArchipelException;
	
	/**
	 * Rules come back as a HashMap from String to Integer. A key that is not present yields null
	 * from get, not a default rule.
	 */
	HashMap<String, Integer> getComplianceRulesForContractAttribute(long contractAttrID) throws ServerArchipelException;
	
	/**
	 * Takes both the long contract attribute id and a separate String attributeID, plus the int
	 * rule to apply.
	 */
	void updateCompliancyRuleForAllContractProducts(long contractAttrID, int complianceRule, String attributeID) throws ServerArchipelException;
	
	int getContractCompliancyForContractAttributeName(long contractID, String attributeName) throws ServerArchipelException;

	boolean existsEnforcedCommonCompliancyForPLPC(long plpcID) throws ServerArchipelException;
	
}
