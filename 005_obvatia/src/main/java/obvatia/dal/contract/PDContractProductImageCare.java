/*
 * Supplies the keyed-row base with table CONTRACTPRODUCTIMAGECARE, key column CONTRACTPRODUCT_ID
 * and the ContractProductImageCare constructor; all reading and writing is inherited.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductImageCare;
import obvatia.dal.PDKeyRow;

import org.springframework.stereotype.Repository;

/**
 * The image-care component of a contract product (CONTRACTPRODUCTIMAGECARE).
 */
@Repository
public class PDContractProductImageCare extends PDKeyRow<ContractProductImageCare> implements IPDContractProductImageCare
{
	public PDContractProductImageCare()
	{
		super("CONTRACTPRODUCTIMAGECARE", "CONTRACTPRODUCT_ID", ContractProductImageCare::new);
	}
}
