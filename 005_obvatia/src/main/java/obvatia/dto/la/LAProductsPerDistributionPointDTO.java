/*
 * A flat serializable bean that holds five long ids and four int quantities, stored and returned
 * as given, with 0 as the unset value. Its ids match fields of LAProductDTO and of the count and
 * sequence DTOs, so entries can be lined up with them.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * Product of one consumption point with its norm stock, standard delivery, count sequence and on-site quantity.
 */
public class LAProductsPerDistributionPointDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long productListPerDistributionPointID;
	private long consumptionPointID;
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * Quantities are int here but long in LACountTransactionDTO; copying a long value in needs a
	 * cast that wraps above 2,147,483,647, e.g. 2,147,483,648 becomes -2,147,483,648.
	 */
	private int normStockQty;
	private int standardDelQty;
	private int countSequence;
	/**
	 * No relation between on-site quantity and norm stock is kept, and an unset value of 0 looks
	 * the same as an empty site.
	 */
	private int onSiteQty;

	public LAProductsPerDistributionPointDTO() {
	}

	public long getProductListPerDistributionPointID() {
		return productListPerDistributionPointID;
	}

	public void setProductListPerDistributionPointID(long productListPerDistributionPointID) {
		this.productListPerDistributionPointID = productListPerDistributionPointID;
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public int getNormStockQty() {
		return normStockQty;
	}

	public void setNormStockQty(int normStockQty) {
		this.normStockQty = normStockQty;
	}

	public int getStandardDelQty() {
		return standardDelQty;
	}

	public void setStandardDelQty(int standardDelQty) {
		this.standardDelQty = standardDelQty;
	}

	public int getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(int countSequence) {
		this.countSequence = countSequence;
	}

	public int getOnSiteQty() {
		return onSiteQty;
	}

	public void setOnSiteQty(int onSiteQty) {
		this.onSiteQty = onSiteQty;
	}

}
