/*
 * Modeless dialog that wraps one presentation object with Save and Cancel buttons, opened from a
 * table panel. actionOpen sets the mode, loads either a new object or the selected row's object,
 * and shows the dialog. actionSave lets the object save itself, then adds or replaces the row in
 * the table model, or refreshes the grid when model updates are off, and tells the panel the
 * dialog closed. currentRowInModel links the two steps: -1 means the saved object is appended.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.forms.MainFrame;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog that shows the presentation object of a table row with Save and Cancel. On Save the
 * object is validated, filled from the screen, created or stored on the server (when database
 * access is on and the table's parent is not itself new) and put into the table model; without
 * model update the table is read again instead.
 */
public abstract class JDataEntryDialog extends JDialog implements DataEntryFormIC
{
	private int accessLevel;
	private final IABSTableModel tableModel;
	private boolean dbAccessEnabled;
	private final boolean updateTableModel;
	private int mode;
	/**
	 * Set by actionOpen and read by actionSave; it stays -1 unless an existing row was opened for
	 * editing.
	 */
	private int currentRowInModel = -1;
	private PersistentObject parentObject;
	private JABSTablePanel tablePanel;
	private JABSPresentationObject parentPresentationObject;
	private final JABSPresentationObjectGeneric presentationObject;

	protected JABSButton btnSave;
	protected JABSButton btnCancel;

	public JDataEntryDialog(int accessLevel, IABSTableModel tableModel) throws Exception
	{
		this(accessLevel, tableModel, true, true);
	}

	public JDataEntryDialog(int accessLevel, IABSTableModel tableModel, boolean dbAccessEnabled) throws Exception
	{
		this(accessLevel, tableModel, dbAccessEnabled, true);
	}

	/**
	 * @param dbAccessEnabled whether Save creates or stores the object on the server
	 * @param updateTableModel whether Save puts the object into the table model; false reads the
	 *            table again
	 */
	public JDataEntryDialog(int accessLevel, IABSTableModel tableModel, boolean dbAccessEnabled,
			boolean updateTableModel) throws Exception
	{
		// Owned by the main frame and modeless, so the rest of the application stays usable while
		// the dialog is open.
		super((Frame) MainFrame.getInstance(), false);
		this.accessLevel = accessLevel;
		this.tableModel = tableModel;
		this.dbAccessEnabled = dbAccessEnabled;
		this.updateTableModel = updateTableModel;
		// Called from the constructor, so a subclass override runs before that subclass's own
		// fields are initialised.
		presentationObject = createPresentationObject();
		presentationObject.setParentDataEntryForm(this);
		presentationObject.setAccessLevel(accessLevel);

		btnSave = new JABSButton("Save");
		btnSave.addActionListener(e -> actionSave());
		btnCancel = new JABSButton("Cancel");
		btnCancel.addActionListener(e -> actionCancel());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnSave);
		buttons.add(btnCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(presentationObject, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Closing the window is routed through actionCancel so the table panel still learns that
		// the dialog closed.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				actionCancel();
			}
		});
	}

	protected abstract JABSPresentationObjectGeneric<?> createPresentationObject();

	public void setTitleForm(String title)
	{
		setTitle(title);
	}

	public JABSPresentationObjectGeneric<?> getPresentationObject()
	{
		return presentationObject;
	}

	public void setDbAccessEnabled(boolean enabled)
	{
		dbAccessEnabled = enabled;
	}

	public boolean isDbAccessEnabled()
	{
		return dbAccessEnabled;
	}

	public void setAccessLevel(int accessLevel)
	{
		this.accessLevel = accessLevel;
		presentationObject.setAccessLevel(accessLevel);
	}

	public int getAccessLevel()
	{
		return accessLevel;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
		presentationObject.setMode(mode);
		// Save is enabled only at access level 0 and never in mode 3.
		btnSave.setEnabled(mode != 3 && accessLevel == 0);
	}

	public int getMode()
	{
		return mode;
	}

	public void setParentObject(PersistentObject parentObject)
	{
		this.parentObject = parentObject;
	}

	public PersistentObject getParentObject()
	{
		return parentObject;
	}

	public JABSTablePanel getTablePanel()
	{
		return tablePanel;
	}

	public IABSTableModel getTableModel()
	{
		return tableModel;
	}

	public int getCurrentRowInModel()
	{
		return currentRowInModel;
	}

	public JABSPresentationObject getParentPresentationObject()
	{
		return parentPresentationObject;
	}

	@SuppressWarnings("unchecked")
	public void actionOpen(int mode, JABSTablePanel tablePanel, JABSPresentationObject parentPresentationObject)
	{
		this.tablePanel = tablePanel;
		this.parentPresentationObject = parentPresentationObject;
		presentationObject.setParentPresObj(parentPresentationObject);
		setMode(mode);
		try
		{
			// Modes 1 and 6 start a new object with no row; every other mode loads the selected
			// row.
			if (mode == 1 || mode == 6)
			{
				currentRowInModel = -1;
				presentationObject.newObject();
			}
			else
			{
				// With no panel, the row is -1. A row that is not a PersistentObject loads id -1
				// with a null object.
				currentRowInModel = tablePanel != null ? tablePanel.getSelectedModelRow() : -1;
				Object row = tableModel != null ? tableModel.getObjectAt(currentRowInModel) : null;
				PersistentObject po = row instanceof PersistentObject ? (PersistentObject) row : null;
				presentationObject.loadObject(po != null ? po.getID() : -1, po);
				// Mode 4 loads the row but clears the index, so Save appends a new row instead of
				// replacing the loaded one.
				if (mode == 4)
					currentRowInModel = -1;
			}
		}
		catch (Exception e)
		{
			// On a load failure the dialog is not shown.
			ExceptionHandler.handle(e);
			return;
		}
		pack();
		if (getOwner() != null)
			setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * True when the object is to be written to the server: database access is on and the parent
	 * presentation object (if any) is not new itself.
	 */
	protected boolean isSavingToDatabase()
	{
		if (!dbAccessEnabled)
			return false;
		// Example: with database access on, a parent in mode 2 gives true, while a parent in mode
		// 1 or 4 gives false, so the object is not written while its parent is new.
		return parentPresentationObject == null
				|| (parentPresentationObject.getMode() != 1 && parentPresentationObject.getMode() != 4);
	}

	@SuppressWarnings("unchecked")
	public boolean actionSave()
	{
		try
		{
			// A false result leaves the dialog open and the table untouched.
			if (!presentationObject.saveObject(isSavingToDatabase()))
				return false;
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return false;
		}
		Object saved = presentationObject.getCurrentObject();
		if (updateTableModel && tableModel != null && saved != null)
		{
			if (currentRowInModel < 0)
				tableModel.addObject(saved);
			else
				tableModel.updateObject(currentRowInModel, saved);
		}
		setVisible(false);
		if (tablePanel != null)
		{
			// Without model updates the grid is read again so that the saved object shows.
			if (!updateTableModel)
				tablePanel.actionRefreshGrid();
			tablePanel.dialogClosed();
		}
		return true;
	}

	public void actionCancel()
	{
		setVisible(false);
		if (tablePanel != null)
			tablePanel.dialogClosed();
	}

	public boolean actionDestroy()
	{
		// Refuses to close while the presentation object reports child dialogs that cannot close;
		// only after that is the object destroyed and the window disposed.
		if (!presentationObject.canCloseChildDialogs())
			return false;
		presentationObject.actionDestroy();
		setVisible(false);
		dispose();
		return true;
	}
}
