// Stand-in for org.jpedal.PdfDecoder of the JPedal PDF library (old API). The pages are rendered
// by Apache PDFBox.
package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.gui.PdfPanel;

/** Opens a PDF file and decodes its pages (one-based) into images. */
public class PdfDecoder implements PdfEngine, PdfRasterizer {

	private final boolean useImages;
	private PDDocument document;
	private PdfPanel panel;
	private int panelPage;
	private BufferedImage pageImage;
	private boolean renderImages = true;

	/** With useImages false no image is kept for getPageAsImage. */
	public PdfDecoder(boolean useImages) {
		this.useImages = useImages;
	}

	public void openPdfFile(String fileName) throws IOException {
		if (document != null) document.close();
		document = Loader.loadPDF(new File(fileName));
	}

	public void closePdfFile() throws IOException {
		if (document != null) document.close();
		document = null;
	}

	public int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	private PDRectangle box(int page) {
		return document.getPage(page - 1).getCropBox();
	}

	@Override
	public int getMaxX(int page) {
		return Math.round(box(page).getWidth());
	}

	@Override
	public int getMaxY(int page) {
		return Math.round(box(page).getHeight());
	}

	@Override
	public void initValues(boolean renderText, boolean renderImages, boolean renderShapes, boolean extractText) {
		this.renderImages = renderImages || renderText || renderShapes;
	}

	@Override
	public void setPanel(PdfPanel panel, int page) {
		this.panel = panel;
		this.panelPage = page;
	}

	/** Decodes a page (one-based) at the zoom of the panel set for it (1.0 is 72 dpi). */
	public void decodePage(boolean waitForCompletion, int page) throws IOException {
		pageImage = null;
		if (!useImages || !renderImages) return;
		float zoom = panel != null && panelPage == page ? panel.getZoom() : 1f;
		pageImage = new PDFRenderer(document).renderImage(page - 1, zoom);
	}

	@Override
	public BufferedImage getPageAsImage() {
		return pageImage;
	}
}
