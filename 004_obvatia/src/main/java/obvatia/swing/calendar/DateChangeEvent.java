package obvatia.swing.calendar;

import java.util.Date;
import java.util.EventObject;

/**
 * A date field's change from one date to another (either may be null).
 */
public class DateChangeEvent extends EventObject
{
	private final Date oldDate;
	private final Date newDate;

	public DateChangeEvent(Object source, Date oldDate, Date newDate)
	{
		super(source);
		this.oldDate = oldDate;
		this.newDate = newDate;
	}

	public Date getOldDate()
	{
		return oldDate;
	}

	public Date getNewDate()
	{
		return newDate;
	}
}
