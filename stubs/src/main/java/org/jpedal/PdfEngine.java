// Stand-in for org.jpedal.PdfEngine of the JPedal PDF library (old API).
package org.jpedal;

/** Page geometry and decoding options of a PdfDecoder. */
public interface PdfEngine {

	/** Page width in points; page is one-based. */
	int getMaxX(int page);

	/** Page height in points; page is one-based. */
	int getMaxY(int page);

	/** Which parts of a page are decoded: text, images, shapes, and whether text is extracted. */
	void initValues(boolean renderText, boolean renderImages, boolean renderShapes, boolean extractText);
}
