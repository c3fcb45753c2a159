/*
 * Runs ExportAndSendInvoicesForRA against a GreenMail SMTP server and temporary folders. start
 * writes plant 9150001's export path and mail settings, creates and commits two invoices, and
 * reloads each one in a rolled-back transaction so that numbers and totals are filled in. run must
 * call initialize, passing the documents, the session's plant and a log file, before
 * exportAndEmailInvoices. The tests then read the PDFs with PDFBox, query statuses in their own
 * transactions, and check the mails GreenMail received.
 */
package obvatia.bl.webservices.ra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.RALogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.InvoicingRows;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.TestDatabase;
import obvatia.dal.billing.IPDInvoiceHeader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

class ExportAndSendInvoicesForRATest {

	@RegisterExtension
	static GreenMailExtension smtp = new GreenMailExtension(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());

	/** Two invoices: exported as PDFs with their numbers and totals, e-mailed with the PDFs, EMAILSTATUS 2. */
	@Test
	void exportsAndMailsTheInvoices() throws Throwable {
		Path folder = Files.createTempDirectory("obvatia-pdf");
		List<InvoiceHeader> invoices = start(folder.toString());

		run(invoices, folder);

		for (InvoiceHeader ih : invoices) {
			// Each invoice is expected as Invoice_<invoice number>.pdf directly in the export
			// folder.
			try (PDDocument pdf = Loader.loadPDF(folder.resolve("Invoice_" + ih.getInvoiceNumber() + ".pdf").toFile())) {
				String text = new PDFTextStripper().getText(pdf);
				assertTrue(text.contains("Invoice " + ih.getInvoiceNumber()), text);
				// For the direct customer this is "Total: 36.00 EUR", from the 36.0 total set in
				// start.
				assertTrue(text.contains(String.format("Total: %.2f EUR", ih.getTotalAmount())), text);
			}
			// Read in a transaction of its own, because the query needs the current transaction's
			// connection; the rollback undoes nothing, since it only reads.
			assertEquals(2, ((Number) TestDatabase.rolledBack(() -> TestDatabase.query("select EMAILSTATUS from INVOICEHEADER where INVOICEHEADER_ID = ?",
					ih.getID()))).intValue());
		}
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(2, mails.length);
		// The mails are expected in the order of the invoice list.
		assertEquals("Invoice " + invoices.get(0).getInvoiceNumber(), mails[0].getSubject());
		assertEquals("billing@hospital.example", mails[0].getAllRecipients()[0].toString());
		MimeMultipart parts = (MimeMultipart) mails[1].getContent();
		// Part 0 is the mail text and part 1 the attached PDF of that same invoice.
		assertEquals("Invoice_" + invoices.get(1).getInvoiceNumber() + ".pdf", parts.getBodyPart(1).getFileName());
	}

	/** A statement: its PDF lists the invoices with their age, the mail lists them too. */
	@Test
	void exportsAndMailsAStatement() throws Throwable {
		Path folder = Files.createTempDirectory("obvatia-pdf");
		List<InvoiceHeader> invoices = start(folder.toString());
		InvoiceHeader statement = TestDatabase.committed(() -> {
			InvoiceHeader st = new InvoiceHeader();
			// Document type 2 marks the statement, against type 1 for the invoices made in start.
			st.setDocumentType(2);
			st.setCustomer(new Customer(InvoicingRows.CUSTOMER_DIRECT));
			st.setBusinessUnit(new BusinessUnit(InvoicingRows.BU));
			st.setInvoiceDate(java.sql.Date.valueOf("2027-01-31"));
			Main.getBean(IPDInvoiceHeader.class).create(st);
			// Statement line ids are derived from the statement id (id*10 and id*10+1), and the
			// two amounts, 36 and 5, match the two invoices' totals.
			TestDatabase.sql("insert into STATEMENTLINE (STATEMENTLINE_ID, INVOICEHEADER_ID, STATEMENTHEADER_ID, AMOUNT) values (?, ?, ?, 36), (?, ?, ?, 5)",
					st.getID() * 10, invoices.get(0).getID(), st.getID(), st.getID() * 10 + 1, invoices.get(1).getID(), st.getID());
			// Reloaded after the lines are inserted, so the statement object carries its number
			// and lines into the export.
			Main.getBean(IPDInvoiceHeader.class).loadInfo(st);
			return st;
		});

		run(List.of(statement), folder);

		try (PDDocument pdf = Loader.loadPDF(folder.resolve("Statement_" + statement.getInvoiceNumber() + ".pdf").toFile())) {
			String text = new PDFTextStripper().getText(pdf);
			// The invoices are dated 2026-12-16 and the statement 2027-01-31, which is 46 days
			// later, so both fall in the 31-60 bucket with 36 + 5 = 41.00.
			assertTrue(text.contains("31-60: 41.00"), text);
			assertTrue(text.contains("Total open: 41.00"), text);
		}
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertTrue(((String) ((MimeMultipart) mails[0].getContent()).getBodyPart(0).getContent()).contains("Invoice " + invoices.get(1).getInvoiceNumber()));
	}

