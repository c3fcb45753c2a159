/*
 * Declares persistence for ContractPrice, adding a bulk store of prices for one contract id and a
 * lookup that returns a single IPOPrice for a contract product at a java.sql.Date process date.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

public interface IPDContractPrice extends IPersistenceDelegate<ContractPrice> {
  public void storeAllContractPrices(long contractID, ArrayList<ContractPrice> contractPrices) throws ServerArchipelException;

	public IPOPrice getActualPrice(long contractProductID, Date processDate, int priceType, int contractPriceType) throws ServerArchipelException;
}
