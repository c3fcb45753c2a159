package obvatia.scan.multiread.events;

/**
 * A presence sensor's state: high while something is in front of it, with the time of the change.
 */
public class SensorStateEvent
{
	private final boolean high;
	private final long time;

	public SensorStateEvent(boolean high, long time)
	{
		this.high = high;
		this.time = time;
	}

	public boolean isHigh()
	{
		return high;
	}

	public long getTime()
	{
		return time;
	}
}
