/*
 * Binds the generic persistence delegate to ContractComponentGrmSettings without adding any
 * operations.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentGrmSettings;
import obvatia.dal.IPersistenceDelegate;

public interface IPDContractComponentGrmSettings extends IPersistenceDelegate<ContractComponentGrmSettings> {}
