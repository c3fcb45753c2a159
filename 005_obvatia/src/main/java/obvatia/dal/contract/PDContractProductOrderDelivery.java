/*
 * Supplies the keyed-row base with table CONTRACTPRODUCTORDERDELIVERY, key column
 * CONTRACTPRODUCT_ID and the ContractProductOrderDelivery constructor; all reading and writing is
 * inherited.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductOrderDelivery;
import obvatia.dal.PDKeyRow;

import org.springframework.stereotype.Repository;

/**
 * The ordering and delivery component of a contract product (CONTRACTPRODUCTORDERDELIVERY).
 */
@Repository
public class PDContractProductOrderDelivery extends PDKeyRow<ContractProductOrderDelivery> implements IPDContractProductOrderDelivery
{
	public PDContractProductOrderDelivery()
	{
		super("CONTRACTPRODUCTORDERDELIVERY", "CONTRACTPRODUCT_ID", ContractProductOrderDelivery::new);
	}
}
