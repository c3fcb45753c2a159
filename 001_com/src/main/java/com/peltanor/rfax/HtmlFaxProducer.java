/*
 * Renders each string in text as one HTML page. A single JEditorPane is reused: it is sized to
 * pageImage and painted onto it. The same image object is returned each time, and an index past
 * the array gives null.
 */
package com.peltanor.rfax;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JEditorPane;

public class HtmlFaxProducer implements FaxProducer
{
	public String[] text;
	public Image pageImage=null;

	private JEditorPane editorPane=new JEditorPane();

	public Image getFaxPage(int page)
	{
		if(text==null) return null;
		
		if(page>=text.length) return null;
		else
			return renderPage(page);
	}

	private Image renderPage(int page)
	{
		// pageImage must be set before rendering.
		Graphics g=pageImage.getGraphics();

		editorPane.setSize(pageImage.getWidth(null),pageImage.getHeight(null));
		editorPane.setBackground(Color.white);
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		editorPane.setText(text[page]);

		editorPane.paint(g);
		g.dispose();

		return pageImage;
	}

}
