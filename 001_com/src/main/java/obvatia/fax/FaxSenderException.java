/*
 * Checked exception that ABSFaxSender throws when sending a fax fails.
 */
package obvatia.fax;

public class FaxSenderException extends Exception {

	public FaxSenderException() {
	}

	public FaxSenderException(String msg) {
		super(msg);
	}
}
