/*
 * Base for tasks that turn a set of scan events into one server request and report the outcome to
 * listeners. validateAndProcess moves the current batch to a new sub-batch. It builds a
 * MultiReadDTO from the events' barcodes, the fixed parameters and a UHF reader configuration,
 * then passes it to the subclass hook picked by the operation type. run calls it and hands the
 * resulting event to each registered listener, so listeners must be added before run.
 */
package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.comm.MultiReadScanEvent;
import obvatia.comm.UHFMultiReadScanEvent;
import obvatia.dto.multiread.MultiReadDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.scan.multiread.listeners.MultiReadValidationListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Base class for a task to validate and process a series of scan events.
 * It handles adding and removing validation listeners and firing those validation events.
 */
public abstract class ValidateAndProcessTask implements Runnable {

    private final TaskOperationType operationType;
    protected final int screen;
    private final Set<MultiReadScanEvent> events;
    /**
     * A HashSet, so a listener added twice is notified once and the notification order is not
     * defined.
     */
    private final Set<MultiReadValidationListener> validationListeners;

    public ValidateAndProcessTask(int screen, TaskOperationType operationType, Set<MultiReadScanEvent> events) {
        this.screen = screen;
        // screen 20 only validates, even when processing is requested
        if (operationType == TaskOperationType.VALIDATE_AND_PROCESS && this.screen == 20) {
            this.operationType = TaskOperationType.VALIDATE;
        } else {
            this.operationType = operationType;
        }
        this.events = events;
        this.validationListeners = new HashSet<>();
    }

    @Override
    public void run() {
        MultiReadValidationEvent event = validateAndProcess();
        // Listeners are notified even when the hook failed, since doValidateAndProcess handles its
        // own exceptions.
        validationListeners.forEach(l -> l.multiReadBatchValidationFinished(event));
    }

    public void addMultiReadValidationListener(MultiReadValidationListener l) {
        this.validationListeners.add(l);
    }

    public void removeMultiReadValidationListener(MultiReadValidationListener l) {
        this.validationListeners.remove(l);
    }

    public MultiReadValidationEvent validateAndProcess() {
        MultiReadValidationEvent event = new MultiReadValidationEvent();
        event.setScanEvents(events);

        // Each call moves to a new sub-batch first, even if validation later fails.
        MultiReadScanBatch batch = MultiReadScanBatchManager.getInstance().incrementSubatchAndGet();
        // Duplicate barcodes collapse into one ID code.
        Set<String> IDCodes = events.stream().map(e -> e.getBarcode()).collect(Collectors.toSet());
        // Only UHF events that carry a reader configuration contribute; their IDs are
        // deduplicated, and when several remain only the first in stream order is used.
        List<Long> uhfReaderConfigurationsIds = events.stream()
                .filter(e -> e instanceof UHFMultiReadScanEvent)
                .map(e -> (UHFMultiReadScanEvent) e)
                .map(e -> e.getUhfReaderConfiguration())
                .filter(urc -> urc != null)
                .map(urc -> urc.getID())
                .distinct()
                .collect(Collectors.toList());
        MultiReadDTO multiReadDTO = new MultiReadDTO(batch, IDCodes);
        Map<String, String> parameters = new HashMap<>();
        MultiReadFixedParametersManager.getInstance().getParams().forEach((k, v) -> {
            // Every value is stored as its String.valueOf text, so a null value becomes the string
            // "null".
            String s = parameters.put(k, String.valueOf(v));
        });
        multiReadDTO.setParams(parameters);
        // Only the presence of the key matters, not its value.
        if (MultiReadFixedParametersManager.getInstance().getParams().containsKey("virtual")) {
            multiReadDTO.setVirtualBundles(true);
        }
        if (!uhfReaderConfigurationsIds.isEmpty()) {
            multiReadDTO.setUhfReaderConfigurationID(uhfReaderConfigurationsIds.get(0));
        }

        doValidateAndProcess(event, batch, multiReadDTO);

        return event;
    }

    private void doValidateAndProcess(MultiReadValidationEvent event, MultiReadScanBatch batch, MultiReadDTO multiReadDTO) {
        try {
            // The processing flag is set only after the hook returns normally; on any exception
            // the handler factory reports it and the event is returned as built so far.
            switch (this.operationType) {
                case VALIDATE:
                    doValidate(event, multiReadDTO);
                    break;
                case PROCESS:
                    doProcess(event, batch, multiReadDTO);
                    event.setProcessing(true);
                    break;
                case VALIDATE_AND_PROCESS:
                    doValidateAndProcess(event, multiReadDTO);
                    event.setProcessing(true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionHandlerFactory.getFactory().handle(e);
        }
    }

    /**
     * Subclass hooks, each filling in the given event; which one runs depends on the operation
     * type fixed in the constructor.
     */
    protected abstract void doValidateAndProcess(MultiReadValidationEvent event, MultiReadDTO multiReadDTO) throws ServerArchipelException;

    protected abstract void doProcess(MultiReadValidationEvent event, MultiReadScanBatch batch, MultiReadDTO multiReadDTO) throws ServerArchipelException;

    protected abstract void doValidate(MultiReadValidationEvent event, MultiReadDTO multiReadDTO) throws ServerArchipelException;
}
