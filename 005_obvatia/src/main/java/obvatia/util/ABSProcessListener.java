package obvatia.util;

/**
 * Told when a long process that a progress dialog follows starts and when it has finished.
 */
public interface ABSProcessListener {
	void processStarted();

	void processFinished();
}
