/*
 * Declares persistence for ContractProductMiscellaneous. It adds a termination update, taking the
 * Contract, a contract customer id and long terminatedBy and terminatedOn values, and two boolean
 * uniqueness checks keyed by contract, code and product ids.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDContractProductMiscellaneous extends IPersistenceDelegate<ContractProductMiscellaneous> {

	public void updateContractProductsMiscForTerminatedContract(Contract contract, long contractCustomerID, long terminatedBy, long terminatedOn) throws ServerArchipelException;

	public boolean isEANNumberUnique(long contractID, long extID_code_id, long prodID) throws ServerArchipelException;

	/**
	 * Unlike the EAN check, the NAN check also takes a contractProductID.
	 */
	public boolean isNANNumberUnique(long contractID, long extID_code_id, long prodID, long contractProductID) throws ServerArchipelException;
	
}
