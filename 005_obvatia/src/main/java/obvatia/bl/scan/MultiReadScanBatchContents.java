/*
 * Persistent record of one scanned ID code within a multi-read scan batch. It ties the code to its
 * batch and to the sub-batch it arrived in, and to a customer and a distribution point held as
 * object references. It has only plain getters and setters, so any links between these fields are
 * kept by the code that fills them.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class MultiReadScanBatchContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public MultiReadScanBatchContents() {
	}

	public MultiReadScanBatchContents(long id) {
		super(id);
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private obvatia.bl.customer.DistributionPoint distributionPoint;

	public obvatia.bl.customer.DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(obvatia.bl.customer.DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	/**
	 * Back-reference to the owning batch; MultiReadScanBatch itself keeps no list of its contents.
	 */
	private obvatia.bl.scan.MultiReadScanBatch multiReadScanBatch;

	public obvatia.bl.scan.MultiReadScanBatch getMultiReadScanBatch() {
		return multiReadScanBatch;
	}

	public void setMultiReadScanBatch(obvatia.bl.scan.MultiReadScanBatch multiReadScanBatch) {
		this.multiReadScanBatch = multiReadScanBatch;
	}

	/**
	 * Number of the set of scans this code was sent in; MultiReadScanBatch.getSubBatchNumber holds
	 * the number of the set sent last, so contents of earlier sets carry lower or equal numbers.
	 */
	private int subBatchNumber;

	public int getSubBatchNumber() {
		return subBatchNumber;
	}

	public void setSubBatchNumber(int subBatchNumber) {
		this.subBatchNumber = subBatchNumber;
	}

	/**
	 * The accessors are named getIDCode and setIDCode, which java.beans introspection reports as
	 * the property IDCode rather than iDCode.
	 */
	private String iDCode;

	public String getIDCode() {
		return iDCode;
	}

	public void setIDCode(String iDCode) {
		this.iDCode = iDCode;
	}
}
