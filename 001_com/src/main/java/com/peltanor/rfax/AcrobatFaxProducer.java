package com.peltanor.rfax;

import com.adobe.acrobat.PDFDocument;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

/**
 * Uses Acrobat to render the pages of a PDF file as fax pages.
 */

public class AcrobatFaxProducer implements FaxProducer {

	protected PDFDocument pdfDocument;

	private String fileName = null;

	public Image pageImage = null;
	
	/**
	 * Stays 0 until setPDFFile runs, so getFaxPage returns null before that.
	 */
	int pageCount = 0;

	/**
	 * One frame is shared by all instances. renderPage shows it while drawing and hides it
	 * afterwards.
	 */
	private static Frame frame = new Frame();

	/**
	 * page is zero-based, and null past the last page ends the document. renderPage takes
	 * one-based numbers.
	 */
	public Image getFaxPage(int page) {

		if (pdfDocument == null) return null;
		if (page >= pageCount) return null;
		return renderPage (page + 1);
	}
	
	public void setPDFFile (String file) throws Exception {
		pdfDocument = new PDFDocument(new File(file));
		pageCount = pdfDocument.getNumPages();
	}

	/**
	 * pageImage must be set first. The same image is overwritten and returned for every page, so
	 * use each page before rendering the next. After an error null is returned.
	 */
	private Image renderPage(int page) {

		try {

			frame.setVisible (true);
			
			FloatPoint cropBoxSize = pdfDocument.getPageSize(page -1);

			int width = pageImage.getWidth (null);
			int height = pageImage.getHeight (null);
			
			float hScale = width / cropBoxSize.x;
			float vScale = height / cropBoxSize.y;
			
			// The smaller scale keeps the aspect ratio. E.g. a 612x792 page into 1700x2300 gives
			// 2.78 against 2.90, so 2.78 is used and the result is 1700x2200.
			float scale = Math.min(hScale, vScale);
			// AffineTransform gives the transformation needed to render the
			// PDF page directly on the current drawing surface
			AffineTransform transform = new AffineTransform(scale, 0, 0, scale,
					0, 0);
			int w = (int) (cropBoxSize.x * scale);
			int h = (int) (cropBoxSize.y * scale);

			// Create an available image for drawing the pdf on
			Image osImage = frame.createImage(w, h);

			// Draw the image
			System.out.println ("before page " + (page-1) + "");
			pdfDocument.drawPage(page-1, osImage, transform, null,frame);
			
			frame.setVisible (false);

			// White fill covers the margin left by the aspect ratio, because the page is drawn at
			// the top-left.
			Graphics g = pageImage.getGraphics ();
			g.setColor (Color.white);
			g.fillRect (0, 0, width, height);
			g.drawImage (osImage, 0,0,null);
			g.dispose ();
			System.out.println ("page " + (page-1) + "");
			
		} catch (Exception pdfe) {
			pdfe.printStackTrace(System.err);
			frame.setVisible (false);
			return null;
		}

		return pageImage;
	}
}
