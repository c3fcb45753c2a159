/*
 * Round-trips a drawn page through the T.4 encoder, the EOL stripper and the TIFF writer. A 300 by
 * 80 image with a solid block and vertical lines every three pixels is encoded and its EOL codes
 * are removed. The rows are then written as a G3 TIFF that ImageIO reads back. Every pixel of the
 * 1728-wide result must match the source image centred in it, with white outside.
 */
package com.peltanor.rfax;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class T4EncoderTest {

	@Test
	void encodedPageComesBackThroughRemoveEOLAndTiff() throws Exception {
		BufferedImage img = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 300, 80);
		g.setColor(Color.black);
		g.fillRect(10, 10, 100, 30);
		// Lines three pixels apart give each row many short runs.
		for (int x = 150; x < 300; x += 3) g.drawLine(x, 0, x, 79);

		T4Encoder encoder = new T4Encoder();
		encoder.centerImage = true;
		// standard resolution takes every second row
		encoder.removeEOL(encoder.encodeImage(img, false));
		assertEquals(40, encoder.getLinesInImage());
		byte[] page = encoder.encodeImage(img, true);
		// Fine resolution keeps all 80 rows.
		assertEquals(80, encoder.getLinesInImage());

		byte[] rows = encoder.removeEOL(page);
		assertEquals(80, encoder.getLinesInImage());
		// the same page shifted by three bits behind some noise gives the same rows
		byte[] shifted = new byte[page.length + 1];
		// 0xA0 puts three arbitrary bits before the data. Each page byte is split: its top five
		// bits end the current byte and its low three bits start the next one. This delays the
		// whole stream by three bits.
		shifted[0] = (byte) 0xA0;
		for (int i = 0; i < page.length; i++) {
			shifted[i] |= (byte) ((page[i] & 0xFF) >>> 3);
			shifted[i + 1] = (byte) (page[i] << 5);
		}
		assertArrayEquals(rows, encoder.removeEOL(shifted));

		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		TiffWriter writer = new TiffWriter();
		writer.setOutput(new DataOutputStream(tiff));
		writer.writeG3Image(rows, encoder.lineWidth, encoder.getLinesInImage(), true, true);
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(tiff.toByteArray()));
		assertEquals(1728, back.getWidth());
		assertEquals(80, back.getHeight());
		// (1728 - 300) / 2 is 714, the left margin of the centred image.
		int offset = (1728 - 300) / 2;
		for (int y = 0; y < 80; y++) {
			for (int x = 0; x < 1728; x++) {
				boolean black = x >= offset && x < offset + 300 && (img.getRGB(x - offset, y) & 0xFF) < 128;
				assertEquals(black, (back.getRGB(x, y) & 0xFF) < 128, "pixel " + x + "," + y);
			}
		}
	}
}
