package obvatia.scan.multiread;

/**
 * The controller of a conveyor belt at a scan station.
 */
public interface ConveyorBeltController
{
	/**
	 * Releases the belt (closes its outputs).
	 */
	public void close();
}
