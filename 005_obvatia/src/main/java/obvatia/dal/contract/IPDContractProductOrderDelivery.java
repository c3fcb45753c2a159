/*
 * Binds the generic persistence delegate to ContractProductOrderDelivery and adds no operations of
 * its own.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductOrderDelivery;
import obvatia.dal.IPersistenceDelegate;

public interface IPDContractProductOrderDelivery extends IPersistenceDelegate<ContractProductOrderDelivery> {}
