/*
 * Stand-in for the I/O controller of the stack-check conveyor belt, whose four outputs drive the
 * valves that route a stack (for example accept or reject). It has no I/O: each valve call is
 * recorded (and logged), so a run or a test can see which valve was opened for which stack.
 */
package obvatia.scan.multiread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class StackCheckConveyorBeltController implements ConveyorBeltController
{
	private static final Logger LOG = Logger.getLogger(StackCheckConveyorBeltController.class);

	/**
	 * One recorded valve call.
	 */
	public static class ValveCall
	{
		public final int output;
		public final boolean open;
		public final long sensorTime;
		public final long time;

		ValveCall(int output, boolean open, long sensorTime, long time)
		{
			this.output = output;
			this.open = open;
			this.sensorTime = sensorTime;
			this.time = time;
		}

		public String toString()
		{
			return "valve " + output + (open ? " open" : " closed");
		}
	}

	private final List<ValveCall> calls = Collections.synchronizedList(new ArrayList<ValveCall>());
	private final boolean[] outputs = new boolean[5];

	/**
	 * Sets one output (valve 1 to 4).
	 *
	 * @param output 1 to 4
	 * @param open whether the valve opens
	 * @param sensorTime when the stack passed the sensor
	 * @param now when the call is made
	 * @param pulse whether the output only pulses (closes again by itself)
	 */
	public void triggerOutput(int output, boolean open, long sensorTime, long now, boolean pulse)
	{
		if (output < 1 || output > 4)
			throw new IllegalArgumentException("No output " + output);
		outputs[output] = open && !pulse;
		ValveCall c = new ValveCall(output, open, sensorTime, now);
		calls.add(c);
		if (open)
			LOG.info("Conveyor: " + c);
	}

	public boolean isOpen(int output)
	{
		return outputs[output];
	}

	public List<ValveCall> getCalls()
	{
		return new ArrayList<ValveCall>(calls);
	}

	/**
	 * The outputs opened by the calls so far, in order.
	 */
	public List<Integer> getOpenedOutputs()
	{
		List<Integer> opened = new ArrayList<Integer>();
		for (ValveCall c : getCalls())
			if (c.open)
				opened.add(c.output);
		return opened;
	}

	public void close()
	{
		for (int i = 1; i <= 4; i++)
			outputs[i] = false;
	}
}
