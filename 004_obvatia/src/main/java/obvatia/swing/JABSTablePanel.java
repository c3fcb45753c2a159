/*
 * Builds a table screen in its constructor. Subclass hooks supply the model and columns, then
 * standard buttons chosen by the configuration bits, followed by special buttons, go into a tool
 * bar above a scrolling JABSTable with an optional row counter. Rows come in through populate,
 * which calls getCollection with the remembered criteria; rows go out to a data-entry dialog that
 * is created on first use and opened in a mode. Access level, selection and row count together
 * decide which buttons are enabled, and this is worked out again on each selection change.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.forms.MainFrame;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A grid of objects with a toolbar (add, modify, delete, duplicate, delete all, refresh) and a
 * data-entry dialog for the rows. The constructor calls the hooks createHeaderPanel,
 * createAddToolPanel, initTableModel, initTableColumnModel, configureTable,
 * createActionsAndButtons, getButtonsToolBarStandard, getButtonsToolBarSpecial and
 * refreshToolbar, in that order and before the subclass's fields are initialised.
 * Configuration bits: 1 add, 2 modify, 4 delete, 8 duplicate, 0x20 print, 0x40 columns,
 * 0x80 delete all, 0x100 refresh.
 */
public abstract class JABSTablePanel extends JPanel
{
	protected JABSTable table;
	protected IABSTableModel tableModel;
	/**
	 * Bits read by getButtonsToolBarStandard: 0x105 gives add, delete and refresh.
	 */
	protected int currentConfig;
	protected JComponent headerPanel;
	protected JComponent addToolPanel;
	/**
	 * Created on the first open and reused afterwards; actionDestroy clears it, so the next open
	 * creates a new one.
	 */
	protected DataEntryFormIC dataEntryDialog;

	protected JABSButton btnAdd;
	protected JABSButton btnModify;
	protected JABSButton btnDelete;
	protected JABSButton btnDuplicate;
	protected JABSButton btnDeleteAll;
	protected JABSButton btnRefresh;
	protected JABSButton btnShowColumns;

	protected Action actionAdd;
	protected Action actionModify;
	protected Action actionDelete;
	protected Action actionDuplicate;
	protected Action actionDeleteAll;
	protected Action actionRefresh;

	private final boolean mainTable;
	/**
	 * 0 is full access. Any other value disables add, delete, duplicate and delete all, and opens
	 * a row in mode 3 instead of 2.
	 */
	private int accessLevel;
	/**
	 * When false, deletes only take rows out of the grid and deleteRecord is not called.
	 */
	private boolean delFromDatabase = true;
	private boolean displayCounterInStatusBar = true;
	private PersistentObject parentObject;
	private JABSPresentationObject parentPresentationObject;
	private SelectionCriteria currentSelectionCriteria;
	private String title;
	private final JLabel lblTitle = new JLabel();
	private final JLabel lblCounter = new JLabel();
	private JToolBar toolBar;

	public JABSTablePanel(boolean mainTable, int config)
	{
		this(mainTable, config, true, true, true, true);
	}

	/**
	 * @param mainTable true for a screen of its own, false for a table inside another screen
	 * @param config the toolbar configuration bits
	 * @param showTitle whether the title line is shown
	 * @param showHeader whether the header panel is shown
	 * @param doubleClickModifies whether a double click opens the selected row
	 * @param showStatusBar whether the row counter is shown
	 */
	public JABSTablePanel(boolean mainTable, int config, boolean showTitle, boolean showHeader,
			boolean doubleClickModifies, boolean showStatusBar)
	{
		super(new BorderLayout());
		this.mainTable = mainTable;
		this.currentConfig = config;

		createHeaderPanel();
		createAddToolPanel();
		// The model comes first: the table wraps it, and fillMissingHeaders reads its column
		// names.
		tableModel = initTableModel();
		TableColumnModel tcm = initTableColumnModel();
		table = new JABSTable(tableModel, tcm);
		fillMissingHeaders();
		configureTable();
		// Buttons exist only from here on, so hooks called earlier see them as null;
		// refreshToolbar checks each one for null.
		createActionsAndButtons();

		ArrayList<JABSButton> buttons = new ArrayList<>();
		ArrayList<JABSButton> standard = getButtonsToolBarStandard();
		if (standard != null)
			buttons.addAll(standard);
		// A raw list: each element is cast to JABSButton, so any other type throws
		// ClassCastException, while null elements pass the cast and are skipped below.
		ArrayList special = getButtonsToolBarSpecial();
		if (special != null)
			for (Object b : special)
				buttons.add((JABSButton) b);

		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		for (JABSButton b : buttons)
			if (b != null)
				toolBar.add(b);

		JPanel north = new JPanel(new BorderLayout());
		JPanel titleAndTools = new JPanel(new BorderLayout());
		lblTitle.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// The title sits above the tool bar, the add-tool panel to its right and the header panel
		// below both; the counter panel is built even when it is not added.
		if (showTitle)
			titleAndTools.add(lblTitle, BorderLayout.NORTH);
		titleAndTools.add(toolBar, BorderLayout.CENTER);
		if (addToolPanel != null)
			titleAndTools.add(addToolPanel, BorderLayout.EAST);
		north.add(titleAndTools, BorderLayout.NORTH);
		if (showHeader && headerPanel != null)
			north.add(headerPanel, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT));
		status.add(lblCounter);
		if (showStatusBar)
			add(status, BorderLayout.SOUTH);

