package obvatia.swing;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Table whose rows are edited in place (a price history and the like): add appends a new row,
 * delete removes the selected row, and the owner saves or cancels all rows at once. The type
 * given to the constructor chooses the table model (initTableModel(int)).
 */
public abstract class JABSDetailTablePanel extends JABSTablePanel
{
	private static final ThreadLocal<Integer> CONSTRUCTING_TYPE = new ThreadLocal<>();

	protected JDialog parentFrame;
	protected SysUserProfile currentUser;
	protected int type;

	public JABSDetailTablePanel(JDialog parentFrame, int type)
	{
		super(false, withType(type), false, true, false, false);
		CONSTRUCTING_TYPE.remove();
		this.parentFrame = parentFrame;
		this.type = type;
	}

	private static int withType(int type)
	{
		CONSTRUCTING_TYPE.set(type);
		// add, delete
		return 1 | 4;
	}

	@Override
	protected IABSTableModel initTableModel()
	{
		Integer t = CONSTRUCTING_TYPE.get();
		return initTableModel(t == null ? type : t);
	}

	public abstract IABSTableModel initTableModel(int type);

	protected abstract Object createNewRow();

	protected abstract boolean validateRows();

	public abstract void saveChanges() throws Exception;

	public abstract void cancelChanges() throws Exception;

	public void deleteRow(int modelIndex) throws Exception
	{
		tableModel.removeRow(modelIndex);
	}

	public void startEditing()
	{
	}

	public boolean isColumnSuposeToShow(int column)
	{
		return true;
	}

	@Override
	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		return tableModel.getDataArray();
	}

	@Override
	protected void actionAdd()
	{
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		tableModel.addObject(createNewRow());
		int view = table.convertModelRowToViewRow(tableModel.getRowCount() - 1);
		if (view >= 0)
			table.setRowSelectionInterval(view, view);
		startEditing();
	}

	@Override
	public void actionDeleteSelected()
	{
		int row = getSelectedModelRow();
		if (row < 0)
			return;
		try
		{
			deleteRow(row);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Stops an open edit, checks the rows and saves them. False when a check fails.
	 */
	public boolean actionSave()
	{
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		if (!validateRows())
			return false;
		try
		{
			saveChanges();
			return true;
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return false;
		}
	}

	public void actionCancel()
	{
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		try
		{
			cancelChanges();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Selects the empty required cell and says it must be filled.
	 */
	protected void handleMustBeFilledError(int viewRow, int viewCol)
	{
		if (viewRow >= 0 && viewCol >= 0)
		{
			table.setRowSelectionInterval(viewRow, viewRow);
			table.setColumnSelectionInterval(viewCol, viewCol);
		}
		JOptionPane.showMessageDialog(parentFrame, "This field must be filled.", "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The rows of the table (none for null).
	 */
	public void setDataArray(java.util.ArrayList data)
	{
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		tableModel.setDataArray(data);
	}

	public void setTitleLabel(String title)
	{
		setTitle(title);
	}
}
