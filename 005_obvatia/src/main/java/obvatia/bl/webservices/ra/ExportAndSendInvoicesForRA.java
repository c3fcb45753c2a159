/*
 * Exports a list of billing documents to PDF and then emails them, writing progress and errors to
 * an RA log file. initialize must run first: it stores the documents, plant and log, and reads
 * three plant settings. If a setting is missing, it logs an error and falls back to a default.
 * exportAndEmailInvoices then runs the export step and the email step in order. The export step
 * sorts documents into statements and invoices, and the email step sends each group separately.
 * The log is closed when the run ends, so an instance serves one run.
 */
package obvatia.bl.webservices.ra;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.EmailInvoicesProcess;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RALogFile;
import obvatia.bl.billing.StatementGeneratorProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDEmailSetting;
import obvatia.dal.applicationaccess.IPDReportParam;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDStatementLine;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SendReportsFromServer;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class ExportAndSendInvoicesForRA implements MethodObject {

    private ABSResourceBundle res;
    private Session session = AppServer.getCurrentSession();
    private IPDLanguage pdLanguage;
    private IPDEmailSetting pdEmailSetting;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDInvoiceHeader pdInvoiceHeader;
    private IPDReportParam pdReportParam;
    private IPDRouteTransaction pdRouteTransaction;
    private IPDStatementLine pdStatementLine;
    private Plant plant;
    private RALogFile raLog;
    private ArrayList<InvoiceHeader> statementsToBeEmailed;
    private ArrayList<InvoiceHeader> invoicesToBeEmailed;
    private List<InvoiceHeader> invoices;
    private static final String SPACE = " ";
    private String msg;
    // for pdf
    private String pdfExportPath;
    private int arAggingMethod;
    private boolean settlementActive;

    /**
     * The log must be assigned before the settings are read, because writeError writes to it. The
     * defaults used are 0 for the aging method, null for the PDF path and false for settlement,
     * and one missing setting does not stop the others from being read.
     */
    public void initialize(List<InvoiceHeader> invoices, Plant plant, RALogFile raLog) {
        this.invoices = invoices;
        this.plant = plant;
        this.raLog = raLog;
        this.res = ABSResourceBundle.getBundle("SendInvoice_Res", session.getLocale());
        try {
            this.arAggingMethod = AppServer.getInstance().getIntSettingValue(plant, "ARAGINGMETHOD");
        } catch (Exception e) {
            this.msg = this.res.getString("System_Setting") + SPACE + "ARAGINGMETHOD" + SPACE
                    + this.res.getString("for_plant") + SPACE + plant.getCode() + SPACE
                    + this.res.getString("not_defined_process");
            this.arAggingMethod = 0;
            this.writeError();
        }
        try {
            this.pdfExportPath = AppServer.getInstance().getStringSettingValue(plant, "PDFEXPORTPATH");
        } catch (Exception e) {
            this.msg = this.res.getString("System_Setting") + SPACE + "PDFEXPORTPATH" + SPACE
                    + this.res.getString("for_plant") + SPACE + plant.getCode() + SPACE
                    + this.res.getString("not_defined_process");
            this.pdfExportPath = null;
            this.writeError();
        }
        try {
            this.settlementActive = AppServer.getInstance().getBooleanSettingValue(plant, "SETTLEMENTACTIVE");
        } catch (Exception e) {
            this.msg = this.res.getString("System_Setting") + SPACE + "SETTLEMENTACTIVE" + SPACE
                    + this.res.getString("for_plant") + SPACE + plant.getCode() + SPACE
                    + this.res.getString("not_defined_process");
            this.settlementActive = false;
            this.writeError();
        }
    }

    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void exportAndEmailInvoices() throws Exception {

        try {
            this.raLog.write("Export Invoices and Statements To PDF", 1);
            exportFilesToPDF();
            this.raLog.write("Email Invoices and Statements to Customers", 1);
            emailPdfFiles();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
        } finally {
            if (this.raLog != null) {
                this.raLog.close();
            }
        }

    }

    /**
     * The first document that fails to export stops the whole loop. The error is logged, that
     * document's route transaction is marked with status 3 and the error message, and the
     * exception is rethrown. Through exportAndEmailInvoices, this also means emailPdfFiles is
     * skipped, so documents already exported are not emailed in that run. If the list is empty,
     * the two email lists are never created, and emailPdfFiles skips null lists.
     */
    public void exportFilesToPDF() throws Exception {

        if (invoices == null || invoices.isEmpty()) return;

        this.statementsToBeEmailed = new ArrayList<>();
        this.invoicesToBeEmailed = new ArrayList<>();

        for (InvoiceHeader invoiceHeader : invoices) {

            this.pdInvoiceHeader.loadInfo(invoiceHeader);
            try {
                // document type 2 is a statement
                if (invoiceHeader.getDocumentType() == 2) {
                    exportStatementsToPDF(invoiceHeader);
                    this.statementsToBeEmailed.add(invoiceHeader);
                } else {
                    exportInvoicesToPDF(invoiceHeader);
                    this.invoicesToBeEmailed.add(invoiceHeader);
                }
            } catch (Exception e) {
                raLog.write(e.getMessage(), 3);
                this.pdRouteTransaction.updateTransactionToProcessed(invoiceHeader.getID(), 3, e.getMessage());
                throw e;
            }
        }

    }


    /**
     * The invoice type picks the exporter: 3 uses exportDirectInvoiceUS, 4
     * exportPeriodicalInvoice, 1 exportConsolidatedInvoice, and any other value
     * exportDirectInvoiceEU. A -1 from createReportParamForInvoice becomes an exception, which the
     * calling loop turns into a failed route transaction.
     */
    private void exportInvoicesToPDF(InvoiceHeader invoiceHeader) throws Exception {
        int type = SendReportsFromServer.getInvoiceType(invoiceHeader.getID(), invoiceHeader.getParentInvoiceHeaderID(), invoiceHeader.getInvoiceFrequency().getInvoiceFrequencyNumber(), this.settlementActive);
        Language language = getLanguageFromCustomer(invoiceHeader);
        SendReportsFromServer sendReportsFromServer = Main.getBean(SendReportsFromServer.class);
        sendReportsFromServer.initialize(pdfExportPath, 0);
        long reportRunID = createReportParamForInvoice(invoiceHeader, type);
        if (reportRunID == -1) {
            throw new Exception("Report parameters could not be created for invoice " + invoiceHeader.getInvoiceNumber());
        }
        String fileName;
        switch (type) {
            case 3:
                fileName = sendReportsFromServer.exportDirectInvoiceUS(this.plant, invoiceHeader, reportRunID, language.getCode(), true);
                break;
            case 4:
                fileName = sendReportsFromServer.exportPeriodicalInvoice(this.plant, invoiceHeader, reportRunID, language.getCode(), false);
                break;
            case 1:
                fileName = sendReportsFromServer.exportConsolidatedInvoice(this.plant, invoiceHeader, reportRunID, language.getCode());
                break;
                default: fileName = sendReportsFromServer.exportDirectInvoiceEU(this.plant, invoiceHeader, reportRunID, language.getCode(), true);
        }
        // Only a non-null file name updates the EMAILSTATUS column of the invoice header row. A
        // null one is only logged, and the invoice still stays in the email list.
        if (fileName != null) {
            pdReportParam.updateColumn("INVOICEHEADER", "EMAILSTATUS", invoiceHeader.getID(), 1, 4);
            raLog.write("Export invoice " + invoiceHeader.getInvoiceNumber() + " to " + pdfExportPath);
        } else raLog.write("Invoice " + invoiceHeader.getInvoiceNumber() + " has not been exported...");
    }

    /**
     * Uses the invoice's customer, or the debtor if there is no customer. If the customer's
     * language has an empty code and a plant is set, the plant's language is used instead. Without
     * a plant, the empty-code language is returned.
     */
    private Language getLanguageFromCustomer(InvoiceHeader invoiceHeader) throws Exception {
        Customer cust = invoiceHeader.getCustomer() != null ? invoiceHeader.getCustomer() : invoiceHeader.getDebtor();
        Language language = pdLanguage.getLanguageForCustomer(cust.getID());
        if (language.getCode().isEmpty() && this.plant != null) {
            language = this.plant.getLanguage();
        }
        return language;
    }

    /**
     * Type 3 invoices are keyed by invoice number and all others by invoice id, matching how each
     * exporter finds its data. Any failure is logged and reported as -1 rather than thrown.
     */
    private long createReportParamForInvoice(InvoiceHeader invoiceHeader, int type) {
        try {
            ArrayList<ReportParam> params = new ArrayList<>();
            //Create params for the report
            ReportParam rp;
            if (type == 3) {
                rp = new ReportParam(invoiceHeader.getInvoiceNumber(), 0);
            } else {
                rp = new ReportParam(invoiceHeader.getID(), 0);
            }
            params.add(rp);

            //Create a reportParam record
            return pdReportParam.createReportParams(params);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
            return -1;
        }
    }

    private void exportStatementsToPDF(InvoiceHeader invoiceHeader) throws Exception {
        StatementGeneratorProcess statementGeneratorProcess = Main.getBean(StatementGeneratorProcess.class);
        // Sets the customer's language on the plant of the session's current business unit. The
        // value stays there after the call, so each statement overwrites the one set by the
        // previous statement.
        session.getCurrentBusinessUnit().getPlant().setLanguage(this.getLanguageFromCustomer(invoiceHeader));
        statementGeneratorProcess.exportStatementsToPDFForRA(this.raLog, 3, this.pdfExportPath, this.arAggingMethod, invoiceHeader, 1);
    }

    /**
     * Statements are sent before invoices. Only the statement call passes 2 and the statement-line
     * access; the invoice call passes 1 and null.
     */
    public void emailPdfFiles() throws Exception {

        if (this.statementsToBeEmailed != null && !this.statementsToBeEmailed.isEmpty()) {
            EmailInvoicesProcess.sendAllInvoices(this.raLog, this.statementsToBeEmailed, 2, true, session, pdInvoiceHeader, pdEmailSetting, pdBusinessUnit, pdRouteTransaction, pdStatementLine);
        }
        if (this.invoicesToBeEmailed != null && !this.invoicesToBeEmailed.isEmpty())
            EmailInvoicesProcess.sendAllInvoices(this.raLog, this.invoicesToBeEmailed, 1, true, session, pdInvoiceHeader, pdEmailSetting, pdBusinessUnit, pdRouteTransaction, null);
    }

    private void writeError() {
        this.raLog.write(this.msg, 3);
    }

}
