package com.peltanor.rfax;

/**
 * Follows the progress of a fax modem.
 */
public interface FaxProgressListener
{

	/**
	 * code is 1 opening the port, 2 port ready, 3 start of the fax session, 4 start of a page
	 * (value is the page number when sending), 5 end of pages, 7 answering a call and 8 waiting for
	 * a call.
	 */
	public void faxProgress(int code, int value);

}
