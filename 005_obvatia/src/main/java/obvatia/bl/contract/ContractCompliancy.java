/*
 * Ties a contract attribute to a contract with a compliancy rule number.
 * ContractMgr.getAllContractCompliancies builds these objects from a join: each gets a new
 * ContractAttribute holding only its ID and internal name, and a Contract holding only its ID. The
 * lookup by attribute name returns 9 when no attribute matches.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class ContractCompliancy extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractCompliancy() {
	}

	public ContractCompliancy(long id) {
		super(id);
	}

	private int compliancyRule;

	public int getCompliancyRule() {
		return compliancyRule;
	}

	public void setCompliancyRule(int compliancyRule) {
		this.compliancyRule = compliancyRule;
	}

	private obvatia.bl.contract.ContractAttribute contractAttribute;

	public obvatia.bl.contract.ContractAttribute getContractAttribute() {
		return contractAttribute;
	}

	public void setContractAttribute(obvatia.bl.contract.ContractAttribute contractAttribute) {
		this.contractAttribute = contractAttribute;
	}

	private obvatia.bl.contract.Contract contract;

	public obvatia.bl.contract.Contract getContract() {
		return contract;
	}

	public void setContract(obvatia.bl.contract.Contract contract) {
		this.contract = contract;
	}
}
