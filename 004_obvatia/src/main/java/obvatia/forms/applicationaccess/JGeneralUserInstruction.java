/*
 * Form for a GeneralUserInstruction: code and text fields above a ScreensTable listing the screens
 * it is shown on. mapObjectToScreen replaces a null screen list with an empty one before the table
 * refreshes. create and store send the object through the generic application-access calls, and
 * then reloadScreens reads it back to take the stored screens and timestamp. setAccessLevel passes
 * the level on to the screens table once that table exists.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.GeneralUserInstruction;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTextArea;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Edits a general user instruction: its code, its text and the screens it is shown on.
 */
public class JGeneralUserInstruction extends JABSPresentationObject
{
	private ABSResourceBundle res;
	private JABSStringTextField txtCode;
	private JABSTextArea txtInstruction;
	/**
	 * Built in jbInit with this form as its parent, and refreshed every time the current object
	 * changes.
	 */
	private ScreensTable screensTable;

	public JGeneralUserInstruction()
	{
		super();
		setCurrentObject(new GeneralUserInstruction());
	}

	protected void jbInit()
	{
		res = ABSResourceBundle.getBundle("CustomerUserInstruction_Res");
		txtCode = new JABSStringTextField();
		txtCode.setName("code");
		txtCode.setNoOfChars(20);
		txtCode.setNotNull(true);
		txtCode.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		txtInstruction = new JABSTextArea();
		txtInstruction.setName("instruction");
		txtInstruction.setNoOfChars(1000);
		JScrollPane scroll = new JScrollPane(txtInstruction);
		scroll.setPreferredSize(new Dimension(350, 80));
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("lblCode")), 1, 1);
		panel.addComponent(txtCode, 1, 2);
		panel.addComponent(new JLabel(res.getString("lblInstruction")), 2, 1);
		panel.addComponent(scroll, 2, 2);
		screensTable = new ScreensTable(this);
		screensTable.setPreferredSize(new Dimension(450, 200));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(screensTable, BorderLayout.CENTER);
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		// The null check covers calls made before jbInit has created the table.
		if (screensTable != null)
			screensTable.setAccessLevel(accessLevel);
	}

	public ScreensTable getScreensTable()
	{
		return screensTable;
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		GeneralUserInstruction ui = (GeneralUserInstruction) po;
		// A null screen list becomes an empty one, so the table refresh always has a list to read.
		if (ui.getAllScreens() == null)
			ui.setAllScreens(new ArrayList<>());
		txtCode.setText(ui.getCode());
		txtInstruction.setText(ui.getInstruction());
		screensTable.actionRefreshGrid();
	}

	protected void mapScreenToObject(PersistentObject po)
	{
		GeneralUserInstruction ui = (GeneralUserInstruction) po;
		ui.setCode(txtCode.getText().trim());
		// Both values are trimmed, and the screen rows are kept in the object itself rather than
		// copied from the form.
		ui.setInstruction(txtInstruction.getText().trim());
	}

	public PersistentObject load(long id) throws Exception
	{
		return ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(id, GeneralUserInstruction.class);
	}

	public void create() throws Exception
	{
		getCurrentObject().setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(getCurrentObject()));
		// The reload after create gives the new screen rows their stored IDs.
		reloadScreens();
	}

	public void store() throws Exception
	{
		ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(getCurrentObject());
		reloadScreens();
	}

	public void remove() throws Exception
	{
		ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(getCurrentObject().getID(), GeneralUserInstruction.class);
	}

	/**
	 * Reads the stored screens back, with their IDs, so later deletes reach the database.
	 */
	private void reloadScreens() throws Exception
	{
		// Reloads the whole instruction but copies back only the screens and the timestamp, so the
		// code and text already on the form stay as they are.
		GeneralUserInstruction stored = (GeneralUserInstruction) load(getCurrentObject().getID());
		((GeneralUserInstruction) getCurrentObject()).setAllScreens(stored.getAllScreens());
		((GeneralUserInstruction) getCurrentObject()).setTimestamp(stored.getTimestamp());
		screensTable.actionRefreshGrid();
	}

	/**
	 * The screens of this general instruction.
	 */
	public static class ScreensTable extends UserInstructionPerScreenTable
	{
		/**
		 * Adds nothing to UserInstructionPerScreenTable. It only gives this form's screens table a
		 * type of its own.
		 */
		public ScreensTable(JABSPresentationObject parent)
		{
			super(parent);
		}
	}
}
