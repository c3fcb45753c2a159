/*
 * An item of a product, size and finishing method in circulation, as ProductSizeFMObject provides.
 * It adds three double amounts and two references: the consumption point the item is at and the
 * StatusQuoHeader it belongs to. The period of the item is read through that header.
 */
package obvatia.bl.garment;

import obvatia.bl.product.ProductSizeFMObject;

public class SQItemInCirculation extends ProductSizeFMObject {
	private static final long serialVersionUID = 1L;

	public SQItemInCirculation() {
	}

	public SQItemInCirculation(long id) {
		super(id);
	}

	/**
	 * The amount is stored as a double and holds whatever the data layer supplies, with no range
	 * check here.
	 */
	private double cogCircInv;

	public double getCogCircInv() {
		return cogCircInv;
	}

	public void setCogCircInv(double cogCircInv) {
		this.cogCircInv = cogCircInv;
	}

	/**
	 * This maximum is a double, whereas StandardInventory and GarmentMgr work with int maxima.
	 */
	private double maxInv;

	public double getMaxInv() {
		return maxInv;
	}

	public void setMaxInv(double maxInv) {
		this.maxInv = maxInv;
	}

	private double qtyRentedPerPiece;

	public double getQtyRentedPerPiece() {
		return qtyRentedPerPiece;
	}

	public void setQtyRentedPerPiece(double qtyRentedPerPiece) {
		this.qtyRentedPerPiece = qtyRentedPerPiece;
	}

	/**
	 * This is the consumption point the item is at, and it is null until set.
	 */
	private obvatia.bl.customer.DistributionPoint distributionPoint;

	public obvatia.bl.customer.DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(obvatia.bl.customer.DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	/**
	 * The header carries the year, week and processing business unit that this item's figures
	 * belong to.
	 */
	private StatusQuoHeader statusQuoHeader;

	public StatusQuoHeader getStatusQuoHeader() {
		return statusQuoHeader;
	}

	public void setStatusQuoHeader(StatusQuoHeader statusQuoHeader) {
		this.statusQuoHeader = statusQuoHeader;
	}
}
