/*
 * A serializable bean naming a consumption point and a product-list entry together with a new int
 * sequence value.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * New count sequence of a product at a consumption point.
 */
public class LAProductSeqChangesTransactionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long consumptionPointID;
	private long productListPerDistributionPointID;
	/**
	 * An int like the countSequence in LAProductsPerDistributionPointDTO, so a value here can be
	 * copied there without a cast; no range or uniqueness across entries is checked.
	 */
	private int countSequence;

	public LAProductSeqChangesTransactionDTO() {
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public long getProductListPerDistributionPointID() {
		return productListPerDistributionPointID;
	}

	public void setProductListPerDistributionPointID(long productListPerDistributionPointID) {
		this.productListPerDistributionPointID = productListPerDistributionPointID;
	}

	public int getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(int countSequence) {
		this.countSequence = countSequence;
	}

}
