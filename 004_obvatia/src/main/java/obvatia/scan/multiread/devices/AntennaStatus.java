package obvatia.scan.multiread.devices;

/**
 * State of a reader's antenna: idle, reading tags, or stable (no new tags for a while).
 */
public enum AntennaStatus
{
	IDLE, READING, STABLE
}
