package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class SQItemInCirculation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SQItemInCirculation() {
	}

	public SQItemInCirculation(long id) {
		super(id);
	}

	private double cogCircInv;

	public double getCogCircInv() {
		return cogCircInv;
	}

	public void setCogCircInv(double cogCircInv) {
		this.cogCircInv = cogCircInv;
	}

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

	private obvatia.bl.customer.DistributionPoint distributionPoint;

	public obvatia.bl.customer.DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(obvatia.bl.customer.DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	private obvatia.bl.product.FinishingMethod finishingMethod;

	public obvatia.bl.product.FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	private obvatia.bl.product.Product product;

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	private obvatia.bl.product.SizeDefinition sizeDefinition;

	public obvatia.bl.product.SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(obvatia.bl.product.SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	private StatusQuoHeader statusQuoHeader;

	public StatusQuoHeader getStatusQuoHeader() {
		return statusQuoHeader;
	}

	public void setStatusQuoHeader(StatusQuoHeader statusQuoHeader) {
		this.statusQuoHeader = statusQuoHeader;
	}
}
