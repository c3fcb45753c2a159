/*
 * Rasterizes PDF pages into pageImage through JPedal. setPDFFile must be called first: it closes
 * any earlier decoder, opens the file and records the page count. getFaxPage takes zero-based
 * pages, and renderPage decodes the matching one-based page and scales it onto a white-filled
 * pageImage. Any failure returns null.
 */
package com.peltanor.rfax;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.jpedal.PdfDecoder;
import org.jpedal.PdfEngine;
import org.jpedal.PdfRasterizer;
import org.jpedal.gui.PdfPanel;

public class PDFFaxProducer implements FaxProducer
{
	private String fileName = null;

	public Image pageImage = null;

	PdfPanel panel;

	PdfDecoder decoder;

	int pageCount = 0;

	public Image getFaxPage(int page)
	{
		if (fileName == null)
			return null;
		// Page 0 maps to PDF page 1, so the last valid index is pageCount-1.
		if (page >= pageCount)
			return null;
		else
			return renderPage(page + 1);
	}

	public void setPDFFile(String file) throws Exception
	{
		panel = new PdfPanel();
		if (decoder != null)
			decoder.closePdfFile();
		decoder = new PdfDecoder(true);
		fileName = file;
		decoder.openPdfFile(fileName);
		pageCount = decoder.getPageCount();

	}

	private Image renderPage(int page)
	{
		Graphics g = pageImage.getGraphics();

		BufferedImage image;

		double zoomFactor = 1.0f;

		try
		{
			panel.initForDecodeDisplay((float) zoomFactor, ((PdfEngine) decoder).getMaxX(page),
					((PdfEngine) decoder).getMaxY(page), 0);

			((PdfEngine) decoder).initValues(true, true, true, false);
			((PdfRasterizer) decoder).setPanel(panel, page);

			decoder.decodePage(true, page);

			image = ((PdfRasterizer) decoder).getPageAsImage();

			// If the decoder returns no image, no page is returned.
			if (image != null)
			{
				System.out.println("PDF image size " + image.getWidth(null) + " " + image.getHeight(null));
				
				g.setColor(Color.white);
				g.fillRect(0, 0, pageImage.getWidth(null), pageImage.getHeight(null));

				// The whole decoded page is stretched to fill pageImage, whatever its aspect
				// ratio.
				g.drawImage(image, 0, 0, pageImage.getWidth(null), pageImage.getHeight(null), 0, 0, image.getWidth(null),
						image.getHeight(null), null);
			}
			else
				return null;

		} catch (Exception pdfe)
		{
			// Errors are only printed, and no page is returned.
			pdfe.printStackTrace(System.err);
			return null;
		} finally
		{
			// This runs on every path, including the null returns, so the graphics context is
			// always released.
			g.dispose();
		}
		return pageImage;
	}

}
