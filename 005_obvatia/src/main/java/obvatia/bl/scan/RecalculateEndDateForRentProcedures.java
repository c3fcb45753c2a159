/*
 * Updates the stored end date of full rent for items matched by customer, product, size and
 * last-issue-date ranges, writing a fixed-width text log and optionally reporting progress.
 * doRecalculate opens the log and writes the run parameters. It then passes the ranges and this
 * instance to the data layer's recalculateEndDateForRent. The two other public methods write the
 * column header and one row per item into that same log. All three share the log, resource bundle,
 * progress proxy, counter and test-run flag, so the other two work only while doRecalculate has
 * the log open. In a test run, rows are logged but no column is updated.
 */
package obvatia.bl.scan;

import obvatia.bl.MethodObject;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup of this bean from the Spring context its own instance, which
 * matters because every run keeps its state in fields.
 */
@Service
@Scope ("prototype")
public class RecalculateEndDateForRentProcedures implements MethodObject
{
	private Session session;
	private ABSResourceBundle res;
	private OutputStreamWriter log;
	private ProxyCallbackProgressListener proxyPL;
	private int noOfProcessedItems;
	private boolean testRun;

	private IPDUniqueItem pdUniqueItem;
	private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

	// Captures the session current at construction. Its locale picks the message bundle and its
	// user profile names the user in the log, so the instance belongs to the session that created
	// it.
	public RecalculateEndDateForRentProcedures ()
	{
		session = AppServer.getCurrentSession ();
	}

	public void doRecalculate (CallbackObject pl, long minCustomer, long maxCustomer, String minProduct, String maxProduct, String minSize, String maxSize,
			Date minDate, Date maxDate, boolean isTestRun, long residualvalueschemeID) throws ServerArchipelException
	{
		// A null callback turns off progress reporting; every later use of proxyPL checks for
		// null.
		if (pl != null)
		{
			proxyPL = new ProxyCallbackProgressListener (pl);
			proxyPL.startProcess ();
		}
		else
		{
			proxyPL = null;
		}

		try
		{
			res = ABSResourceBundle.getBundle ("ServerMessages_Res", session.getLocale ());
			// The log goes into a processes subfolder of the log folder and is named with the
			// start timestamp; mkdirs creates that subfolder when it is missing.
			String logFilePath = ABSFolders.getInstance ().getLogFolder () + File.separatorChar + "processes" + File.separatorChar
					+ "RecalculateEndDateForRent_" + ABSUtil.getTimestampToString (new Timestamp (System.currentTimeMillis ())) + ".txt";
			new File (logFilePath).getParentFile ().mkdirs ();
			// Each write call here adds a CRLF, mirrors the text as the progress message and
			// flushes at once, so the log can be read while the run is still going. Writing "\r\n"
			// therefore yields an empty line.
			log = new OutputStreamWriter (new FileOutputStream (logFilePath))
			{
				@Override
				public void write (String text) throws IOException
				{
					super.write (text);
					super.write ("\r\n");
					if (proxyPL != null)
					{
						proxyPL.setMessage (text);
					}
					flush ();
				}
			};
			log.write (res.getString ("msgRecalculationOfEndRentDate"));
			// Labels are padded to 22 characters so the values line up in one column.
			log.write (ABSUtil.rightPad (res.getString ("msgDateTime") + ":", 22, ' ') + new Timestamp (System.currentTimeMillis ()));
			log.write (ABSUtil.rightPad (res.getString ("msgSystemuser") + ":", 22, ' ') + session.getSysUserProfile ().getName ());
			// Each range is logged only when its lower bound is set: a null date, product or size,
			// or a customer of -1, skips the line. The upper bound is printed as given.
			if (minDate != null)
			{
				log.write (ABSUtil.rightPad (res.getString ("msgFromLastIssueDate") + ":", 22, ' ') + ABSUtil.rightPad (minDate.toString (), 16, ' ') + " to "
						+ maxDate);
			}
			if (minCustomer != -1)
			{
				log.write (ABSUtil.rightPad (res.getString ("msgFromCustomer") + ":", 22, ' ') + ABSUtil.rightPad (String.valueOf (minCustomer), 16, ' ')
						+ " to " + maxCustomer);
			}
			if (minProduct != null)
			{
				log.write (ABSUtil.rightPad (res.getString ("msgFromProduct") + ":", 22, ' ') + ABSUtil.rightPad (minProduct, 16, ' ') + " to " + maxProduct);
			}
			if (minSize != null)
			{
				log.write (ABSUtil.rightPad (res.getString ("msgFromSize") + ":", 22, ' ') + ABSUtil.rightPad (minSize, 16, ' ') + " to " + maxSize);
			}
			log.write ("\r\n");

			// Kept in a field because processOneUniqueItem reads it to decide whether to update.
			testRun = isTestRun;
			if (isTestRun)
			{
				log.write (res.getString ("msgTestRun") + "\r\n");
			}

			// Reset before the data call, and each processOneUniqueItem adds one. The total is
			// logged after the call returns, but not when it throws.
			noOfProcessedItems = 0;

			pdUniqueItem.recalculateEndDateForRent (minCustomer, maxCustomer, minProduct, maxProduct, minSize, maxSize, minDate, maxDate, residualvalueschemeID,
					this);

			log.write (ABSUtil.rightPad ("", 128, '-'));
			log.write (res.getString ("msgTotalNumberItems") + ": " + noOfProcessedItems);
		}
		catch (ProcessCancelledException pce)
		{
			// Cancellation is rethrown as is, without the error message or the handler that other
			// exceptions get.
			throw pce;
		}
		catch (Exception ex)
		{
			if (proxyPL != null)
			{
				proxyPL.setErrorMessage ("Error "+ex.getMessage ());
			}
			ExceptionHandlerServer.handle (ex);
		}
		finally
		{
			// A failure to close is handled on its own so the progress still ends.
			try
			{
				if (log != null)
				{
					log.close ();
				}
			} catch (Exception logex)
			{
				ExceptionHandlerServer.handle (logex);
			}
			if (proxyPL != null)
			{
				proxyPL.endProcess (session);
			}
		}

	}

