/*
 * Declares the data-access contract for TurnoverGroup records on top of
 * IPersistenceDelegate<TurnoverGroup>, with list queries, existence checks and a lookup by
 * turnover group and subtype; every method declares ServerArchipelException.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDTurnoverGroup extends IPersistenceDelegate<TurnoverGroup>
{
	/**
	 * The other getCollection overload adds orderByDesc after includeRestored; both return a raw
	 * ArrayList.
	 */
	java.util.ArrayList getCollection(obvatia.util.SelectionCriteria sc, boolean includeRestored) throws ServerArchipelException;

	/**
	 * The no-argument form takes no customer, while the next overload takes a customer id.
	 */
	boolean existsTurnoverGroupOnCustomerLevel() throws ServerArchipelException;

	boolean existsTurnoverGroupOnCustomerLevel(long customer) throws ServerArchipelException;

	java.util.ArrayList getTurnoverGroupsNotLinkedToVATCodes() throws ServerArchipelException;

	java.util.ArrayList getTurnoverGroupsNotAllocatable() throws ServerArchipelException;

	public java.util.ArrayList getCollection(obvatia.util.SelectionCriteria sc, boolean includeRestored, boolean orderByDesc) throws ServerArchipelException;

	/**
	 * The turnover group is a long and the subtype an int.
	 */
	obvatia.bl.billing.TurnoverGroup getTurnoverGroupForInvoiceLineSubType(long turnoverGroup, int turnoverGroupSubtype) throws ServerArchipelException;

}
