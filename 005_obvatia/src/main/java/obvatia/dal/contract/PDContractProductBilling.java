/*
 * Supplies the keyed-row base with table CONTRACTPRODUCTBILLING, key column CONTRACTPRODUCT_ID and
 * the ContractProductBilling constructor; all row handling is inherited.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBilling;
import obvatia.dal.PDKeyRow;

import org.springframework.stereotype.Repository;

/**
 * The billing component of a contract product (CONTRACTPRODUCTBILLING).
 */
@Repository
public class PDContractProductBilling extends PDKeyRow<ContractProductBilling>
{
	public PDContractProductBilling()
	{
		super("CONTRACTPRODUCTBILLING", "CONTRACTPRODUCT_ID", ContractProductBilling::new);
	}
}
