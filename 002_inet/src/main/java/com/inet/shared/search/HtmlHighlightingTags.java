package com.inet.shared.search;

/**
 * The pair of HTML tags that encloses a highlighted part of a result line.
 */
public interface HtmlHighlightingTags {

	/**
	 * @return the tag inserted before the highlighted text
	 */
	String getOpeningTag();

	/**
	 * @return the tag inserted after the highlighted text
	 */
	String getClosingTag();
}
