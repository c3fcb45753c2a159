package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class UniqueIdConfiguration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public UniqueIdConfiguration() {
	}

	public UniqueIdConfiguration(long id) {
		super(id);
	}

	private String prefix;
	private int length;

	/** The code's fixed start ("" or null for none). */
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/** The code's length (0 for any). */
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/** Whether the code fits this format: it starts with the prefix and has the length. */
	public boolean matches(String code) {
		if (code == null)
			return false;
		if (prefix != null && !code.startsWith(prefix))
			return false;
		return length <= 0 || code.length() == length;
	}
}
