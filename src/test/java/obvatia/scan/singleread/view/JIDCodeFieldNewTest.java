/*
 * Checks that the ID code entry panel receives codes in two ways: typed into its field, and read
 * from a serial scanner device. The device's input comes from a feed file named in a workstation
 * properties file. The obvatia.workstation system property points at that file during the test and
 * is restored afterwards.
 */
package obvatia.scan.singleread.view;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.forms.scan.JIDCodeEntryPanel;
import obvatia.scan.singleread.SingleReadController;

import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JIDCodeFieldNewTest
{
	@Test
	void typedAndFedCodesReachTheConsumer(@TempDir Path dir) throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Path feed = dir.resolve("scanner.txt");
		Files.writeString(feed, "");
		Path settings = dir.resolve("workstation.properties");
		// Backslashes are turned into slashes because a properties file treats a backslash as an
		// escape character, which would spoil Windows paths.
		Files.writeString(settings, "devices=scanner\ndevice.scanner.type=SERIAL\ndevice.scanner.address=COM3\ndevice.scanner.feed="
				+ feed.toString().replace("\\", "/") + "\n");
		String before = System.getProperty("obvatia.workstation");
		System.setProperty("obvatia.workstation", settings.toString());
		JIDCodeEntryPanel[] panel = new JIDCodeEntryPanel[1];
		try
		{
			SwingUtilities.invokeAndWait(() -> panel[0] = new JIDCodeEntryPanel());
			SwingUtilities.invokeAndWait(() -> {
				panel[0].getField().setText("ab12");
				panel[0].getField().postActionEvent();
			});
			// The typed "ab12" is expected to arrive as "AB12".
			waitFor(panel[0], "AB12");
			Files.writeString(feed, "XY99\n", StandardCharsets.UTF_8, StandardOpenOption.APPEND);
			waitFor(panel[0], "XY99");
			// A code read from the device is also expected to be shown in the field.
			SwingUtilities.invokeAndWait(() -> assertTrue(panel[0].getField().getText().equals("XY99")));
			assertTrue(SingleReadController.getInstance().getDevices().size() == 1);
		}
		finally
		{
			// The panel stays null if its construction failed, so it is closed only when it
			// exists.
			if (panel[0] != null)
				panel[0].screenClosed();
			if (before == null)
				System.clearProperty("obvatia.workstation");
			else
				System.setProperty("obvatia.workstation", before);
		}
	}

	private static void waitFor(JIDCodeEntryPanel panel, String code) throws Exception
	{
		long end = System.currentTimeMillis() + 10_000;
		boolean[] found = new boolean[1];
		// The received list is read on the event thread, and a received entry only has to start
		// with the code to count.
		while (!found[0] && System.currentTimeMillis() < end)
		{
			SwingUtilities.invokeAndWait(() -> {
				for (int i = 0; i < panel.getReceived().size(); i++)
					if (panel.getReceived().get(i).startsWith(code))
						found[0] = true;
			});
			Thread.sleep(50);
		}
		assertTrue(found[0], code + " not received");
	}
}
