/*
 * Checks the fax page producers and the receiver modem. The text, HTML and PDF producers paint
 * into the BufferedImage the test assigns to pageImage. Each returns a page for every valid index
 * and null past the last one. The helper dark measures the ink in a rectangle to show where each
 * page drew. A receiver fed only three bytes must give up on its own within five seconds.
 */
package com.peltanor.rfax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FaxProducersTest {

	/** Dark pixels in the rectangle, as a share of all its pixels. */
	private static double dark(Image page, int x0, int y0, int x1, int y1) {
		// The cast throws ClassCastException if a producer returns another Image type.
		BufferedImage img = (BufferedImage) page;
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((img.getRGB(x, y) & 0xFF) < 128) n++;
		// The share is the pixel count divided by the area, so a rectangle with no width or no
		// height gives NaN.
		return (double) n / ((x1 - x0) * (y1 - y0));
	}

	@Test
	void textAndHtmlProducersPaintTheirPages() {
		TextFaxProducer text = new TextFaxProducer();
		text.pageImage = new BufferedImage(1728, 2200, BufferedImage.TYPE_INT_RGB);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 70; i++) sb.append("Line ").append(i).append(" of the letter\n");
		text.text = sb.toString().trim();
		text.prepare();
		Image first = text.getFaxPage(0);
		// getFaxPage returns the assigned image itself, so the page is painted in place rather
		// than copied.
		assertSame(text.pageImage, first);
		// text starts four lines down and four characters in
		assertTrue(dark(first, 0, 0, 1728, 40) == 0);
		// Half a percent of dark pixels is enough to show that text was drawn on the left side.
		assertTrue(dark(first, 0, 40, 400, 1000) > 0.005);
		assertTrue(dark(text.getFaxPage(1), 0, 40, 400, 200) > 0.005);
		assertNull(text.getFaxPage(2));

		HtmlFaxProducer html = new HtmlFaxProducer();
		html.pageImage = new BufferedImage(1728, 2200, BufferedImage.TYPE_INT_RGB);
		html.text = new String[] {"<html><body><h1>Invoice</h1><p>Two shirts, washed</p></body></html>",
				"<html><body><p>Page two</p></body></html>"};
		// The heading must darken more than one percent of the top-left 600 by 100 pixels.
		assertTrue(dark(html.getFaxPage(0), 0, 0, 600, 100) > 0.01);
		assertNotNull(html.getFaxPage(1));
		assertNull(html.getFaxPage(2));
	}

	@Test
	void textProducerTakesMoreThanAThousandLines() {
		TextFaxProducer text = new TextFaxProducer();
		text.pageImage = new BufferedImage(1728, 2200, BufferedImage.TYPE_INT_RGB);
		text.text = "Line\n".repeat(1500);
		text.prepare();
		// 1500 / 66 is 22, so index 22 must still be a page and index 23 must be null. This runs
		// the producer past a thousand lines.
		assertNotNull(text.getFaxPage(1500 / 66));
		assertNull(text.getFaxPage(1500 / 66 + 1));
	}

	@Test
	void receiverGivesUpWhenThePageDataStops() {
		FaxReceiverModem modem = new FaxReceiverModem();
		modem.inputStream = new ByteArrayInputStream(new byte[] {1, 2, 3});
		// assertTimeoutPreemptively runs receiveData in another thread and aborts it after five
		// seconds. A receiver that waits forever therefore fails instead of hanging, and the
		// result must also be false.
		assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5), modem::receiveData));
	}

	@Test
	void pdfProducerRendersEachPage(@TempDir Path dir) throws Exception {
		File pdf = dir.resolve("two.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			for (int p = 0; p < 2; p++) {
				PDPage page = new PDPage(PDRectangle.A4);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					// PDF coordinates start at the bottom left. On an A4 page about 842 points
					// high, y 421 fills the top half and y 0 fills the bottom half. Each rectangle
					// is 298 points wide, about half of the 595-point width.
					cs.addRect(0, p == 0 ? 421 : 0, 298, 421);
					cs.fill();
				}
			}
			doc.save(pdf);
		}
		PDFFaxProducer producer = new PDFFaxProducer();
		producer.pageImage = new BufferedImage(1728, 2200, BufferedImage.TYPE_INT_RGB);
		// Before a file is set there is no page 0.
		assertNull(producer.getFaxPage(0));
		producer.setPDFFile(pdf.getPath());
		// page 1 black in its top left quarter, page 2 in its bottom left quarter
		assertTrue(dark(producer.getFaxPage(0), 50, 50, 800, 1050) > 0.99);
		// pageImage still holds page 0 here, so this checks that its lower half stayed white.
		assertTrue(dark(producer.pageImage, 50, 1150, 800, 2150) < 0.01);
		assertTrue(dark(producer.getFaxPage(1), 50, 1150, 800, 2150) > 0.99);
		assertNull(producer.getFaxPage(2));
	}
}
