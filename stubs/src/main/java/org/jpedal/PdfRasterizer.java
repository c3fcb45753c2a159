// Stand-in for org.jpedal.PdfRasterizer of the JPedal PDF library (old API).
package org.jpedal;

import java.awt.image.BufferedImage;

import org.jpedal.gui.PdfPanel;

/** Turns a decoded page into an image. */
public interface PdfRasterizer {

	/** The panel whose zoom the next decodePage of this page uses. */
	void setPanel(PdfPanel panel, int page);

	/** The image of the last decoded page, or null. */
	BufferedImage getPageAsImage();
}
