/*
 * Stand-in for the external stack-check interface of the sorting line (the "Wilgengroep"
 * interface): the line announces each stack (with or without RFID, and how many items) and gets
 * the stack-check answer back: 0 rejected, 1 accepted but incomplete, 2 accepted and complete.
 * It has no line to talk to: requests are handed to it (announce) and answers are recorded.
 */
package obvatia.scan.multiread.wilgengroep;

import obvatia.bl.scan.WilgengroepInterfaceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class WilgengroepInterface
{
	private static final Logger LOG = Logger.getLogger(WilgengroepInterface.class);

	private final List<Integer> answers = Collections.synchronizedList(new ArrayList<Integer>());
	private volatile WilgengroepInterfaceRequest lastRequest;
	private volatile boolean timeoutMessage;

	/**
	 * The line announces a stack.
	 */
	public WilgengroepInterfaceRequest announce(boolean rfid, int noOfItems)
	{
		WilgengroepInterfaceRequest r = new WilgengroepInterfaceRequest();
		r.setRFID(rfid);
		r.setNoOfItems(noOfItems);
		lastRequest = r;
		return r;
	}

	public WilgengroepInterfaceRequest getLastRequest()
	{
		return lastRequest;
	}

	/**
	 * Sends the stack-check answer (0, 1 or 2) to the line.
	 */
	public void sendAnswer(int answer)
	{
		answers.add(answer);
		LOG.info("Stack-check interface answer " + answer);
	}

	public List<Integer> getAnswers()
	{
		return new ArrayList<Integer>(answers);
	}

	/**
	 * Whether a timeout message is sent to the line when no answer comes in time.
	 */
	public void setSendTimeoutMessage(boolean send)
	{
		timeoutMessage = send;
	}

	public boolean isSendTimeoutMessage()
	{
		return timeoutMessage;
	}
}
