/*
 * Reads the lines of one customer statement, each with the number and date of the invoice it
 * refers to. Lines come in invoice date and number order, and the generic create and store paths
 * are refused.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.StatementLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the lines of customer statements (STATEMENTLINE).
 */
@Repository
public class PDStatementLine extends PersistenceDelegate<StatementLine> implements IPDStatementLine {

	@Override
	public ArrayList<StatementLine> getStatementLines(long statementHeaderID) throws ServerArchipelException {
		ArrayList<StatementLine> al = new ArrayList<StatementLine>();
		// The inner join drops a statement line whose invoice header is missing, and an unknown
		// statement header gives an empty list.
		try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(" select sl.STATEMENTLINE_ID, sl.INVOICEHEADER_ID, ih.INVOICENUMBER, "
				+ " ih.INVOICEDATE, sl.AMOUNT from STATEMENTLINE sl join INVOICEHEADER ih on ih.INVOICEHEADER_ID = sl.INVOICEHEADER_ID "
				+ " where sl.STATEMENTHEADER_ID = ? order by ih.INVOICEDATE, ih.INVOICENUMBER ")) {
			stmt.setLong(1, statementHeaderID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					StatementLine line = new StatementLine(rs.getLong(1));
					line.setInvoiceHeaderID(rs.getLong(2));
					line.setInvoiceNumber(rs.getLong(3));
					line.setInvoiceDate(rs.getDate(4));
					line.setAmount(rs.getDouble(5));
					al.add(line);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return al;
	}

	@Override
	public long create(PreparedStatement stmt, StatementLine po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Statements are written by the statement run");
	}

	@Override
	public void store(PreparedStatement stmt, StatementLine po, long sysUserID) throws Exception {
		throw new UnsupportedOperationException("Statements are written by the statement run");
	}
}