	/** An invoice that cannot be exported: its route transaction gets status 3 with the error, nothing is mailed. */
	@Test
	void anExportErrorMarksTheRouteTransaction() throws Throwable {
		// A regular file used as the export path, so writing a PDF under it must fail.
		File notAFolder = Files.createTempFile("obvatia-pdf", ".txt").toFile();
		List<InvoiceHeader> invoices = start(notAFolder.getPath());
		long id = invoices.get(0).getID();
		// The route transaction gets the invoice's id as its key, so the export error is written
		// to this row.
		TestDatabase.committed(() -> TestDatabase.sql("insert into ROUTETRANSACTION (ROUTETRANSACTION_ID, STATUS) values (?, 0)", id));

		// The log goes to the temporary directory that holds the file, because the file itself
		// cannot hold it.
		run(invoices, notAFolder.getParentFile().toPath());

		assertEquals(3, ((Number) TestDatabase.rolledBack(() -> TestDatabase.query("select STATUS from ROUTETRANSACTION where ROUTETRANSACTION_ID = ?", id)))
				.intValue());
		// The error text is stored with the status, and only one mail-free run took place, as the
		// check below confirms.
		assertTrue(((String) TestDatabase.rolledBack(() -> TestDatabase.query("select ERRORDESCRIPTION from ROUTETRANSACTION where ROUTETRANSACTION_ID = ?", id)))
				.contains("Cannot write"));
		assertEquals(0, smtp.getReceivedMessages().length);
	}

	private static void run(List<InvoiceHeader> invoices, Path logFolder) throws Exception {
		ExportAndSendInvoicesForRA export = Main.getBean(ExportAndSendInvoicesForRA.class);
		// The plant comes from the current session, so the settings written by start apply only if
		// that plant is 9150001.
		export.initialize(invoices, AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), new RALogFile(logFolder.resolve("ra.log").toFile()));
		export.exportAndEmailInvoices();
	}

	/** The plant's export folder and mail server, and two new invoices (committed). */
	private static List<InvoiceHeader> start(String exportPath) throws Throwable {
		InvoicingRows.start();
		return TestDatabase.committed(() -> {
			// Cleared before the insert because every test calls start again, which would
			// otherwise add the same settings twice.
			TestDatabase.sql("delete from SYSTEMSETTING where PLANT_ID = 9150001 and CODE in ('PDFEXPORTPATH', 'SMTPHOST', 'SMTPPORT', 'SMTPSENDER')");
			// The port is passed as text, like the other setting values.
			TestDatabase.sql("insert into SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE) values ('PDFEXPORTPATH', 9150001, ?), ('SMTPHOST', 9150001, '127.0.0.1'), "
					+ " ('SMTPPORT', 9150001, ?), ('SMTPSENDER', 9150001, 'invoices@laundry.example')", exportPath, String.valueOf(smtp.getSmtp().getPort()));
			List<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
			// Direct customer: 30 × 1.2 = 36.0; all-services customer: 10 × 0.5 = 5.0. Each line
			// amount equals its invoice total.
			for (long customer : new long[] { InvoicingRows.CUSTOMER_DIRECT, InvoicingRows.CUSTOMER_ALL_SERVICES }) {
				InvoiceHeader ih = new InvoiceHeader();
				ih.setDocumentType(1);
				ih.setCustomer(new Customer(customer));
				ih.setBusinessUnit(new BusinessUnit(InvoicingRows.BU));
				ih.setInvoiceDate(java.sql.Date.valueOf("2026-12-16"));
				ih.setTotalAmount(customer == InvoicingRows.CUSTOMER_DIRECT ? 36.0 : 5.0);
				InvoiceLine line = new InvoiceLine();
				line.setLineNumber(1);
				line.setLineType(1);
				line.setDescription("Delivery");
				line.setQuantity(customer == InvoicingRows.CUSTOMER_DIRECT ? 30 : 10);
				line.setPrice(customer == InvoicingRows.CUSTOMER_DIRECT ? 1.2 : 0.5);
				line.setAmount(ih.getTotalAmount());
				ih.setInvoiceLines(new ArrayList<InvoiceLine>(List.of(line)));
				Main.getBean(IPDInvoiceHeader.class).create(ih);
				// Only the id is kept here; the other fields are filled by the reload below, after
				// the commit.
				invoices.add(new InvoiceHeader(ih.getID()));
			}
			return invoices;
		}).stream().map(ih -> {
			try {
				return TestDatabase.rolledBack(() -> {
					Main.getBean(IPDInvoiceHeader.class).loadInfo(ih);
					return ih;
				});
			} catch (Throwable e) {
				throw new IllegalStateException(e);
			}
		}).toList();
	}
}
