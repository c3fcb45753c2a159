package obvatia.swing.calendar;

/**
 * Told when the date of a date field changes.
 */
public interface DateChangeListener
{
	public void dateChanged(DateChangeEvent e);
}
