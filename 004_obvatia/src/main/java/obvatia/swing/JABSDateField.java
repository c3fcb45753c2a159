package obvatia.swing;

import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Date field typed as dd/MM/yyyy (or another pattern, such as one with the time). The text is
 * read when the field loses the focus or Enter is pressed; listeners hear of each change.
 */
public class JABSDateField extends JABSTextField
{
	private SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
	private Date date;
	private final ArrayList<DateChangeListener> listeners = new ArrayList<>();

	public JABSDateField()
	{
		super(10);
		format.setLenient(false);
		addActionListener(e -> readText());
		addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				readText();
			}
		});
	}

	public void setPattern(String pattern)
	{
		format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		setColumns(pattern.length());
		showDate();
	}

	public Date getDate()
	{
		readText();
		return date;
	}

	public java.sql.Date getSQLDate()
	{
		Date d = getDate();
		return d == null ? null : new java.sql.Date(d.getTime());
	}

	public void setDate(Date newDate)
	{
		Date old = date;
		date = newDate;
		showDate();
		if (old == null ? newDate != null : !old.equals(newDate))
			fire(old, newDate);
	}

	public void addDateChangeListener(DateChangeListener l)
	{
		listeners.add(l);
	}

	public void removeDateChangeListener(DateChangeListener l)
	{
		listeners.remove(l);
	}

	public void clearField()
	{
		setDate(null);
	}

	public boolean isFilled()
	{
		return getDate() != null;
	}

	private void showDate()
	{
		super.setText(date == null ? "" : format.format(date));
	}

	private void readText()
	{
		String text = getText() == null ? "" : getText().trim();
		Date parsed = null;
		if (!text.isEmpty())
		{
			try
			{
				parsed = format.parse(text);
			}
			catch (ParseException e)
			{
				// the text stays as typed, with no date, for the screen's checks
			}
		}
		Date old = date;
		date = parsed;
		if (old == null ? parsed != null : !old.equals(parsed))
			fire(old, parsed);
	}

	private void fire(Date old, Date newDate)
	{
		DateChangeEvent e = new DateChangeEvent(this, old, newDate);
		for (DateChangeListener l : new ArrayList<>(listeners))
			l.dateChanged(e);
	}
}
