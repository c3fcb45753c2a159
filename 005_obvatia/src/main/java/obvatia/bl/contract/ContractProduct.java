package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractProduct() {
	}

	public ContractProduct(long id) {
		super(id);
	}

	private Contract contract;

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	private java.sql.Date endDate;

	public java.sql.Date getEndDate() {
		return endDate;
	}

	public void setEndDate(java.sql.Date endDate) {
		this.endDate = endDate;
	}

	private java.sql.Date startDate;

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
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
}
