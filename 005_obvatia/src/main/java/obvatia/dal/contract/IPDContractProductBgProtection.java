/*
 * Binds the generic persistence delegate to ContractProductBgProtection and adds no operations of
 * its own.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.dal.IPersistenceDelegate;

public interface IPDContractProductBgProtection extends IPersistenceDelegate<ContractProductBgProtection> { }
