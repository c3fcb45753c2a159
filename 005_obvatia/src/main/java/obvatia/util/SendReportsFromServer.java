package obvatia.util;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.plant.Plant;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Exports invoices as PDF files into an export folder, one file per document named by
 * getPdfFileName. This takes the place of the report engine's invoice layouts: each PDF lists the
 * document's data (plant, number, dates, customer, lines, total) as text.
 */
@Service
@Scope("prototype")
public class SendReportsFromServer {

	/** an invoice of a parent (consolidated) invoice */
	public static final int INVOICE_CONSOLIDATED = 1;
	/** a direct invoice of a delivery (EU layout) */
	public static final int INVOICE_DIRECT_EU = 2;
	/** a direct invoice settled on the route (US layout) */
	public static final int INVOICE_DIRECT_US = 3;
	/** an invoice of a period's services */
	public static final int INVOICE_PERIODICAL = 4;

	private String exportPath;
	private int noOfCopies;

	IPDInvoiceHeader pdInvoiceHeader;

	/**
	 * The layout of the invoice: consolidated when it has a parent invoice, direct US when route
	 * settlement is active, periodical when its invoice frequency is not 1 (each delivery), else
	 * direct EU.
	 */
	public static int getInvoiceType(long invoiceHeaderID, long parentInvoiceHeaderID, int invoiceFrequencyNumber, boolean settlementActive) {
		if (parentInvoiceHeaderID > 0 && parentInvoiceHeaderID != invoiceHeaderID)
			return INVOICE_CONSOLIDATED;
		if (settlementActive)
			return INVOICE_DIRECT_US;
		if (invoiceFrequencyNumber > 1)
			return INVOICE_PERIODICAL;
		return INVOICE_DIRECT_EU;
	}

	/** The file name of the document's PDF in the export folder. */
	public static String getPdfFileName(InvoiceHeader invoiceHeader) {
		return (invoiceHeader.getDocumentType() == 2 ? "Statement_" : "Invoice_") + invoiceHeader.getInvoiceNumber() + ".pdf";
	}

	/** The folder the PDFs go to, and how many copies a print would take (not used by an export). */
	public void initialize(String exportPath, int noOfCopies) {
		this.exportPath = exportPath;
		this.noOfCopies = noOfCopies;
	}

	public String exportDirectInvoiceUS(Plant plant, InvoiceHeader invoiceHeader, long reportRunID, String languageCode, boolean withLines)
			throws ServerArchipelException {
		return export("Invoice", plant, invoiceHeader, reportRunID, languageCode, withLines);
	}

	public String exportPeriodicalInvoice(Plant plant, InvoiceHeader invoiceHeader, long reportRunID, String languageCode, boolean withLines)
			throws ServerArchipelException {
		return export("Periodical invoice", plant, invoiceHeader, reportRunID, languageCode, withLines);
	}

	public String exportConsolidatedInvoice(Plant plant, InvoiceHeader invoiceHeader, long reportRunID, String languageCode) throws ServerArchipelException {
		return export("Consolidated invoice", plant, invoiceHeader, reportRunID, languageCode, true);
	}

	public String exportDirectInvoiceEU(Plant plant, InvoiceHeader invoiceHeader, long reportRunID, String languageCode, boolean withLines)
			throws ServerArchipelException {
		return export("Invoice", plant, invoiceHeader, reportRunID, languageCode, withLines);
	}

	/**
	 * Writes the invoice's PDF; returns its file name, or null when no export folder is set.
	 */
	private String export(String title, Plant plant, InvoiceHeader ih, long reportRunID, String languageCode, boolean withLines)
			throws ServerArchipelException {
		if (exportPath == null || exportPath.trim().isEmpty())
			return null;
		pdInvoiceHeader.loadLines(ih);
		int decimals = ih.getCurrency() != null ? ih.getCurrency().getInvoiceAmountDecimals() : 2;
		String currency = ih.getCurrency() != null && ih.getCurrency().getCode() != null ? " " + ih.getCurrency().getCode() : "";
		List<String> text = new ArrayList<String>();
		text.add((plant != null && plant.getName() != null ? plant.getName() : plant != null ? plant.getCode() : ""));
		text.add(title + " " + ih.getInvoiceNumber());
		text.add("Invoice date: " + ih.getInvoiceDate() + (ih.getStartDate() != null && !ih.getStartDate().equals(ih.getEndDate())
				? "   Period: " + ih.getStartDate() + " - " + ih.getEndDate() : ""));
		text.add("Customer: " + ih.getCustomer().getNumber() + " " + (ih.getCustomer().getName() == null ? "" : ih.getCustomer().getName()));
		text.add("");
		if (withLines) {
			text.add(String.format(Locale.ROOT, "%-4s %-40s %10s %12s %14s", "No", "Description", "Quantity", "Price", "Amount"));
			for (InvoiceLine line : ih.getInvoiceLines())
				text.add(String.format(Locale.ROOT, "%-4d %-40.40s %10s %12s %14s", line.getLineNumber(), line.getDescription() == null ? "" : line.getDescription(),
						format(line.getQuantity(), 2), format(line.getPrice(), 4), format(line.getAmount(), decimals)));
			text.add("");
		}
		text.add("Total: " + format(ih.getTotalAmount(), decimals) + currency);
		return writePdf(new File(exportPath, getPdfFileName(ih)), title + " " + ih.getInvoiceNumber(), "Report run " + reportRunID, languageCode, text);
	}

	private static String format(double value, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", value);
	}

	/**
	 * Writes the lines of text as a PDF (A4, monospaced, new pages as needed) with the title and
	 * subject in its information and the language in its catalog; returns the file's name.
	 */
	public static String writePdf(File file, String title, String subject, String languageCode, List<String> lines) throws ServerArchipelException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (PDDocument document = new PDDocument()) {
			document.getDocumentInformation().setTitle(title);
			document.getDocumentInformation().setSubject(subject);
			if (languageCode != null && !languageCode.isEmpty())
				document.getDocumentCatalog().setLanguage(languageCode);
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.COURIER);
			float leading = 13;
			int perPage = (int) ((PDRectangle.A4.getHeight() - 100) / leading);
			for (int start = 0; start < lines.size() || start == 0; start += perPage) {
				PDPage page = new PDPage(PDRectangle.A4);
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.beginText();
					content.setFont(font, 9);
					content.setLeading(leading);
					content.newLineAtOffset(40, PDRectangle.A4.getHeight() - 50);
					for (int i = start; i < Math.min(lines.size(), start + perPage); i++) {
						content.showText(lines.get(i).replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?"));
						content.newLine();
					}
					content.endText();
				}
				if (lines.isEmpty())
					break;
			}
			document.save(file);
			return file.getName();
		} catch (IOException e) {
			throw new ServerArchipelException("Cannot write " + file + ": " + e.getMessage(), "SendReportsFromServer");
		}
	}
}
