/*
 * Serializable carrier for multi-read scan input. It holds a reader configuration ID, a
 * virtual-bundles flag and string parameters, all set through setters. It can also hold a scan
 * batch with the codes read for it, which only the two-argument constructor sets. The object has
 * no setters for those two fields.
 */
package obvatia.dto.multiread;

import java.io.Serializable;

public class MultiReadDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves multiReadScanBatch and idCodes null; only the two-argument constructor sets them.
	 */
	public MultiReadDTO() {
	}

	/**
	 * Boxed Long, so it may be null; unboxing it to long then throws a NullPointerException.
	 */
	private Long uhfReaderConfigurationID;

	public Long getUhfReaderConfigurationID() {
		return uhfReaderConfigurationID;
	}

	public void setUhfReaderConfigurationID(Long uhfReaderConfigurationID) {
		this.uhfReaderConfigurationID = uhfReaderConfigurationID;
	}

	private boolean virtualBundles;

	public boolean isVirtualBundles() {
		return virtualBundles;
	}

	public void setVirtualBundles(boolean virtualBundles) {
		this.virtualBundles = virtualBundles;
	}

	/**
	 * Null until set; the map is stored by reference, so later changes by the caller show here.
	 */
	private java.util.Map<String, String> params;

	public java.util.Map<String, String> getParams() {
		return params;
	}

	public void setParams(java.util.Map<String, String> params) {
		this.params = params;
	}

	private obvatia.bl.scan.MultiReadScanBatch multiReadScanBatch;
	private java.util.Set<String> idCodes;

	/** The codes read for a sub-batch of the scan batch. */
	public MultiReadDTO(obvatia.bl.scan.MultiReadScanBatch multiReadScanBatch, java.util.Set<String> idCodes) {
		// Keeps the given batch and set by reference, without copying, so changes to the set after
		// construction are visible through getIdCodes.
		this.multiReadScanBatch = multiReadScanBatch;
		this.idCodes = idCodes;
	}

	public obvatia.bl.scan.MultiReadScanBatch getMultiReadScanBatch() {
		return multiReadScanBatch;
	}

	public java.util.Set<String> getIdCodes() {
		return idCodes;
	}
}
