package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * How a business unit sends documents by e-mail: the sender address, the subject and the body
 * text of the mails.
 */
public class EmailSetting extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public EmailSetting() {
	}

	public EmailSetting(long id) {
		super(id);
	}

	private String senderAddress;
	private String subject;
	private String body;

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
