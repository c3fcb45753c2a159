/*
 * Binds the generic persistence delegate to ContractProductImageCare with no added operations.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductImageCare;
import obvatia.dal.IPersistenceDelegate;

public interface IPDContractProductImageCare extends IPersistenceDelegate<ContractProductImageCare> {}
