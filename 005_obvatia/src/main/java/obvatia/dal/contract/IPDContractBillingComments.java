/*
 * Declares the persistence delegate for ContractBillingComments and adds one lookup that takes a
 * long id and an int type and returns a single ContractBillingComments.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractBillingComments;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDContractBillingComments extends IPersistenceDelegate<ContractBillingComments> {
  ContractBillingComments getContractBillingCommentsForIDAndType(long id, int type) throws ServerArchipelException;
}
