// Stand-in for org.jpedal.gui.PdfPanel of the JPedal PDF library (old API).
package org.jpedal.gui;

/** Display panel of a decoded page; here it holds the zoom to decode at. */
public class PdfPanel {

	private float zoom = 1f;

	/** Only the zoom counts here; the page is decoded at its own size, unrotated. */
	public void initForDecodeDisplay(float zoom, int maxX, int maxY, int rotation) {
		this.zoom = zoom;
	}

	public float getZoom() {
		return zoom;
	}
}
