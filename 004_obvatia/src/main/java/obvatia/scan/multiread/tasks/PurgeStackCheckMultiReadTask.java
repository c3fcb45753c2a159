/*
 * Decides when a stack of read tags on the stack-check conveyor is finished and then settles it.
 * It checks the stack's size and contents, reports to the server, resets the batch and screen, and
 * switches up to four conveyor outputs. The panel, controller, sensor time and validated list are
 * injected through setters before run is called. run then reads them and writes back flags such as
 * batchDeleted, valvesAreAlreadyOpened and confirmStackCheck, which callers read through getters.
 * calculateStackSize and validateContent fill isStackSizeNotCorrect and hasRejectedReason, and the
 * batch branch and shouldTriggerOutput read those flags, so the two checks must run first.
 */
package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.bl.scan.WilgengroepInterfaceRequest;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.ConveyorBeltController;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.StackCheckConveyorBeltController;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.view.ContinuousStackCheckReadingMultiReadPanel;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Task that handles the timeout and the checks for the StackCheck Tab.
 * <p>
 * Methods:
 * <ul>
 * <li><code>public void run()</code> - see {@link java.lang.Runnable#run()}</li>
 * </ul>
 *
 * @see java.lang.Runnable
 */
public class PurgeStackCheckMultiReadTask implements Runnable {

    // Conveyor belt constants for each valve

    public static final int NOT_APPLICABLE = 0;
    /**
     * Output trigger codes read by shouldTriggerOutput: 0 never switches an output, 1 fires on a
     * correct stack with no rejection, 2 on either fault, 3 only on a size mismatch without
     * rejection, 4 only on a rejection with a correct size.
     */
    public static final int STACK_CORRECT = 1;
    public static final int STACK_SIZE_DOES_NOT_MATCH_OR_HAS_REJECTED_REASON = 2;
    public static final int STACK_SIZE_DOES_NOT_MATCH = 3;
    public static final int HAS_REJECTED_REASON = 4;

    public static final int STACK_APPROVED = 0;
    public static final int STACK_REJECTED = 1;

    /**
     * Stack entries under check, held by reference, so clearScreen empties the caller's list as
     * well; run does nothing while it is null or empty.
     */
    private List<MultiReadStackCheckStackContents> validatedList;
    /**
     * Target tag count; in auto mode calculateStackSize overwrites whatever the setter stored,
     * using the first entry's stack size or the interface request.
     */
    private int expectedNumberOfTags;
    /**
     * Set when the operator confirms; in non-PED mode it makes run process without waiting for the
     * timeout, and it lets short stacks pass when allowConfirmIncompleteStacks is on.
     */
    private boolean confirmStackCheck;

    private ConveyorBeltController conveyorBeltController;
    /**
     * Sensor timestamp handed to every output trigger; volatile so a value written by another
     * thread is seen by run.
     */
    private volatile long systime;
    private ContinuousStackCheckReadingMultiReadPanel continuousStackCheckReadingMultiReadPanel;

    private int noStackTimeOutMilliseconds;
    private boolean hasAutoStackCheckInterface;
    private boolean hasWilgengroepInterface;
    /**
     * Both refreshed from the fixed parameters by refreshCurrentStackCheckModeAndValue before each
     * size calculation in run.
     */
    private int currentStackCheckMode;
    private int currentStackCheckNumberValue;

    private WilgengroepInterfaceRequest wilgengroepInterfaceRequest;

    private boolean refreshUponRemovedItems;
    private boolean allowConfirmIncompleteStacks;
    private boolean hasUHFCompleteBundleOutscan;

    // conveyor belt
    private int outputATrigger;
    private int outputBTrigger;
    private int outputCTrigger;
    private int outputDTrigger;
    private boolean createBundles;
    private boolean createBundlesNoStackSizeCheck;
    private boolean confirmValidStacks;

    //PED
    private boolean batchDeleted = true;
    /**
     * Starts true so run can process before any sensor report arrives; in PED mode this flag alone
     * decides whether run processes.
     */
    private boolean sensorLow = true;
    private boolean isStackSizeNotCorrect;
    /**
     * In PED mode the valves fire once and stay latched until setValvesAreAlreadyOpened(false)
     * re-arms them.
     */
    private boolean valvesAreAlreadyOpened;
    /**
     * Recomputed on every calculateStackSize call; true only with both interface options, a stored
     * request and auto mode 2.
     */
    boolean shouldProcessForWInterface;

    private boolean hasRejectedReason;

    /**
     * Reads all stack-check settings once, so later configuration changes do not reach an existing
     * task; a failing module lookup is reported and leaves its flag false.
     */
    public PurgeStackCheckMultiReadTask() {
        this.noStackTimeOutMilliseconds = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getNoStackTimeOutMilliseconds();
        try {
            this.hasAutoStackCheckInterface = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "AUTOSTACKCHECKINTERFACE");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        try {
            this.hasUHFCompleteBundleOutscan = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "UHFCOMPLETEBUNDLEOUTSCAN");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        this.hasWilgengroepInterface = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .isWilgengroepInterface();
        this.refreshUponRemovedItems = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .isRefreshUponRemovedItems();
        this.allowConfirmIncompleteStacks = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .isAllowConfirmIncompleteStacks();
        this.outputATrigger = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputATrigger();
        this.outputBTrigger = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputBTrigger();
        this.outputCTrigger = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputCTrigger();
        this.outputDTrigger = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputDTrigger();
        this.createBundles = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isCreateBundles();
        this.createBundlesNoStackSizeCheck = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isCreateBundlesNoStackSizeCheck();
        this.confirmValidStacks = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().isConfirmValidStacks();
    }

    @Override
    public void run() {
        // This guard is also what gives validateContent and the get(0) calls further down at least
        // one entry.
        if (validatedList == null || validatedList.size() == 0) return;
        // PED mode computes the size state before the timeout check, so isStackSizeNotCorrect
        // reflects the current list even when this run does not go on to process.
        if (continuousStackCheckReadingMultiReadPanel.isPEDfunctionality()) {
            refreshCurrentStackCheckModeAndValue();
            calculateStackSize();
        }
        // purgeList stays true only if every entry is older than the timeout; e.g. with 3000 ms at
        // time 10000 an entry stamped 7500 is not before 7000, so the stack is still growing and
        // purgeList turns false.
        boolean purgeList = true;
        boolean haveIterated = false;
        for (MultiReadStackCheckStackContents next : validatedList) {
            haveIterated = true;
            if (next.getTimestamp() >= (System.currentTimeMillis() - noStackTimeOutMilliseconds)) {
                purgeList = false;
                break;
            }
        }

        // PED mode waits only for the sensor; otherwise a stack is settled once it has timed out
        // with the sensor low, or at once when confirmed.
        boolean shouldProcess = false;
        if (continuousStackCheckReadingMultiReadPanel.isPEDfunctionality()) {
            shouldProcess = sensorLow;

        } else shouldProcess = (purgeList && haveIterated && sensorLow) || confirmStackCheck;

        if (shouldProcess) {
            refreshCurrentStackCheckModeAndValue();
            // Reset before recomputing, because calculateStackSize leaves this flag untouched for
            // modes other than 1 and 2 when no positive stack size value is set.
            isStackSizeNotCorrect = false;
            // The interface answer stays 0 for a wrong size or a rejection; otherwise it is 2 for
            // a complete stack and 1 for an incomplete one.
            int answerForWInterface = 0;
            boolean stackComplete = calculateStackSize();

            hasRejectedReason = validateContent();

            if (shouldProcessForWInterface) {
                if (!isStackSizeNotCorrect && !hasRejectedReason) {
                    answerForWInterface = stackComplete ? 2 : 1;
                }

                continuousStackCheckReadingMultiReadPanel.sendMessageToWInterface(answerForWInterface);
            }

            // The count reported to the server starts as the first entry's stack size, not the
            // number of entries.
            int noOfScannedElements = validatedList != null && validatedList.size() > 0 ? validatedList.get(0).getStackSize() : 0;
            // A confirmed short stack in auto mode reports the expected count instead, e.g. 8 of
            // 10 reports 10; the count then equals expectedNumberOfTags, so the next check cannot
            // replace it.
            if (allowConfirmIncompleteStacks && validatedList != null && noOfScannedElements < expectedNumberOfTags
                    && confirmStackCheck && (currentStackCheckMode == 2)) {
                noOfScannedElements = expectedNumberOfTags;
            }

            // Otherwise, with a positive fixed stack size value, a confirmed short stack reports
            // that value.
            if (allowConfirmIncompleteStacks && validatedList != null && noOfScannedElements < expectedNumberOfTags
                    && confirmStackCheck && (currentStackCheckNumberValue > 0)) {
                noOfScannedElements = currentStackCheckNumberValue;
            }
            // Server work happens only while a current batch exists; any failure inside is
            // reported and run still goes on to the valves.
            if (MultiReadScanBatchManager.getInstance().get() != null) {
                try {
                    if (hasUHFCompleteBundleOutscan && createBundles) {
                        // With confirmValidStacks on, a stack reaches the server only once the
                        // operator has confirmed it.
                        if (!confirmValidStacks || (confirmValidStacks && confirmStackCheck)) {
                            boolean result;
                            // result goes to the server as 1 or 0: mode 1 without the
                            // no-size-check option always sends 1, otherwise 1 means a rejection
                            // or a size mismatch.
                            if (currentStackCheckMode == 1 && !createBundlesNoStackSizeCheck) { //no stackcheck
                                result = true;
                            } else result = hasRejectedReason || isStackSizeNotCorrect;

                            // The current entries' ID codes are sent for deletion from the batch
                            // before the stack-check call.
                            if (refreshUponRemovedItems) {
                                deleteBatchContent();
                            }

                            ProxyAppServer.getInstance().getScanMgr().doStackCheckProcessing(
                                    MultiReadScanBatchManager.getInstance().get().getID(), noOfScannedElements, result ? 1 : 0);
                            setBatchDeleted(false);
                        }
                        // A fresh batch starts unless the stack was just confirmed under
                        // confirmValidStacks; in PED mode it also needs a correct, timed-out,
                        // unrejected stack or a confirmed wrong-size one.
                        if ((!confirmValidStacks || (confirmValidStacks && !confirmStackCheck))
                                && (!continuousStackCheckReadingMultiReadPanel.isPEDfunctionality() ||
                                (continuousStackCheckReadingMultiReadPanel.isPEDfunctionality() &&
                                        (!isStackSizeNotCorrect && purgeList && !hasRejectedReason)
                                        || (isStackSizeNotCorrect && confirmStackCheck)))) {
                            // clearTableData waits for the Swing thread, so the list is already
                            // empty when the new batch record is created.
                            clearTableData();
                            MultiReadScanBatchManager.getInstance().createNewMultiReadScanBatchRecord();
                            continuousStackCheckReadingMultiReadPanel.getController().clearBarcodeSet();
                            setBatchDeleted(true);
                        }
                        // The confirmation is consumed only in this branch; the else branch leaves
                        // it set.
                        confirmStackCheck = false;
                    } else {
                        // Without bundle creation every processed stack gets a new batch and
                        // cleared barcodes; only clearing the table depends on the PED conditions.
                        MultiReadScanBatchManager.getInstance().createNewMultiReadScanBatchRecord();
                        continuousStackCheckReadingMultiReadPanel.getController().clearBarcodeSet();
                        setBatchDeleted(true);
                        if (!continuousStackCheckReadingMultiReadPanel.isPEDfunctionality() ||
                                (continuousStackCheckReadingMultiReadPanel.isPEDfunctionality() &&
                                        ((!isStackSizeNotCorrect && purgeList) || (isStackSizeNotCorrect && confirmStackCheck)))) {
                            clearTableData();
                        }
                    }
                    if (hasUHFCompleteBundleOutscan && createBundles && confirmValidStacks) {
                        continuousStackCheckReadingMultiReadPanel.disableStackConfirmationButton();
                    }
                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                }
            }

            // Outside PED mode the valves are triggered on every processed stack; PED mode
            // triggers them once per latch.
            if (conveyorBeltController != null) {
                if (continuousStackCheckReadingMultiReadPanel.isPEDfunctionality()) {
                    if (!valvesAreAlreadyOpened) {
                        openValveForConveyorBelt(hasRejectedReason);
                        valvesAreAlreadyOpened = true;
                    }
                } else openValveForConveyorBelt(hasRejectedReason);
            }
            // Only processed runs mark the sensor scan as finished; other runs leave the panel's
            // flag alone.
            continuousStackCheckReadingMultiReadPanel.setSensorScanInProgress(false);
        }
    }


    /**
     * Returns true when any entry gives a reason to reject the stack. Non-pack entries must match
     * the first entry's customer, product and size definition IDs. Every entry, pack or not, is
     * rejected for other products, mixed customers or a multi-read exception above zero. The loop
     * needs a non-null list, which run ensures. The first entry is compared with itself, so a
     * one-entry list is judged only on its counters.
     */
    public boolean validateContent() {
        boolean hasRejectedReason = false;
        MultiReadStackCheckStackContents first = null;
        if (validatedList != null && validatedList.size() > 0)
            first = validatedList.get(0);
        for (MultiReadStackCheckStackContents mrsc : validatedList) {
            if (!mrsc.isPack()) {
                if (first != null && mrsc.getCustomerID() != first.getCustomerID()) {
                    hasRejectedReason = true;
                }

                if (first != null && mrsc.getProductID() != first.getProductID()) {
                    hasRejectedReason = true;
                }

                if (first != null && mrsc.getSizeDefinitionID() != first.getSizeDefinitionID()) {
                    hasRejectedReason = true;
                }
            }

            if (mrsc.getOtherProductsQuantity() > 0) {
                hasRejectedReason = true;
            }

            if (mrsc.getMixedCustomers() > 0) {
                hasRejectedReason = true;
            }

            if (mrsc.getMultiReadExceptionID() > 0) {
                hasRejectedReason = true;
            }
        }
        return hasRejectedReason;
    }

    /**
     * Sets isStackSizeNotCorrect and shouldProcessForWInterface, and in auto mode
     * expectedNumberOfTags. It returns whether the entry count equals the first entry's stack
     * size, but only the interface path computes that, so every other path returns false. A
     * positive stack size value takes priority over the mode.
     */
    private boolean calculateStackSize() {
        boolean stackComplete = false;

        shouldProcessForWInterface = hasAutoStackCheckInterface && hasWilgengroepInterface
                && wilgengroepInterfaceRequest != null && currentStackCheckMode == 2;
        // A fixed size compares the entry count when removals refresh the list, otherwise the sum
        // of pieces; e.g. value 10 with pieces 4, 3 and 2 sums to 9, a wrong size unless short
        // stacks are allowed and the stack was confirmed.
        if (currentStackCheckNumberValue > 0) {
            if (refreshUponRemovedItems) {
                isStackSizeNotCorrect = validatedList != null && validatedList.size() != currentStackCheckNumberValue;
                if (allowConfirmIncompleteStacks && validatedList != null && validatedList.size() < currentStackCheckNumberValue && confirmStackCheck) {
                    isStackSizeNotCorrect = false;
                }
            } else {
                isStackSizeNotCorrect = validatedList != null && validatedList.stream().mapToInt(x -> x.getNoPieces()).sum() != currentStackCheckNumberValue;
                if (allowConfirmIncompleteStacks && validatedList != null && validatedList.stream().mapToInt(x -> x.getNoPieces()).sum() < currentStackCheckNumberValue && confirmStackCheck) {
                    isStackSizeNotCorrect = false;
                }
            }
        } else if (currentStackCheckMode == 2) {// AutoStackcheck

            // Needs at least one entry in the list.
            expectedNumberOfTags = validatedList.get(0).getStackSize();
            if (shouldProcessForWInterface) {
                continuousStackCheckReadingMultiReadPanel.setSendMessageTimeoutForWInterface(false);
                // Completeness uses the first entry's stack size; the expected count then switches
                // to the request's item count, or 0 when the request has no RFID.
                stackComplete = validatedList.size() == expectedNumberOfTags;
                expectedNumberOfTags = wilgengroepInterfaceRequest.hasRFID() ? wilgengroepInterfaceRequest.getNoOfItems() : 0;
            }

            if (!refreshUponRemovedItems) {
                isStackSizeNotCorrect = validatedList != null && validatedList.stream().mapToInt(x -> x.getNoPieces()).sum() != expectedNumberOfTags;
            } else
                isStackSizeNotCorrect = validatedList != null && validatedList.size() != expectedNumberOfTags;

            // This exemption for short stacks always sums pieces, even when the size above was
            // compared by entry count.
            if (allowConfirmIncompleteStacks && validatedList != null && validatedList.stream().mapToInt(x -> x.getNoPieces()).sum() < expectedNumberOfTags && confirmStackCheck) {
                isStackSizeNotCorrect = false;
            }
        } else if (currentStackCheckMode == 1) {// No check
            // Any other mode without a positive value leaves the flag as it was.
            isStackSizeNotCorrect = false;
        }
        return stackComplete;

    }

    /**
     * Both keys must hold Integer values; a missing key fails when null is unboxed to int.
     */
    private void refreshCurrentStackCheckModeAndValue() {
        currentStackCheckMode = (Integer) MultiReadFixedParametersManager.getInstance().getParams().get("stackmode");
        currentStackCheckNumberValue = (Integer) MultiReadFixedParametersManager.getInstance().getParams().get("stacksize");
    }

    /**
     * Evaluates the four configured triggers against the current flags and sends all four outputs,
     * open or closed, with the sensor time and the current time; the controller must be a
     * StackCheckConveyorBeltController or the cast fails.
     */
    private void openValveForConveyorBelt(boolean hasRejectedReason) {
        boolean shouldOpenValve1 = shouldTriggerOutput(outputATrigger, hasRejectedReason);
        boolean shouldOpenValve2 = shouldTriggerOutput(outputBTrigger, hasRejectedReason);
        boolean shouldOpenValve3 = shouldTriggerOutput(outputCTrigger, hasRejectedReason);
        boolean shouldOpenValve4 = shouldTriggerOutput(outputDTrigger, hasRejectedReason);

        ((StackCheckConveyorBeltController) conveyorBeltController).triggerOutput(1, shouldOpenValve1, systime, System.currentTimeMillis(), false);
        ((StackCheckConveyorBeltController) conveyorBeltController).triggerOutput(2, shouldOpenValve2, systime, System.currentTimeMillis(), false);
        ((StackCheckConveyorBeltController) conveyorBeltController).triggerOutput(3, shouldOpenValve3, systime, System.currentTimeMillis(), false);
        ((StackCheckConveyorBeltController) conveyorBeltController).triggerOutput(4, shouldOpenValve4, systime, System.currentTimeMillis(), false);


    }

    /**
     * Example: trigger 3 with a wrong size and no rejection opens; with both faults only trigger 2
     * opens; codes outside 1 to 4 never open.
     */
    private boolean shouldTriggerOutput(int outputTrigger, Boolean hasRejectedReason) {
        return outputTrigger > 0 && (
                (outputTrigger == STACK_CORRECT && !hasRejectedReason && !isStackSizeNotCorrect) ||
                        (outputTrigger == STACK_SIZE_DOES_NOT_MATCH_OR_HAS_REJECTED_REASON && (hasRejectedReason || isStackSizeNotCorrect)) ||
                        (outputTrigger == STACK_SIZE_DOES_NOT_MATCH && isStackSizeNotCorrect && !hasRejectedReason) ||
                        (outputTrigger == HAS_REJECTED_REASON && hasRejectedReason && !isStackSizeNotCorrect)
        );
    }

    /**
     * invokeAndWait blocks until clearScreen has run on the Swing event thread, so run must not
     * itself be on that thread; interruption or a failure in clearScreen is reported.
     */
    private void clearTableData() {
        try {
            SwingUtilities.invokeAndWait(this::clearScreen);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    private void clearScreen() {
        continuousStackCheckReadingMultiReadPanel.clearScreen();
        // Emptying the shared list also makes later runs stop at the early return until new
        // entries arrive.
        validatedList.clear();
        continuousStackCheckReadingMultiReadPanel.refreshCurrentStackCheckModeAndValueWhenPrevNo();
    }

    /**
     * Sends every current entry's ID code for deletion from the current batch; the caller has
     * already checked that a batch exists, and errors are reported, not thrown.
     */
    private void deleteBatchContent() {
        if (validatedList == null || validatedList.size() == 0) return;
        try {
            ArrayList<String> idCodes = new ArrayList<>();
            for (MultiReadStackCheckStackContents m : validatedList) {
                idCodes.add(m.getIDCode());
            }
            ProxyAppServer.getInstance().getScanMgr().deleteContentsForBatch(
                    MultiReadScanBatchManager.getInstance().get().getID(), idCodes);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    public void setWilgengroepMessageRequest(WilgengroepInterfaceRequest event) {
        this.wilgengroepInterfaceRequest = event;
    }

    public void setExpectedNumberOfTags(int expectedNumberOfTags) {
        this.expectedNumberOfTags = expectedNumberOfTags;
    }

    public void setConfirmStackCheck(boolean confirmStackCheck) {
        this.confirmStackCheck = confirmStackCheck;
    }

    public void setSysTimeFromSensor(long systime) {
        this.systime = systime;
    }

    public void setStackCheckMultiReadPanel(ContinuousStackCheckReadingMultiReadPanel continuousStackCheckReadingMultiReadPanel) {
        this.continuousStackCheckReadingMultiReadPanel = continuousStackCheckReadingMultiReadPanel;
    }

    public void setValidatedList(List<MultiReadStackCheckStackContents> validatedList) {
        this.validatedList = validatedList;
    }

    public List<MultiReadStackCheckStackContents> getValidatedList() {
        return validatedList;
    }

    public void setConveyorBeltController(ConveyorBeltController conveyorBeltController) {
        this.conveyorBeltController = conveyorBeltController;
    }

    public boolean isConfirmStackCheck() {
        return confirmStackCheck;
    }

    public boolean isBatchDeleted() {
        return batchDeleted;
    }

    public void setBatchDeleted(boolean batchDeleted) {
        this.batchDeleted = batchDeleted;
    }

    /**
     * Outside PED mode run also needs this true before a timed-out stack is processed.
     */
    public void setSensorLow(boolean sensorLow) {
        this.sensorLow = sensorLow;
    }

    public boolean isStackSizeNotCorrect() {
        return isStackSizeNotCorrect;
    }

    /**
     * The only way to re-arm the valves in PED mode after run has latched them.
     */
    public void setValvesAreAlreadyOpened(boolean valvesAreAlreadyOpened) {
        this.valvesAreAlreadyOpened = valvesAreAlreadyOpened;
    }

    public boolean isValvesAreAlreadyOpened() {
        return valvesAreAlreadyOpened;
    }

    public boolean isHasRejectedReason() {
        return hasRejectedReason;
    }
}
