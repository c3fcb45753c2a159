package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.comm.MultiReadScanEvent;
import obvatia.dto.multiread.MultiReadDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.events.MultiReadValidationEvent;

import java.util.Set;

/**
 * The task of a batch-reading multi-read screen: validating records the sub-batch's scans in the
 * batch on the server, processing closes the batch there; the event carries the batch's lines
 * the server answers with.
 */
public class MultiReadBatchTask extends ValidateAndProcessTask
{
	public MultiReadBatchTask(int screen, TaskOperationType operationType, Set<MultiReadScanEvent> events)
	{
		super(screen, operationType, events);
	}

	protected void doValidate(MultiReadValidationEvent event, MultiReadDTO multiReadDTO) throws ServerArchipelException
	{
		event.setResult(ProxyAppServer.getInstance().getScanMgr().validateMultiRead(multiReadDTO));
	}

	protected void doProcess(MultiReadValidationEvent event, MultiReadScanBatch batch, MultiReadDTO multiReadDTO) throws ServerArchipelException
	{
		event.setResult(ProxyAppServer.getInstance().getScanMgr().processMultiRead(screen, multiReadDTO));
	}

	protected void doValidateAndProcess(MultiReadValidationEvent event, MultiReadDTO multiReadDTO) throws ServerArchipelException
	{
		ProxyAppServer.getInstance().getScanMgr().validateMultiRead(multiReadDTO);
		event.setResult(ProxyAppServer.getInstance().getScanMgr().processMultiRead(screen, multiReadDTO));
	}
}
