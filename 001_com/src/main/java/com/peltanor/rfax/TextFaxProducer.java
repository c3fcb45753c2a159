package com.peltanor.rfax;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Arrays;

public class TextFaxProducer implements FaxProducer
{

	/**
	 * Font to display text
	 */
	public Font textFont = new Font("Serif", Font.PLAIN, 12);

	/**
	 * Text to print out in fax
	 */
	public String text = "";

	/**
	 * lines per page, reduced if the image cannot hold that many
	 */
	public int linesPage = 66;

	/**
	 * number of lines to start writting at top
	 */
	public int topMargin = 4;

	/**
	 * number of spaces to start writing text.
	 */
	public int leftMargin = 4;

	/**
	 * Image to paint on.
	 */
	public Image pageImage = null;

	private String[] lines = new String[1000];

	private int lineCount = 0;

	/**
	 * null is no more pages are found. The image for that page otherwise.
	 */
	public Image getFaxPage(int page)
	{
		// prepare() must run first, otherwise lineCount is 0 and every page is null. For example,
		// 70 lines at 66 per page gives pages 0 and 1.
		if (page * linesPage >= lineCount)
			return null;
		else
			return renderPage(page);
	}

	private Image renderPage(int page)
	{
		Graphics g = pageImage.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, pageImage.getWidth(null), pageImage.getHeight(null));
		g.setColor(Color.black);
		g.setFont(textFont);

		int lineH = g.getFontMetrics().getHeight();

		int charW = g.getFontMetrics().stringWidth("X");

		// maximum lines available on image
		int linesImage = pageImage.getHeight(null) / lineH - topMargin;

		// If lines from image are less than desired page lines, use it
		if (linesImage < linesPage)
			linesPage = linesImage;

		// Start at top margin
		int currentY = lineH * topMargin;

		int currentTotalLine = page * linesPage;

		for (int currentLine = 0; (currentLine < linesPage) && (currentTotalLine < lineCount); currentLine++, currentTotalLine++, currentY += lineH)
		{
			// Paint the text from this image
			if (lines[currentTotalLine] != null)
				g.drawString(lines[currentTotalLine], leftMargin * charW, currentY);
		}
		g.dispose();

		return pageImage;

	}

	/**
	 * Method to preprocess text, any operation extra operation which can be
	 * common for all pages should be done here. It is important to call this
	 * function before using any other method.
	 */
	public void prepare()
	{
		splitLines(text);
	}

	/**
	 * A text with n newlines gives n+1 lines, and a trailing newline adds an empty last line. The
	 * lines array grows as needed.
	 */
	private void splitLines(String text)
	{
		int p = 0;
		lineCount = 0;
		p = text.indexOf("\n");
		while (p >= 0)
		{
			ensureLineCapacity();
			lines[lineCount++] = text.substring(0, p);
			text = text.substring(p + 1, text.length());
			p = text.indexOf("\n");
		}
		ensureLineCapacity();
		lines[lineCount++] = text;
	}

	private void ensureLineCapacity()
	{
		if (lineCount == lines.length)
			lines = Arrays.copyOf(lines, lines.length * 2);
	}

}
