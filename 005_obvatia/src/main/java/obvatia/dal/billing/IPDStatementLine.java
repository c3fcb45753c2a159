package obvatia.dal.billing;

import obvatia.bl.billing.StatementLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the lines of customer statements (STATEMENTLINE): the invoices a
 * statement lists.
 */
public interface IPDStatementLine extends IPersistenceDelegate<StatementLine> {

	/** The statement's lines with their invoices' numbers and dates, by invoice date. */
	ArrayList<StatementLine> getStatementLines(long statementHeaderID) throws ServerArchipelException;
}
