package com.peltanor.rfax;

import java.awt.Image;

/**
 * Gives the pages of a document as images, to be encoded and sent as fax pages.
 */
public interface FaxProducer
{

	/**
	 * Returns the image of a page, page is zero-based. Null means there are no more pages.
	 */
	public Image getFaxPage(int page);

}
