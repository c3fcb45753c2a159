package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.aop.framework.AopContext;

/**
 * The run of an invoice generator over a list of objects (route controls, customers, ...):
 * generate reads the settings and modules, opens the run's logs, locks the invoice sequence, then
 * per object sets its status, invokes doGenerate (each in a transaction of its own) and ends with
 * endOperations. Subclasses say what to collect, how to invoice one object and what to do at the
 * end.
 */
public abstract class AbstractInvoiceGenerator<T extends PersistentObject> implements MethodObject {

    protected static final String PROCESSING_FILE_NAME = "InvoiceGeneration";
    protected static final String DIRECT_MISSING_PRICE_FILE_NAME = "DirectInvoiceMissingPrices";
    protected static final String DIRECT_NOT_PROCESSED_FILE_NAME = "DirectInvoiceNotProcessedNotes";
    protected static final String DIRECT_NOT_CLOSED_BATCHES_FILE_NAME = "DirectInvoiceNotClosedBatches";
    protected static final String PROCESSING_FILE_NAME_FINALIZATION = "InvoiceFinalization";

    protected Session session = AppServer.getCurrentSession();
    protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", session.getLocale());

    protected InvoiceParametersForGlobalUseDTO invoiceParametersForGlobalUseDTO;
    protected InvoiceEntities invoiceEntities;
    protected InvoiceSettingAndModulesReader invoiceSettingAndModulesReader;

    protected IPDRouteControl pdRouteControl;
    protected IPDRouteStop pdRouteStop;
    protected IPDStop pdStop;
    protected IPDCustomer pdCustomer;
    protected IPDCustomerActivities pdCustomerActivities;
    protected IPDInvoiceHeader pdInvoiceHeader;

    protected int noOfMissingPrices, noOfNotProcessedNotes, noOfNotClosedBatches, noOfInvoicesGenerated;
    protected double generatedAmount;

    protected InvoiceLogger invoiceLog, logMissingPrices, logNotProcessedNotes, logNotClosedBatches, logFinalization;

    private ProxyCallbackProgressListener proxyPL;
    private final ArrayList<InvoiceHeader> generatedInvoices = new ArrayList<InvoiceHeader>();

    /**
     * Invoices the objects; returns the invoices made. Without an invoice date in the parameters
     * the invoices are dated today.
     */
    @AbsTransactional(doCommit = true)
    public List<InvoiceHeader> generate(List<T> inputParams, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
        invoiceParametersForGlobalUseDTO = param;
        if (param.getInvoiceDate() == null)
            param.setInvoiceDate(new Date(System.currentTimeMillis()));
        CallbackObject callback = param.getCallbackobject();
        proxyPL = callback != null ? new ProxyCallbackProgressListener(callback) : null;
        if (proxyPL != null)
            proxyPL.startProcess();
        invoiceSettingAndModulesReader = Main.getBean(InvoiceSettingAndModulesReader.class);
        invoiceEntities = new InvoiceEntities();
        invoiceEntities.setInvoiceLineTypes(pdInvoiceHeader.getInvoiceLineTypes());
        invoiceEntities.setPlantLanguage(session.getCurrentBusinessUnit().getPlant() != null ? session.getCurrentBusinessUnit().getPlant().getLanguage() : null);
        invoiceLog = initializeInvoiceLogger(callback, PROCESSING_FILE_NAME, param.getDialogcode(), invoiceSettingAndModulesReader.getDEBUG_LEVEL(),
                System.currentTimeMillis());
        try {
            initializeFixedData(inputParams, param);
            lockSequences();
            for (T obj : inputParams) {
                initializeFixedDataPersistentObjectDependent(obj);
                self(this).updateStatusOfPersistentObject(obj);
                try {
                    self(this).doGenerate(obj);
                } catch (InvoiceGenerationException e) {
                    // logged where it was raised; the next object is invoiced
                }
            }
            endOperations(inputParams);
        } finally {
            for (InvoiceLogger log : new InvoiceLogger[] { invoiceLog, logMissingPrices, logNotProcessedNotes, logNotClosedBatches, logFinalization })
                if (log != null)
                    log.close();
            if (proxyPL != null)
                proxyPL.endProcess(session);
        }
        return generatedInvoices;
    }

    /** Stores the object's "in progress" status on its own, so the run's other transactions see it. */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void updateStatusOfPersistentObject(T obj) throws ServerArchipelException {
        doUpdateStatusOfPersistentObject(obj);
    }

    public abstract void doGenerate(T obj) throws ServerArchipelException;

    protected abstract void lockSequences() throws ServerArchipelException;

