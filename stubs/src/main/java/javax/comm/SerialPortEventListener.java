// Stand-in for javax.comm.SerialPortEventListener of the Java Communications API.
package javax.comm;

import java.util.EventListener;

/** Receives the events of a serial port. */
public interface SerialPortEventListener extends EventListener {

	void serialEvent(SerialPortEvent event);
}
