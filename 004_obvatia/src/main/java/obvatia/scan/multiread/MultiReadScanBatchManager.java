package obvatia.scan.multiread;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.swing.ABSSettings;

/**
 * The multi-read batch the screen is filling: a batch record made on the server, and the number
 * of the sub-batch (set of scans) sent last.
 */
public class MultiReadScanBatchManager
{
	private static final MultiReadScanBatchManager INSTANCE = new MultiReadScanBatchManager();

	private volatile MultiReadScanBatch batch;
	private int screenType;

	public static MultiReadScanBatchManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The current batch, or null before the first record is made.
	 */
	public MultiReadScanBatch get()
	{
		return batch;
	}

	/**
	 * The screen type that new batch records are made for.
	 */
	public void setScreenType(int screenType)
	{
		this.screenType = screenType;
	}

	/**
	 * Makes a new batch record on the server (on this workstation) and makes it the current batch.
	 */
	public synchronized MultiReadScanBatch createNewMultiReadScanBatchRecord() throws ServerArchipelException
	{
		long businessUnitID = ABSSettings.getCurrentBusinessUnit() == null ? -1 : ABSSettings.getCurrentBusinessUnit().getID();
		batch = ProxyAppServer.getInstance().getScanMgr().createMultiReadScanBatch(businessUnitID, screenType,
				ConfigurationFactory.getConfigurationManager().getWorkstationSettings().getWorkstationCode());
		return batch;
	}

	/**
	 * Counts the next sub-batch of the current batch and returns the batch.
	 */
	public synchronized MultiReadScanBatch incrementSubatchAndGet()
	{
		if (batch != null)
			batch.setSubBatchNumber(batch.getSubBatchNumber() + 1);
		return batch;
	}

	public synchronized void clear()
	{
		batch = null;
	}
}
