/*
 * Presents a two-list picker over a parent JABSTablePanel and writes the outcome back to that
 * panel's table model. actionOpen fills both lists and records, by identity, which parent row each
 * initially selected option stands for. actionOk then compares that record with the final selected
 * list to decide which parent rows to remove and which new rows to add. The arrow buttons only
 * move objects between the two dialog models, so nothing reaches the parent until OK. Subclasses
 * supply the option lists and the conversion hook, and may replace the models and the column
 * layout through the protected factory methods.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.forms.MainFrame;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Dialog with two lists: the available options and the selected ones, moved across with the
 * arrow buttons. The selected list starts as getCollectionSelected (the rows of the parent table);
 * on OK, options added become rows of the parent table (selectedObject2TableObject, flag 'I') and
 * options removed leave it (deleted from the database when the dialog has database access and
 * the parent table deletes from it, else flagged 'D' or dropped when still new). The constructor
 * calls createHeaderPanel, initTableModel, initTableColumnModel and createGrids before the
 * subclass's fields are initialised.
 */
public abstract class JABSAvailableOptions extends JDialog implements DataEntryFormIC
{
	/**
	 * The left list, over tableModel; table1 and model1 form the right list of selected options.
	 */
	protected JABSTable table;
	protected JABSTable table1;
	protected IABSTableModel tableModel;
	protected IABSTableModel model1;
	protected JABSTablePanel parentTablePanel;
	protected JComponent headerPanel;
	/**
	 * Decides whether OK deletes and creates rows through the parent panel and createTableObject,
	 * or only edits the parent model in memory.
	 */
	protected boolean dbAccessEnabled;

	private int accessLevel;
	private PersistentObject parentObject;
	private JABSPresentationObject parentPresentationObject;
	private final JLabel lblAvailable = new JLabel();
	private final JLabel lblSelected = new JLabel();
	/**
	 * Maps each initially selected option to the parent row it stands for, or to null when there
	 * are fewer live parent rows than selected options. Identity keys keep equal but distinct
	 * option objects apart.
	 */
	private final Map<Object, Object> selectedToRow = new IdentityHashMap<>();
	protected JABSButton btnOk;
	protected JABSButton btnCancel;

	public JABSAvailableOptions(int accessLevel, JABSTablePanel parentTablePanel)
	{
		this(accessLevel, parentTablePanel, false);
	}

	public JABSAvailableOptions(int accessLevel, JABSTablePanel parentTablePanel, boolean dbAccessEnabled)
	{
		// The dialog is modal and owned by the main frame, so setVisible(true) in actionOpen
		// blocks until OK or Cancel hides it.
		super((Frame) MainFrame.getInstance(), true);
		this.accessLevel = accessLevel;
		this.parentTablePanel = parentTablePanel;
		this.dbAccessEnabled = dbAccessEnabled;
		// Order matters: initSelectedTableModel reads tableModel, and createGrids needs both
		// models before the layout below wraps table and table1.
		createHeaderPanel();
		tableModel = initTableModel();
		model1 = initSelectedTableModel();
		createGrids();

		JABSButton btnSelect = new JABSButton(">");
		// The lambdas read the table and model fields at click time and move whatever rows are
		// highlighted in the source list.
		btnSelect.addActionListener(e -> moveSelected(table, tableModel, model1));
		JABSButton btnUnselect = new JABSButton("<");
		btnUnselect.addActionListener(e -> moveSelected(table1, model1, tableModel));
		JPanel arrows = new JPanel();
		arrows.setLayout(new BoxLayout(arrows, BoxLayout.Y_AXIS));
		arrows.add(btnSelect);
		arrows.add(btnUnselect);

		JPanel left = new JPanel(new BorderLayout());
		left.add(lblAvailable, BorderLayout.NORTH);
		left.add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel right = new JPanel(new BorderLayout());
		right.add(lblSelected, BorderLayout.NORTH);
		right.add(new JScrollPane(table1), BorderLayout.CENTER);
		JPanel lists = new JPanel(new GridLayout(1, 2, 30, 0));
		lists.add(left);
		lists.add(right);
		JPanel center = new JPanel(new BorderLayout());
		center.add(lists, BorderLayout.CENTER);
		center.add(arrows, BorderLayout.WEST);
		lists.setPreferredSize(new Dimension(700, 300));

		btnOk = new JABSButton("OK");
		btnOk.addActionListener(e -> actionOk());
		btnCancel = new JABSButton("Cancel");
		btnCancel.addActionListener(e -> actionCancel());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);

