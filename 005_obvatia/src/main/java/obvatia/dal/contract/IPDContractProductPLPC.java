/*
 * Binds the generic persistence delegate to ContractProductPLPC with no added operations.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductPLPC;
import obvatia.dal.IPersistenceDelegate;

public interface IPDContractProductPLPC extends IPersistenceDelegate<ContractProductPLPC> {}
