/*
 * Holds an antenna's number, status and message, each set once in the constructor and never
 * changed.
 */
package obvatia.scan.multiread.events;

import obvatia.scan.multiread.devices.AntennaStatus;

/**
 * An antenna's status with a message to show.
 */
public class AntennaStateEvent
{
	/**
	 * The antenna number as the sender gives it; no range is checked.
	 */
	private final int antenna;
	private final AntennaStatus status;
	private final String message;

	public AntennaStateEvent(int antenna, AntennaStatus status, String message)
	{
		this.antenna = antenna;
		this.status = status;
		this.message = message;
	}

	public int getAntenna()
	{
		return antenna;
	}

	public AntennaStatus getStatus()
	{
		return status;
	}

	public String getMessage()
	{
		return message;
	}
}
