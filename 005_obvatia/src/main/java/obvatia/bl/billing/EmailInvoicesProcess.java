/*
 * Sends invoice or statement PDFs by SMTP through Jakarta Mail and records each outcome. The
 * export folder and mail server come from plant settings, read once before the loop; a missing
 * SMTPHOST stops the run before any mail is sent. Each document then resolves its own address,
 * PDF, sender and text. A failure of one document is logged, and for the route assistant stored on
 * a route transaction, without stopping the others. Outcomes go to the RALogFile and to the
 * invoice header's EMAILSTATUS column.
 */
package obvatia.bl.billing;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDEmailSetting;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDStatementLine;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SendReportsFromServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import jakarta.mail.MessagingException;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * E-mails exported invoices and statements to their customers, each with its PDF attached. The
 * mail goes to the SMTP server of the plant's settings SMTPHOST and SMTPPORT (default 25), from
 * the sender of the business unit's e-mail setting (else setting SMTPSENDER).
 */
public class EmailInvoicesProcess {

	/**
	 * Sends each document (type 1 invoices, 2 statements) whose PDF is in the plant's export folder
	 * (PDFEXPORTPATH) to its customer's e-mail address and sets its EMAILSTATUS to 2. A document
	 * that cannot be sent is logged as an error and, for the route assistant (fromRouteAssistant),
	 * its route transaction gets status 3 with the error.
	 */
	public static void sendAllInvoices(RALogFile log, ArrayList<InvoiceHeader> documents, int type, boolean fromRouteAssistant, Session session,
			IPDInvoiceHeader pdInvoiceHeader, IPDEmailSetting pdEmailSetting, IPDBusinessUnit pdBusinessUnit, IPDRouteTransaction pdRouteTransaction,
			IPDStatementLine pdStatementLine) throws ServerArchipelException {
		Plant plant = session.getCurrentBusinessUnit().getPlant();
		AppServer appServer = AppServer.getInstance();
		String path = appServer.getStringSettingValue(plant, "PDFEXPORTPATH");
		String host = appServer.getStringSettingValue(plant, "SMTPHOST");
		if (host == null || host.trim().isEmpty())
			throw new ServerArchipelException("No SMTP server (setting SMTPHOST) for plant " + plant.getCode(), "EmailInvoices");
		int port = appServer.getIntSettingValue(plant, "SMTPPORT");
		Properties properties = new Properties();
		properties.put("mail.smtp.host", host.trim());
		// A port setting of 0 falls back to 25; connection and read timeouts of 20000 ms keep an
		// unreachable server from holding up the loop indefinitely.
		properties.put("mail.smtp.port", String.valueOf(port == 0 ? 25 : port));
		properties.put("mail.smtp.connectiontimeout", "20000");
		properties.put("mail.smtp.timeout", "20000");
		jakarta.mail.Session mailSession = jakarta.mail.Session.getInstance(properties);
		// Any type other than 2 is worded as an invoice.
		String what = type == 2 ? "Statement" : "Invoice";
		for (InvoiceHeader document : documents) {
			try {
				String address = pdInvoiceHeader.getEmailAddress(document);
				// A missing address is logged as a warning (level 2) and the document is skipped;
				// the catch is not reached, so no route transaction is marked.
				if (address == null || address.trim().isEmpty()) {
					log.write(what + " " + document.getInvoiceNumber() + ": the customer has no e-mail address", 2);
					continue;
				}
				File pdf = new File(path == null ? "" : path, SendReportsFromServer.getPdfFileName(document));
				// A missing file throws inside the try, so it is logged as an error and handled
				// like a failed send.
				if (!pdf.isFile())
					throw new ServerArchipelException(what + " " + document.getInvoiceNumber() + ": no PDF " + pdf, "EmailInvoices");
				// A document without its own business unit uses the session's current one to find
				// the e-mail setting.
				long businessUnitID = document.getBusinessUnit() != null ? document.getBusinessUnit().getID() : session.getCurrentBusinessUnit().getID();
				EmailSetting setting = pdEmailSetting.getEmailSetting(businessUnitID);
				// Sender, body and subject fall back separately, so a setting with only a subject
				// still takes its sender from SMTPSENDER and uses the default body.
				String sender = setting != null && setting.getSenderAddress() != null ? setting.getSenderAddress()
						: appServer.getStringSettingValue(plant, "SMTPSENDER");
				StringBuilder body = new StringBuilder(setting != null && setting.getBody() != null ? setting.getBody()
						: "Please find attached " + what.toLowerCase() + " " + document.getInvoiceNumber() + ".");
				// Statements append one CRLF-separated line per statement line, such as "Invoice
				// 1001 of <date>: 250.0".
				if (type == 2 && pdStatementLine != null)
					for (StatementLine line : pdStatementLine.getStatementLines(document.getID()))
						body.append("\r\nInvoice ").append(line.getInvoiceNumber()).append(" of ").append(line.getInvoiceDate()).append(": ")
								.append(line.getAmount());
				MimeMessage message = new MimeMessage(mailSession);
				message.setFrom(new InternetAddress(sender));
				// InternetAddress.parse accepts a comma-separated list, so one address field can
				// reach several recipients.
				message.setRecipients(jakarta.mail.Message.RecipientType.TO, InternetAddress.parse(address.trim()));
				message.setSubject((setting != null && setting.getSubject() != null ? setting.getSubject() : what) + " " + document.getInvoiceNumber());
				MimeBodyPart text = new MimeBodyPart();
				text.setText(body.toString(), "UTF-8");
				MimeBodyPart attachment = new MimeBodyPart();
				attachment.attachFile(pdf, "application/pdf", null);
				MimeMultipart multipart = new MimeMultipart();
				multipart.addBodyPart(text);
				multipart.addBodyPart(attachment);
				message.setContent(multipart);
				Transport.send(message);
				// Written only after Transport.send returns, so a failed send leaves EMAILSTATUS
				// as it was.
				pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILSTATUS", document.getID(), 2, 4);
				log.write(what + " " + document.getInvoiceNumber() + " e-mailed to " + address.trim());
			} catch (ServerArchipelException | MessagingException | java.io.IOException e) {
				log.write(e.getMessage(), 3);
				// The document's ID is passed as the route transaction to mark with status 3 and
				// the error message.
				if (fromRouteAssistant && pdRouteTransaction != null)
					pdRouteTransaction.updateTransactionToProcessed(document.getID(), 3, e.getMessage());
			}
		}
	}
}
