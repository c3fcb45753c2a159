package com.peltanor.rfax;

/**
 * Is told about every fax call a FaxReceiverModem has answered.
 */
public interface IFaxReceiver
{

	/**
	 * Called after each call. remoteId is the id the sender gave, ok tells whether the call ended
	 * well, tiffFile is the multi-page TIFF holding the received pages ("" when no page came) and
	 * pages the number of pages in it.
	 */
	public void faxReceived(String remoteId, boolean ok, String tiffFile, int pages);

}
