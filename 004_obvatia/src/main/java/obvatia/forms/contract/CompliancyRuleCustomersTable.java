package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.customer.Currency;

/**
 * The customers of a contract with their compliancy values; the contract's prices are in the
 * currency of the contract's customer.
 */
public class CompliancyRuleCustomersTable
{
	private CompliancyRuleCustomersTable()
	{
	}

	/**
	 * The currency of the contract's customer, or null when the contract has no customer or the
	 * customer no currency.
	 */
	public static Currency getContractCurrency(Contract contract)
	{
		if (contract == null || contract.getCustomer() == null)
			return null;
		return contract.getCustomer().getCurrency();
	}
}
