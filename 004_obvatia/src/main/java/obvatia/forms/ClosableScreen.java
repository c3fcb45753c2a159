package obvatia.forms;

/**
 * A screen that must release something (devices, timers) when its window closes.
 */
public interface ClosableScreen
{
	public void screenClosed();
}