    protected abstract List<?> collect(T obj, GlobalCollection name, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException;

    public abstract void doUpdateStatusOfPersistentObject(T obj) throws ServerArchipelException;

    protected abstract void endOperations(List<T> inputParams) throws ServerArchipelException;

    protected abstract void initializeFixedData(List<T> inputParams, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException;

    protected abstract void initializeFixedDataPersistentObjectDependent(T obj) throws ServerArchipelException;

    protected abstract void logSystemSettingsAndModules(boolean periodicalInvoice);

    public InvoiceSettingAndModulesReader getInvoiceSettingAndModulesReader() {
        return invoiceSettingAndModulesReader;
    }

    public InvoiceEntities getInvoiceEntities() {
        return invoiceEntities;
    }

    public InvoiceParametersForGlobalUseDTO getInvoiceParametersForGlobalUseDTO() {
        return invoiceParametersForGlobalUseDTO;
    }

    /** The invoices made so far in this run. */
    public List<InvoiceHeader> getGeneratedInvoices() {
        return generatedInvoices;
    }

    /** A customer generator reports an invoice it wrote. */
    public void invoiceGenerated(InvoiceHeader invoiceHeader) {
        generatedInvoices.add(invoiceHeader);
        noOfInvoicesGenerated++;
        generatedAmount += invoiceHeader.getTotalAmount();
        writeProcessLOG("\tInvoice " + invoiceHeader.getInvoiceNumber() + " customer " + invoiceHeader.getCustomer().getNumber() + " amount "
                + invoiceHeader.getTotalAmount());
    }

    /** A line could not be priced: written to the missing-prices log. */
    public void missingPrice(String message) {
        noOfMissingPrices++;
        if (logMissingPrices != null)
            logMissingPrices.write(message);
    }

    public void writeProcessLOG(String message) {
        if (invoiceLog != null)
            invoiceLog.write(message);
    }

    public void writeDebugMessage(int level, String message) {
        if (invoiceLog != null)
            invoiceLog.writeDebug(level, message);
    }

    /** The collection of the object, read through collect. */
    protected List<?> getInitialGlobalCollection(T obj, GlobalCollection name, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
        List<?> list = collect(obj, name, param);
        writeProcessLOG("Numbers of " + name + " : " + (list == null ? 0 : list.size()));
        return list;
    }

    protected void setNoOfUnitsBar(int units) {
        if (proxyPL != null)
            proxyPL.setNoOfUnitsBar(units);
    }

    protected void setNoOfSubunitsBar(int units) {
        writeDebugMessage(3, "Units of the sub bar: " + units);
    }

    protected void incrementProgressBar() {
        if (proxyPL != null)
            proxyPL.incrementBar();
    }

    protected void incrementProgressSubBar() {
        writeDebugMessage(5, "Sub unit done");
    }

    /**
     * The proxy of this generator while one of its calls runs, so calls through it get their
     * transaction; the object itself outside such a call.
     */
    @SuppressWarnings("unchecked")
    protected <X> X self(X target) {
        try {
            Object proxy = AopContext.currentProxy();
            return target.getClass().isInstance(proxy) ? (X) proxy : target;
        } catch (IllegalStateException e) {
            return target;
        }
    }

    /**
     * Writes the message to the log at the given level (1 information, 2 warning, 3 error), also
     * to the run's process log when toProcessLog, and to the client's progress dialog when
     * toClient.
     */
    protected void addToLog(boolean toClient, boolean toProcessLog, InvoiceLogger log, String message, int level) {
        if (log != null)
            log.write(message);
        if (toProcessLog && log != invoiceLog && invoiceLog != null)
            invoiceLog.write(message);
        if (toClient && proxyPL != null)
            proxyPL.setMessage(message);
    }

    protected void addToLogWithoutProxyPL(InvoiceLogger log, String message, int level) {
        if (log != null)
            log.write(message);
    }

    protected InvoiceLogger initializeInvoiceLogger(CallbackObject callback, String fileName, String dialogCode, int debugLevel, long jobID) {
        return new InvoiceLogger(callback, fileName, dialogCode, debugLevel, jobID);
    }

    /**
     * A stop is invoiced when it has no invoice yet or its invoice was credited in full; its
     * customer must be the route stop's.
     */
    protected boolean validateStopStatus(Stop stop, RouteStop routeStop) throws ServerArchipelException {
        if (stop.getCustomer() == null || routeStop.getCustomer() == null || stop.getCustomer().getID() != routeStop.getCustomer().getID()) {
            writeProcessLOG("\tStop " + stop.getID() + " does not visit customer " + (routeStop.getCustomer() == null ? "-" : routeStop.getCustomer().getNumber()));
            return false;
        }
        int credited = pdInvoiceHeader.getInvoiceCredited(stop.getID());
        if (credited < 0 || credited == 2)
            return true;
        writeProcessLOG("\tStop " + stop.getID() + " of customer " + routeStop.getCustomer().getNumber() + " is invoiced already");
        return false;
    }

    /**
     * Exports the soil tickets of the object's invoices (one per invoiced stop, in as many copies
     * as setting SOILTICKETCOPY says, at least one) to <log folder>/invoicing/SoilTickets_<ID>_<job
     * ID>.txt, for the soil count at the plant.
     */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void doGenerateAndExportSoilTickets(T obj) throws ServerArchipelException {
        int copies = Math.max(1, invoiceSettingAndModulesReader.getSoilTicketCopySystemSetting());
        File file = new File(new File(ABSFolders.getInstance().getLogFolder(), "invoicing"), "SoilTickets_" + obj.getID() + "_"
                + invoiceLog.getAbsLogProcessJobID() + ".txt");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (InvoiceHeader ih : pdInvoiceHeader.getInvoicesOfRouteControl(obj.getID()))
                for (int copy = 1; copy <= copies; copy++)
                    out.write("Soil ticket  stop " + ih.getStopID() + "  customer " + ih.getCustomer().getNumber() + " " + (ih.getCustomer().getName() == null ? ""
                            : ih.getCustomer().getName()) + "  invoice " + ih.getInvoiceNumber() + "  date " + ih.getInvoiceDate() + "  copy " + copy + "/" + copies
                            + "\r\n");
        } catch (IOException e) {
            throw new ServerArchipelException("Cannot export the soil tickets to " + file + ": " + e.getMessage(), "SoilTickets");
        }
        writeProcessLOG("\tSoil tickets exported to " + file);
    }
}
