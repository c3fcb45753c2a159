/*
 * Binds the generic persistence delegate to ContractProductAddBilling and adds no operations of
 * its own.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductAddBilling;
import obvatia.dal.IPersistenceDelegate;

public interface IPDContractProductAddBilling extends IPersistenceDelegate<ContractProductAddBilling> { }
