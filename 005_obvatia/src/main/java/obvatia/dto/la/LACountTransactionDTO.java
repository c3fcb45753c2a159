/*
 * One count line as a flat serializable bean: ids tying it to a customer, a consumption point and
 * a product-list entry, two time values, and a group of quantities. The numbers are longs that
 * read 0 until set, and nothing here computes or checks them, so derived values such as the
 * difference field must be filled in by the caller.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * One count line sent by the Linen Assistant. Type 2 is a stock count that orders, 3 a reallocation, 6 an emergency order and 7 a return; other types only adjust the on-site inventory. mDiff is the counted quantity less the quantity on site (see loadSumOfOnSiteQty).
 */
public class LACountTransactionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long transactionType;
	private long replenishmentSchedule;
	private long customerID;
	private long consumptionPointID;
	/**
	 * Matches the productListPerDistributionPointID of LAProductsPerDistributionPointDTO and
	 * LAProductSeqChangesTransactionDTO in name and type, so a count line can be paired with its
	 * product entry.
	 */
	private long productListPerDistributionPointID;
	private long transactionTimestamp;
	private long requestedDelDate;
	/**
	 * Entered and scanned quantities are kept side by side; which of them a consumer uses is not
	 * decided here.
	 */
	private long enteredQuantity;
	private long scannedQuantity;
	/**
	 * Held as long, while LAProductsPerDistributionPointDTO keeps norm stock, standard delivery
	 * and on-site quantities as int, so copying from here to there needs a narrowing cast.
	 */
	private long normStockQty;
	private long standardDelQty;
	/**
	 * Starts as "-" rather than null, so a line whose setter is never called still carries that
	 * text.
	 */
	private String overruleStandardDelQty = "-";
	private long onSiteQty;
	private long mDiff;

	public LACountTransactionDTO() {
	}

	public long getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(long transactionType) {
		this.transactionType = transactionType;
	}

	public long getReplenishmentSchedule() {
		return replenishmentSchedule;
	}

	public void setReplenishmentSchedule(long replenishmentSchedule) {
		this.replenishmentSchedule = replenishmentSchedule;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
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

	public long getTransactionTimestamp() {
		return transactionTimestamp;
	}

	public void setTransactionTimestamp(long transactionTimestamp) {
		this.transactionTimestamp = transactionTimestamp;
	}

	public long getRequestedDelDate() {
		return requestedDelDate;
	}

	public void setRequestedDelDate(long requestedDelDate) {
		this.requestedDelDate = requestedDelDate;
	}

	public long getEnteredQuantity() {
		return enteredQuantity;
	}

	public void setEnteredQuantity(long enteredQuantity) {
		this.enteredQuantity = enteredQuantity;
	}

	public long getScannedQuantity() {
		return scannedQuantity;
	}

	public void setScannedQuantity(long scannedQuantity) {
		this.scannedQuantity = scannedQuantity;
	}

	public long getNormStockQty() {
		return normStockQty;
	}

	public void setNormStockQty(long normStockQty) {
		this.normStockQty = normStockQty;
	}

	public long getStandardDelQty() {
		return standardDelQty;
	}

	public void setStandardDelQty(long standardDelQty) {
		this.standardDelQty = standardDelQty;
	}

	public String getOverruleStandardDelQty() {
		return overruleStandardDelQty;
	}

	public void setOverruleStandardDelQty(String overruleStandardDelQty) {
		this.overruleStandardDelQty = overruleStandardDelQty;
	}

	public long getOnSiteQty() {
		return onSiteQty;
	}

	public void setOnSiteQty(long onSiteQty) {
		this.onSiteQty = onSiteQty;
	}

	/**
	 * Under java.beans.Introspector rules this pair yields a property named MDiff, because a name
	 * whose first two letters are capitals keeps its case.
	 */
	public long getMDiff() {
		return mDiff;
	}

	public void setMDiff(long mDiff) {
		this.mDiff = mDiff;
	}

}