		getContentPane().setLayout(new BorderLayout());
		// If a subclass's createHeaderPanel leaves headerPanel null, the dialog has no header
		// area.
		if (headerPanel != null)
			getContentPane().add(headerPanel, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	// ---- hooks -----------------------------------------------------------------------------

	public abstract ArrayList getInitialCollectionAvailable();

	public abstract ArrayList getCollectionSelected();

	public abstract PersistentObject selectedObject2TableObject(PersistentObject po);

	public abstract void fillHeaderPanelControls();

	protected void createHeaderPanel()
	{
		headerPanel = new ABSGridBagPanel();
	}

	protected IABSTableModel initTableModel()
	{
		return new DefaultAvailableTableModel();
	}

	/**
	 * The model of the selected list: by default one of the same class as the available list.
	 */
	protected IABSTableModel initSelectedTableModel()
	{
		// Reflection can build an independent instance only of a top-level or static nested class
		// with a reachable no-argument constructor. An inner class such as
		// DefaultAvailableTableModel needs its enclosing instance, so it falls through to
		// ShadowTableModel.
		try
		{
			Class<?> c = tableModel.getClass();
			if (c.getEnclosingClass() == null || java.lang.reflect.Modifier.isStatic(c.getModifiers()))
				return (IABSTableModel) c.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// falls back to the copy below
		}
		return new ShadowTableModel(tableModel);
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 100));
		// A one-column model gets only the first column, so no TableColumn points past the model.
		if (tableModel.getColumnCount() > 1)
			tcm.addColumn(new TableColumn(1, 220));
		return tcm;
	}

	protected void createGrids()
	{
		table = new JABSTable(tableModel, initTableColumnModel());
		table1 = new JABSTable(model1, initTableColumnModel());
		table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table1.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		fillHeaders(table, tableModel);
		// Both grids take their headers from tableModel. Columns that already carry a header keep
		// it.
		fillHeaders(table1, tableModel);
	}

	public boolean validateSelectedValues()
	{
		return true;
	}

	/**
	 * Stores a new row of the parent table when the dialog has database access.
	 */
	protected void createTableObject(PersistentObject tableObject) throws Exception
	{
	}

	// ---- DataEntryFormIC -------------------------------------------------------------------

	public void actionOpen(int mode, JABSTablePanel tablePanel)
	{
		// A null panel leaves parentTablePanel as it was and passes no presentation object.
		actionOpen(mode, tablePanel, tablePanel == null ? null : tablePanel.getParentPresentationObject());
	}

	public void actionOpen(int mode, JABSTablePanel tablePanel, JABSPresentationObject parentPresentationObject)
	{
		if (tablePanel != null)
			parentTablePanel = tablePanel;
		this.parentPresentationObject = parentPresentationObject;
		fillHeaderPanelControls();

		// A null selection is treated as empty, so the loops below and containsSame always work on
		// a list.
		ArrayList selected = getCollectionSelected();
		if (selected == null)
			selected = new ArrayList();
		// Rows flagged 'D' are skipped, and pairing is by position only. For example, parent rows
		// A, B (flagged D) and C with selected options x and y map x to A and y to C.
		ArrayList parentRows = new ArrayList();
		for (Object row : parentTablePanel.getTableModel().getDataArray())
			if (!(row instanceof PersistentObject) || ((PersistentObject) row).getDbFlag() != 'D')
				parentRows.add(row);
		// Cleared on each open, so a reopened dialog pairs against the current parent rows.
		selectedToRow.clear();
		for (int i = 0; i < selected.size(); i++)
			selectedToRow.put(selected.get(i), i < parentRows.size() ? parentRows.get(i) : null);

		ArrayList available = new ArrayList();
		// Options already selected are left out of the available list. containsSame matches them
		// by equals, or by the same class and ID.
		ArrayList all = getInitialCollectionAvailable();
		if (all != null)
			for (Object o : all)
				if (!containsSame(selected, o))
					available.add(o);
		tableModel.setDataArray(available);
		model1.setDataArray(selected);
		// OK is enabled only at access level 0 and outside view mode (3); Cancel stays enabled.
		btnOk.setEnabled(accessLevel == 0 && mode != 3);
		// setVisible(true) blocks here until the modal dialog is hidden.
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public boolean actionOk()
	{
		if (!validateSelectedValues())
			return false;
		IABSTableModel parentModel = parentTablePanel.getTableModel();
		ArrayList chosen = model1.getDataArray();
		try
		{
			// First pass, removals: an originally selected option that is no longer in the chosen
			// list drops its paired parent row. A null pairing has nothing to remove.
			for (Map.Entry<Object, Object> e : selectedToRow.entrySet())
			{
				if (chosen.contains(e.getKey()) || e.getValue() == null)
					continue;
				int row = parentModel.getDataArray().indexOf(e.getValue());
				PersistentObject po = e.getValue() instanceof PersistentObject ? (PersistentObject) e.getValue() : null;
				// Stored rows (ID above 0) are deleted through the panel when database access is
				// on; otherwise they are only flagged 'D' and stay in the model. Unsaved rows are
				// removed from the model.
				if (dbAccessEnabled && po != null && po.getID() > 0)
				{
					parentTablePanel.deleteRecord(po.getID());
					parentModel.removeRow(row);
				}
				else if (po != null && po.getID() > 0)
				{
					po.setDbFlag('D');
				}
				else
					parentModel.removeRow(row);
			}
			// Second pass, additions, over a copy of the list. Because the lookup is by identity,
			// an option counts as new unless it is the same object that was selected at open. Each
			// new option is converted by the subclass, flagged 'I', stored when database access is
			// on, and appended to the parent model.
			for (Object o : new ArrayList(chosen))
			{
				if (selectedToRow.containsKey(o))
					continue;
				// Every option reaching this point must be a PersistentObject, or the cast fails.
				PersistentObject tableObject = selectedObject2TableObject((PersistentObject) o);
				tableObject.setDbFlag('I');
				if (dbAccessEnabled)
					createTableObject(tableObject);
				parentModel.addObject(tableObject);
			}
		}
		catch (Exception e)
		{
			// The failure is reported and the dialog stays open; removals and additions made
			// before the failure remain in the parent model.
			ExceptionHandler.handle(e);
			return false;
		}
		setVisible(false);
		// Only a successful OK and Cancel notify the panel; actionDestroy does not.
		parentTablePanel.dialogClosed();
		return true;
	}

	public void actionCancel()
	{
		setVisible(false);
		if (parentTablePanel != null)
			parentTablePanel.dialogClosed();
	}

	public boolean actionDestroy()
	{
		setVisible(false);
		dispose();
		return true;
	}

	private static boolean containsSame(ArrayList list, Object o)
	{
		for (Object s : list)
		{
			// Equality is checked first, then the same class with the same ID, so a fresh copy of
			// a stored option still counts as selected.
			if (s == o || s.equals(o))
				return true;
			if (s instanceof PersistentObject && o instanceof PersistentObject && s.getClass() == o.getClass()
					&& ((PersistentObject) s).getID() == ((PersistentObject) o).getID())
				return true;
		}
		return false;
	}

	private void moveSelected(JABSTable from, IABSTableModel fromModel, IABSTableModel toModel)
	{
		// Objects are collected first and removed afterwards, because removing while reading view
		// indexes would shift the rows still to be read. View rows are converted to model rows so
		// that sorting does not pick the wrong object.
		int[] rows = from.getSelectedRows();
		ArrayList moved = new ArrayList();
		for (int r : rows)
		{
			Object o = fromModel.getObjectAt(from.convertViewRowToModelRow(r));
			if (o != null)
				moved.add(o);
		}
		for (Object o : moved)
		{
			// Removal goes by equals through indexOf, so of two equal options the first in the
			// list is removed.
			fromModel.removeRow(fromModel.getDataArray().indexOf(o));
			toModel.addObject(o);
		}
	}

	private static void fillHeaders(JABSTable t, IABSTableModel m)
	{
		java.util.Enumeration<TableColumn> e = t.getColumnModel().getColumns();
		while (e.hasMoreElements())
		{
			TableColumn c = e.nextElement();
			if (c.getHeaderValue() == null && c.getModelIndex() < m.getColumnCount())
				c.setHeaderValue(m.getColumnName(c.getModelIndex()));
		}
	}

	// ---- accessors -------------------------------------------------------------------------

	public void setTitleForm(String title)
	{
		setTitle(title);
	}

	public void setTitleAvailable(String title)
	{
		lblAvailable.setText(title);
	}

	public void setTitleSelected(String title)
	{
		lblSelected.setText(title);
	}

	public void setParentObject(PersistentObject parentObject)
	{
		this.parentObject = parentObject;
	}

	public PersistentObject getParentObject()
	{
		// With no explicit parent object set, the parent table panel's object is used.
		if (parentObject == null && parentTablePanel != null)
			return parentTablePanel.getParentObject();
		return parentObject;
	}

	public JABSPresentationObject getParentPresentationObject()
	{
		if (parentPresentationObject == null && parentTablePanel != null)
			return parentTablePanel.getParentPresentationObject();
		return parentPresentationObject;
	}

	public void setAccessLevel(int accessLevel)
	{
		this.accessLevel = accessLevel;
	}

	public int getAccessLevel()
	{
		return accessLevel;
	}

	/**
	 * Default list model: code (column 0) and text (column 1) of each option, taken from its
	 * toString.
	 */
	public class DefaultAvailableTableModel extends ABSPOTableModel
	{
		public DefaultAvailableTableModel()
		{
			super();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int col)
		{
			return col == 0 ? "Code" : "Description";
		}

		public Object getValueAt(int row, int col)
		{
			Object o = getObjectAt(row);
			if (o == null)
				return null;
			// Column 0 shows the ID for a PersistentObject. Any other object, and column 1, show
			// toString.
			return col == 0 && o instanceof PersistentObject ? ((PersistentObject) o).getID() : o.toString();
		}
	}

	/**
	 * Selected-list model that shows its rows through the available list's model.
	 */
	private static class ShadowTableModel extends ABSPOTableModel
	{
		private final IABSTableModel shape;

		ShadowTableModel(IABSTableModel shape)
		{
			this.shape = shape;
		}

		public int getColumnCount()
		{
			return shape.getColumnCount();
		}

		public String getColumnName(int col)
		{
			return shape.getColumnName(col);
		}

		public Object getValueAt(int row, int col)
		{
			// Renders the row through the shape model's own getValueAt. The object is appended to
			// the shape's data array and read at the last index, then the array is restored, so
			// the available list is unchanged after each call.
			Object o = getObjectAt(row);
			IABSTableModel m = shape;
			ArrayList saved = new ArrayList(m.getDataArray());
			m.getDataArray().add(o);
			try
			{
				return m.getValueAt(m.getDataArray().size() - 1, col);
			}
			finally
			{
				m.getDataArray().clear();
				m.getDataArray().addAll(saved);
			}
		}
	}
}
