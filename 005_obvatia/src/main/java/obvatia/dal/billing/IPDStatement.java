package obvatia.dal.billing;

import obvatia.dto.ra.StatementDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * A delegate interface for <code>Statement</code>
 *
 */
public interface IPDStatement extends IPDGenericInvoiceHeader
{
	/**
	 * Get the statements that have not been charged yet.
	 *
     * @param errored The list of Invoices that had an error
     * @param tradingCenter The trading center that the charges should be generated for.
	 * @return The collection of <code>Statement</code> objects for charging.
     */
	java.util.ArrayList getStatementsForOpenCharges(java.util.ArrayList errored, long tradingCenter) throws ServerArchipelException;

    /**
     * Nine positional parameters, several of them long or String. The compiler cannot catch
     * swapped arguments of the same type, so keep call sites in the declared order.
     */
    java.util.ArrayList getStatementsForReprint(java.sql.Date statementdate, long customer, long plant, int routeid, long c1, String tc1, String tc2, long c2, long c3) throws ServerArchipelException;

    int getRouteNumberForCustomer(long customerController) throws ServerArchipelException;

    /**
     * Takes boxed Long ids and returns a typed list of StatementDTO.
     */
    java.util.List<StatementDTO> getStatemens(java.util.List<Long> ids) throws ServerArchipelException;
}
