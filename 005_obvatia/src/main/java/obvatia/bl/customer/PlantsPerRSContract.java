/*
 * A persistent code and name tied to one contract, with an active flag. All its fields are plain
 * values, and nothing checks one against another.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class PlantsPerRSContract extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PlantsPerRSContract() {
	}

	public PlantsPerRSContract(long id) {
		super(id);
	}

	/**
	 * A plain flag. Nothing here compares it with the contract's dates.
	 */
	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Holds the Contract object itself rather than its ID.
	 */
	private obvatia.bl.contract.Contract contract;

	public obvatia.bl.contract.Contract getContract() {
		return contract;
	}

	public void setContract(obvatia.bl.contract.Contract contract) {
		this.contract = contract;
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
