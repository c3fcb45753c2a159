package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBilling;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence of a contract's billing component (CONTRACTCOMPONENTBILLING, keyed by CONTRACT_ID);
 * only the generic operations.
 */
public interface IPDContractComponentBilling extends IPersistenceDelegate<ContractComponentBilling> {}