		if (doubleClickModifies)
			table.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// Acts only when the modify button is enabled, which refreshToolbar ties to a
					// selected row.
					if (e.getClickCount() == 2 && btnModify != null && btnModify.isEnabled())
						actionModify();
				}
			});
		table.getSelectionModel().addListSelectionListener(e -> {
			// Waits for the end of a drag selection, so the buttons are refreshed once.
			if (!e.getValueIsAdjusting())
				refreshToolbar();
		});
		// The counter follows every model event, including those from setDataArray and removeRow.
		tableModel.addTableModelListener(e -> refreshCounter());
		// Sets the initial button states: nothing is selected yet, so modify, delete and duplicate
		// start disabled, and refresh is never touched by refreshToolbar.
		refreshToolbar();
	}

	// ---- hooks -----------------------------------------------------------------------------

	protected abstract IABSTableModel initTableModel();

	protected abstract TableColumnModel initTableColumnModel();

	public abstract Collection getCollection(SelectionCriteria sc) throws Exception;

	/**
	 * With the default null, openDialog returns without doing anything, so add, modify and
	 * duplicate have no effect.
	 */
	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		return null;
	}

	/**
	 * By default nothing is removed from storage; the delete actions still take the row out of the
	 * grid.
	 */
	public void deleteRecord(long id) throws Exception
	{
	}

	protected void createHeaderPanel()
	{
	}

	protected void createAddToolPanel()
	{
	}

	protected void configureTable()
	{
	}

	protected void createActionsAndButtons()
	{
		// Each action calls a method of this class through a reference, so overriding actionAdd
		// and the like changes what its button and key do.
		actionAdd = new ButtonAction(this::actionAdd);
		actionModify = new ButtonAction(this::actionModify);
		actionDelete = new DeleteAction();
		actionDuplicate = new ButtonAction(this::actionDuplicate);
		actionDeleteAll = new ButtonAction(this::actionDeleteAll);
		actionRefresh = new ButtonAction(this::actionRefreshGrid);

		btnAdd = toolbarButton("Add", "Add a record", "/obvatia/icons/Add.gif");
		btnModify = toolbarButton("Modify", "Modify the selected record", "/obvatia/icons/Modify.gif");
		btnDelete = toolbarButton("Delete", "Delete the selected record", "/obvatia/icons/Delete.gif");
		btnDuplicate = toolbarButton("Duplicate", "Duplicate the selected record", "/obvatia/icons/Duplicate.gif");
		btnDeleteAll = toolbarButton("Delete all", "Delete all records", "/obvatia/icons/DeleteAll.gif");
		btnRefresh = toolbarButton("Refresh", "Read the records again", "/obvatia/icons/Refresh.gif");
		btnShowColumns = toolbarButton("Columns", "Choose the columns", "/obvatia/icons/Columns.gif");

		// INSERT, DELETE and F5 act only while the focus is inside this panel and the matching
		// button is enabled and showing.
		linkActionToButton(actionAdd, btnAdd, KeyStroke.getKeyStroke("INSERT"));
		linkActionToButton(actionModify, btnModify, null);
		linkActionToButton(actionDelete, btnDelete, KeyStroke.getKeyStroke("DELETE"));
		linkActionToButton(actionDuplicate, btnDuplicate, null);
		linkActionToButton(actionDeleteAll, btnDeleteAll, null);
		linkActionToButton(actionRefresh, btnRefresh, KeyStroke.getKeyStroke("F5"));
	}

	protected ArrayList<JABSButton> getButtonsToolBarStandard()
	{
		// The list order is the tool bar order: add, modify, delete, duplicate, delete all,
		// refresh.
		ArrayList<JABSButton> list = new ArrayList<>();
		if ((currentConfig & 1) != 0)
			list.add(btnAdd);
		if ((currentConfig & 2) != 0)
			list.add(btnModify);
		if ((currentConfig & 4) != 0)
			list.add(btnDelete);
		if ((currentConfig & 8) != 0)
			list.add(btnDuplicate);
		if ((currentConfig & 0x80) != 0)
			list.add(btnDeleteAll);
		if ((currentConfig & 0x100) != 0)
			list.add(btnRefresh);
		return list;
	}

	protected ArrayList getButtonsToolBarSpecial()
	{
		return new ArrayList();
	}

	/**
	 * Enables the standard buttons: add with full access, the others with full access (modify
	 * also read-only, to view) and a selected row.
	 */
	protected void refreshToolbar()
	{
		// With access 1 and a row selected, modify is on, and add, delete, duplicate and delete
		// all are off.
		boolean full = accessLevel == 0;
		boolean selected = getSelectedModelRow() >= 0;
		boolean filled = tableModel != null && tableModel.getRowCount() > 0;
		if (btnAdd != null)
			btnAdd.setEnabled(full);
		if (btnModify != null)
			btnModify.setEnabled(selected);
		if (btnDelete != null)
			btnDelete.setEnabled(full && selected);
		if (btnDuplicate != null)
			btnDuplicate.setEnabled(full && selected);
		if (btnDeleteAll != null)
			btnDeleteAll.setEnabled(full && filled);
	}

	/**
	 * Returning false cancels the refresh, so neither populate nor actionsAfterRefresh runs.
	 */
	protected boolean actionsBeforeRefresh()
	{
		return true;
	}

	protected void actionsAfterRefresh()
	{
	}

	/**
	 * Returning false stops the delete; in actionDeleteAll that row and all rows after it are
	 * kept.
	 */
	protected boolean actionsBeforeDelete(Object obj) throws Exception
	{
		return true;
	}

	protected void actionsAfterDelete()
	{
	}

	/**
	 * Asks the user to confirm a delete.
	 */
	protected boolean confirmDelete()
	{
		// Only YES confirms; closing the dialog counts as a refusal.
		return JOptionPane.showConfirmDialog(this, "Delete the selected record?", "Delete",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public ArrayList getHeaderForPrint()
	{
		return new ArrayList();
	}

	// ---- data ------------------------------------------------------------------------------

	public void populate()
	{
		// Reuses the last criteria, which are null before the first call of populate(sc).
		populate(currentSelectionCriteria);
	}

	/**
	 * Reads the rows through getCollection and shows them.
	 */
	public void populate(SelectionCriteria sc)
	{
		// The criteria are stored before the read, so a later refresh repeats them even when this
		// read fails.
		currentSelectionCriteria = sc;
		try
		{
			Collection data = getCollection(sc);
			// A null collection leaves the old rows in place rather than clearing the grid.
			if (data != null)
				tableModel.setDataArray(data);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		refreshToolbar();
	}

	public SelectionCriteria getCurrentSelectionCriteria()
	{
		return currentSelectionCriteria;
	}

	public void actionRefreshGrid()
	{
		if (!actionsBeforeRefresh())
			return;
		populate();
		actionsAfterRefresh();
	}

	// ---- actions ---------------------------------------------------------------------------

	protected void actionAdd()
	{
		open(1);
	}

	protected void actionModify()
	{
		// Read-only users open the row in view mode 3 instead of modify mode 2.
		open(accessLevel == 0 ? 2 : 3);
	}

	protected void actionDuplicate()
	{
		open(4);
	}

	private void open(int mode)
	{
		try
		{
			// Any failure, including one in creating the dialog, goes to ExceptionHandler instead
			// of out of the button handler.
			openDialog(mode);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Opens the data-entry dialog (made once by createDataEntryDialog) in the mode.
	 */
	protected void openDialog(int mode) throws Exception
	{
		if (dataEntryDialog == null)
			dataEntryDialog = createDataEntryDialog();
		if (dataEntryDialog == null)
			return;
		// Parent object and access level are set again on each open, so the dialog sees changes
		// made since it was created.
		dataEntryDialog.setParentObject(getParentObject());
		dataEntryDialog.setAccessLevel(getAccessLevel());
		dataEntryDialog.actionOpen(mode, this, getParentPresentationObject());
		// Refresh stays disabled until dialogClosed is called.
		dialogOpened();
	}

	/**
	 * Deletes the selected row: asks, checks actionsBeforeDelete, removes it from the database
	 * (when set and the row is stored, with an ID above 0) and from the grid.
	 */
	public void actionDeleteSelected()
	{
		int row = getSelectedModelRow();
		if (row < 0)
			return;
		Object obj = tableModel.getObjectAt(row);
		try
		{
			if (!confirmDelete())
				return;
			if (!actionsBeforeDelete(obj))
				return;
			// If deleteRecord throws, the row stays in the grid and actionsAfterDelete is skipped.
			if (delFromDatabase && obj instanceof PersistentObject && ((PersistentObject) obj).getID() > 0)
				deleteRecord(((PersistentObject) obj).getID());
			tableModel.removeRow(row);
			actionsAfterDelete();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		// Skipped when the user declines or actionsBeforeDelete refuses, because those paths
		// return from inside the try.
		refreshToolbar();
	}

	protected void actionDeleteAll()
	{
		try
		{
			// One confirmation covers every row, with the same message as a single delete.
			if (!confirmDelete())
				return;
			// Always takes row 0, so indexes stay valid while rows are removed. A refusal or
			// failure part way keeps the remaining rows, and actionsAfterDelete runs only once the
			// grid is empty.
			while (tableModel.getRowCount() > 0)
			{
				Object obj = tableModel.getObjectAt(0);
				if (!actionsBeforeDelete(obj))
					return;
				if (delFromDatabase && obj instanceof PersistentObject && ((PersistentObject) obj).getID() > 0)
					deleteRecord(((PersistentObject) obj).getID());
				tableModel.removeRow(0);
			}
			actionsAfterDelete();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		refreshToolbar();
	}

	public void dialogOpened()
	{
		// Only the refresh button is affected, so a reload cannot replace rows while the dialog is
		// open.
		enableLoadButtons(false);
	}

	public void dialogClosed()
	{
		enableLoadButtons(true);
		refreshToolbar();
	}

	public void enableLoadButtons(boolean enable)
	{
		if (btnRefresh != null)
			btnRefresh.setEnabled(enable);
	}

	public void cancelEditing()
	{
		// Discards the value being edited instead of writing it to the model.
		if (table.isEditing() && table.getCellEditor() != null)
			table.getCellEditor().cancelCellEditing();
	}

	public boolean actionDestroy()
	{
		return actionDestroy(true);
	}

	/**
	 * Closes the data-entry dialog; false when it refuses.
	 */
	public boolean actionDestroy(boolean closeDialog)
	{
		if (closeDialog && dataEntryDialog != null)
		{
			// When the dialog refuses, it is kept, so a later call asks it again.
			if (!dataEntryDialog.actionDestroy())
				return false;
			dataEntryDialog = null;
		}
		return true;
	}

	/**
	 * Runs the action from the button and from the key stroke (when given) while the table
	 * panel has the focus.
	 */
	protected void linkActionToButton(Action action, JABSButton button, KeyStroke keyStroke)
	{
		if (button == null || action == null)
			return;
		// Removes earlier ButtonListeners, so linking a button again replaces its action instead
		// of running both; other listeners stay.
		for (java.awt.event.ActionListener l : button.getActionListeners())
			if (l instanceof ButtonListener)
				button.removeActionListener(l);
		button.addActionListener(new ButtonListener(action));
		if (keyStroke != null)
		{
			// The key comes from the action's identity hash, so each action gets its own
			// action-map entry.
			String key = "abs" + System.identityHashCode(action);
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, key);
			getActionMap().put(key, new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The key follows the button: on a disabled or hidden button it does nothing.
					if (button.isEnabled() && button.isShowing())
						action.actionPerformed(e);
				}
			});
		}
	}

	/**
	 * A type of its own, so linkActionToButton can tell its listeners from other listeners.
	 */
	private static class ButtonListener implements java.awt.event.ActionListener
	{
		private final Action action;

		ButtonListener(Action action)
		{
			this.action = action;
		}

		public void actionPerformed(ActionEvent e)
		{
			action.actionPerformed(e);
		}
	}

	/**
	 * Adapts a method reference to an Action that has no name or icon.
	 */
	private static class ButtonAction extends AbstractAction
	{
		private final Runnable run;

		ButtonAction(Runnable run)
		{
			this.run = run;
		}

		public void actionPerformed(ActionEvent e)
		{
			run.run();
		}
	}

	/**
	 * Deletes the selected row.
	 */
	protected class DeleteAction extends AbstractAction
	{
		public DeleteAction()
		{
			super("Delete");
		}

		public void actionPerformed(ActionEvent e)
		{
			actionDeleteSelected();
		}
	}

	// ---- accessors -------------------------------------------------------------------------

	public void setTitle(String title)
	{
		this.title = title;
		lblTitle.setText(title);
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isMainTable()
	{
		return mainTable;
	}

	public int getAccessLevel()
	{
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel)
	{
		this.accessLevel = accessLevel;
		// Button states follow the new level at once.
		refreshToolbar();
	}

	public void setDelFromDatabase(boolean delFromDatabase)
	{
		this.delFromDatabase = delFromDatabase;
	}

	public JABSPresentationObject getParentPresentationObject()
	{
		return parentPresentationObject;
	}

	public void setParentPresentationObject(JABSPresentationObject parentPresentationObject)
	{
		this.parentPresentationObject = parentPresentationObject;
	}

	/**
	 * The parent object set here, else the current object of the parent presentation object.
	 */
	public PersistentObject getParentObject()
	{
		if (parentObject == null && parentPresentationObject != null)
			return parentPresentationObject.getCurrentObject();
		return parentObject;
	}

	public void setParentObject(PersistentObject parentObject)
	{
		this.parentObject = parentObject;
	}

	public void setDisplayCounterInStatusBar(boolean display)
	{
		displayCounterInStatusBar = display;
		refreshCounter();
	}

	public IABSTableModel getTableModel()
	{
		return tableModel;
	}

	public JABSTable getTable()
	{
		return table;
	}

	/**
	 * The model row of the selected grid row, or -1.
	 */
	public int getSelectedModelRow()
	{
		if (table == null)
			return -1;
		// Goes through the sorter, because a sorted view row is not the model row.
		return table.convertViewRowToModelRow(table.getSelectedRow());
	}

	public Object getSelectedObject()
	{
		int row = getSelectedModelRow();
		return row < 0 ? null : tableModel.getObjectAt(row);
	}

	public Frame getParentFrame()
	{
		// Walks up the owners from a dialog to the first Frame, and falls back to the main window
		// when the panel is not yet in a window.
		Window w = SwingUtilities.getWindowAncestor(this);
		while (w != null && !(w instanceof Frame))
			w = w.getOwner();
		if (w != null)
			return (Frame) w;
		return MainFrame.getInstance();
	}

	private void refreshCounter()
	{
		// 12 rows show "12 record(s)"; the text is empty when the counter is turned off.
		lblCounter.setText(displayCounterInStatusBar && tableModel != null ? tableModel.getRowCount() + " record(s)" : "");
	}

	private void fillMissingHeaders()
	{
		Enumeration<TableColumn> e = table.getColumnModel().getColumns();
		while (e.hasMoreElements())
		{
			TableColumn c = e.nextElement();
			// The index is checked against the model's column count, because initTableColumnModel
			// may give a column an index the model does not have.
			if (c.getHeaderValue() == null && c.getModelIndex() < tableModel.getColumnCount())
				c.setHeaderValue(tableModel.getColumnName(c.getModelIndex()));
		}
	}

	private static JABSButton toolbarButton(String text, String toolTip, String icon)
	{
		// The icon is looked up by its resource path through ABSIconProvider, and the text is set
		// with setABSText.
		JABSButton b = new JABSButton(true);
		b.setIcon(ABSIconProvider.getInstance().getImageIcon(icon));
		b.setABSText(text);
		b.setToolTipText(toolTip);
		return b;
	}

	protected Component getToolBar()
	{
		return toolBar;
	}
}
