// Stand-in for com.adobe.acrobat.PDFDocument of the Adobe Acrobat Viewer JavaBean. The pages are
// rendered by Apache PDFBox.
package com.adobe.acrobat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;

/** An open PDF file; pages are zero-based. */
public class PDFDocument {

	private final PDDocument document;
	private final PDFRenderer renderer;

	public PDFDocument(File file) throws IOException {
		document = Loader.loadPDF(file);
		renderer = new PDFRenderer(document);
	}

	public int getNumPages() {
		return document.getNumberOfPages();
	}

	/** Size of the page's crop box in points. */
	public FloatPoint getPageSize(int page) {
		PDRectangle box = document.getPage(page).getCropBox();
		return new FloatPoint(box.getWidth(), box.getHeight());
	}

	/**
	 * Draws the page on a white sheet into target, mapped by transform, inside clip when one is
	 * given.
	 */
	public void drawPage(int page, Image target, AffineTransform transform, Shape clip, Component observer)
			throws IOException {
		double scale = Math.max(Math.hypot(transform.a, transform.b), Math.hypot(transform.c, transform.d));
		BufferedImage rendered = renderer.renderImage(page, (float) scale);
		Graphics2D g = (Graphics2D) target.getGraphics();
		try {
			if (clip != null) g.clip(clip);
			java.awt.geom.AffineTransform at = new java.awt.geom.AffineTransform(transform.a / scale,
					transform.b / scale, transform.c / scale, transform.d / scale, transform.tx, transform.ty);
			g.setColor(Color.white);
			g.fill(at.createTransformedShape(new java.awt.Rectangle(0, 0, rendered.getWidth(), rendered.getHeight())));
			g.drawImage(rendered, at, observer);
		} finally {
			g.dispose();
		}
	}
}
