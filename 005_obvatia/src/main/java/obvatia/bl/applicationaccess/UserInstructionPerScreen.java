/*
 * One per-screen entry of a user instruction, marked IPOChild and holding the Dialog it belongs
 * to.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class UserInstructionPerScreen extends PersistentObject implements obvatia.bl.IPOChild {
	private static final long serialVersionUID = 1L;

	public UserInstructionPerScreen() {
	}

	public UserInstructionPerScreen(long id) {
		super(id);
	}

	private Dialog dialog;

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
