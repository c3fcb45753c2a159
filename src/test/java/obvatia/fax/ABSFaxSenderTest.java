/*
 * Sends PDFs with ABSFaxSender over the COM port set in faxline.ports to a FaxReceiverModem
 * listening on the other port, then reads the TIFF it stores. Tests check page count,
 * fine-resolution size and where black falls on each page, a call that no fax answers and a
 * missing port, and two faxes in a row to one receiver. The tests are skipped without a display.
 * The receiver field is closed after each test, and stays null in the test that opens none.
 */
package obvatia.fax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.peltanor.rfax.FaxReceiverModem;

class ABSFaxSenderTest {

	@TempDir
	Path dir;

	private FaxReceiverModem receiver;

	@BeforeEach
	void line() {
		// AcrobatFaxProducer renders through AWT: without a display the sender cannot run
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// COM1 dials out; the receiver's port answers 0123456789
		System.setProperty("faxline.ports", "COM1,/dev/ttyS1=0123456789");
	}

	@AfterEach
	void closeReceiver() {
		if (receiver != null) receiver.close();
	}

	/** A letter-size PDF: page 1 black in its top left quarter, page 2 in its bottom right one. */
	private File twoPagePdf() throws Exception {
		File pdf = dir.resolve("letter.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			for (int p = 0; p < 2; p++) {
				PDPage page = new PDPage(PDRectangle.LETTER);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					// A letter page is 612 by 792 points with its origin at the bottom left, so
					// page 1 fills x 36 to 288 and y 432 to 756 (top left), and page 2 fills x 324
					// to 576 and y 36 to 360 (bottom right).
					cs.addRect(p == 0 ? 36 : 324, p == 0 ? 432 : 36, 252, 324);
					cs.fill();
				}
			}
			doc.save(pdf);
		}
		return pdf;
	}

	/**
	 * Samples every 4th pixel in each direction inside the box, given as fractions of width and
	 * height with y running down, and counts a pixel as black when its low colour byte is below
	 * 128.
	 */
	private static double blackShare(BufferedImage img, double x0, double y0, double x1, double y1) {
		int black = 0, all = 0;
		for (int y = (int) (y0 * img.getHeight()); y < (int) (y1 * img.getHeight()); y += 4) {
			for (int x = (int) (x0 * img.getWidth()); x < (int) (x1 * img.getWidth()); x += 4) {
				all++;
				if ((img.getRGB(x, y) & 0xFF) < 128) black++;
			}
		}
		return (double) black / all;
	}

	@Test
	void sendsPdfToReceiverThatStoresTiff() throws Exception {
		File pdf = twoPagePdf();
		CompletableFuture<Object[]> received = new CompletableFuture<>();
		receiver = new FaxReceiverModem();
		receiver.setPortName("/dev/ttyS1");
		receiver.ownId = "RECEIVER";
		// With inDirectory ending in a separator, the TIFF lands directly in dir, as asserted
		// below.
		receiver.resolution = 1;
		receiver.inDirectory = dir.toString() + File.separator;
		// The callback completes the future once, and get then waits up to 60 s for it.
		receiver.faxReceiver = (remoteId, ok, tiffFile, pages) -> received.complete(new Object[] {remoteId, ok, tiffFile, pages});
		assertTrue(receiver.openReception(), receiver.lastError);
		receiver.waitForFax();

		ABSFaxSender sender = new ABSFaxSender();
		// The third argument selects COM1; with 9 the later error names COM9, and the last
		// argument arrives as the receiver's remote ID.
		sender.initialize("330", "0123456789", 1, "", 1, "ACME");
		assertTrue(sender.sendFax(pdf.getPath()));

		Object[] call = received.get(60, TimeUnit.SECONDS);
		// The remote ID is compared after trim.
		assertEquals("ACME", ((String) call[0]).trim());
		assertEquals(Boolean.TRUE, call[1]);
		assertEquals(2, call[3]);
		File tiff = new File((String) call[2]);
		assertEquals(dir.toFile(), tiff.getParentFile());

		List<BufferedImage> pages = new ArrayList<>();
		try (ImageInputStream in = ImageIO.createImageInputStream(tiff)) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			for (int i = 0; i < reader.getNumImages(true); i++) pages.add(reader.read(i));
		}
		assertEquals(2, pages.size());
		BufferedImage first = pages.get(0), second = pages.get(1);
		// 1728 pixels is the fax line width; a height above 2000 shows that fine resolution was
		// used.
		assertEquals(1728, first.getWidth());
		assertTrue(first.getHeight() > 2000, "fine resolution page height " + first.getHeight());
		// Page 1's rectangle covers about x 0.06 to 0.47 and y 0.05 to 0.45 of the page, so the
		// box sampled here lies inside it.
		assertTrue(blackShare(first, 0.15, 0.1, 0.45, 0.4) > 0.95);
		assertTrue(blackShare(first, 0.55, 0.6, 0.85, 0.9) < 0.05);
		assertTrue(blackShare(second, 0.55, 0.6, 0.85, 0.9) > 0.95);
		assertTrue(blackShare(second, 0.15, 0.1, 0.45, 0.4) < 0.05);
	}

	@Test
	void failsWithModemErrorWhenNoFaxAnswers() throws Exception {
		File pdf = twoPagePdf();
		ABSFaxSender sender = new ABSFaxSender();
		// No fax answers 0999, so the modem's NO CARRIER reaches the exception message.
		sender.initialize("330", "0999", 1, "", 1, "ACME");
		FaxSenderException e = assertThrows(FaxSenderException.class, () -> sender.sendFax(pdf.getPath()));
		assertTrue(e.getMessage().contains("NO CARRIER"), e.getMessage());

		sender.initialize("330", "0123456789", 9, "", 1, "ACME");
		e = assertThrows(FaxSenderException.class, () -> sender.sendFax(pdf.getPath()));
		assertTrue(e.getMessage().contains("COM9"), e.getMessage());
	}

	@Test
	void receivesDenseFinePageAndTheNextFax() throws Exception {
		File pdf = dir.resolve("dense.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.beginText();
				cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 9);
				cs.setLeading(11);
				// 70 lines of 9 pt text with 11 pt leading, starting at y 800, end near y 41 (800
				// - 69 * 11), which fills almost the whole page.
				cs.newLineAtOffset(40, 800);
				for (int i = 1; i <= 70; i++) {
					cs.showText("Line " + i + ": the quick brown fox jumps over the lazy dog, 0123456789 - invoice 285 of account 3000000000000285.");
					cs.newLine();
				}
				cs.endText();
			}
			doc.save(pdf);
		}
		// A queue is used because the callback fires once for each of the two faxes.
		BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
		receiver = new FaxReceiverModem();
		receiver.setPortName("/dev/ttyS1");
		receiver.resolution = 1;
		receiver.inDirectory = dir.toString() + File.separator;
		receiver.faxReceiver = (remoteId, ok, tiffFile, pages) -> received.add(new Object[] {ok, tiffFile, pages});
		assertTrue(receiver.openReception(), receiver.lastError);
		receiver.waitForFax();

		ABSFaxSender sender = new ABSFaxSender();
		sender.initialize("330", "0123456789", 1, "", 1, "ACME");
		// waitForFax was called only once, so the second fax shows that the receiver is ready
		// again after the first.
		for (int fax = 0; fax < 2; fax++) {
			assertTrue(sender.sendFax(pdf.getPath()));
			Object[] call = received.poll(60, TimeUnit.SECONDS);
			assertEquals(Boolean.TRUE, call[0]);
			assertEquals(1, call[2]);
			try (ImageInputStream in = ImageIO.createImageInputStream(new File((String) call[1]))) {
				ImageReader reader = ImageIO.getImageReaders(in).next();
				reader.setInput(in);
				assertEquals(1, reader.getNumImages(true));
			}
		}
	}
}
