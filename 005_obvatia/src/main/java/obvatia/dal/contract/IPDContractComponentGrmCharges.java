/*
 * Declares persistence for ContractComponentGrmCharges and adds one boolean check keyed by a
 * contract product id, failing with ServerArchipelException.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentGrmCharges;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDContractComponentGrmCharges extends IPersistenceDelegate<ContractComponentGrmCharges> {
	boolean isContractProdSizeSurchargePricing(long contractProductID) throws ServerArchipelException;

}
