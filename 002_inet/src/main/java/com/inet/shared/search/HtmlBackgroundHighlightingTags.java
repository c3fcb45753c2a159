package com.inet.shared.search;

/**
 * Highlights with a coloured background.
 */
public class HtmlBackgroundHighlightingTags implements HtmlHighlightingTags {

	/**
	 * The opening tag.
	 */
	public static final String OPENING_TAG = "<span style=\"background-color:#FFF59D\">";

	/**
	 * The closing tag.
	 */
	public static final String CLOSING_TAG = "</span>";

	@Override
	public String getOpeningTag() {
		return OPENING_TAG;
	}

	@Override
	public String getClosingTag() {
		return CLOSING_TAG;
	}
}
