package obvatia.forms.contract;

import obvatia.bl.contract.Contract;

/**
 * The owner of contract price fields: it knows the contract the prices belong to.
 */
public interface ContractPricesContainer
{
	public Contract getContract();
}
