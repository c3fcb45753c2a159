/*
 * Stored user instruction with a code and a text, plus a list of per-screen entries.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class GeneralUserInstruction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public GeneralUserInstruction() {
	}

	public GeneralUserInstruction(long id) {
		super(id);
	}

	/**
	 * Null until set; the setter keeps the given list itself, so later changes to that list show
	 * here.
	 */
	private java.util.ArrayList<UserInstructionPerScreen> allScreens;

	public java.util.ArrayList<UserInstructionPerScreen> getAllScreens() {
		return allScreens;
	}

	public void setAllScreens(java.util.ArrayList<UserInstructionPerScreen> allScreens) {
		this.allScreens = allScreens;
	}

	/**
	 * Plain string; this class checks it for neither uniqueness nor format.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String instruction;

	/** The text the screens show to the users. */
	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}
}