	// Sets the progress bar to the number of items, then writes the column header. It loads the
	// bundle if doRecalculate has not, but the log must already be open. Eight columns of 16 give
	// the 128 characters matched by the dash line.
	public void writeHeaderInformationoLogFile (int numberOfItemsToProcess) throws IOException
	{
		if (proxyPL != null)
		{
			proxyPL.setNoOfUnitsBar (numberOfItemsToProcess);
		}
		if (res == null)
		{
			res = ABSResourceBundle.getBundle ("ServerMessages_Res", session.getLocale ());
		}

		log.write (ABSUtil.rightPad (res.getString ("msgSPCustomer"), 16, ' ') + ABSUtil.rightPad (res.getString ("msgSPWearer"), 16, ' ')
				+ ABSUtil.rightPad (res.getString ("msgSPProduct"), 16, ' ') + ABSUtil.rightPad (res.getString ("Size1"), 16, ' ')
				+ ABSUtil.rightPad (res.getString ("msg_repl_Fin_Meth_"), 16, ' ') + ABSUtil.rightPad (res.getString ("ID_Code"), 16, ' ')
				+ ABSUtil.rightPad (res.getString ("msgOldDate"), 16, ' ') + ABSUtil.rightPad (res.getString ("msgNewDate"), 16, ' ')
				);
		log.write (ABSUtil.rightPad ("", 128, '-'));
	}

	// Advances the progress bar and the item count, then writes one row with the same 16-character
	// columns as the header. Both dates are printed with toString, so the item's fixed info must
	// have both set.
	public void processOneUniqueItem (UniqueItemNonPool ui) throws IOException, ServerArchipelException
	{
		if (proxyPL != null)
		{
			proxyPL.incrementBar ();
		}
		noOfProcessedItems++;

		log.write (ABSUtil.rightPad (String.valueOf (ui.getCustomer ().getNumber ()), 16, ' ')
				+ ABSUtil.rightPad (String.valueOf (ui.getWearerEmployment ().getWearer ().getWearerNumber ()), 16, ' ')
				+ ABSUtil.rightPad (ui.getProduct ().getCode (), 16, ' ') + ABSUtil.rightPad (ui.getSizeDefinition ().getCode (), 16, ' ')
				+ ABSUtil.rightPad (ui.getFinishingMethod ().getCode (), 16, ' ') + ABSUtil.rightPad (String.valueOf (ui.getPrimaryID ()), 16, ' ')
				+ ABSUtil.rightPad (ui.getUniqueItemFixedInfo ().getLastIssueDate ().toString (), 16, ' ')
				+ ABSUtil.rightPad (ui.getUniqueItemFixedInfo ().getEndDateFullRent ().toString (), 16, ' '));

		// The update runs after the log line, so a failed update still leaves its row in the log. A
		// test run only logs.
		if (!testRun)
			pdUniqueItemFixedInfo.updateColumn ("UniqueItemFixedInfo", "UniqueItem_ID", Long.valueOf (ui.getID ()), "endDateFullRent",
					ui.getUniqueItemFixedInfo ().getEndDateFullRent (), 1);
	}

}
