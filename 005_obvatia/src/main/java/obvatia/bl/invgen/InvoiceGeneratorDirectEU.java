/*
 * Invoices route controls (a route's driving day) one route stop at a time. doGenerate locks and
 * loads the route control, collects its stops and hands each to processRouteStop through
 * self(this), whose annotation asks for a new transaction per stop. A stop goes either to
 * periodical "all services" invoicing under a nested dummy session, kept per invoicing business
 * unit, or to per-business-unit route-control invoicing. invoiceDate and sessionPerInvoicingBU are
 * instance state reset for each route control. initializeFixedData prepares the loggers before the
 * run, and endOperations writes totals and optional soil tickets after it.
 */
package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerInvoiceGeneratorPeriodical;
import obvatia.bl.invgen.cust.CustomerInvoiceGeneratorRouteControlEU;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantService;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives every lookup a fresh instance, so the per-run fields below are not shared
 * between runs.
 */
@Service
@Scope("prototype")
public class InvoiceGeneratorDirectEU extends AbstractInvoiceGenerator<RouteControl> {

    /**
     * Set from the route control's driving date in doGenerate and read by both generation paths
     * for each stop.
     */
    private Date invoiceDate;
    /**
     * Raw map from invoicing BusinessUnit to its dummy Session; it is created lazily in
     * generateDirectAllServices and cleared to null for each route control.
     */
    private HashMap sessionPerInvoicingBU;

    IPDBusinessUnit pdBusinessUnit;
    IPDPlant pdPlant;

    @Override
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void doGenerate(RouteControl routeControl) throws ServerArchipelException {
        try {

            // The lock is taken before loadInfo, so the data is read while the route control is
            // already locked.
            pdRouteControl.lockAndGetUpdateInfo(routeControl, "NOWAIT");
            pdRouteControl.loadInfo(routeControl);

            // Invoices are dated on the driving day, not on the day the run happens.
            invoiceDate = routeControl.getDrivingDate();

            writeProcessLOG(res.getString("Process_Route_Control") + routeControl.getRoute().getRouteNumber() +
                    res.getString("_Date") + ABSUtil.getDefaultDateFormat().format(routeControl.getDrivingDate()));

            // ROUTESTOP is the only collection kind that collect in this class handles.
            List<RouteStop> routeStops =
                    (List<RouteStop>) getInitialGlobalCollection(routeControl,
                            GlobalCollection.ROUTESTOP,
                            invoiceParametersForGlobalUseDTO);
            // checkRouteStops never returns false; on a null or empty list it throws, and the
            // finally block still runs.
            if (!checkRouteStops(routeStops, routeControl)) {
                return;
            }

            // The sub progress bar is sized to the stop count and advanced once per stop at the
            // end of each loop pass.
            setNoOfSubunitsBar(routeStops.size());

            // Clearing the map means dummy sessions from an earlier route control are not reused
            // for this one.
            sessionPerInvoicingBU = null;
            for (RouteStop routeStop : routeStops) {

                // Each stop goes through self(this) rather than a direct call, so the REQUIRES_NEW
                // annotation on processRouteStop applies to it.
                self(this).processRouteStop(routeStop, routeControl);

                incrementProgressSubBar();

            }
            incrementProgressBar();

        } finally {
            // Runs on success, on an exception and on the early return, so status 3 is stored in
            // every case; doUpdateStatusOfPersistentObject stores status 2 instead.
            writeProcessLOG("	Set Route Control Invoice Generation Status completed");
            routeControl.setInvoicesGenStatus(3);
            pdRouteControl.storeInfo(routeControl);
        }
    }

    /**
     * Returns true for a non-empty list; a null or empty list raises InvoiceGenerationException
     * with the "no customer" message.
     */
    private boolean checkRouteStops(List<RouteStop> routeStops, RouteControl routeControl) {
        if (routeStops != null && routeStops.size() != 0)
            return true;
        else
            throw new InvoiceGenerationException(invoiceLog, String.valueOf("\t" + res.getString("No_Customer_found_")));
    }

    @Override
    protected void lockSequences() throws ServerArchipelException {
        // Locks the SEQ_INVOICE sequence of the session's current business unit.
        PlantService.lockBUSequence(session.getCurrentBusinessUnit(), "SEQ_INVOICE");
    }

