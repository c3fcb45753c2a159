/*
 * Supplies the keyed-row base with table CONTRACTPRODUCTADDBILLING, key column CONTRACTPRODUCT_ID
 * and the ContractProductAddBilling constructor; all reading and writing is inherited.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductAddBilling;
import obvatia.dal.PDKeyRow;

import org.springframework.stereotype.Repository;

/**
 * The additional-billing component of a contract product (CONTRACTPRODUCTADDBILLING).
 */
@Repository
public class PDContractProductAddBilling extends PDKeyRow<ContractProductAddBilling> implements IPDContractProductAddBilling
{
	public PDContractProductAddBilling()
	{
		super("CONTRACTPRODUCTADDBILLING", "CONTRACTPRODUCT_ID", ContractProductAddBilling::new);
	}
}
