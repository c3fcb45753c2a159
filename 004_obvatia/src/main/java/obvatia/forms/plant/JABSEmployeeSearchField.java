/*
 * Text field that turns a typed employee number into an Employee when focus leaves it. The focus
 * listener calls lookUp, which asks the plant manager for employees with that number and passes
 * the first match, or null, to setPersistentObject. That method stores selectedEmployee, rewrites
 * the text and, when enabled, recolours the background through shouldDisplayInactive. clearField
 * goes through the same path, so the text and the selection stay in step.
 */
package obvatia.forms.plant;

import obvatia.bl.plant.Employee;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTextField;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

/**
 * Field for an employee, entered by employee number: on leaving the field the employee with that
 * number is looked up. The number set by setEmployeeNumberAllowed is accepted even when that
 * employee is no longer active (shouldDisplayInactive decides how it is shown).
 */
public class JABSEmployeeSearchField extends JABSTextField
{
	private static final Color INACTIVE_BACKGROUND = new Color(0xE0, 0xE0, 0xE0);

	protected long employeeNumberAllowed = -2;
	/**
	 * Set on each numeric lookup: true when no employee has the number and false when one was
	 * found. Non-numeric input leaves it unchanged.
	 */
	protected boolean employeeDoesNotCorespond;
	private final String dialogName;
	private boolean changeBackgroundColorOnInactive;
	private boolean filterForActivePlantAndDialog;
	private Employee selectedEmployee;

	public JABSEmployeeSearchField(String dialogName)
	{
		super();
		this.dialogName = dialogName;
		addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				lookUp();
			}
		});
	}

	/**
	 * Whether the employee is shown as inactive (greyed) though it is kept.
	 */
	protected boolean shouldDisplayInactive(Employee emp)
	{
		return false;
	}

	private void lookUp()
	{
		// Surrounding spaces are dropped, so " 42 " is looked up as 42. Blank text clears the
		// selection without a server call.
		String t = getText() == null ? "" : getText().trim();
		if (t.isEmpty())
		{
			setPersistentObject(null);
			return;
		}
		try
		{
			long number = Long.parseLong(t);
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("EMPLOYEENUMBER", SelectionCriteria.EQUAL, Long.valueOf(number), SelectionCriteria.AND);
			ArrayList<Employee> list = ProxyAppServer.getInstance().getPlantMgr().genericGetAll(sc, Employee.class);
			employeeDoesNotCorespond = list.isEmpty();
			// Only the first match is used. On a match the text is rewritten to that employee's
			// number, so "0042" becomes "42".
			setPersistentObject(list.isEmpty() ? null : list.get(0));
		}
		catch (NumberFormatException e)
		{
			// Text that is not a number, such as "12a", clears both the selection and the text.
			setPersistentObject(null);
		}
		catch (Exception e)
		{
			// On a server failure the previous selection and the typed text are both kept.
			ExceptionHandler.handle(e);
		}
	}

	public void setPersistentObject(Employee employee)
	{
		selectedEmployee = employee;
		setText(employee == null ? "" : String.valueOf(employee.getEmployeeNumber()));
		// shouldDisplayInactive is also called with null when the field is cleared, so overrides
		// must accept null.
		if (changeBackgroundColorOnInactive)
			setBackground(shouldDisplayInactive(employee) ? INACTIVE_BACKGROUND : Color.WHITE);
	}

	public Employee getSelectedEmployee()
	{
		return selectedEmployee;
	}

	public void setEmployeeNumberAllowed(long employeeNumberAllowed)
	{
		this.employeeNumberAllowed = employeeNumberAllowed;
	}

	public void setChangeBackgroundColorOnInactive(boolean change)
	{
		this.changeBackgroundColorOnInactive = change;
	}

	public void setFilterForActivePlantAndDialog(boolean filter)
	{
		this.filterForActivePlantAndDialog = filter;
	}

	public String getDialogName()
	{
		return dialogName;
	}

	@Override
	public void clearField()
	{
		setPersistentObject(null);
	}
}
