/*
 * Stored line holding a message, an int priority and a link to a parent object.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class AbsLogProcessJobLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AbsLogProcessJobLine() {
	}

	public AbsLogProcessJobLine(long id) {
		super(id);
	}

	/**
	 * Typed as the base class, so any stored object can be set here; this class does not check its
	 * kind.
	 */
	private obvatia.bl.PersistentObject absLogProcessJobPart;

	public obvatia.bl.PersistentObject getAbsLogProcessJobPart() {
		return absLogProcessJobPart;
	}

	public void setAbsLogProcessJobPart(obvatia.bl.PersistentObject absLogProcessJobPart) {
		this.absLogProcessJobPart = absLogProcessJobPart;
	}

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Starts at 0 until set; this class puts no range on it.
	 */
	private int priority;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