    @Override
    protected List<?> collect(RouteControl routeControl, GlobalCollection name, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {

        switch (name) {
            case ROUTESTOP:
                // The parameter must be an InvoiceParametersForDirectDTO, or the cast throws; the
                // last argument is true only when sorttype is 1.
                return pdRouteStop.getRouteStopsAtCustomersToInvoice(routeControl,
                        session.getCurrentBusinessUnit(),
                        ((InvoiceParametersForDirectDTO) param).getSorttype() == 1);
            default:
                // Any other collection name is rejected with IllegalArgumentException.
                throw new IllegalArgumentException("Collection " + name + " not implemented!!! Check " + getClass().getName() + ".collect method");
        }
    }

    @Override
    public void doUpdateStatusOfPersistentObject(RouteControl routeControl) throws ServerArchipelException {
        routeControl.setInvoicesGenStatus(2);
        pdRouteControl.storeInfo(routeControl);
    }

    @Override
    protected void endOperations(List<RouteControl> inputParams) throws ServerArchipelException {

        // This module flag goes into every addToLog call and also decides whether totals are
        // written to the finalization log.
        boolean hasModuleDIRECTINVOICEALLSERVICES = getInvoiceSettingAndModulesReader().hasModule("DIRECTINVOICEALLSERVICES");

        // Each error summary, with its count and the name of its log file, is written only when
        // that counter is above zero.
        if (noOfMissingPrices > 0)
            addToLog(true, hasModuleDIRECTINVOICEALLSERVICES, logMissingPrices, res.getString(" proxyPL_ErrorMessage2") + " " + noOfMissingPrices + " " + res.getString("missing_prices_see_") + logMissingPrices.getLogProcessing().getLogFileName() + ">", 1);
        if (noOfNotProcessedNotes > 0)
            addToLog(true, hasModuleDIRECTINVOICEALLSERVICES, logNotProcessedNotes, res.getString(" proxyPL_ErrorMessage2") + " " + noOfNotProcessedNotes + " " + res.getString("not_processed_notes") + logNotProcessedNotes.getLogProcessing().getLogFileName() + ">", 1);
        if (noOfNotClosedBatches > 0)
            addToLog(true, hasModuleDIRECTINVOICEALLSERVICES, logNotClosedBatches, res.getString(" proxyPL_ErrorMessage2") + " " + noOfNotClosedBatches + " " + res.getString("not_cloased_batches") + logNotClosedBatches.getLogProcessing().getLogFileName() + ">", 1);

        // The invoice count and the total amount are always logged, even when both are zero.
        addToLog(true, hasModuleDIRECTINVOICEALLSERVICES, invoiceLog, res.getString("Number_of_invoices") + " " + noOfInvoicesGenerated, 1);
        addToLog(true, hasModuleDIRECTINVOICEALLSERVICES, invoiceLog, res.getString("Total_invoice_amount") + " " + ABSUtil.round(generatedAmount, 7), 1);

        if (hasModuleDIRECTINVOICEALLSERVICES) {
            addToLogWithoutProxyPL(logFinalization, res.getString("msgNumber_of_invoices") + " " + noOfInvoicesGenerated, 1);
            addToLogWithoutProxyPL(logFinalization, res.getString("msgTotal_amount") + " " + ABSUtil.round(generatedAmount, 7), 1);
        }

        // Soil tickets are generated for each input route control, one call at a time through
        // self(this).
        if (((InvoiceParametersForDirectDTO) invoiceParametersForGlobalUseDTO).isSoiltickets()) {
            for (RouteControl obj : inputParams) {
                self(this).doGenerateAndExportSoilTickets(obj);
            }
        }
    }

    @Override
    protected void initializeFixedData(List<RouteControl> inputParams, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {

        setNoOfUnitsBar(inputParams.size());

        // All loggers share this debug level, the dialog code and the job ID of invoiceLog.
        int debugLevel = getInvoiceSettingAndModulesReader().getDEBUG_LEVEL();

        String dialogCode = invoiceParametersForGlobalUseDTO.getDialogcode();

        logMissingPrices = initializeInvoiceLogger(param.getCallbackobject(), DIRECT_MISSING_PRICE_FILE_NAME, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());
        logNotProcessedNotes = initializeInvoiceLogger(param.getCallbackobject(), DIRECT_NOT_PROCESSED_FILE_NAME, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());
        logFinalization = initializeInvoiceLogger(param.getCallbackobject(), PROCESSING_FILE_NAME_FINALIZATION, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());


        // logSystemSettingsAndModules is overridden below with an empty body, so this call does
        // nothing.
        logSystemSettingsAndModules(false);

        // The not-closed-batches logger exists only with the PWB basis module, and its init below
        // is guarded by the same check.
        if (getInvoiceSettingAndModulesReader().isModulePWBBasis())
            logNotClosedBatches = initializeInvoiceLogger(param.getCallbackobject(), DIRECT_NOT_CLOSED_BATCHES_FILE_NAME, dialogCode, debugLevel, invoiceLog.getAbsLogProcessJobID());

        // An IOException from these inits is printed and swallowed, so generation goes on without
        // those logs prepared.
        try {
            logMissingPrices.initLogMissingPrices();
            logNotProcessedNotes.initLogNotProcessedNotes();
            if (getInvoiceSettingAndModulesReader().isModulePWBBasis())
                logNotClosedBatches.initLogNotClosedBatches();

        } catch (IOException e) {
            e.printStackTrace();
        }

        setNoOfUnitsBar(inputParams.size());

    }

    /**
     * No setup is needed per route control here.
     */
    @Override
    protected void initializeFixedDataPersistentObjectDependent(RouteControl obj) throws ServerArchipelException {
    }

    @Override
    protected void logSystemSettingsAndModules(boolean periodicalInvoice) {

    }

    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void processRouteStop(RouteStop routeStop, RouteControl routeControl) throws ServerArchipelException {

        routeStop.setRoute(routeControl.getRoute());


        // A Stop is built from the route stop's ID and loaded, then given the route control and
        // customer from the arguments.
        Stop stop = new Stop(routeStop.getStopID());
        pdStop.loadInfo(stop);

        stop.setRouteControl(routeControl);
        stop.setCustomer(routeStop.getCustomer());

        routeStop.setRoute(routeControl.getRoute());

        // skip the stop when its status is not valid for invoicing
        if (!validateStopStatus(stop, routeStop))
            return;

        // All-services invoicing needs both modules, customer invoice frequency ID 5, and
        // compareSQLDates to return a positive value for the original driving date against the
        // customer's max cut-off date. When all of these hold, the stop is invoiced only if
        // getInvoiceCredited returns a negative value or 2. With any other result, for example 0
        // or 1, the stop gets no invoice at all; processStop is never called for it.
        int credited = -1;
        if (invoiceSettingAndModulesReader.hasModuleDirectInvoiceAllServices() &&
                invoiceSettingAndModulesReader.isModuleFAKT() &&
                routeStop.getCustomer().getInvoiceFrequency().getID() == 5 &&
                ABSUtil.compareSQLDates(routeControl.getOriginalDrivingDate(), pdCustomerActivities.getMaxCutOffDate(routeStop.getCustomer().getID())) > 0) {

            credited = pdInvoiceHeader.getInvoiceCredited(stop.getID());
            if (credited < 0 || credited == 2) {
                getInvoiceEntities().setDirectInvoiceAllServices(true);
                generateDirectAllServices(routeStop, routeControl, stop);
            }
        } else
            this.processStop(routeStop, stop);
    }


    /**
     * Runs one periodical customer generation for the stop inside a nested session of the
     * customer's invoicing business unit. The returned list is created empty and returned as it
     * is.
     */
    private ArrayList generateDirectAllServices(RouteStop routeStop, RouteControl routeControl, Stop stop) throws ServerArchipelException {

        ArrayList generatedInvoicesPerStop = new ArrayList();


        invoiceEntities.setDirectInvoiceAllServices(true);

        // one dummy session is kept per invoicing business unit
        if (sessionPerInvoicingBU == null)
            sessionPerInvoicingBU = new HashMap<>();

        // The invoicing unit comes from the customer's first activity; an empty activity list
        // makes get(0) throw.
        BusinessUnit invoicingBUFromCA = ((CustomerActivities) routeStop.getCustomer().getAllCustomerActivities().get(0)).getInvoiceBusinessUnit();

        Session ds = null;
        // On a hit, the loop scans the keys from the sentinel BusinessUnit(-1) until it finds the
        // stored key equal to the new one, so the loaded instance in the map replaces the unloaded
        // one. For example, a fresh BusinessUnit equal to a cached key ends up as that cached
        // object.
        if (sessionPerInvoicingBU.containsKey(invoicingBUFromCA)) {

            Iterator itInvoicingBUFromCA = sessionPerInvoicingBU.keySet().iterator();

            BusinessUnit invoicingBU = new BusinessUnit(-1);
            while (itInvoicingBUFromCA.hasNext() && !invoicingBUFromCA.equals(invoicingBU))
                invoicingBU = (BusinessUnit) itInvoicingBUFromCA.next();
            invoicingBUFromCA = invoicingBU;
            ds = (Session) sessionPerInvoicingBU.get(invoicingBUFromCA);
        } else {

            // On a miss, the unit and its plant are loaded and a dummy session is made for that
            // plant with the current user's profile, then cached under the unit.
            pdBusinessUnit.loadInfo(invoicingBUFromCA);
            ds = AppServer.getInstance().createDummySession(invoicingBUFromCA.getPlant());
            ds.setSysUserProfile(session.getSysUserProfile());
            pdPlant.loadInfo(invoicingBUFromCA.getPlant());

            ds.setBusinessUnit(invoicingBUFromCA);
            sessionPerInvoicingBU.put(invoicingBUFromCA, ds);
        }

        // Frequency 5 matches the frequency ID tested in processRouteStop.
        InvoiceFrequency invoiceFrequencyAllServices = new InvoiceFrequency(5);

        ArrayList custActivities = null;
        try {
            // endNestedSession sits in the finally block, so the nested session is closed even
            // when generation throws.
            AppServer.startNestedSession(ds);

            CustomerInvoiceGeneratorPeriodical cig = Main.getBean(CustomerInvoiceGeneratorPeriodical.class);
            cig.setParentAbstractInvoiceGenerator(this);

            InvoiceParametersForCustomerDTO custParams = new InvoiceParametersForCustomerDTO();
            custParams.setCustomer(routeStop.getCustomer());
            custParams.setCheckFreeOfCharge(true);
            custParams.setStop(stop);
            custParams.setRouteStop(routeStop);
            custParams.setRouteControl(stop.getRouteControl());
            custParams.setRoute(routeStop.getRoute());
            custParams.setInvoiceType(1);
            custParams.setCustomerChanged(true);

            // This also changes the shared global parameters, which processStop reads too.
            invoiceParametersForGlobalUseDTO.setInvoiceDate(invoiceDate);
            invoiceEntities.setInvoiceFrequency(invoiceFrequencyAllServices);

            InvoiceParametersForPeriodicalInvoiceDTO globalParam = new InvoiceParametersForPeriodicalInvoiceDTO();
            globalParam.setInvoiceDate(invoiceParametersForGlobalUseDTO.getInvoiceDate());
            globalParam.setInvoiceFrequency(invoiceFrequencyAllServices);
            // The cut-off date and the invoice date are both the driving date.
            globalParam.setCutOffDate(invoiceDate);
            globalParam.setInvoiceBU(session.getCurrentBusinessUnit());
            cig.setGlobalParam(globalParam);

            // Activities are loaded only when invoiceEntities holds none, so a list already set
            // there is reused as it is.
            if (invoiceEntities.getCustomerActivities() == null) {
                custActivities = pdCustomerActivities.getAllActivitiesInvoicedByBU(routeStop.getCustomer().getID(), globalParam.getInvoiceBU().getID(), null, -1, -1);
                invoiceEntities.setCustomerActivities(custActivities);
            }

            cig.doGenerate(routeStop.getCustomer(), invoiceEntities, custParams);

        } finally {
            AppServer.endNestedSession();
        }

        return generatedInvoicesPerStop;
    }

    /**
     * Locks the customer, then runs one route-control generation for each invoicing business unit
     * of that customer. If there are no such units, no invoice is made and the customer stays
     * locked. The returned list is always empty.
     */
    private ArrayList processStop(RouteStop routeStop, Stop stop) throws ServerArchipelException {

        ArrayList generatedInvoicesPerStop = new ArrayList();

        //lock the customer
        Customer customer = routeStop.getCustomer();
        pdCustomer.lockAndGetUpdateInfo(customer);

        //get Invoice Business Units
        ArrayList<Long> InvoiceBusinessUnitIDs = pdCustomerActivities.getAllInvoiceBUForCustomer(customer.getID());
        for (Long buID : InvoiceBusinessUnitIDs) {

            BusinessUnit invoiceBU = new BusinessUnit(buID.longValue());
            pdBusinessUnit.loadInfo(invoiceBU);

            // A new generator bean is fetched for each business unit and linked to this generator
            // as its parent.
            AbstractCustomerInvoiceGenerator<RouteStop> cig = Main.getBean(CustomerInvoiceGeneratorRouteControlEU.class);
            cig.setParentAbstractInvoiceGenerator(this);
            //generate invoice for the customer and BU

            InvoiceParametersForCustomerDTO custParams = new InvoiceParametersForCustomerDTO();
            custParams.setCustomer(customer);
            custParams.setCheckFreeOfCharge(true);
            custParams.setStop(stop);
            custParams.setRouteStop(routeStop);
            custParams.setRouteControl(stop.getRouteControl());
            custParams.setRoute(routeStop.getRoute());

            invoiceParametersForGlobalUseDTO.setInvoiceDate(invoiceDate);

            // This path passes the shared global parameters rather than building a periodical
            // parameter object.
            cig.setGlobalParam(invoiceParametersForGlobalUseDTO);

            // The invoice business unit is set before setParameters, so the generator receives the
            // unit for this pass of the loop.
            custParams.setInvoiceBU(invoiceBU);
            cig.setParameters(custParams);

            cig.doGenerate(routeStop, invoiceEntities, custParams);

        }

        return generatedInvoicesPerStop;
    }
}
