/*
 * Holds the miscellaneous settings of a contract product: a commission flag, the purchase order
 * and order line it refers to, EAN and NAN numbers, gain and lost competitors with their reasons,
 * a custom code and description, a remark, two sales employees and a compliancy rule. Every member
 * is a plain field with a getter and setter, except that the NAN number can be set from either an
 * int or a long. References start as null and primitives as zero or false, and no method checks
 * one field against another.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractProductMiscellaneous extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractProductMiscellaneous() {
	}

	public ContractProductMiscellaneous(long id) {
		super(id);
	}

	private boolean commissionPayable;

	public boolean isCommissionPayable() {
		return commissionPayable;
	}

	public void setCommissionPayable(boolean commissionPayable) {
		this.commissionPayable = commissionPayable;
	}

	private obvatia.bl.contract.ContractPurchaseOrder contractPurchaseOrder;

	public obvatia.bl.contract.ContractPurchaseOrder getContractPurchaseOrder() {
		return contractPurchaseOrder;
	}

	public void setContractPurchaseOrder(obvatia.bl.contract.ContractPurchaseOrder contractPurchaseOrder) {
		this.contractPurchaseOrder = contractPurchaseOrder;
	}

	/**
	 * Set independently of contractPurchaseOrder; the class does not check that this line belongs
	 * to that order.
	 */
	private obvatia.bl.contract.ContractPurchaseOrderLine contractPurchaseOrderLine;

	public obvatia.bl.contract.ContractPurchaseOrderLine getContractPurchaseOrderLine() {
		return contractPurchaseOrderLine;
	}

	public void setContractPurchaseOrderLine(obvatia.bl.contract.ContractPurchaseOrderLine contractPurchaseOrderLine) {
		this.contractPurchaseOrderLine = contractPurchaseOrderLine;
	}

	/**
	 * The EAN is a long while the NAN below is an int, so the two numbers have different ranges.
	 */
	private long eanNumber;

	public long getEanNumber() {
		return eanNumber;
	}

	public void setEanNumber(long eanNumber) {
		this.eanNumber = eanNumber;
	}

	/**
	 * The gain side and the lost side each pair a Competitor with a GainLostReason. The four
	 * fields are independent and may all be set at once.
	 */
	private obvatia.bl.contract.Competitor gainCompetitor;

	public obvatia.bl.contract.Competitor getGainCompetitor() {
		return gainCompetitor;
	}

	public void setGainCompetitor(obvatia.bl.contract.Competitor gainCompetitor) {
		this.gainCompetitor = gainCompetitor;
	}

	private obvatia.bl.customer.GainLostReason gainReason;

	public obvatia.bl.customer.GainLostReason getGainReason() {
		return gainReason;
	}

	public void setGainReason(obvatia.bl.customer.GainLostReason gainReason) {
		this.gainReason = gainReason;
	}

	private obvatia.bl.contract.Competitor lostCompetitor;

	public obvatia.bl.contract.Competitor getLostCompetitor() {
		return lostCompetitor;
	}

	public void setLostCompetitor(obvatia.bl.contract.Competitor lostCompetitor) {
		this.lostCompetitor = lostCompetitor;
	}

	private obvatia.bl.customer.GainLostReason lostReason;

	public obvatia.bl.customer.GainLostReason getLostReason() {
		return lostReason;
	}

	public void setLostReason(obvatia.bl.customer.GainLostReason lostReason) {
		this.lostReason = lostReason;
	}

	private int nanNumber;

	public int getNanNumber() {
		return nanNumber;
	}

	/**
	 * A call with an int argument binds to this overload; a long argument binds to the long
	 * overload below.
	 */
	public void setNanNumber(int nanNumber) {
		this.nanNumber = nanNumber;
	}

	private String customCode;

	public String getCustomCode() {
		return customCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	private String customDescription;

	public String getCustomDescription() {
		return customDescription;
	}

	public void setCustomDescription(String customDescription) {
		this.customDescription = customDescription;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private obvatia.bl.plant.Employee salesEmployee;

	public obvatia.bl.plant.Employee getSalesEmployee() {
		return salesEmployee;
	}

	public void setSalesEmployee(obvatia.bl.plant.Employee salesEmployee) {
		this.salesEmployee = salesEmployee;
	}

	private obvatia.bl.plant.Employee salesEmployee2;

	public obvatia.bl.plant.Employee getSalesEmployee2() {
		return salesEmployee2;
	}

	public void setSalesEmployee2(obvatia.bl.plant.Employee salesEmployee2) {
		this.salesEmployee2 = salesEmployee2;
	}

	private int compliancyRule;

	public int getCompliancyRule() {
		return compliancyRule;
	}

	public void setCompliancyRule(int compliancyRule) {
		this.compliancyRule = compliancyRule;
	}

	/** The NAN number as the screen reads it (a long); it is kept as an int. */
	public void setNanNumber(long nanNumber) {
		// The cast keeps only the low 32 bits: 123 stays 123, but 4294967297 (2^32 + 1) is stored
		// as 1.
		this.nanNumber = (int) nanNumber;
	}
}
