package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence of a contract's budget protection component (CONTRACTCOMPONENTBGPROTECTION, keyed by
 * CONTRACT_ID); only the generic operations.
 */
public interface IPDContractComponentBgProtection extends IPersistenceDelegate<ContractComponentBgProtection> {}
