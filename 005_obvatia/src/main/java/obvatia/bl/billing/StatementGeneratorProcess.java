package obvatia.bl.billing;

import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDStatementLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SendReportsFromServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes customers' statements: the open invoices of a statement with their age.
 */
@Service
@Scope("prototype")
public class StatementGeneratorProcess {

	IPDStatementLine pdStatementLine;

	/**
	 * Exports the statement as a PDF into the folder (named by SendReportsFromServer.getPdfFileName)
	 * for the route assistant to e-mail: its invoices with the amount open, grouped in age classes
	 * of 30 days counted from the invoice date (aging method 0) or from the 30th day after it (any
	 * other method, the due date), up to the statement's date. origin says who asks (3 the route
	 * assistant), noOfCopies how many a print would take.
	 *
	 * @return the file name
	 */
	public String exportStatementsToPDFForRA(RALogFile log, int origin, String path, int agingMethod, InvoiceHeader statement, int noOfCopies)
			throws ServerArchipelException {
		if (path == null || path.trim().isEmpty())
			throw new ServerArchipelException("No PDF export folder (PDFEXPORTPATH) for the statement " + statement.getInvoiceNumber(), "Statement");
		ArrayList<StatementLine> lines = pdStatementLine.getStatementLines(statement.getID());
		double[] aged = new double[4];
		List<String> text = new ArrayList<String>();
		text.add(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().getCode());
		text.add("Statement " + statement.getInvoiceNumber() + "   Date: " + statement.getInvoiceDate());
		text.add("Customer: " + statement.getCustomer().getNumber() + " " + (statement.getCustomer().getName() == null ? "" : statement.getCustomer().getName()));
		text.add("");
		text.add(String.format(Locale.ROOT, "%-12s %-12s %8s %14s", "Invoice", "Date", "Days", "Open"));
		double total = 0;
		for (StatementLine line : lines) {
			long days = Math.round((statement.getInvoiceDate().getTime() - line.getInvoiceDate().getTime()) / 86400000.0) - (agingMethod == 0 ? 0 : 30);
			aged[(int) Math.max(0, Math.min(3, days / 30))] += line.getAmount();
			total += line.getAmount();
			text.add(String.format(Locale.ROOT, "%-12d %-12s %8d %14.2f", line.getInvoiceNumber(), line.getInvoiceDate(), Math.max(0, days), line.getAmount()));
		}
		text.add("");
		text.add(String.format(Locale.ROOT, "0-30: %.2f   31-60: %.2f   61-90: %.2f   over 90: %.2f", aged[0], aged[1], aged[2], aged[3]));
		text.add(String.format(Locale.ROOT, "Total open: %.2f", total));
		String fileName = SendReportsFromServer.writePdf(new File(path, SendReportsFromServer.getPdfFileName(statement)), "Statement " + statement.getInvoiceNumber(),
				"Statement", null, text);
		log.write("Export statement " + statement.getInvoiceNumber() + " to " + path);
		return fileName;
	}
}
